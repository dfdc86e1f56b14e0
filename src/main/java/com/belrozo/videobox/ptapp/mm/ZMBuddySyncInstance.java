/*
 * Singleton map from JID to address-book item, built from the buddies of the current messenger.
 * getBuddyByJid rebuilds the whole map when the messenger differs from the one last loaded or when
 * the JID is missing, then looks it up.
 */
package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.HashMap;
import java.util.Map;

/** Cache of the messenger's contacts as list items, rebuilt from the messenger on request. */
public class ZMBuddySyncInstance {
    private static final ZMBuddySyncInstance instance = new ZMBuddySyncInstance();

    private final Map<String, IMAddrBookItem> buddies = new HashMap<>();
    /**
     * Remembers which messenger the map came from; a null messenger leaves the map empty.
     */
    private ZoomMessenger loadedFrom;

    public static ZMBuddySyncInstance getInsatance() {
        return instance;
    }

    /** Reloads every contact from the messenger. */
    public synchronized void requestBuddyListUpdate() {
        buddies.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        loadedFrom = messenger;
        if (messenger == null) {
            return;
        }
        for (int i = 0; i < messenger.getBuddyCount(); i++) {
            ZoomBuddy buddy = messenger.getBuddyAt(i);
            if (buddy != null) {
                buddies.put(buddy.getJid(), IMAddrBookItem.fromZoomBuddy(buddy));
            }
        }
    }

    public synchronized IMAddrBookItem getBuddyByJid(String jid) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // A JID the messenger does not have triggers a full rebuild on each lookup and still
        // returns null.
        if (loadedFrom != messenger || (jid != null && !buddies.containsKey(jid))) {
            requestBuddyListUpdate();
        }
        return jid == null ? null : buddies.get(jid);
    }
}
