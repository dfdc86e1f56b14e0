/* Plain stand-in for the native meeting engine (not rebuilt here): the messenger.
 * Starts with no contacts or groups and a good connection; contacts and groups are put in with
 * addBuddy/addGroup. There is no directory server behind it, so searchBuddyByKey sends nothing. */
package com.belrozo.videobox.ptapp.mm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZoomMessenger {
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    private final Map<String, ZoomGroup> groups = new LinkedHashMap<>();
    private boolean connectionGood = true;
    private int chatOption;
    private int blockAll;
    private int groupLimitCount = 200;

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

    public boolean searchBuddyByKey(String key) {
        return false;
    }

    public boolean isConnectionGood() {
        return connectionGood;
    }

    public void setConnectionGood(boolean good) {
        connectionGood = good;
    }

    public int imChatGetOption() {
        return chatOption;
    }

    public void setImChatOption(int option) {
        chatOption = option;
    }

    public int blockAll_Get() {
        return blockAll;
    }

    public void blockAll_Set(int value) {
        blockAll = value;
    }

    public int getGroupLimitCount(boolean isPublic) {
        return groupLimitCount;
    }

    public void setGroupLimitCount(int count) {
        groupLimitCount = count;
    }
}
