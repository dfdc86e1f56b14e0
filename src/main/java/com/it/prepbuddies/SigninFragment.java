/*
 * Shows the sign-in screen. It validates the email and password inputs, sends them with the device
 * id through UrlDAO.login on a background task, and on success saves the returned user in
 * AppSession and moves to the dashboard with the back stack emptied. onViewCreated must run first,
 * because it creates the context, Utilities, AppSession, the loader dialog and the view references
 * that every later method uses. The email and password fields are the shared state: checkConditons
 * fills them, then setDatainuserDTO and the remember-me save read them. Remember me prefills both
 * inputs from AppSession and, after a successful login, keeps or clears the stored pair.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.dto.UserDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.ArrayList;

public class SigninFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private EditText etEmail;
    private TextView tvSignUp;
    private Context context;
    private Button btLogin;
    private Utilities utilities;
    private TextView tvForgotPassword;
    private ArrayList<String> errorList;
    private ProgressDialog progressBar;
    /**
     * Request body for the login call, rebuilt on each login attempt by setDatainuserDTO.
     */
    private UserDTO userDTO;
    private AppSession appSession;
    private ShowHidePasswordEditText etPassword;
    private CheckBox cbRememberMe;
    /**
     * Email and password as read by the last checkConditons call; they stay empty until the first
     * login tap.
     */
    private String email = "", password = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sign_in_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context is set before Utilities and AppSession, which are both built from it.
        this.context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        // The sign-in screen hides the activity's bottom navigation and app bar, which are static
        // views on MainActivity.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);
        errorList = new ArrayList<>();
        initToolBar();
        initiProgress();
        // initView must come before the two calls below, which use tvSignUp, etEmail, etPassword
        // and cbRememberMe.
        initView();
        SigninFragment.appendColoredText(tvSignUp, " SIGN UP", getResources().getColor(R.color.blue_font_color));
        getRemebarMe();
    }

    private void initToolBar() {
        // The host activity must be a MainActivity, because the casts here throw otherwise; the
        // toolbar becomes its action bar with a back arrow.
        Toolbar toolbar = this.rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.sign_in));
        //set the visibilty of toolbar back arrow
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        this.etEmail = rootView.findViewById(R.id.et_user_name);
        this.etPassword = rootView.findViewById(R.id.et_password);
        this.cbRememberMe = rootView.findViewById(R.id.cb_remember_me);
        this.tvForgotPassword = rootView.findViewById(R.id.tv_forget_password);
        this.tvSignUp = rootView.findViewById(R.id.tv_sign_up);
        this.btLogin = rootView.findViewById(R.id.btn_login);
        //set onclick listener
        btLogin.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
    }

    /**
     * Appends text to tv and colors only the appended part. start is the length before appending
     * and end the length after, so with 'New here?' (9 chars) plus ' SIGN UP' (8 chars) the span
     * covers positions 9 to 17. The cast needs the TextView's text to be Spannable after the
     * append.
     */
    public static void appendColoredText(TextView tv, String text, int color) {
        int start = tv.getText().length();
        tv.append(text);
        int end = tv.getText().length();
        Spannable spannableText = (Spannable) tv.getText();
        spannableText.setSpan(new ForegroundColorSpan(color), start, end, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:// check all condition firsat
                // checkConditons also copies the inputs into email and password, which
                // setDatainuserDTO reads next, so it must run first.
                if (checkConditons()) {
                    if (utilities.isNetworkAvailable()) { // check conditon and send vale to api
                        setDatainuserDTO();
                        new AsyncLogIn().execute();
                    } else {
                        Toast.makeText(getActivity(), "" + getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Shows every collected validation message at once; the listener callbacks do
                    // nothing, so the dialog only informs.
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
            case R.id.tv_sign_up:
                // Sign-up and forgot-password screens are pushed with a back-stack entry, so Back
                // returns here.
                replaceFragmentWithBack(new SignUpFragment(), "SignUpFragment");
                break;
            case R.id.tv_forget_password:
                replaceFragmentWithBack(new ForgotPasswordFragment(), "ForgotPasswordFragment");
                break;
        }
    }

    /**
     * The dialog is shown, given the loader layout, a transparent window background and no cancel,
     * then dismissed at once, leaving a configured dialog that AsyncLogIn shows and hides.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    private void setDatainuserDTO(){
        userDTO = new UserDTO();
        userDTO.setEmail(email);
        userDTO.setPassword(password);
        // The device id from Utilities is sent together with the credentials.
        userDTO.setDevice_id(utilities.getDeviceID());
    }

    /**
     * Runs the login request. onPreExecute and onPostExecute run on the main thread around
     * doInBackground, which makes the network call off it. It reads userDTO, so setDatainuserDTO
     * must run before execute.
     */
    public class AsyncLogIn extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            ResponseDTO responseDTO = urlDAO.login(userDTO);
            return responseDTO;
        }

        @Override
        protected void onPostExecute(final ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // The loader is dismissed before any branch, including a null response.
            progressBar.dismiss();
            if (responseDTO != null) {
                // Status 1 means success and 0 a server-side rejection whose message is shown; any
                // other code leaves the screen unchanged with no message.
                if (responseDTO.getStatusCode() == 1) { // validate status code
                    Toast.makeText(context, "" + responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                    // The logged-in user is taken from obj1 of the result and stored in the
                    // session.
                    UserDTO userDTO = (UserDTO) responseDTO.getResultDTO().getObj1();
                    appSession.setUserDTO(userDTO);
                    // Stores or clears the saved credentials from the email and password fields,
                    // according to the checkbox.
                    setRemmbarMe(email, password);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // popBackStack is asynchronous, so the entry count stays fixed while this loop
                    // runs and it queues one pop per entry. For example, three entries give three
                    // pops, so the dashboard replacement below starts from an empty back stack.
                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                        fm.popBackStack();
                    }
                    replaceFragmentWithoutBack(new DashBoardFragment(), "DashBoardFragment");
                } else if (responseDTO.getStatusCode() == 0) {// validate status code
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
                }
            } else {
                // A null response is reported with the generic retrieval error.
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

    /**
     * Prefills the inputs from AppSession. The checkbox is ticked when a login id is stored, and
     * both fields get the stored values, which are empty after a login without remember me.
     * getLoginId must not return null, because equals is called on it.
     */
    private void getRemebarMe() {
        if (appSession == null)
            appSession = new AppSession(getActivity());
        if (appSession.getLoginId().equals("")) {
            cbRememberMe.setChecked(false);
        } else {
            cbRememberMe.setChecked(true);
        }
        etEmail.setText(appSession.getLoginId());
        etPassword.setText(appSession.getPassword());
    }

    /**
     * Called only after a successful login. A ticked checkbox saves loginId and password in
     * AppSession, and an unticked one overwrites both with empty strings so the next visit starts
     * blank.
     */
    private void setRemmbarMe(String loginId, String password) {
        if (appSession == null)
            appSession = new AppSession(getActivity());
        if (cbRememberMe.isChecked()) {
            appSession.setLoginId(loginId);
            appSession.setPassword(password);
        } else {
            appSession.setLoginId("");
            appSession.setPassword("");
        }
    }

    /**
     * Collects every failing rule into errorList rather than stopping at the first, and returns
     * true only when none failed. bFlagEmpty keeps an empty email from getting both 'Enter Email'
     * and 'Enter Valid Email'. For example, email 'abc' rejected by checkEmail with an empty
     * password gives 'Enter Valid Email' and 'Enter Password' and returns false.
     */
    private boolean checkConditons() {
        boolean bFlag = true;
        boolean bFlagEmpty = false;
        // Cleared each time so that messages from an earlier tap don't carry over.
        errorList.clear();
        email = this.etEmail.getText().toString();
        password = this.etPassword.getText().toString();
        if (email.length() == 0) {
                errorList.add("Enter Email");
                bFlag = false;
                bFlagEmpty = true;
        }
        if (!utilities.checkEmail(email)) {
            // an empty email already has its own message
            if (!bFlagEmpty){
                errorList.add("Enter Valid Email");
            }
            bFlag = false;

        }
        if (password.length() == 0) {
            errorList.add("Enter Password");
            bFlag = false;

        }
        // The keyboard is hidden whether or not validation passes.
        utilities.hideKeybord(this.etEmail);
        return bFlag;
    }
}
