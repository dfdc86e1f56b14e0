/*
 * Shows the signed-in user's dashboard: profile details, institute details, a tab per class, and
 * horizontal lists of the latest lectures and references. onViewCreated creates the empty lists
 * and an empty DashboardDTO, sets up the activity's toolbar, the loader dialog and the view
 * lookups, and binds each RecyclerView to an adapter over an empty list. If the network is
 * available it then starts AsyncDashBoard. That task fetches the dashboard through UrlDAO off the
 * main thread and either fills the screen through setDataInDashBoardDTO or shows a message dialog.
 * initiView must run before setrecyclerView, because the RecyclerView fields are found there.
 * initiProgress must run before the task starts, because onPreExecute shows progressBar.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.it.prepbuddies.adapter.BatchDashBoardAdapter;
import com.it.prepbuddies.adapter.LectureDashBoardAdapter;
import com.it.prepbuddies.adapter.RefrenceDashBoardAdapter;
import com.it.prepbuddies.adapter.TabAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.DashboardDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;
import com.it.prepbuddies.utils.WrapContentHeightViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves both toolbar icons and the three "see all" rows, and it branches on the
 * clicked view's id.
 */
public class DashBoardFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private Utilities utilities;
    /**
     * Each setrecyclerView* method overwrites this field with a fresh manager, because a
     * RecyclerView needs its own layout manager. After setup it holds only the reference list's
     * manager.
     */
    private LinearLayoutManager linearLayoutManager;
    private AppSession appSession;
    private TextView tvUserName, tvUserMobile, tvUserEmail, tvInstituteName, tvInstituteMobile, tvInstituteEmail,
            tvBatch, tvNoClassInstitute, tvToolBarTitle;
    private ImageView ivUserProfile, ivInstituteLogo;
    private LinearLayout llInstituteClass, llNoInstituteClass, llAllLecture, llAllRefrence,
            llBatchLayout, lllectureLayout, llRefrenceLayout;

    private DashboardDTO dashboardDTO;
    private List<DashboardDTO.SubjectInfo> batchList;
    private List<DashboardDTO.LatestLecture> lectureList;
    private List<DashboardDTO.LatestReference> refrenceList;
    private RecyclerView rvBatch, rvLecture, rvrefrence;
    private BatchDashBoardAdapter batchAdapter;
    private LectureDashBoardAdapter lectureAdapter;
    private RefrenceDashBoardAdapter refrenceAdapter;
    private WrapContentHeightViewPager viewPager;
    private TabLayout tab;
    private TabAdapter adapter;
    private ProgressDialog progressBar;
    private RelativeLayout rlToolbar;
    private FontIcon fiSetting, fiSettingRight;

    /**
     * The same callback instance is handed to the batch, lecture and reference adapters.
     */
    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String action) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registers this fragment as taking part in the options menu of the host activity.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.dashboard_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);
        // The lists start empty so the adapters can be built before any data arrives.
        // setDataInDashBoardDTO later swaps in the lists from the response.
        batchList = new ArrayList<>();
        lectureList = new ArrayList<>();
        refrenceList = new ArrayList<>();
        dashboardDTO = new DashboardDTO();
        initToolBar();
        initiProgress();
        initiView();
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        // Binds all three lists to adapters now, so the screen lays out with empty rows while the
        // request runs.
        setrecyclerView();
        // With no network, no request is made and the views keep their layout defaults.
        if (utilities.isNetworkAvailable())
            new AsyncDashBoard().execute();
    }

    private void initToolBar() {

        // The toolbar views live in MainActivity's layout, not in rootView, so every lookup below
        // goes through getActivity().
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.dashboard));
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        rlToolbar = getActivity().findViewById(R.id.rl_toolbar);
        fiSetting = getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = getActivity().findViewById(R.id.tv_toolbar_title);

        tvToolBarTitle.setText(getResources().getString(R.string.dashboard));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);
        // fiSetting shows a glyph from the icon font at size 24. fiSettingRight shows the text
        // "Edit" at size 18, and onClick restores these values.
        fiSetting.setIcon((char) 0xe915);
        fiSettingRight.setText("Edit");
        fiSettingRight.setTextSize(18);
        fiSetting.setTextSize(24);
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        actionBar.show();
    }

    /**
     * Only looks up views and attaches click listeners. Content is filled in later by
     * setDataInDashBoardDTO.
     */
    private void initiView() {

        viewPager = rootView.findViewById(R.id.viewPager);
        tab = rootView.findViewById(R.id.tabLayout);

        tvUserName = rootView.findViewById(R.id.tv_name);
        tvUserMobile = rootView.findViewById(R.id.tv_mobile_number);
        tvUserEmail = rootView.findViewById(R.id.tv_email);
        tvInstituteName = rootView.findViewById(R.id.tv_institute_name);
        tvInstituteMobile = rootView.findViewById(R.id.tv_institute_number);
        tvInstituteEmail = rootView.findViewById(R.id.tv_institute_email);
        tvNoClassInstitute = rootView.findViewById(R.id.tv_no_class_institute);
        tvBatch = rootView.findViewById(R.id.tv_batch);

        ivUserProfile = rootView.findViewById(R.id.iv_profile);
        ivInstituteLogo = rootView.findViewById(R.id.iv_institute_logo);

        rvBatch = rootView.findViewById(R.id.rv_batch);
        rvLecture = rootView.findViewById(R.id.rv_lectures);
        rvrefrence = rootView.findViewById(R.id.rv_reference);

        llInstituteClass = rootView.findViewById(R.id.ll_institute_class);
        llNoInstituteClass = rootView.findViewById(R.id.ll_no_institute_class);
        llAllLecture = rootView.findViewById(R.id.ll_all_lectures);
        llAllRefrence = rootView.findViewById(R.id.ll_all_refrence);
        llBatchLayout = rootView.findViewById(R.id.ll_batch);
        lllectureLayout = rootView.findViewById(R.id.ll_latest_lecture);
        llRefrenceLayout = rootView.findViewById(R.id.ll_latest_refrence);

        llAllLecture.setOnClickListener(this);
        llAllRefrence.setOnClickListener(this);
        rootView.findViewById(R.id.ll_all_tests).setOnClickListener(this);

    }

    /**
     * Same setup as the other fragments: the dialog is shown, styled with the progress_loader
     * layout and a transparent background, made non-cancelable, then dismissed at once so
     * AsyncDashBoard can show it on demand.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fi_setting:
                replaceFragmentWithBack(new SettingFragment(), "SettingFragment");
                break;
            case R.id.fi_setting_right:
                // While MainActivity.isVideoPlaying is true, the right toolbar item acts as a back
                // action instead of opening EditFragment, and its "Edit" label is restored.
                if (MainActivity.isVideoPlaying) {
                    getActivity().onBackPressed();
                    fiSettingRight.setText("Edit");
                    fiSettingRight.setTextSize(18);
                }
                else {
                    replaceFragmentWithBack(new EditFragment(), "EditFragment");
                }
                break;
            case R.id.ll_all_lectures:
                // The bottom navigation selection is updated so it matches the screen just opened.
                // The tests branch does not change the selection.
                replaceFragmentWithoutBack(new LectureHomeFragment(), "LectureHomeFragment");
                ((MainActivity) getActivity()).selectedBottomNavigation(R.id.lectures);
                break;
            case R.id.ll_all_refrence:
                replaceFragmentWithoutBack(new RefrenceHomeFragment(), "RefrenceHomeFragment");
                ((MainActivity) getActivity()).selectedBottomNavigation(R.id.references);
                break;
            case R.id.ll_all_tests:
                replaceFragmentWithoutBack(new TestHomeFragment(), "TestHomeFragment");
                break;
        }
    }

    /**
     * Builds all three adapters in one place. Each helper also replaces linearLayoutManager.
     */
    private void setrecyclerView() {
        setrecyclerViewBatch();
        setrecyclerViewLecture();
        setrecyclerViewRefrence();
    }

    private void setrecyclerViewBatch() {
        linearLayoutManager = new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false);
        batchAdapter = new BatchDashBoardAdapter(context, batchList, onItemClickCallback);
        rvBatch.setLayoutManager(linearLayoutManager);
        rvBatch.setAdapter(batchAdapter);
    }

    private void setrecyclerViewLecture() {
        linearLayoutManager = new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false);
        lectureAdapter = new LectureDashBoardAdapter(context, lectureList, onItemClickCallback);
        rvLecture.setLayoutManager(linearLayoutManager);
        rvLecture.setAdapter(lectureAdapter);
    }

    private void setrecyclerViewRefrence() {
        linearLayoutManager = new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false);
        refrenceAdapter = new RefrenceDashBoardAdapter(context, refrenceList, onItemClickCallback);
        rvrefrence.setLayoutManager(linearLayoutManager);
        rvrefrence.setAdapter(refrenceAdapter);
    }

    /**
     * Fills the views from dashboardDTO, skipping each field that is null, so a partial response
     * leaves the matching views at their layout defaults.
     */
    private void setDataInDashBoardDTO() {
        // The name is written only when both parts exist, as "first last".
        if (dashboardDTO.getFirstName() != null && dashboardDTO.getLastName() != null) {
            tvUserName.setText(dashboardDTO.getFirstName() + " " + dashboardDTO.getLastName());
        }

        if (dashboardDTO.getMobileNumber() != null) {
            // Builds "+code number". For example, country code 91 and number 9876543210 give "+91
            // 9876543210". Only the number is checked for null, so a null code is printed as
            // "null".
            tvUserMobile.setText("+" + dashboardDTO.getCountryCode() + " " + dashboardDTO.getMobileNumber());
        }

        if (dashboardDTO.getEmail() != null) {
            tvUserEmail.setText(dashboardDTO.getEmail());
        }

        if (dashboardDTO.getProfileImage() != null && !dashboardDTO.getProfileImage().isEmpty()) {
            // The full image URL is the profile base URL from the session's UrlDTO joined with the
            // file name from the response. Picasso scales the image to 200x200 with a center crop
            // and shows the default user image while loading and on error.
            String url = appSession.getUrlDto().getProfileImage() + dashboardDTO.getProfileImage();
            Picasso.with(context).load(url).resize(200, 200)
                    .centerCrop().placeholder(R.drawable.img_defaultuser)
                    .error(R.drawable.img_defaultuser).into(ivUserProfile);
            Log.e("profile image>>>>>>", appSession.getUrlDto().getProfileImage() + dashboardDTO.getProfileImage());
        }

        // With no institute object, placeholder texts are shown and the email row is hidden. With
        // an object whose id is null, the institute views are left untouched.
        if (dashboardDTO.getInstituteInfo() != null) {
            if (dashboardDTO.getInstituteInfo().getId() != null) {

                if (dashboardDTO.getInstituteInfo().getInstituteName() != null) {
                    tvInstituteName.setText(dashboardDTO.getInstituteInfo().getInstituteName());
                }

                if (dashboardDTO.getInstituteInfo().getEmail() != null) {
                    tvInstituteEmail.setText(dashboardDTO.getInstituteInfo().getEmail());
                }

                if (dashboardDTO.getInstituteInfo().getMobileNumber() != null) {
                    tvInstituteMobile.setText("+" + dashboardDTO.getInstituteInfo().getCountryCode() + " "
                            + dashboardDTO.getInstituteInfo().getMobileNumber());
                }

                if (dashboardDTO.getInstituteInfo().getLogo() != null && !dashboardDTO.getInstituteInfo().getLogo().isEmpty()) {
                    Picasso.with(getContext())
                            .load(appSession.getUrlDto().getLogoImage() +
                                    dashboardDTO.getInstituteInfo().getLogo())
                            .placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute)
                            .resize(200, 200)
                            .centerCrop().into(ivInstituteLogo);
                    Log.e("image>>>>>>", appSession.getUrlDto().getLogoImage() + dashboardDTO.getInstituteInfo().getLogo());
                }

            }
        } else {
            tvInstituteName.setText("Institute not assign");
            tvInstituteMobile.setText("Currently your profile under observation.");
            tvInstituteEmail.setVisibility(View.GONE);
        }

        if (dashboardDTO.getTitle() != null) {
            tvBatch.setText("CLASS: " + dashboardDTO.getTitle());
        }

        // getClasses() is called without a null check, so it must return a list. Each class adds
        // one tab labelled with its title.
        if (dashboardDTO.getClasses().size() > 0) {
            for (int i = 0; i < dashboardDTO.getClasses().size(); i++) {
                tab.addTab(tab.newTab().setText(dashboardDTO.getClasses().get(i).getTitle() + ""));
            }

            // TabAdapter gets the tab count that was just built and the same class list, so page i
            // lines up with tab i.
            adapter = new TabAdapter(getChildFragmentManager(), tab.getTabCount(), dashboardDTO.getClasses());
            // The pager is passed false for setPagingEnabled, and its offscreen limit is 1, so one
            // page on each side of the current one is kept alive.
            viewPager.setPagingEnabled(false);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(1);
            // The two listeners keep the tabs and the pager in step both ways: a page change
            // selects its tab, and a tab tap moves the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
            tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        }

        if (dashboardDTO.getLatestLecture() != null) {
            // The field is replaced by the response list. The adapter built earlier still points
            // at the old list, which is why setrecyclerViewLecture is called again below.
            lectureList.clear();
            lectureList = dashboardDTO.getLatestLecture();
            // The "all lectures" link shows only with five or more items. For example, 3 items
            // hide it and 5 keep it.
            if (lectureList.size() < 5) {
                llAllLecture.setVisibility(View.GONE);
            }
            setrecyclerViewLecture();
            // When the list is empty, the whole latest-lecture section is hidden, not just the
            // link.
            if (dashboardDTO.getLatestLecture().isEmpty())
                lllectureLayout.setVisibility(View.GONE);
        }

        if (dashboardDTO.getLatestReference() != null) {
            // Same rebuild as for lectures: clear, replace the reference, then build a new adapter
            // over the new list. Fewer than five items hide the "all references" link, and an
            // empty list hides the section.
            refrenceList.clear();
            refrenceList = dashboardDTO.getLatestReference();
            if (refrenceList.size() < 5) {
                llAllRefrence.setVisibility(View.GONE);
            }
            setrecyclerViewRefrence();
            if (dashboardDTO.getLatestReference().isEmpty()) {
                llRefrenceLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fetches the dashboard in the background and handles the result on the main thread. Outcomes
     * depend on the status code: 1 fills the screen, 0 shows the server message, 3 shows the
     * message and then logs out, and a null response shows a generic error.
     */
    public class AsyncDashBoard extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Any exception thrown while showing the loader is printed, and the request still
                // goes ahead.
                progressBar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // Runs on a worker thread. The returned ResponseDTO, which may be null, is passed to
            // onPostExecute.
            return urlDAO.dashboard();
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);

            // The loader is dismissed before any branch, so it closes whatever the outcome is.
            progressBar.dismiss();

            if (responseDTO != null) {
                System.out.println("Dashboard Resp" + responseDTO.getError());
                // Status 1 only fills the screen when a result object is present. Its obj1 is cast
                // to DashboardDTO and replaces the empty DTO made in onViewCreated.
                if (responseDTO.getStatusCode() == 1) {

                    if (responseDTO.getResultDTO() != null) {
                        dashboardDTO = (DashboardDTO) responseDTO.getResultDTO().getObj1();
                        setDataInDashBoardDTO();
                    }

                } else if (responseDTO.getStatusCode() == 0) {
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
                    // The "" + prefix turns a null message into the text "null". logout() is
                    // called right after the dialog is opened, without waiting for any button
                    // press.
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
                    ((MainActivity) context).logout();
                }

            } else {
                // Fragment.getResources throws IllegalStateException when the fragment is no
                // longer attached. The try block keeps a late response from crashing the app in
                // that case.
                try {
                    dialogMessage(context, "Whoops",
                            getResources().getString(R.string.problem_retriving_data),new OnDialogConfirmListenerValidation() {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing the loader here means it does not stay on screen once the fragment leaves the
        // foreground.
        progressBar.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed again on destroy in case the loader was shown after onPause.
        progressBar.dismiss();
    }

}
