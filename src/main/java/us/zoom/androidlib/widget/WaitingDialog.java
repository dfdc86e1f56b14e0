/*
 * A spinner dialog fragment whose message id travels in its arguments, so the dialog can be
 * rebuilt from them when the fragment is restored. Create it with newInstance, because
 * onCreateDialog calls requireArguments.
 */
package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMDialogFragment;

/** A modal "please wait" dialog with a spinner and a message. */
public class WaitingDialog extends ZMDialogFragment {
    private static final String ARG_MESSAGE_RES = "messageRes";

    public static WaitingDialog newInstance(int messageResId) {
        WaitingDialog dialog = new WaitingDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_RES, messageResId);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        // Indeterminate mode shows a spinner with no progress value.
        dialog.setIndeterminate(true);
        int messageRes = requireArguments().getInt(ARG_MESSAGE_RES);
        // A message id of 0, which getInt also returns for a missing key, leaves the dialog
        // without text.
        if (messageRes != 0) {
            dialog.setMessage(getString(messageRes));
        }
        return dialog;
    }
}
