package com.belrozo.videobox.util;

/**
 * The stored video aspect-ratio choice: 2 keeps the video's own ratio, 3 scales it to fit. The
 * gallery layout reads the same value as its layout mode.
 */
public final class AspectRatioPrefs {
    private static final String KEY = "video.aspect_ratio";
    private static final int RATIO_ORIGINAL = 2;

    private AspectRatioPrefs() {
    }

    public static int readAspectRatio() {
        try {
            return Integer.parseInt(PreferenceHelper.readStringValue(KEY, String.valueOf(RATIO_ORIGINAL)));
        } catch (NumberFormatException e) {
            return RATIO_ORIGINAL;
        }
    }

    public static void saveAspectRatio(int ratio) {
        PreferenceHelper.saveStringValue(KEY, String.valueOf(ratio));
    }

    public static int getLayoutMode() {
        return readAspectRatio();
    }
}
