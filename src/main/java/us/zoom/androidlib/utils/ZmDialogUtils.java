package us.zoom.androidlib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Dialog helpers of the meeting library. */
public final class ZmDialogUtils {
    private ZmDialogUtils() {
    }

    /** Shows a message with an OK button (and the title, when given); null without a live activity. */
    public static Dialog showSimpleMessageDialog(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (title != null) {
            builder.setTitle(title);
        }
        return builder.show();
    }
}
