package us.zoom.androidlib.utils;

import android.content.Context;
import android.provider.Settings;

/** Accessibility settings of the device. */
public final class ZmAccessibilityUtils {
    private static final String HIGH_TEXT_CONTRAST_ENABLED = "high_text_contrast_enabled";

    private ZmAccessibilityUtils() {
    }

    /** The system's "high contrast text" setting. */
    public static boolean isHighTextContrastEnabled(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), HIGH_TEXT_CONTRAST_ENABLED, 0) == 1;
    }
}
