/*
 * Wraps android.util.Log behind one global switch. Every level method checks the flag and builds
 * its message through format before logging.
 */
package us.zoom.androidlib.util;

import android.util.Log;

/** Logging to android.util.Log; the message is a String.format pattern when arguments are given. */
public final class ZMLog {
    /**
     * The field is volatile so that a setEnabled call on one thread is seen by loggers on other
     * threads.
     */
    private static volatile boolean enabled = true;

    private ZMLog() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void i(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.i(tag, format(fmt, args));
        }
    }

    public static void d(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.d(tag, format(fmt, args));
        }
    }

    public static void e(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.e(tag, format(fmt, args));
        }
    }

    public static void e(String tag, Throwable t, String fmt, Object... args) {
        if (enabled) {
            Log.e(tag, format(fmt, args), t);
        }
    }

    private static String format(String fmt, Object... args) {
        // A null pattern is logged as an empty string.
        if (fmt == null) {
            return "";
        }
        // Without arguments the pattern is logged verbatim, so i(tag, "50%") is not run through
        // String.format.
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }
}
