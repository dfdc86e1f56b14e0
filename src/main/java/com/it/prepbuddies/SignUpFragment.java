/*
 * Drives the student sign-up screen. The flow runs in this order: load institutes, then load exams
 * for the chosen institute, then validate the form, then ask the server to verify the user, then
 * open the verification screen. After the view is created, AsyncGetInstitutes fills the institute
 * spinner. Picking an institute starts AsyncGetExams for that institute's id. Tapping sign up runs
 * checkConditons, copies the fields into a UserDTO and sends it through AsyncVerifyUser. All three
 * tasks share one progress dialog and the fragment's fields. On success they hand the UserDTO, as
 * JSON, to VerificationFragment.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ExamDto;
import com.it.prepbuddies.dto.InstituteDto;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.dto.UserDTO;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the sign-up button, the two gender labels and the sign-in
 * link; onClick tells them apart by view id.
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Context context ;
    private Utilities utilities;
    private ProgressDialog progressBar;
    private EditText etFirstName, etLastName, etEmail, etCity, etMobileNumber, etCountryCode,et_student_id;
    private EditText etInstitute, etTargetExam;
    private Spinner sp_institute, sp_exams;
    private ShowHidePasswordEditText etPassword, etConfirmPassword;
    private TextView tvMale, tvFemale, tvSignIn;
    private Button btSignUp;
    /**
     * Messages collected by checkConditons. The list is cleared at the start of each run and
     * passed to dialogError when validation fails.
     */
    private ArrayList<String> errorList;
    /**
     * Form values captured by checkConditons and later copied into the UserDTO. gender stays empty
     * until a gender label is tapped. verifyCode stays empty until the server's verify response
     * supplies it.
     */
    private String firstName = "", lastName = "", email = "", password = "", confirmPassword = "", city = "",
            mobileNumber = "", institute = "", targetExam = "", gender="", verifyCode = "", countryCode = "",roll_number = "";
    private int genderCount = 0;
    /**
     * Ids of the chosen institute and exam. Zero means nothing is chosen, and checkConditons
     * rejects the form while either one is zero.
     */
    int selectedInstituteId,selectedExamId;

    /**
     * Filled from server responses. Each spinner's position p (after its placeholder at 0) maps to
     * index p - 1 in these lists.
     */
    private List<InstituteDto> instituteDTOList = new ArrayList<>();
    private List<ExamDto> examsDTOList = new ArrayList<>();

    ArrayAdapter<String> institutesAdapter, examsAdapter;

    /**
     * Rebuilt by every call to setValuesInDTO. It is the object sent to the server and later
     * serialized for the verification screen.
     */
    private UserDTO userDTO = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sign_up_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // context and utilities must be set before initiView, because initiView checks the network
        // through utilities and may start AsyncGetInstitutes.
        context =  getActivity();
        utilities = Utilities.getInstance(context);

        // Hides the main activity's bottom navigation and app bar while this screen is shown.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);

        errorList = new ArrayList<>();

        // Order matters: the progress dialog must exist before initiView, because the institute
        // task it may start calls progressBar.show().
        initToolBar();
        initiProgress();
        initiView();

        // Append colored text to a TextView without removing the existing text
        String newText = " SIGN IN";
        int color = getResources().getColor(R.color.blue_font_color);
        appendColoredText(tvSignIn, newText, color);
    }

    /**
     * Installs this layout's toolbar as the activity's action bar, sets the sign-up title and
     * turns on the up arrow. It relies on the host activity being MainActivity.
     */
    private void initToolBar() {
        Toolbar mToolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle(getResources().getString(R.string.sign_up));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Binds every view, wires the click handlers and requests the institute list. Without a
     * network only a toast is shown, and the institute spinner gets no adapter.
     */
    private void initiView() {
        sp_exams = rootView.findViewById(R.id.sp_exams);
        sp_institute = rootView.findViewById(R.id.sp_institute);
        etFirstName = rootView.findViewById(R.id.et_first_name);
        etLastName = rootView.findViewById(R.id.et_last_name);
        etEmail = rootView.findViewById(R.id.et_email);
        etCountryCode = rootView.findViewById(R.id.et_country_code);
        et_student_id = rootView.findViewById(R.id.et_student_id);
        etPassword = rootView.findViewById(R.id.et_password);
        etConfirmPassword = rootView.findViewById(R.id.et_confirm_password);
        etCity = rootView.findViewById(R.id.et_city);
        etMobileNumber = rootView.findViewById(R.id.et_mobile_no);
        etInstitute = rootView.findViewById(R.id.et_institute);
        etTargetExam = rootView.findViewById(R.id.et_target_exam);
        tvMale = rootView.findViewById(R.id.tv_male);
        tvFemale = rootView.findViewById(R.id.tv_female);
        tvSignIn = rootView.findViewById(R.id.tv_sign_in);
        btSignUp = rootView.findViewById(R.id.bt_sign_up);

        btSignUp.setOnClickListener(this);
        tvMale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);

        // Capitalizes the first letter of each sentence in the name fields.
        etFirstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        etLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        if (utilities.isNetworkAvailable()) {
            new AsyncGetInstitutes().execute();
        } else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the shared loader dialog once, with a custom layout, a transparent background and no
     * cancel. It is dismissed at once, so that later tasks only need to call show and dismiss.
     */
    private void initiProgress() {

        //////// CREATE PROGRESS BAR /////////////////
        progressBar = new ProgressDialog(getActivity());
        // ProgressDialog.show both creates and displays the dialog. It replaces the instance built
        // on the line above, and the custom content view is set on this one.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bt_sign_up:
                // The DTO is built only after validation passes, so it always holds the values
                // that checkConditons just read from the fields.
                if (checkConditons()) {
                    setValuesInDTO();
                    if (utilities.isNetworkAvailable()) {
                        new AsyncVerifyUser().execute();
                    } else {
                        Toast.makeText(getActivity(), "" + getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // The listener's callbacks are all empty, so the dialog only lists the
                    // collected errors and leaves the form unchanged.
                    dialogError(context, "Whoops", errorList, new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                }
                break;


            // Gender is a text value plus two icon states. Tapping one label activates its icon
            // and deactivates the other, and the last tap wins.
            case R.id.tv_male:
                gender = "Male";
                tvMale.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_male_active, 0, 0);
                tvFemale.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_female_inactive, 0, 0);
                break;

            case R.id.tv_female:
                gender = "Female";
                tvMale.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_male_inactive, 0, 0);
                tvFemale.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_female_active, 0, 0);
                break;

            case R.id.tv_sign_in:
                // Swaps to the sign-in screen without adding a back-stack entry.
                replaceFragmentWithoutBack(new SigninFragment(), "SigninFragment");
                break;
        }
    }
    /**
     * Appends text and colors only the appended part. For example, if the view already holds 20
     * characters, then " SIGN IN" (8 characters) gives start 20 and end 28, and the span covers
     * only that range.
     */
    public static void appendColoredText(TextView textView, String newText, int color) {
        int start = textView.getText().length();
        textView.append(newText);
        int end = textView.getText().length();
        // TextView.append turns the buffer into an editable one, which is spannable, so this cast
        // holds after the append call.
        Spannable spannableText = (Spannable) textView.getText();
        spannableText.setSpan(new ForegroundColorSpan(color), start, end, 0);
    }

    /**
     * Reads every field into the string fields and collects one message per failed rule. It
     * returns true only when no rule failed, so a form with three blank fields yields three
     * messages and false.
     */
    private boolean checkConditons() {

        boolean result = true;
        errorList.clear();

        roll_number = et_student_id.getText().toString();
        firstName = etFirstName.getText().toString();
        lastName = etLastName.getText().toString();
        email = etEmail.getText().toString();
        password = etPassword.getText().toString();
        confirmPassword = etConfirmPassword.getText().toString();
        city = etCity.getText().toString();
        mobileNumber = etMobileNumber.getText().toString();
        institute = etInstitute.getText().toString();
        targetExam = etTargetExam.getText().toString();
        countryCode = etCountryCode.getText().toString();

        if (firstName.length() == 0) {
            errorList.add("Enter First Name");
            result = false;
        }
        if (lastName.length() == 0) {
            errorList.add("Enter Last Name");
            result = false;
        }
        if (gender.length() == 0) {
            errorList.add("Select Gender");
            result = false;
        }
        // When the email is empty, only "Enter Email" is listed, even if checkEmail also rejects
        // it. The flag stops a second message while the result is still set to false.
        boolean emailEmpty = false;
        if (email.length() == 0) {
            errorList.add("Enter Email");
            result = false;
            emailEmpty = true;
        }
        if (!utilities.checkEmail(email)) {
            if (!emailEmpty)
                errorList.add("Enter Valid Email");
            result = false;
        }
        if (password.length() == 0) {
            errorList.add("Enter Password");
            result = false;
        }
        if (confirmPassword.length() == 0) {
            errorList.add("Enter Confirm Password");
            result = false;
        }
        // A mismatch is reported only when both passwords are non-empty, so a blank field produces
        // just its own "Enter ..." message.
        if (password.length() > 0 && confirmPassword.length() > 0 && !password.equals(confirmPassword)) {
            errorList.add("Password and Confirm Password must be same");
            result = false;
        }
        if (city.length() == 0) {
            errorList.add("Enter City");
            result = false;
        }
        if (countryCode.length() == 0) {
            errorList.add("Enter Country Code");
            result = false;
        }
        if (mobileNumber.length() == 0) {
            errorList.add("Enter Mobile Number");
            result = false;
        }
        if (roll_number.length() == 0) {
            errorList.add("Enter Student Id");
            result = false;
        }
        // These rely on the spinner listeners. Choosing a placeholder or a new institute puts the
        // ids back to zero, which makes these checks fail.
        if (selectedInstituteId == 0) {
            errorList.add("Select Institute");
            result = false;
        }
        if (selectedExamId == 0) {
            errorList.add("Select Exam");
            result = false;
        }


        // Closes the soft keyboard every time the form is checked, pass or fail.
        utilities.hideKeybord(etConfirmPassword);

        return result;
    }


    /**
     * Builds a fresh UserDTO from the current field values. It is called twice: once before the
     * verify request, with verifyCode empty, and again after a successful response, so the DTO
     * carries the server's verification code.
     */
    private void setValuesInDTO() {
        userDTO = new UserDTO();

        userDTO.setFirstName(firstName);
        userDTO.setLastName(lastName);
        userDTO.setGender(gender);
        userDTO.setEmail(email);
        userDTO.setPassword(password);
        userDTO.setCity(city);
        userDTO.setMobileNumber(mobileNumber);
        // The role is fixed, so every account created from this screen is a student.
        userDTO.setRole("student");
        userDTO.setCountryCode(countryCode);
        userDTO.setClassName(targetExam);
        userDTO.setInstituteName(institute);
        userDTO.setVerifyCode(verifyCode);
        // The numeric ids are sent as strings. An unselected id would be "0", but validation
        // prevents that from reaching here.
        userDTO.setInstituteId(selectedInstituteId+"");
        userDTO.setExam_id(selectedExamId+"");
        userDTO.setRoll_number(roll_number+"");
        userDTO.setDevice_id(utilities.getDeviceID());

    }

    /**
     * Builds the institute spinner from instituteDTOList with a placeholder entry first. It then
     * attaches the listener that records the selection and fetches that institute's exams.
     */
    public void setValueInSpinnerInstitute() {

        List<String> listItems_Institute = new ArrayList<>();
        listItems_Institute.add("Select Institute");
        for(int i = 0; i < instituteDTOList.size(); i++) {
            listItems_Institute.add(instituteDTOList.get(i).getInstitute_name());
        }

        // The closed spinner shows the placeholder at position 0 in the field color and real
        // choices in the primary font color. The open dropdown shows every row in the primary
        // color.
        institutesAdapter = new ArrayAdapter<String>(context, R.layout.spinner_institue, listItems_Institute) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTextSize(16);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(getResources().getColorStateList(R.color.field_color));
                } else {
                    tv.setTextColor(getResources().getColorStateList(R.color.primary_font_color));
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColorStateList(R.color.primary_font_color));
                return view;
            }
        };

        sp_institute.setAdapter(institutesAdapter);

        sp_institute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if(position != 0) {
                    // Adapter position 0 is the "Select Institute" placeholder, so a real
                    // institute at position p maps to instituteDTOList index p - 1. Picking the
                    // placeholder sets selectedInstituteId back to 0.
                    selectedInstituteId = instituteDTOList.get(position - 1).getId();
                    // Any exam picked for the previous institute is cleared, so the user must
                    // choose again from the newly loaded exam list.
                    selectedExamId = 0;
                    Log.e("selectedInstituteId", "" + selectedInstituteId);
                    if (utilities.isNetworkAvailable()) {
                        new AsyncGetExams().execute();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    selectedInstituteId = 0;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the exam spinner from examsDTOList, laid out like the institute spinner. It is
     * rebuilt each time AsyncGetExams succeeds, which replaces the earlier adapter and listener.
     */
    public void setValueInSpinnerExams() {

        List<String> listItems = new ArrayList<>();
        listItems.add("Select Exam");
        for(int i = 0; i < examsDTOList.size(); i++) {
            listItems.add(examsDTOList.get(i).getName());
        }

        examsAdapter = new ArrayAdapter<String>(context, R.layout.spinner_institue, listItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTextSize(16);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(getResources().getColorStateList(R.color.field_color));
                } else {
                    tv.setTextColor(getResources().getColorStateList(R.color.primary_font_color));
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColorStateList(R.color.primary_font_color));
                return view;
            }
        };

        sp_exams.setAdapter(examsAdapter);

        sp_exams.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Uses the same placeholder offset as the institute spinner. A real exam at
                // position p reads examsDTOList index p - 1.
                if(position != 0){
                    selectedExamId = examsDTOList.get(position-1).getId();
                    Log.e("selectedExamId",""+selectedExamId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /////////////////////////////// AsyncTask ///////////////////////////////////

    public class AsyncVerifyUser extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * AsyncVerifyUser sends the built UserDTO to the server and, on success, opens the
         * verification screen. The loader stays visible until onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {

            // Runs off the main thread. It reads userDTO as it stood when the task started, since
            // onClick builds it just before execute.
            UrlDAO urlDAO = new UrlDAO(getActivity());
            ResponseDTO responseDTO = urlDAO.verifyUser(userDTO);

            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();

            if (responseDTO != null) {

                // Status 1 continues to verification, 0 shows the server's message, and 3 shows
                // the message and logs out. Any other status does nothing visible beyond hiding
                // the loader.
                if (responseDTO.getStatusCode() == 1) {

                    Toast.makeText(context, "Please check your email for OTP.", Toast.LENGTH_SHORT).show();
                    // The code from the response is stored and the DTO is rebuilt, so the JSON
                    // passed on includes it.
                    verifyCode = responseDTO.getVerificationCode();
                    setValuesInDTO();
                    // VerificationFragment receives the whole user as a JSON string under the
                    // "data" key. Gson writes the DTO's fields, so the keys follow UserDTO's field
                    // names.
                    String bundle_data = new Gson().toJson(userDTO);
                    Bundle data = new Bundle();
                    data.putString("data", bundle_data);

                    VerificationFragment verificationFragment = new VerificationFragment();
                    verificationFragment.setArguments(data);

                    // Unlike the sign-in link, this keeps a back-stack entry, so going back
                    // returns to this filled-in form.
                    replaceFragmentWithBack(verificationFragment, "VerificationFragment");

                } else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });

                } else if (responseDTO.getStatusCode() == 3) {
                    // The message dialog is shown and logout is called straight away, without
                    // waiting for any dialog callback.
                    dialogMessage(context, "Whoops", "" + responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                    ((MainActivity) context).logout();
                }

            } else
                dialogMessage(context, "Whoops", getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {

                    @Override
                    public void onRateUs() {

                    }

                    @Override
                    public void onYes() {

                    }

                    @Override
                    public void onNo() {

                    }
                });
        }


    }

    /**
     * AsyncGetInstitutes fetches the institute list and fills the institute spinner. It is started
     * once from initiView.
     */
    public class AsyncGetInstitutes extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The show call is wrapped because the task may run when the dialog can no longer be
            // shown. A failure is only printed, and the fetch goes on.
            try {
                progressBar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {

            UrlDAO urlDAO = new UrlDAO(getActivity());
            ResponseDTO responseDTO = urlDAO.instituteListTask();

            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            // Logs the raw list only when both the response and its result are present, so these
            // calls cannot hit a null.
            if (responseDTO != null && responseDTO.getResultDTO() != null)
                Log.e("Institute Resp:",""+responseDTO.getResultDTO().getList1());

            if (responseDTO != null) {

                if (responseDTO.getStatusCode() == 1) {

                    if (responseDTO.getResultDTO() != null && responseDTO.getResultDTO().getList1() != null) {

                        // The list is cleared before adding, so a repeated fetch replaces entries
                        // instead of doubling them. The spinner is rebuilt only when a list
                        // actually arrived.
                        instituteDTOList.clear();
                        instituteDTOList.addAll(responseDTO.getResultDTO().getList1());


                        setValueInSpinnerInstitute();

                    }

                } else if (responseDTO.getStatusCode() == 0) {
                    // For status 0 the message appears as a short toast, not a dialog, and the
                    // spinner stays as it was.
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (responseDTO.getStatusCode() == 3) {
                    dialogMessage(context, "Whoops", "" + responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });

                    ((MainActivity) context).logout();
                }

            } else {
                // A null response means the request produced nothing usable. The generic
                // retrieval-problem dialog is wrapped so that a failure to show it is only
                // printed.
                try {
                    dialogMessage(context, "Whoops", getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * AsyncGetExams fetches the exams for the current selectedInstituteId and fills the exam
     * spinner. It starts on each choice of a real institute.
     */
    public class AsyncGetExams extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressBar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {

            UrlDAO urlDAO = new UrlDAO(getActivity());
            // The institute id is read when the background work runs. If it changes before then,
            // the request uses the newer value.
            ResponseDTO responseDTO = urlDAO.examListTask(selectedInstituteId);
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null && responseDTO.getResultDTO() != null)
                Log.e("Exam Resp:",""+responseDTO.getResultDTO().getList1());

            if (responseDTO != null) {

                if (responseDTO.getStatusCode() == 1) {

                    if (responseDTO.getResultDTO() != null && responseDTO.getResultDTO().getList1() != null) {

                        // This replaces the exam list the same way the institute list is replaced,
                        // and rebuilding the spinner puts it back on its "Select Exam"
                        // placeholder.
                        examsDTOList.clear();
                        examsDTOList.addAll(responseDTO.getResultDTO().getList1());
                        setValueInSpinnerExams();
                    }

                } else if (responseDTO.getStatusCode() == 0) {
                    // Same status handling as the institute fetch: 0 gives a toast, and 3 gives a
                    // dialog followed by logout.
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (responseDTO.getStatusCode() == 3) {
                    dialogMessage(context, "Whoops", "" + responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });

                    ((MainActivity) context).logout();
                }

            } else {
                try {
                    dialogMessage(context, "Whoops", getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
