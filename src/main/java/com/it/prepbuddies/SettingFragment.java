/*
 * Shows the settings screen: the signed-in user's name and profile photo from the session, a link
 * to the profile screen, a logout action and a toolbar whose left icon goes back. onViewCreated
 * hides the main activity's bottom navigation, then sets up the toolbar, a reusable loader dialog
 * and the content views before filling them, in that order, since setData writes into views that
 * initiView looks up. Logout runs through an AsyncTask that shows the loader and, on a null
 * result, clears the session user, empties the back stack, resets two home fragments' subject
 * selections and opens the sign-in screen.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;
import com.squareup.picasso.Picasso;

public class SettingFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout rlToolbar;
    private TextView tvName,tvViewProfile,tvLogout,tvToolBarTitle;
    private FontIcon fiSettingRight,fiSetting,fiFavourite,fiLogout,fiChangePass;
    private ImageView ivProfile;
    private View rootView;

    private Context context;
    private ProgressDialog progressBar;
    private Utilities utilities;
    private AppSession appSession;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity is kept as context because the logout task's error dialog needs it later.
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        // Both bars are hidden here, but initToolBar makes the app bar visible again, so only the
        // bottom navigation stays hidden on this screen.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);
        initToolBar();
        initiProgress();
        initiView();
        setData();
    }

    private void setData(){
        // With no user in the session, the name and image views keep their layout defaults.
        if(appSession.getUserDTO() != null){
            tvName.setText(appSession.getUserDTO().getFirstName()+" "+ appSession.getUserDTO().getLastName());
            if(appSession.getUserDTO().getProfileImage() != null && !appSession.getUserDTO().getProfileImage().isEmpty()){
                // The URL is the session's profile image base followed by the user's file name.
                // The image is resized to 200 by 200 and center-cropped, and the default user
                // image shows while loading and on failure. A null or empty file name skips the
                // load entirely.
                Picasso.with(getContext()).
                        load(appSession.getUrlDto().getProfileImage()+ appSession.getUserDTO().getProfileImage()).
                        placeholder(R.drawable.img_defaultuser).
                        error(R.drawable.img_defaultuser).
                        resize(200, 200).
                        centerCrop().
                        into(ivProfile);
            }
        }
    }

    private void initToolBar(){
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        // The toolbar and its child views belong to the activity layout, so they are found through
        // getActivity() rather than rootView and do not depend on initiView having run.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.setting));
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        rlToolbar = getActivity().findViewById(R.id.rl_toolbar);
        fiSetting = getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = getActivity().findViewById(R.id.tv_toolbar_title);

        tvToolBarTitle.setText(getResources().getString(R.string.setting));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        fiSetting.setVisibility(View.VISIBLE);
        // Only the left icon is shown; the right view gets its text and listener but stays hidden.
        fiSettingRight.setVisibility(View.GONE);
        fiSetting.setIcon(0xea40);
        fiSetting.setTextSize(20);
        fiSettingRight.setText("Edit");
        fiSettingRight.setTextSize(18);
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        actionBar.show();
    }

    private void initiView(){
        tvName = rootView.findViewById(R.id.tv_name);
        tvViewProfile = rootView.findViewById(R.id.tv_view_profile);
        ivProfile = rootView.findViewById(R.id.iv_profile);
        tvLogout = rootView.findViewById(R.id.tv_logout);
        fiFavourite = rootView.findViewById(R.id.fi_favorite);
        fiChangePass = rootView.findViewById(R.id.fi_change_password);
        fiLogout = rootView.findViewById(R.id.fi_logout);

        fiFavourite.setIcon(0xe916);
        fiChangePass.setIcon(0xe911);
        fiLogout.setIcon(0xe904);

        tvViewProfile.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    private void initiProgress(){
        progressBar = new ProgressDialog(getActivity());
        // show() creates and displays a new dialog, replacing the instance from the line above.
        // The custom content and transparent background are set on it, and it is then dismissed at
        // once, so onPreExecute can show an already styled, non-cancelable loader.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_view_profile:
                replaceFragmentWithBack(new ProfileFragment(),"ProfileFragment");
                break;

            case R.id.tv_logout:
                // A new task is created on each click because an AsyncTask instance can run only
                // once.
                new AsyncLogIn().execute();
                break;

            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;
        }
    }

    public class AsyncLogIn extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader shows on the UI thread before the background step, and onPostExecute
            // dismisses it whichever branch runs.
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            // No request is sent; a null result leads to a local logout
            new UrlDAO(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            // A null response is treated as a completed logout.
            if(responseDTO == null){
                appSession.setUserDTO(null);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // popBackStack is asynchronous, so the count does not shrink while the loop runs.
                // With three entries, three pops are queued and the stack ends empty.
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }
                // A null selection is left null; any selection that is set becomes an empty
                // string, so the next session starts with no subject chosen.
                if(RefrenceHomeFragment.selectedSubject != null)
                    RefrenceHomeFragment.selectedSubject = "";
                if(LectureHomeFragment.selectedSubject != null)
                    LectureHomeFragment.selectedSubject = "";
                // The sign-in screen is added without a back entry, so Back cannot return to the
                // logged-out settings screen.
                replaceFragmentWithoutBack(new SigninFragment(), "LoginFragment");
            }else{
                // A non-null response shows an error dialog. All three callbacks are empty, so the
                // dialog only informs the user and leaves the screen as it is.
                dialogMessage(context, "Whoops",getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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
