/* Plain stand-in for the native meeting engine (not rebuilt here): the dispatcher of conference callbacks
 * to the screens. */
package com.belrozo.videobox.confapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

public class ConfUI {
    private static final ConfUI instance = new ConfUI();
    private final ListenerList listeners = new ListenerList();

    public interface IConfUIListener extends IListener {
        boolean onUserEvent(int type, long node, int extendInfo);

        boolean onUserStatusChanged(int type, long node, int extendInfo);
    }

    public static class SimpleConfUIListener implements IConfUIListener {
        @Override
        public boolean onUserEvent(int type, long node, int extendInfo) {
            return false;
        }

        @Override
        public boolean onUserStatusChanged(int type, long node, int extendInfo) {
            return false;
        }
    }

    public static ConfUI getInstance() {
        return instance;
    }

    public void addListener(IConfUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IConfUIListener listener) {
        listeners.remove(listener);
    }

    public void dispatchUserEvent(int type, long node, int extendInfo) {
        for (IListener l : listeners.getAll()) {
            ((IConfUIListener) l).onUserEvent(type, node, extendInfo);
        }
    }
}
