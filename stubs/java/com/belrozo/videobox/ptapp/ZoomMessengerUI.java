/* Plain stand-in for the native meeting engine (not rebuilt here): the dispatcher of messenger
 * callbacks (connection, contacts, presence, groups, directory search) to the screens. The
 * connection status starts as 1 (connected). */
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.GroupAction;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

public class ZoomMessengerUI {
    private static final ZoomMessengerUI instance = new ZoomMessengerUI();
    private final ListenerList listeners = new ListenerList();
    private int connectionStatus = 1;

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
        return connectionStatus;
    }

    public void setConnectionStatus(int status) {
        connectionStatus = status;
    }

    public void dispatchBuddyListUpdated() {
        for (IListener l : listeners.getAll()) {
            ((IZoomMessengerUIListener) l).onIndicateBuddyListUpdated();
        }
    }

    public void dispatchGroupAction(int actionType, GroupAction action, String inviter) {
        for (IListener l : listeners.getAll()) {
            ((IZoomMessengerUIListener) l).onGroupAction(actionType, action, inviter);
        }
    }

    public void dispatchSearchBuddyByKey(String keyword, int job) {
        for (IListener l : listeners.getAll()) {
            ((IZoomMessengerUIListener) l).onSearchBuddyByKey(keyword, job);
        }
    }
}
