/*
 * Converts dp to pixels and reads the screen size from the context's display metrics. Every method
 * needs a non-null context.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Display-size helpers of the meeting library. */
public final class ZmUIUtils {
    private ZmUIUtils() {
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.625 is 26.25, plus 0.5 gives 26.75, which truncates to 26.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
