/*
 * Drives the password-reset screen. It reads the email from the fragment arguments and checks the
 * OTP and the two password fields on submit. It then runs AsyncResetPassword, which sends the OTP,
 * email and password through UrlDAO off the main thread. The otp, password and confirmPassword
 * fields are filled by checkConditons and read later by the background task, so validation must
 * run before the task starts. The response status decides the outcome: on 1 the back stack is
 * trimmed and sign-in is shown, on 0 or 3 the server message is shown, and on null a generic error
 * dialog appears.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {

    private Button btSubmit;
    private Bundle bundle;
    Context context;
    /**
     * Messages from the latest checkConditons run. The list is cleared at the start of each run
     * and handed to the error dialog when validation fails.
     */
    private ArrayList<String> errorList;
    View rootView;
    private EditText etOtp, etNewPassword, etConfirmPassword;
    private Utilities utilities;
    private ProgressDialog progressBar;
    private AsyncResetPassword asyncResetPassword;
    /**
     * These start empty so that neither a missing argument nor an unchecked field leaves a null.
     * The email comes from the arguments, and every checkConditons call overwrites the other
     * three.
     */
    private String email = "", otp = "", password = "", confirmPassword = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            // Only the email argument is read. Without that key, email stays empty and is still
            // sent with the reset request.
            if (bundle.containsKey("email")) {
                email = bundle.getString("email");
                Log.i("strEmail", "__________" + email);
            }
            if (bundle.containsKey("OTP")) {
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reset_password_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        errorList = new ArrayList<>();
        utilities = Utilities.getInstance(context);

        // Hides the activity's static bottom navigation and app bar for this screen.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);
        // initToolBar and initiView read rootView, which onCreateView sets before this callback
        // runs.
        initToolBar();
        initiProgress();
        initiView();
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.reset_password));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initiView() {
        etOtp = (EditText) rootView.findViewById(R.id.et_otp);
        etNewPassword = (EditText) rootView.findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) rootView.findViewById(R.id.et_confirm_password);
        btSubmit = (Button) rootView.findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(this);
    }

    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        // show() followed by dismiss() builds the dialog once with the loader layout and a
        // transparent window. Later show() calls in the task only redisplay it.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                // The network is checked only after local validation passes. An offline user with
                // bad input therefore sees the validation dialog, not the connection toast.
                if (checkConditons()) {
                    if (utilities.isNetworkAvailable()) {
                        asyncResetPassword = new AsyncResetPassword();
                        asyncResetPassword.execute();
                    } else {
                        Toast.makeText(getActivity(), "" + getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // All collected messages are shown in one dialog. Every listener callback is
                    // empty, so the dialog only informs.
                    dialogError(context, "Whoops", errorList, new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Collects every failing rule instead of stopping at the first one. For example, an empty OTP
     * plus passwords "a" and "b" gives two messages and returns false.
     */
    private boolean checkConditons() {
        boolean checkPass = true;
        errorList.clear();
        otp = etOtp.getText().toString();
        password = etNewPassword.getText().toString();
        confirmPassword = etConfirmPassword.getText().toString();

        if (otp.length() == 0) {
            errorList.add("Enter OTP");
            checkPass = false;
        }

        if (password.length() == 0) {
            errorList.add("Enter Password");
            checkPass = false;
        }

        if (confirmPassword.length() == 0) {
            errorList.add("Enter Confirm Password");
            checkPass = false;
        }

        // The mismatch rule runs only when both passwords are non-empty, so an empty field is
        // reported once and never also as a mismatch.
        if (password.length() > 0 && confirmPassword.length() > 0) {
            if (!password.equals(confirmPassword)) {
                errorList.add("New Password and Confirm Password must be same");
                checkPass = false;
            }
        }
        // The keyboard is hidden on every submit, whether validation passes or fails.
        utilities.hideKeybord(etConfirmPassword);

        return checkPass;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute. That keeps the
        // task from touching views and the activity after the view is gone.
        if (asyncResetPassword != null) {
            asyncResetPassword.cancel(true);
            asyncResetPassword = null;
        }
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Runs the reset request with the otp, email and password captured by the most recent
     * checkConditons call.
     */
    public class AsyncResetPassword extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user, so it blocks input until onPostExecute
            // or onDestroyView dismisses it.
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // Runs on a worker thread. A null result reaches onPostExecute and takes the
            // generic-error branch.
            return urlDAO.resetPassword(otp, email, password);

        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                // Status 1 shows the server message, clears the back stack down to its bottom
                // entry and opens sign-in.
                if (responseDTO.getStatusCode() == 1) {
                    Toast.makeText(context, "" + responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // Pop everything but the bottom entry before returning to sign-in
                    for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                        // popBackStack is asynchronous, so getBackStackEntryCount stays the same
                        // during this loop. With 3 entries, i = 0 and i = 1 each queue a pop and i
                        // = 2 is skipped, leaving the bottom entry.
                        if ((i + 1) < fm.getBackStackEntryCount()) {
                            fm.popBackStack();
                        }
                    }
                    // The replacement runs after the pops have been queued, through BaseFragment's
                    // replaceFragmentWithoutBack helper.
                    replaceFragmentWithoutBack(new SigninFragment(), "SigninFragment");

                } else if (responseDTO.getStatusCode() == 0) {
                    // Status 0 only shows the server message, and the user stays on this screen to
                    // retry.
                    dialogMessage(context, "Whoops", responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                } else if (responseDTO.getStatusCode() == 3) {
                    // Status 3 shows the server message and then calls logout on MainActivity at
                    // once, without waiting for the dialog.
                    dialogMessage(context, "Whoops", "" + responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                    ((MainActivity) getActivity()).logout();
                }
            } else {
                // Any status other than 0, 1 or 3 does nothing. Only a null response gets this
                // generic retrieval error.
                dialogMessage(context, "Whoops", getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                    @Override
                    public void onYes() {

                    }

                    @Override
                    public void onNo() {

                    }

                    @Override
                    public void onRateUs() {

                    }
                });
            }
        }
    }
}
