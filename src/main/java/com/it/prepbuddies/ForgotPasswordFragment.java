/*
 * Collects an email address, checks it locally and, when it is valid and the network is up, sends
 * it to the server through UrlDAO.forgetPassword on a background AsyncTask. onViewCreated hides
 * the main activity's bottom navigation and app bar, sets up the toolbar, prepares a reusable
 * progress dialog and wires the submit button. The email field links the two steps: checkConditons
 * fills it and the task sends it. On status 1 the email and the returned verification code go to
 * ResetPasswordFragment, while other statuses show a dialog. onDestroyView cancels a running task
 * and dismisses the dialog.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private Utilities utilities;
    private EditText etEmail;

    private Button btSubmit;

    private ArrayList<String> errorList;
    /**
     * Holds the value from the last submit, because checkConditons writes it and doInBackground
     * reads it.
     */
    private String email = "";
    private ProgressDialog progressBar;
    private AsyncForgotPassword asyncForgotPassword;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forgot_password_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);



        // Hides these through MainActivity's static fields, and nothing in this fragment shows
        // them again.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);

        errorList = new ArrayList<String>();

        initToolBar();

        // Must run before the submit button can start a task, because onPreExecute calls
        // progressBar.show().
        initiProgress();

        initView();
    }



    private void initToolBar() {

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.forgot_password_));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initView()
    {
        btSubmit = rootView.findViewById(R.id.bt_submit);
        etEmail = rootView.findViewById(R.id.et_email);
        btSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_submit) {
            // Validation comes first, then connectivity. Invalid input shows errorList in a
            // dialog, no network shows a toast, and a task starts only when both checks pass.
            if (checkConditons()) {
                if (utilities.isNetworkAvailable()) {
                    // A new task is made on each submit because an AsyncTask instance can execute
                    // only once. The field keeps the latest one so onDestroyView can cancel it.
                    asyncForgotPassword = new AsyncForgotPassword();
                    asyncForgotPassword.execute();
                } else {
                    Toast.makeText(getActivity(), "" + getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
            } else {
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
        }
    }

    /**
     * Returns false when the email is empty or fails utilities.checkEmail, and collects the
     * messages in errorList. onErrorDisplay keeps the second message out when the first already
     * applies. An empty field yields only "Enter Email", and a non-empty address that checkEmail
     * rejects yields only "Enter Valid Email".
     */
    private boolean checkConditons() {

        boolean success = true;
        boolean onErrorDisplay = false;
        // Cleared so that messages from an earlier attempt are not shown again.
        errorList.clear();

        email = etEmail.getText().toString();

        if (email.length() == 0) {
            success = false;
            onErrorDisplay = true;
            errorList.add("Enter Email");
        }

        if (!utilities.checkEmail(email)) {
            success = false;
            if (!onErrorDisplay)
                errorList.add("Enter Valid Email");
        }

        // Runs whether or not validation passed, so the keyboard is hidden before either the error
        // dialog or the progress dialog appears.
        utilities.hideKeybord(etEmail);

        return success;
    }

    /**
     * Builds the dialog once. ProgressDialog.show creates and displays it so the custom layout and
     * transparent background can be applied, and dismiss then hides it until onPreExecute shows it
     * again. The instance from new ProgressDialog is replaced on the next line.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onDestroyView() {
        // After cancel(true), AsyncTask does not call onPostExecute, so the task will not show
        // dialogs or replace fragments once the view is gone.
        if (asyncForgotPassword != null) {
            asyncForgotPassword.cancel(true);
            asyncForgotPassword = null;
        }
        // Dismissed here so the dialog does not outlive the view that owns it.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and show or hide progressBar.
     * doInBackground makes the network call with the email captured by checkConditons.
     */
    public class AsyncForgotPassword extends AsyncTask<Void, ResponseDTO, ResponseDTO>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {

            // Runs off the main thread. A null result is handled in onPostExecute as a data
            // retrieval problem.
            ResponseDTO responseDTO = new UrlDAO(getActivity()).forgetPassword(email);

            return responseDTO;
        }

        @Override
        protected void onPostExecute(final ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                // Status 1 means success and 0 shows the server message in a dialog. Status 3
                // shows the message and then logs out. Any other code does nothing beyond hiding
                // the progress dialog.
                if (responseDTO.getStatusCode() == 1) {

                    Toast.makeText(context, "" + responseDTO.getMessage(), Toast.LENGTH_SHORT).show();

                    Bundle b = new Bundle();
                    b.putString("email", email);
                    // The verification code from the response travels with the email to
                    // ResetPasswordFragment, which is then added with back navigation.
                    b.putString("OTP", responseDTO.getVerificationCode());
                    ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
                    resetPasswordFragment.setArguments(b);
                    replaceFragmentWithBack(resetPasswordFragment,"ResetPasswordFragment");

                } else if (responseDTO.getStatusCode() == 0) {

                    dialogMessage(context, "Whoops" , responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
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
                    dialogMessage(context,"Whoops", ""+responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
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
                    ((MainActivity)getActivity()).logout();
                }

            } else {
                // A null response gets a generic retrieval-error dialog instead of a server
                // message.
                dialogMessage(context,"Whoops", getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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
