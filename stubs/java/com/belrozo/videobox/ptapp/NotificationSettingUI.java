/* Plain stand-in for the native meeting engine (not rebuilt here): the dispatcher of notification-setting
 * callbacks to the screens. */
package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

public class NotificationSettingUI {
    private static final NotificationSettingUI instance = new NotificationSettingUI();
    private final ListenerList listeners = new ListenerList();

    public interface INotificationSettingUIListener extends IListener {
        void OnKeyWordSettingUpdated();

        void OnHLPersonSettingUpdated();
    }

    public static class SimpleNotificationSettingUIListener implements INotificationSettingUIListener {
        @Override
        public void OnKeyWordSettingUpdated() {
        }

        @Override
        public void OnHLPersonSettingUpdated() {
        }
    }

    public static NotificationSettingUI getInstance() {
        return instance;
    }

    public void addListener(INotificationSettingUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(INotificationSettingUIListener listener) {
        listeners.remove(listener);
    }

    public void dispatchKeyWordSettingUpdated() {
        for (IListener l : listeners.getAll()) {
            ((INotificationSettingUIListener) l).OnKeyWordSettingUpdated();
        }
    }

    public void dispatchHLPersonSettingUpdated() {
        for (IListener l : listeners.getAll()) {
            ((INotificationSettingUIListener) l).OnHLPersonSettingUpdated();
        }
    }
}
