/* Plain stand-in for the native meeting engine (not rebuilt here): the dispatcher of notification-setting
 * callbacks to the screens. The stand-in engine sends none, so listeners are not kept. */
package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;

public class NotificationSettingUI {
    private static final NotificationSettingUI instance = new NotificationSettingUI();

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
    }

    public void removeListener(INotificationSettingUIListener listener) {
    }
}
