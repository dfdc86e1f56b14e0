package us.zoom.androidlib.utils;

import java.util.Locale;

/** Locale helpers of the meeting library. */
public final class ZmLocaleUtils {
    private ZmLocaleUtils() {
    }

    public static Locale getLocalDefault() {
        return Locale.getDefault();
    }
}
