/* Plain stand-in for the native meeting engine (not rebuilt here): the messenger settings store.
 * Keeps the values of the PTApp it belongs to in memory. */
package com.belrozo.videobox.ptapp;

/**
 * Every static save and get goes through PTApp.getInstance().settingHelper, one shared instance;
 * link preview, alert sound and vibrate start true, the others false or 0.
 */
public class PTSettingHelper {
    private boolean linkPreviewDescription = true;
    private int chatMessageReminder;
    private boolean showOfflineBuddies;
    private boolean playAlertSound = true;
    private boolean playAlertVibrate = true;

    private static PTSettingHelper current() {
        return PTApp.getInstance().settingHelper;
    }

    public static void saveImLlinkPreviewDescription(boolean value) {
        current().linkPreviewDescription = value;
    }

    public static boolean isImLlinkPreviewDescription() {
        return current().linkPreviewDescription;
    }

    public static void saveShowChatMessageReminder(int value) {
        current().chatMessageReminder = value;
    }

    public static int getShowChatMessageReminder() {
        return current().chatMessageReminder;
    }

    public static void saveShowOfflineBuddies(boolean value) {
        current().showOfflineBuddies = value;
    }

    public static boolean getShowOfflineBuddies() {
        return current().showOfflineBuddies;
    }

    public static void savePlayAlertSound(boolean value) {
        current().playAlertSound = value;
    }

    public static boolean getPlayAlertSound() {
        return current().playAlertSound;
    }

    public static void savePlayAlertVibrate(boolean value) {
        current().playAlertVibrate = value;
    }

    public static boolean getPlayAlertVibrate() {
        return current().playAlertVibrate;
    }
}
