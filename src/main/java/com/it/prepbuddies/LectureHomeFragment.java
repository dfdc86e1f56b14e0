/*
 * Shows the lectures screen: a two-page pager of all and favorite lectures under a collapsible
 * filter panel with subject and topic spinners. On view creation it sets up the activity toolbar,
 * a reusable progress dialog and the views, and binds the spinners with only their placeholders.
 * It then starts a background fetch of subjects. Choosing a subject starts a topic fetch for that
 * subject's id, and each fetch's result refills the matching list and spinner on the UI thread.
 * The chosen ids live in public static strings, and the "Temp" pair holds the last applied values,
 * which the apply button compares against. The right toolbar icon toggles the panel, and its glyph
 * shows whether the panel is open and whether a subject is chosen.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.dto.SubjectDTO;
import com.it.prepbuddies.dto.TopicDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LectureHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated layout, kept so initiView can look up its children after onCreateView returns.
     */
    private View rootView;
    private LinearLayout llFilter, llFilterMain;
    private FontIcon fiSetting, fiSettingRight, fiAllTab, fiFavTab;
    private boolean isCrossClicked = false;
    private Spinner spSubject, spTopic;
    private TextView tvToolBarTitle, tvApply, tvReset, tvAllTab, tvFavTab;
    /**
     * Backing list for the subject spinner; spinner position i maps to index i - 1 because
     * position 0 is the placeholder.
     */
    private List<SubjectDTO> subjectDTOList;
    /**
     * Backing list for the topic spinner, with the same i - 1 offset; it is emptied on reset and
     * when the server reports status 0.
     */
    private List<TopicDTO> topicDTOList;
    /**
     * Created once in initiProgress, then shown and dismissed by both async tasks.
     */
    private ProgressDialog progressBar;
    private Context context;
    private AppSession appSession;
    private Utilities utilities;
    /**
     * Id of the chosen subject as a string, with "" meaning none; static and public, so it is
     * shared across instances and written by filterClick, the spinners and reset.
     */
    public static String selectedSubject = "";
    public static String selectedTopic = "";

    /**
     * Subject and topic values from the last apply that changed the filter; tv_apply compares
     * against them to choose between a plain panel toggle and a page rebuild.
     */
    public static String selectedSubjectTemp = "";
    public static String selectedTopicTemp = "";

    private ViewPager viewPager;
    /**
     * Replaced by a new adapter each time setupViewPager runs, including after the panel closes
     * through setheaderIcon.
     */
    ViewPagerAdapter adapter;
    ArrayAdapter<String> subjectAdapter, topicAdapter;


    /**
     * Only inflates the layout; all view lookups wait for onViewCreated, which reads rootView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lecture_home_fragment, container, false);
        return rootView;
    }

    /**
     * Order matters here: context and utilities must exist before the spinner adapters and the
     * network check. The lists must exist before setValueInSpinner* iterates them, and initiView
     * must find the spinners before they are bound.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);

        // Makes the activity's static bottom navigation and app bar visible when this screen
        // appears.
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);

        subjectDTOList = new ArrayList<>();
        topicDTOList = new ArrayList<>();

        initToolBar();
        initiProgress();
        initiView();

        // Binds both spinners with just their placeholders, so they are usable before the subject
        // fetch returns.
        setValueInSpinnerSubject();
        setValueInSpinnerTopic();

        // When offline only a toast is shown, and the subject spinner keeps just its placeholder.
        if (utilities.isNetworkAvailable()) {
            new AsyncRefrenceFilterSubject().execute();
        } else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // getFragment returns null until instantiateItem has recorded a tag for that position.
            // Any page that is not a LectureAllFragment is cast to LectureFavoriteFragment, which
            // matches the two pages setupViewPager adds. Position 0 styles the ALL tab and any
            // other position styles FAVORITE.
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = adapter.getFragment(position);
                if (fragment != null) {
                    if (fragment instanceof LectureAllFragment) {
                        ((LectureAllFragment) fragment).refreshView();
                    } else {
                        ((LectureFavoriteFragment) fragment).refreshView();
                    }
                }
                if (position == 0) {
                    allSelectTab();
                } else {
                    favSelectTab();
                }
            }
        });
        // Sets the right icon's glyph for the current subject selection; this has effect only
        // while the panel is hidden.
        setheaderIconSelecteFilter();
    }

    /**
     * Writes the static selection directly, without touching the spinners, the pager or the Temp
     * values.
     */
    public void filterClick(String selectedsubject, String selectedTopic) {
        LectureHomeFragment.selectedSubject = selectedsubject;
        LectureHomeFragment.selectedTopic = selectedTopic;
    }

    /**
     * The toolbar views belong to the activity layout, so they are looked up on the activity
     * rather than on rootView. The toolbar is installed as the support action bar before
     * getSupportActionBar is read and shown.
     */
    private void initToolBar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.lectures_));
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        fiSetting = getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = getActivity().findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(getResources().getString(R.string.lectures_));
        fiSetting.setIcon(59672);
        // The right icon starts with the same glyph and size 24 that setheaderIconSelecteFilter
        // uses when no subject is chosen.
        fiSettingRight.setIcon(59655);
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);
        fiSettingRight.setTextSize(24);
        actionBar.show();
    }

    /**
     * Looks up the views, wires their clicks to onClick, and builds the pager last, once viewPager
     * has been found.
     */
    private void initiView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        llFilter = (LinearLayout) rootView.findViewById(R.id.ll_filter);
        llFilterMain = (LinearLayout) rootView.findViewById(R.id.ll_filter_main);
        spSubject = (Spinner) rootView.findViewById(R.id.sp_subject);
        spTopic = (Spinner) rootView.findViewById(R.id.sp_topic);
        tvApply = (TextView) rootView.findViewById(R.id.tv_apply);
        tvReset = (TextView) rootView.findViewById(R.id.tv_reset);
        tvAllTab = (TextView) rootView.findViewById(R.id.txt_all);
        tvFavTab = (TextView) rootView.findViewById(R.id.txt_fav);
        fiAllTab = (FontIcon) rootView.findViewById(R.id.fi_all);
        fiFavTab = (FontIcon) rootView.findViewById(R.id.fi_favorite);
        llFilter.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        tvAllTab.setOnClickListener(this);
        tvFavTab.setOnClickListener(this);
        setupViewPager(viewPager);
    }

    /**
     * Builds a fresh adapter from the current subjectDTOList on every call, with the placeholder
     * first. For example, subjects A (id 7) and B (id 9) give ["Select Subject", "A", "B"], and
     * picking position 2 sets selectedSubject to "9".
     */
    public void setValueInSpinnerSubject() {
        ArrayList<String> mainGroupItemName = new ArrayList<>();
        mainGroupItemName.add("Select Subject");
        for (int k = 0; k < subjectDTOList.size(); k++) {
            mainGroupItemName.add(subjectDTOList.get(k).getName());
        }
        // The closed spinner shows white 16-size text on the header, while dropdown rows use
        // black.
        subjectAdapter = new ArrayAdapter<String>(context, R.layout.spinner_view, mainGroupItemName) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16.0f);
                ((TextView) v).setTextColor(getResources().getColorStateList(R.color.white_color));
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTextColor(getResources().getColorStateList(R.color.black_color));
                return v;
            }
        };
        spSubject.setAdapter(subjectAdapter);
        spSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A selection of the placeholder is ignored, so the previous selectedSubject stays
                // as it was.
                if (i != 0) {
                    selectedSubject = "" + subjectDTOList.get(i - 1).getId();
                    // The topic is cleared because topics belong to the previous subject. The
                    // topic spinner keeps its old entries until the new fetch returns.
                    selectedTopic = "";
                    if (utilities.isNetworkAvailable()) {
                        new AsyncRefrenceFilterTopic().execute();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Mirrors the subject spinner but labels entries by title. Choosing the placeholder again does
     * not clear selectedTopic.
     */
    public void setValueInSpinnerTopic() {
        ArrayList<String> mainGroupItemName = new ArrayList<>();
        mainGroupItemName.add("Select Topic");
        for (int k = 0; k < topicDTOList.size(); k++) {
            mainGroupItemName.add(topicDTOList.get(k).getTitle());
        }
        topicAdapter = new ArrayAdapter<String>(context, R.layout.spinner_view, mainGroupItemName) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16.0f);
                ((TextView) v).setTextColor(getResources().getColorStateList(R.color.white_color));
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTextColor(getResources().getColorStateList(R.color.black_color));
                return v;
            }
        };
        spTopic.setAdapter(topicAdapter);
        spTopic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    selectedTopic = "" + topicDTOList.get(i - 1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Builds a new adapter with new page instances each time, and the child fragment manager ties
     * the pages to this fragment. Page 0 is ALL and page 1 is FAVORITE, the order that txt_all,
     * txt_fav and onPageSelected rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new LectureAllFragment(), "ALL");
        adapter.addFrag(new LectureFavoriteFragment(), "FAVORITE");
        viewPager.setAdapter(adapter);
    }

    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        // ProgressDialog.show creates and displays the dialog. It is styled with the custom
        // layout, a transparent background and no cancel, then dismissed at once so the async
        // tasks can show it later.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fi_setting:
                // Unchecks the checkable state of bottom-navigation item 1, then replaces this
                // screen with the dashboard.
                MainActivity.navigation.getMenu().getItem(1).setCheckable(false);
                replaceFragmentWithoutBack(new DashBoardFragment(), "DashBoardFragment");
                break;
            case R.id.fi_setting_right:
                // While MainActivity reports a playing video, the right icon acts as back.
                // Otherwise it toggles the panel without rebuilding the pages.
                if (MainActivity.isVideoPlaying)
                    getActivity().onBackPressed();
                else {
                    isCrossClicked = true;
                    setheaderIconWithoutRefresh();
                    setheaderIconSelecteFilter();
                }
                break;
            case R.id.tv_apply:
                // If both values equal the last applied ones, only the panel is toggled. Any
                // change goes through setheaderIcon, which rebuilds the pages when it closes the
                // panel, and records the new values. For example, with temp "7" and "", picking
                // subject 9 gives "9" and "": the topic matches but the subject differs, so the
                // pages rebuild and temp becomes "9" and "".
                if (selectedTopic.equals(selectedTopicTemp)) {
                    if (selectedSubject.equals(selectedSubjectTemp)) {
                        setheaderIconReset();
                        // While the closing animation runs the panel is still VISIBLE, so this
                        // call changes nothing yet; the animation-end listener calls it again.
                        setheaderIconSelecteFilter();
                    } else {
                        setheaderIcon();
                        setheaderIconSelecteFilter();
                        selectedSubjectTemp = selectedSubject;
                        selectedTopicTemp = selectedTopic;
                    }
                } else {
                    setheaderIcon();
                    setheaderIconSelecteFilter();
                    selectedSubjectTemp = selectedSubject;
                    selectedTopicTemp = selectedTopic;
                }
                break;
            case R.id.tv_reset:
                // When a subject was chosen, all four statics and the topics are cleared, and both
                // spinners are rebound, which puts them back on the placeholder. Subjects are then
                // fetched again and the panel is toggled through setheaderIcon. With no subject
                // chosen, only the strings are cleared and the panel is toggled without a rebuild.
                if (!selectedSubject.equals("")) {
                    selectedSubject = "";
                    selectedTopic = "";
                    selectedSubjectTemp = "";
                    selectedTopicTemp = "";
                    topicDTOList.clear();
                    setValueInSpinnerSubject();
                    setValueInSpinnerTopic();
                    if (utilities.isNetworkAvailable()) {
                        new AsyncRefrenceFilterSubject().execute();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                    setheaderIcon();
                } else {
                    selectedSubject = "";
                    selectedTopic = "";
                    selectedSubjectTemp = "";
                    selectedTopicTemp = "";
                    setheaderIconReset();
                }
                break;
            case R.id.txt_all:
                // Jumps to a page and styles the tabs directly, without waiting for
                // onPageSelected.
                viewPager.setCurrentItem(0);
                allSelectTab();
                break;
            case R.id.txt_fav:
                viewPager.setCurrentItem(1);
                favSelectTab();
                break;
        }
    }

    /**
     * Toggles the filter panel. When the panel is open, llFilter slides out and is hidden at once,
     * the icon is set for the current subject, and llFilterMain is hidden only when the animation
     * ends. When the panel is closed, both layouts are shown and the icon switches to its size-18
     * open glyph.
     */
    private void setheaderIcon() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.translaterighttoleft);
            llFilter.setAnimation(animation);
            animation.start();
            llFilter.setVisibility(View.GONE);
            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llFilterMain.setVisibility(View.GONE);
                    setheaderIconSelecteFilter();
                    // ViewPager.setAdapter resets the current page to 0, so the index is saved
                    // first and restored afterwards to keep the user on the same tab.
                    int position = viewPager.getCurrentItem();
                    setupViewPager(viewPager);
                    viewPager.setCurrentItem(position);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.translatelefttoright);
            llFilter.setAnimation(animation);
            animation.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(59664);
            fiSettingRight.setTextSize(18);
        }
    }

    /**
     * Same toggle as setheaderIcon, but closing does not rebuild the pager; used when the applied
     * filter has not changed.
     */
    private void setheaderIconReset() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.translaterighttoleft);
            llFilter.setAnimation(animation);
            animation.start();
            llFilter.setVisibility(View.GONE);
            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llFilterMain.setVisibility(View.GONE);
                    setheaderIconSelecteFilter();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.translatelefttoright);
            llFilter.setAnimation(animation);
            animation.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(59664);
            fiSettingRight.setTextSize(18);
        }
    }

    /**
     * Acts only once the panel is fully gone. With no subject it sets the size-24 glyph, and with
     * a subject it sets the size-26 glyph.
     */
    private void setheaderIconSelecteFilter() {
        if (llFilterMain.getVisibility() == View.GONE) {
            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }
        }
    }

    /**
     * Same body as setheaderIconReset; the right toolbar icon uses it to open or close the panel
     * without reloading pages.
     */
    private void setheaderIconWithoutRefresh() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.translaterighttoleft);
            llFilter.setAnimation(animation);
            animation.start();
            llFilter.setVisibility(View.GONE);
            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llFilterMain.setVisibility(View.GONE);
                    setheaderIconSelecteFilter();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.translatelefttoright);
            llFilter.setAnimation(animation);
            animation.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(59664);
            fiSettingRight.setTextSize(18);
        }
    }

    /**
     * Fetches topics for the subject id held in the static selectedSubject when doInBackground
     * runs. The dialog is shown on the UI thread before the worker thread starts.
     */
    public class AsyncRefrenceFilterTopic extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            return urlDAO.referenceTopicListTask(selectedSubject);
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    if (responseDTO.getResultDTO() != null) {
                        if (responseDTO.getResultDTO().getList1() != null) {
                            topicDTOList.clear();
                            topicDTOList.addAll(responseDTO.getResultDTO().getList1());
                            setValueInSpinnerTopic();
                        }
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                    topicDTOList.clear();
                    setValueInSpinnerTopic();

                } else if (responseDTO.getStatusCode() == 3) {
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
                    MainActivity mainActivity = (MainActivity) context;
                    mainActivity.logout();
                }
            } else {
                try {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Fetches the full subject list. Showing the dialog is wrapped in try/catch because this task
     * also starts from onViewCreated and reset.
     */
    public class AsyncRefrenceFilterSubject extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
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
            return urlDAO.referenceSubjectListTask();
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    if (responseDTO.getResultDTO() != null) {
                        if (responseDTO.getResultDTO().getList1() != null) {
                            subjectDTOList.clear();
                            subjectDTOList.addAll(responseDTO.getResultDTO().getList1());
                            setValueInSpinnerSubject();
                        }
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (responseDTO.getStatusCode() == 3) {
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
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.logout();
                }
            } else {
                try {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Holds the pages given to addFrag, in order. FragmentPagerAdapter reuses a fragment it finds
     * by tag and calls getItem only when none exists. The tags are therefore recorded in
     * instantiateItem, so getFragment returns the live instance, which may not be the list entry.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private Map<Integer, String> mFragmentTags;
        private FragmentManager mFragmentManager;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            mFragmentManager = manager;
            mFragmentTags = new HashMap<Integer, String>();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mFragmentList.get(position);
            Bundle mBundle = new Bundle();
            mBundle.putInt("index", position);
            fragment.setArguments(mBundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                // record the fragment tag here.
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                mFragmentTags.put(position, tag);
            }
            return obj;
        }

        /**
         * Returns null for a position whose page has not yet been instantiated, or when no
         * fragment in the manager has the recorded tag.
         */
        public Fragment getFragment(int position) {
            String tag = mFragmentTags.get(position);
            if (tag == null)
                return null;

            return mFragmentManager.findFragmentByTag(tag);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Marks FAVORITE as active and ALL as inactive. View.setBackground needs API 16, so on older
     * versions the tabs keep their current styling.
     */
    private void favSelectTab() {
        if (Build.VERSION.SDK_INT >= 16) {
            tvAllTab.setBackground(null);
            tvAllTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
            tvFavTab.setBackground(getResources().getDrawable(R.drawable.tab_selected_gradient_favorite));
            tvFavTab.setTextColor(getResources().getColor(R.color.white_color));
            fiAllTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
            fiFavTab.setTextColor(getResources().getColor(R.color.white_color));
            fiAllTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tab_all_inactive, 0, 0, 0);
            fiFavTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tab_star_active, 0, 0, 0);
        }
    }

    /**
     * Mirror of favSelectTab: ALL gets the active gradient, white text and active icon, and
     * FAVORITE is grayed out.
     */
    private void allSelectTab() {
        if (Build.VERSION.SDK_INT >= 16) {
            tvAllTab.setBackground(getResources().getDrawable(R.drawable.tab_selected_gradient_all));
            tvAllTab.setTextColor(getResources().getColor(R.color.white_color));
            tvFavTab.setBackground(null);
            tvFavTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
            fiAllTab.setTextColor(getResources().getColor(R.color.white_color));
            fiFavTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
            fiAllTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tab_all_active, 0, 0, 0);
            fiFavTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tab_star_inactive, 0, 0, 0);
        }
    }
}
