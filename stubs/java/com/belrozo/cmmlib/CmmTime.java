/* Plain stand-in for the native meeting engine (not rebuilt here): the messenger's clock. */
package com.belrozo.cmmlib;

public final class CmmTime {
    private CmmTime() {
    }

    /** Current time in the messenger's time base (ms). */
    public static long getMMNow() {
        return System.currentTimeMillis();
    }
}
