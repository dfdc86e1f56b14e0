package com.it.prepbuddies.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.it.prepbuddies.R;

import java.util.ArrayList;

/**
 * Base of the app's screens: fragment transactions on the activity's main container and the
 * message dialogs, the same as the copies of these helpers in MainActivity and the adapters.
 */
public class BaseFragment extends Fragment {

    Dialog dialogMessage;

    /**
     * Adds the fragment over the current one and records a back-stack entry, so back returns here.
     */
    public void replaceFragmentWithBack(Fragment fragment, String tag) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_activity_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces the current fragment without a back-stack entry.
     */
    public void replaceFragmentWithoutBack(Fragment fragment, String tag) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_activity_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Adds the fragment on top, keeping the current one underneath; back (or onBackPressed from
     * the added screen) pops it.
     */
    public void addFragmentWithoutRemove(Fragment fragment, String tag) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_activity_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Message dialog with one OK button, which calls listener.onYes() and then dismisses. Back
     * dismisses it, a touch outside does not.
     */
    public void dialogMessage(Context context, String title, String message, final OnDialogConfirmListenerValidation listener) {
        dialogMessage = new Dialog(context);
        final Window window = dialogMessage.getWindow();
        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_message);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView header = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_heading = (TextView) window.findViewById(R.id.tv_heading);
        TextView tv_message = (TextView) window.findViewById(R.id.tv_message);

        header.setText(title);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        tv_message.setText(message);

        final Dialog dialog = dialogMessage;
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYes();
                dialog.dismiss();
            }
        });

        dialogMessage.show();
    }

    /**
     * The validation errors, one per line, in the same message dialog.
     */
    public void dialogError(Context context, String title, ArrayList<String> errorList, OnDialogConfirmListenerValidation listener) {
        dialogMessage(context, title, TextUtils.join("\n", errorList), listener);
    }
}
