/* Plain stand-in for the native meeting engine (not rebuilt here): the dispatcher of messenger
 * callbacks to the screens; it fires the directory search's answer only. The connection status is
 * always 1 (connected). */
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.GroupAction;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * One listener list, filled by addListener and emptied by removeListener, is walked only by
 * dispatchSearchBuddyByKey. SimpleZoomMessengerUIListener gives every callback an empty body, so a
 * screen overrides only the ones it needs.
 */
public class ZoomMessengerUI {
    private static final ZoomMessengerUI instance = new ZoomMessengerUI();
    private final ListenerList listeners = new ListenerList();

    public interface IZoomMessengerUIListener extends IListener {
        void onNotify_ChatSessionListUpdate();

        void onBeginConnect();

        void onConnectReturn(int ret);

        void onIndicateInfoUpdatedWithJID(String jid);

        void onIndicateBuddyListUpdated();

        void Indicate_BuddyPresenceChanged(String jid);

        void onGroupAction(int actionType, GroupAction action, String inviter);

        void onNotify_MUCGroupInfoUpdatedImpl(String groupId);

        void onSearchBuddyByKey(String keyword, int job);
    }

    public static class SimpleZoomMessengerUIListener implements IZoomMessengerUIListener {
        @Override
        public void onNotify_ChatSessionListUpdate() {
        }

        @Override
        public void onBeginConnect() {
        }

        @Override
        public void onConnectReturn(int ret) {
        }

        @Override
        public void onIndicateInfoUpdatedWithJID(String jid) {
        }

        @Override
        public void onIndicateBuddyListUpdated() {
        }

        @Override
        public void Indicate_BuddyPresenceChanged(String jid) {
        }

        @Override
        public void onGroupAction(int actionType, GroupAction action, String inviter) {
        }

        @Override
        public void onNotify_MUCGroupInfoUpdatedImpl(String groupId) {
        }

        @Override
        public void onSearchBuddyByKey(String keyword, int job) {
        }
    }

    public static ZoomMessengerUI getInstance() {
        return instance;
    }

    public void addListener(IZoomMessengerUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IZoomMessengerUIListener listener) {
        listeners.remove(listener);
    }

    /** -1..1 connected or idle, 2 connecting. */
    public int getConnectionStatus() {
        return 1;
    }

    public void dispatchSearchBuddyByKey(String keyword, int job) {
        for (IListener l : listeners.getAll()) {
            ((IZoomMessengerUIListener) l).onSearchBuddyByKey(keyword, job);
        }
    }
}
