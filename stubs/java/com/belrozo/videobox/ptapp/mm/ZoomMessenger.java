/* Plain stand-in for the native meeting engine (not rebuilt here): the messenger.
 * Starts with no contacts or groups and a good connection; contacts and groups are put in with
 * addBuddy/addGroup, recent chat sessions with addRecentSession. There is no directory server behind
 * it: both searches answer from its own contacts (names containing the key), later on the main
 * thread, through ZoomMessengerUI.onSearchBuddyByKey / IMCallbackUI.Indicate_LocalSearchContactResponse.
 * blockAll_Get answers the chat message reminder last saved through PTSettingHelper: here they are one setting. */
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;

import java.util.ArrayList;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZoomMessenger {
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    private final Map<String, ZoomGroup> groups = new LinkedHashMap<>();
    private boolean connectionGood = true;
    private final List<String> recentSessions = new ArrayList<>();
    private final Map<String, List<String>> searchResults = new LinkedHashMap<>();

    public void addBuddy(ZoomBuddy buddy) {
        buddies.put(buddy.getJid(), buddy);
    }

    public int getBuddyCount() {
        return buddies.size();
    }

    public ZoomBuddy getBuddyAt(int index) {
        List<ZoomBuddy> all = new ArrayList<>(buddies.values());
        return index >= 0 && index < all.size() ? all.get(index) : null;
    }

    public ZoomBuddy getBuddyWithJID(String jid) {
        return jid == null ? null : buddies.get(jid);
    }

    public void addGroup(ZoomGroup group) {
        groups.put(group.getGroupID(), group);
    }

    public ZoomGroup getGroupById(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    public boolean searchBuddyByKey(final String key) {
        if (key == null || key.trim().isEmpty()) {
            return false;
        }
        final List<String> found = matchingJids(key);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (searchResults) {
                searchResults.put(key, found);
            }
            ZoomMessengerUI.getInstance().dispatchSearchBuddyByKey(key, 0);
        });
        return true;
    }

    public boolean isConnectionGood() {
        return connectionGood;
    }

    public void setConnectionGood(boolean good) {
        connectionGood = good;
    }

    public int imChatGetOption() {
        return 0;
    }

    public int blockAll_Get() {
        return PTSettingHelper.getShowChatMessageReminder();
    }

    public int getGroupLimitCount(boolean isPublic) {
        return 200;
    }

    /** A recent chat session: a contact's jid or a group id, most recent first. */
    public void addRecentSession(String sessionId) {
        recentSessions.remove(sessionId);
        recentSessions.add(0, sessionId);
    }

    public List<String> getRecentSessions() {
        return new ArrayList<>(recentSessions);
    }

    /** Searches the contacts on this device; the answer comes through IMCallbackUI. */
    public boolean localSearchContact(final String key) {
        if (key == null || key.trim().isEmpty()) {
            return false;
        }
        final List<String> found = matchingJids(key);
        new Handler(Looper.getMainLooper()).post(
                () -> IMCallbackUI.getInstance().dispatchLocalSearchContactResponse(key, found));
        return true;
    }

    /** Jids found by the directory search for this key (empty until it has answered). */
    public List<String> getSearchResultJids(String key) {
        synchronized (searchResults) {
            List<String> found = searchResults.get(key);
            return found == null ? new ArrayList<>() : new ArrayList<>(found);
        }
    }

    private List<String> matchingJids(String key) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        for (ZoomBuddy buddy : new ArrayList<>(buddies.values())) {
            String name = buddy.getScreenName();
            if (name != null && name.toLowerCase(Locale.ROOT).contains(k)) {
                found.add(buddy.getJid());
            }
        }
        return found;
    }
}
