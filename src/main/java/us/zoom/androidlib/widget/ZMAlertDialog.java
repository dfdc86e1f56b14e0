/*
 * An AlertDialog with a builder that collects resource ids and click listeners and applies them in
 * create. Each setter overwrites the earlier value and returns the builder for chaining. Nothing
 * reaches a dialog before create, which builds a new dialog on every call.
 */
package us.zoom.androidlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The library's alert dialog: title, message and up to two buttons. */
public class ZMAlertDialog extends AlertDialog {
    public ZMAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * These fields are resource ids, where 0 means unset and create skips that part.
         */
        private int titleId;
        private int messageId;
        private int negativeTextId;
        private int positiveTextId;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            titleId = resId;
            return this;
        }

        public Builder setMessage(int resId) {
            messageId = resId;
            return this;
        }

        /**
         * Calling this again replaces both the text and the listener.
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeTextId = textId;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveTextId = textId;
            positiveListener = listener;
            return this;
        }

        public ZMAlertDialog create() {
            ZMAlertDialog dialog = new ZMAlertDialog(context);
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            if (messageId != 0) {
                // Strings are resolved through the builder's context when create runs.
                dialog.setMessage(context.getString(messageId));
            }
            if (negativeTextId != 0) {
                // A null listener is allowed, and the button then only closes the dialog.
                dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeTextId), negativeListener);
            }
            if (positiveTextId != 0) {
                dialog.setButton(BUTTON_POSITIVE, context.getString(positiveTextId), positiveListener);
            }
            // The dialog is returned unshown, so the caller must call show.
            return dialog;
        }
    }
}
