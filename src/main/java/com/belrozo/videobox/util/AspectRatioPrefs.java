package com.belrozo.videobox.util;

/**
 * The stored video aspect-ratio setting: 2 keeps each video's own aspect ratio (original), 3 makes
 * videos fill their cells (fit). The gallery reads it as its layout mode.
 */
public final class AspectRatioPrefs {
    public static final int ASPECT_RATIO_ORIGINAL = 2;
    public static final int ASPECT_RATIO_FIT = 3;
    private static final String KEY_ASPECT_RATIO = "video.aspect_ratio";

    private AspectRatioPrefs() {
    }

    public static int readAspectRatio() {
        String value = PreferenceHelper.readStringValue(KEY_ASPECT_RATIO, null);
        try {
            return value == null ? ASPECT_RATIO_ORIGINAL : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return ASPECT_RATIO_ORIGINAL;
        }
    }

    public static void saveAspectRatio(int ratio) {
        PreferenceHelper.saveStringValue(KEY_ASPECT_RATIO, String.valueOf(ratio));
    }

    public static int getLayoutMode() {
        return readAspectRatio();
    }
}
