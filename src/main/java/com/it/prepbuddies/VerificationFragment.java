/*
 * Reads a one-time code from the user and sends it, together with a UserDTO parsed from the
 * fragment's "data" argument, to UrlDAO.registrationTask on a background AsyncTask. onViewCreated
 * hides the host activity's bottom navigation and app bar, then sets up the toolbar, a reusable
 * loading dialog and the submit listener. A click checks that the field is not empty and that the
 * network is available before starting the task. On status 1 the returned user is stored in
 * AppSession, the back stack is cleared and the dashboard takes this screen's place. Status 0 or a
 * null response shows an error dialog instead.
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
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.dto.UserDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;

public class VerificationFragment extends BaseFragment implements View.OnClickListener{
    private View rootView;
    private Context context;
    private Utilities utilities;
    private Button btSubmit;
    private EditText etOtp;
    /**
     * Set by checkConditons on each click and read by the background task, so it must be filled
     * before the task is executed.
     */
    private String otp="";
    private ProgressDialog progressBar;
    private AsyncRegestration asyncRegestration;
    private ArrayList<String> errorList;
    /**
     * Stays null when the arguments lack "data"; it is passed to the registration call unchanged.
     */
    private UserDTO userDTO;
    private Bundle bundle;
    private AppSession appSession;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle=getArguments();
        if(bundle!=null && bundle.containsKey("data"))
        {
            String data=bundle.getString("data");
            Gson gson=new Gson();
            userDTO=gson.fromJson(data,UserDTO.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.verification_fragment, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        appSession=new AppSession(context);
        utilities = Utilities.getInstance(context);
        // These are static fields on MainActivity, and this fragment never makes them visible
        // again.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);
        errorList=new ArrayList();
        initToolBar();
        // Runs before initiView so that progressBar exists before any click can start the task.
        initiProgress();
        initiView();
    }

    private void initToolBar() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.verification));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    private void initiView()
    {
        etOtp=rootView.findViewById(R.id.et_otp);
        btSubmit=rootView.findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(this);
    }

    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        // This replaces the instance made on the line above; the dialog is shown once so its
        // layout and transparent window can be applied, then dismissed, and the task later only
        // calls show and dismiss on it.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses cannot close the loader while a request is running.
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:{
                // A failed check leaves its messages in errorList, which dialogError then
                // displays.
                if(checkConditons()) {
                    if (utilities.isNetworkAvailable()) {
                        // A new task is made for each click, since an AsyncTask instance can be
                        // executed only once; the field keeps only the latest one so onDestroyView
                        // can cancel it.
                        asyncRegestration = new AsyncRegestration();
                        asyncRegestration.execute();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.check_connection) + "", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // Every callback is empty, so the dialog only informs the user.
                    dialogError(context, "Whoops", errorList, new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes(){}

                        @Override
                        public void onRateUs(){}

                        @Override
                        public void onNo(){}
                    });
                }
            }
            break;
        }
    }
    private boolean checkConditons()
    {
        boolean value=false;
        errorList.clear();
        otp=etOtp.getText().toString();

        // Only an empty entry fails; a single space has length 1 and is accepted.
        if(otp.length()==0) {
            errorList.add("Enter OTP");
            value = false;
        }
        else {
            value=true;
        }
        // The keyboard is hidden whether or not the check passes.
        utilities.hideKeybord(etOtp);
        return value;
    }
    @Override
    public void onDestroyView() {
        if (asyncRegestration != null) {
            // A cancelled AsyncTask does not run onPostExecute, so no toast, dialog or fragment
            // change is attempted after the view is gone.
            asyncRegestration.cancel(true);
            asyncRegestration = null;
        }
        // Closing the loader here keeps its window from outliving the view.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroyView();
    }

    public class AsyncRegestration extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            ResponseDTO responseDTO;
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // Runs off the main thread and reads the fragment's userDTO and otp fields as they are
            // at that moment.
            responseDTO = urlDAO.registrationTask(userDTO,otp);
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO model) {
            super.onPostExecute(model);
            // Dismissed first so the loader closes on every outcome below.
            progressBar.dismiss();
            if (model != null) {
                // Status codes other than 1 and 0 fall through with no message at all.
                if (model.getStatusCode() == 1) {
                    Toast.makeText(context, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                    // The result's first object is cast to UserDTO and replaces the session user.
                    UserDTO userDTO = (UserDTO) model.getResultDTO().getObj1();
                    appSession.setUserDTO(userDTO);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // popBackStack is asynchronous, so the count does not drop while looping; with
                    // 3 entries, 3 pops are queued and the stack ends empty.
                    for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                        fm.popBackStack();
                    }
                    // Added without a back entry, so the user cannot navigate back to this screen.
                    replaceFragmentWithoutBack(new DashBoardFragment(), "DashBoardFragment");
                } else if (model.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", model.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                }
            } else {
                // A null model means no response could be read, so a generic retrieval error is
                // shown.
                dialogMessage(context, "Whoops", getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                    @Override
                    public void onYes() {

                    }

                    @Override
                    public void onRateUs() {

                    }

                    @Override
                    public void onNo() {

                    }
                });
            }
        }

    }
}
