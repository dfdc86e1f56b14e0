package us.zoom.androidlib.utils;

import java.util.Locale;

/** Language helpers of the meeting library. */
public final class ZmLanguageUtils {
    private ZmLanguageUtils() {
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(ZmLocaleUtils.getLocalDefault().getLanguage());
    }
}
