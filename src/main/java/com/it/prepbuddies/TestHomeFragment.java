/*
 * Runs the test screen: a two-page pager of test lists under a toolbar whose right icon slides a
 * subject/topic filter panel open and closed. Subject and topic lists come from background tasks
 * that fill the two spinners. Picking a subject stores its id and starts a topic fetch for it. The
 * static selectedSubject/selectedTopic pair holds the live pick and the *Temp pair holds the last
 * applied pick; Apply compares the pairs to decide whether to rebuild the pager. onViewCreated
 * must set up the dialog and look up the views before the spinners are built or any fetch starts.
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

/**
 * One onClick serves both the toolbar icons in the activity layout and the views inside this
 * fragment, dispatching on the clicked view's id.
 */
public class TestHomeFragment extends BaseFragment implements View.OnClickListener {
    private ProgressDialog progressBar;
    private boolean isCrossClicked = false;

    private View rootView;
    private AppSession appSession;
    private Context context;
    private Utilities utilities;

    /**
     * Static, so the values are shared by every instance and outlive a recreated fragment; an
     * empty string means nothing is picked, and a subject or topic is held as its id in string
     * form, not its name.
     */
    public static String selectedSubject = "";
    public static String selectedSubjectTemp = "";
    public static String selectedTopic = "";
    public static String selectedTopicTemp = "";

    /**
     * Replaced by every setupViewPager call; onPageSelected asks it for the live page fragment.
     */
    ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private FontIcon fiSetting, fiSettingRight, fiAllTab, fiFavTab;
    private TextView tvToolBarTitle, tvApply, tvReset, tvAllTab, tvFavTab;
    private LinearLayout llFilter, llFilterMain;
    private Spinner spSubject, spTopic;

    /**
     * Start empty and are refilled by the fetch tasks; list index i is shown at spinner position
     * i+1 because position 0 is a placeholder.
     */
    private List<SubjectDTO> subjectDTOList;
    private List<TopicDTO> topicDTOList;

    ArrayAdapter<String> subjectAdapter;
    ArrayAdapter<String> topicAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.test_home_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity is the context; later code casts it to MainActivity for logout and the
        // toolbar, so the host must be a MainActivity.
        context = getActivity();
        utilities=Utilities.getInstance(context);
        appSession=new AppSession(context);
        // Relies on MainActivity's static navigation and app bar views already existing when this
        // page is shown.
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        subjectDTOList=new ArrayList<>();
        topicDTOList=new ArrayList<>();

        initToolBar();
        initiProgress();
        initiView();
        // Builds both spinners from the still-empty lists, so they show only their placeholders
        // until the subject fetch completes.
        setValueInSpinnerSubject();
        setValueInSpinnerTopic();

        // Without a network only a toast is shown, and the subject spinner stays at its
        // placeholder until Reset retries the fetch.
        if(utilities.isNetworkAvailable()) {
            new AsyncPracticeFilterSubject().execute();
        } else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // getFragment returns null until instantiateItem has recorded a tag for that page;
                // in that case no refresh is done. Any non-TestAllFragment page is cast to
                // TestFavoriteFragment, so the pager must hold only these two types.
                Fragment currentFragment = adapter.getFragment(position);
                if (currentFragment != null) {
                    if (currentFragment instanceof TestAllFragment) {
                        ((TestAllFragment) currentFragment).refreshView();
                    } else {
                        ((TestFavoriteFragment) currentFragment).refreshView();
                    }
                }

                // Position 0 is the take-test page added first in setupViewPager; the tab
                // highlight follows swipes here as well as taps.
                if (position == 0) {
                    allSelectTab();
                } else {
                    favSelectTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Static selectedSubject can survive from an earlier instance, so the toolbar icon is set
        // once to match it; this only acts while the filter panel is hidden.
        setheaderIconSelecteFilter();
    }

    /**
     * Writes the static fields through this, so the change is seen by every instance; the *Temp
     * pair is left as is, so the next Apply sees a difference and rebuilds the pager.
     */
    public void filterClick(String tempSubject,String tempTopic) {
        this.selectedSubject=tempSubject;
        this.selectedTopic=tempTopic;
    }

    private void initToolBar() {
        // The toolbar and its icons live in the activity layout, not in rootView, so they are
        // found through getActivity.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.test_));

        final ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();

        fiSetting = (FontIcon) getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = (FontIcon) getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle= (TextView) getActivity().findViewById(R.id.tv_toolbar_title);

        tvToolBarTitle.setText(getResources().getString(R.string.test_));
        // Icons are set by numeric glyph codes; the header methods below switch between the same
        // codes to show whether the panel is open and whether a subject is picked.
        fiSetting.setIcon(59672);
        fiSettingRight.setIcon(59655);
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);
        fiSettingRight.setTextSize(24);
        ab.show();

    }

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

        // Must follow the viewPager lookup above, because setupViewPager attaches the adapter to
        // it.
        setupViewPager(viewPager);
    }

    /**
     * Rebuilds the subject spinner from subjectDTOList with a placeholder first. Each call
     * installs a new adapter, so the spinner returns to position 0 while selectedSubject keeps
     * whatever value it held.
     */
    public void setValueInSpinnerSubject() {
        List<String> spSubList = new ArrayList<>();
        spSubList.add("Select Subject");
        for (int a = 0; a < subjectDTOList.size(); a++) {
            spSubList.add(subjectDTOList.get(a).getName());
        }

        // The closed spinner draws white 16-size text on the header; the drop-down rows use black
        // text.
        subjectAdapter = new ArrayAdapter<String>(context, R.layout.spinner_view, spSubList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16);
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
                if(i!=0){
                    // Spinner position 0 is the "Select Subject" placeholder, so position i maps
                    // to subjectDTOList index i-1; for example, position 3 picks list index 2. The
                    // placeholder is skipped, so it never overwrites an existing selection. Each
                    // real pick clears the topic, stores the id as a string and starts a topic
                    // fetch for it.
                    selectedTopic="";
                    // The id is turned into a string by appending ""; it must be stored before the
                    // task starts because AsyncPracticeFilterTopic reads selectedSubject when it
                    // runs. When offline, the topic spinner keeps the previous subject's topics
                    // even though selectedSubject has changed.
                    selectedSubject=subjectDTOList.get(i-1).getId()+"";
                    if (utilities.isNetworkAvailable()) {
                        new AsyncPracticeFilterTopic().execute();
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
     * Same pattern as the subject spinner, filled from topicDTOList titles and rebuilt after each
     * topic fetch.
     */
    public void setValueInSpinnerTopic() {
        List<String> spSubList = new ArrayList<>();
        spSubList.add("Select Topic");
        for (int a = 0; a < topicDTOList.size(); a++) {
            spSubList.add(topicDTOList.get(a).getTitle());
        }

        topicAdapter = new ArrayAdapter<String>(context, R.layout.spinner_view, spSubList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16);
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
                    // Position i maps to list index i-1; with three topics, position 1 stores the
                    // id of topicDTOList index 0. The placeholder leaves selectedTopic unchanged,
                    // for example still empty after a subject pick cleared it.
                    selectedTopic=topicDTOList.get(i-1).getId()+"";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages are nested in this fragment; each call
        // makes fresh page instances and a fresh tag map, which is how a rebuilt pager reloads its
        // lists with the current filter.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Order sets the positions: 0 is TestAllFragment and 1 is TestFavoriteFragment, matching
        // allSelectTab/favSelectTab, onPageSelected and the txt_all/txt_fav clicks.
        adapter.addFrag(new TestAllFragment(), "TAKE TEST");
        adapter.addFrag(new TestFavoriteFragment(), "REVIEW TEST");
        viewPager.setAdapter(adapter);
    }

    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        // ProgressDialog.show creates and displays the dialog, the loader layout is put in after
        // that, and the final dismiss hides it so the fetch tasks can show and dismiss the same
        // instance.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        // A transparent window background leaves only the loader layout visible, and making it
        // non-cancelable keeps back presses from closing it during a fetch.
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fi_setting:
                // Menu item at index 4 is made non-checkable before the dashboard replaces this
                // fragment through the base fragment helper.
                MainActivity.navigation.getMenu().getItem(4).setCheckable(false);
                replaceFragmentWithoutBack(new DashBoardFragment(), "DashBoardFragment");
                break;
            case R.id.tv_reset:
                // With a subject picked, Reset clears the live and applied values, empties the
                // topics, rebuilds both spinners to their placeholders and fetches subjects again;
                // setheaderIcon then closes the open panel and rebuilds the pager once the slide
                // ends, so pages reload unfiltered. With no subject, only the fields are cleared
                // and the panel closes without a pager rebuild.
                if(!selectedSubject.equals("")) {
                    selectedSubject = "";
                    selectedTopic = "";
                    selectedSubjectTemp = "";
                    selectedTopicTemp = "";
                    topicDTOList.clear();
                    setValueInSpinnerSubject();
                    setValueInSpinnerTopic();
                    if (utilities.isNetworkAvailable()) {
                        new AsyncPracticeFilterSubject().execute();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                    setheaderIcon();
                } else{
                    selectedSubject = "";
                    selectedTopic = "";
                    selectedSubjectTemp = "";
                    selectedTopicTemp = "";
                    setheaderIconReset();
                }
                break;
            case R.id.tv_apply:
                // If neither live value differs from the applied one, the panel just closes.
                // Otherwise it closes with a pager rebuild and the live values become the applied
                // ones. Example: applied subject "5", topic ""; live subject "7", topic "": topics
                // match, subjects differ, so the pager rebuilds and the *Temp pair becomes "7" and
                // "".
                if(selectedTopic.equals(selectedTopicTemp)){
                    if (selectedSubject.equals(selectedSubjectTemp)) {
                        setheaderIconReset();
                        setheaderIconSelecteFilter();
                    } else {
                        setheaderIcon();
                        setheaderIconSelecteFilter();
                        // Applied values are updated right away, before the closing animation
                        // ends, so the rebuilt pages and the next Apply both see the new pair.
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
            // Toggles the panel without rebuilding the pager; a subject or topic picked but not
            // applied stays in the static fields.
            case R.id.fi_setting_right:
                isCrossClicked = true;
                setheaderIconWithoutRefresh();
                setheaderIconSelecteFilter();
                break;
            // Tab taps drive the pager and set the highlight directly, so it also updates when the
            // page is already current and onPageSelected does not fire.
            case R.id.txt_all:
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
     * Toggles the filter panel. When open, llFilter slides out and hides at once, the icon
     * reflects whether a subject is picked, and llFilterMain is hidden only when the slide ends,
     * followed by a pager rebuild. When closed, both layouts show and the open-state glyph is set
     * at a smaller size.
     */
    private void setheaderIcon() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.translaterighttoleft);
            llFilter.setAnimation(anim);
            anim.start();
            llFilter.setVisibility(View.GONE);
            if(selectedSubject.isEmpty()){
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            }else{
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llFilterMain.setVisibility(View.GONE);
                    setheaderIconSelecteFilter();
                    // The page index is saved first because installing a new adapter moves the
                    // pager back to page 0; restoring it keeps the user on the tab they were
                    // viewing.
                    int pos = viewPager.getCurrentItem();
                    setupViewPager(viewPager);
                    viewPager.setCurrentItem(pos);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.translatelefttoright);
            llFilter.setAnimation(anim);
            anim.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(59664);
            fiSettingRight.setTextSize(18);
        }
    }

    /**
     * Same toggle as setheaderIcon, but closing does not rebuild the pager, so the pages keep the
     * filter they were built with.
     */
    private void setheaderIconReset() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.translaterighttoleft);
            llFilter.setAnimation(anim);
            anim.start();
            llFilter.setVisibility(View.GONE);
            if(selectedSubject.isEmpty()){
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            }else{
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }
            anim.setAnimationListener(new Animation.AnimationListener() {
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
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.translatelefttoright);
            llFilter.setAnimation(anim);
            anim.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(59664);
            fiSettingRight.setTextSize(18);
        }
    }

    /**
     * Sets the closed-state icon only while the panel is hidden; while it is open, the open-state
     * glyph set by the toggle methods stays. Example: selectedSubject "7" with the panel hidden
     * gives the 26-size glyph, and an empty one gives the 24-size glyph.
     */
    private void setheaderIconSelecteFilter(){
        if (llFilterMain.getVisibility() == View.GONE) {
            if(selectedSubject.isEmpty()){
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            }else{
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }
        }
    }

    /**
     * Same steps as setheaderIconReset: opens or closes the panel with no pager rebuild.
     */
    private void setheaderIconWithoutRefresh() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.translaterighttoleft);
            llFilter.setAnimation(anim);
            anim.start();
            llFilter.setVisibility(View.GONE);
            if(selectedSubject.isEmpty()){
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            }else{
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }

            anim.setAnimationListener(new Animation.AnimationListener() {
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
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.translatelefttoright);
            llFilter.setAnimation(anim);
            anim.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(59664);
            fiSettingRight.setTextSize(18);
        }
    }

    /**
     * Marks the review tab selected: gradient background and white text and icon for it, no
     * background and gray for the other tab. View.setBackground exists from API 16, so older
     * devices keep their previous tab look.
     */
    private void favSelectTab() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvAllTab.setBackground(null);
            tvAllTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
            tvFavTab.setBackground(getResources().getDrawable(R.drawable.tab_selected_gradient_favorite));
            tvFavTab.setTextColor(getResources().getColor(R.color.white_color));

            fiAllTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
            fiFavTab.setTextColor(getResources().getColor(R.color.white_color));
        }
    }

    /**
     * Mirror of favSelectTab for the take-test tab at pager position 0.
     */
    private void allSelectTab() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvAllTab.setBackground(getResources().getDrawable(R.drawable.tab_selected_gradient_all));
            tvAllTab.setTextColor(getResources().getColor(R.color.white_color));
            tvFavTab.setBackground(null);
            tvFavTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));

            fiAllTab.setTextColor(getResources().getColor(R.color.white_color));
            fiFavTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
        }
    }

    /**
     * ViewPager Adapter
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments and titles are kept in parallel lists, so the same index gives a page and its
         * title; the map holds the tag the fragment manager gave each position.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private Map<Integer, String> mFragmentTags;
        private FragmentManager mFragmentManager;


        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            mFragmentManager = manager;
            mFragmentTags = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;

            // Returns the stored instance and gives it its position under "index";
            // FragmentPagerAdapter calls this only when no fragment with that position's tag is
            // already in the manager.
            f = (Fragment) mFragmentList.get(position);
            Bundle args = new Bundle();
            args.putInt("index", position);
            f.setArguments(args);

            return f;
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
            // Recording the tag lets getFragment find the fragment the manager actually shows,
            // which can be a restored instance rather than the one held in mFragmentList.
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
         * Returns null for a position not yet instantiated; otherwise it looks up the live
         * fragment by tag, which may also be null if the manager no longer holds it.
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
     * Shows the dialog on the UI thread, fetches subjects through UrlDAO on a worker thread, then
     * dismisses the dialog and handles the response on the UI thread by its status code.
     */
    public class AsyncPracticeFilterSubject extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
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
        protected ResponseDTO doInBackground(Void... arg0) {
            return new UrlDAO(getActivity()).referenceSubjectListTask();
        }
        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if(responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    if(responseDTO.getResultDTO()!=null) {
                        // The list is replaced only when both the result and its list are
                        // non-null; otherwise the spinner keeps its old items without any message.
                        if(responseDTO.getResultDTO().getList1()!=null){
                            subjectDTOList.clear();
                            subjectDTOList.addAll(responseDTO.getResultDTO().getList1());
                            setValueInSpinnerSubject();
                        }
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    // Status 0 shows the response message as a toast; codes other than 0, 1 and 3
                    // are ignored.
                    Toast.makeText(context,responseDTO.getMessage(),Toast.LENGTH_SHORT).show();
                } else if(responseDTO.getStatusCode()==3){
                    // Status 3 shows the message in a dialog with empty callbacks and calls logout
                    // right after, without waiting for the dialog; context must be a MainActivity
                    // for the cast.
                    dialogMessage(context,"Whoops",responseDTO.getMessage()+"",new OnDialogConfirmListenerValidation(){
                        @Override public void onYes() {
                        }
                        @Override public void onNo() {

                        }
                        @Override public void onRateUs() {
                        }
                    });
                    ((MainActivity)context).logout();
                }
            }  else {
                try {
                    // The try catches any exception from showing the generic error dialog after a
                    // null response, for example if the fragment is detached and getResources
                    // throws.
                    dialogMessage(context,"Whoops",getResources().getString(R.string.problem_retriving_data),new OnDialogConfirmListenerValidation(){
                        @Override public void onYes() {
                        }
                        @Override public void onNo() {
                        }
                        @Override public void onRateUs() {
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Same flow as AsyncPracticeFilterSubject for topics, except that onPreExecute shows the
     * dialog outside a try block.
     */
    public class AsyncPracticeFilterTopic extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... arg0) {
            // selectedSubject is read on the worker thread when the task runs, so it reflects the
            // value stored just before execute.
            return new UrlDAO(getActivity()).referenceTopicListTask(selectedSubject);
        }
        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if(responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    if(responseDTO.getResultDTO()!=null) {
                        if(responseDTO.getResultDTO().getList1()!=null){
                            topicDTOList.clear();
                            topicDTOList.addAll(responseDTO.getResultDTO().getList1());
                            setValueInSpinnerTopic();
                        }
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    Toast.makeText(context,responseDTO.getMessage(),Toast.LENGTH_SHORT).show();
                    // Unlike the subject task, status 0 also empties the topic list and rebuilds
                    // the spinner, so the previous subject's topics are no longer offered.
                    topicDTOList.clear();
                    setValueInSpinnerTopic();
                }else if(responseDTO.getStatusCode()==3){
                    dialogMessage(context,"Whoops",responseDTO.getMessage()+"",new OnDialogConfirmListenerValidation(){
                        @Override public void onYes() {
                        }
                        @Override public void onNo() {
                        }
                        @Override public void onRateUs() {
                        }
                    });
                    ((MainActivity)context).logout();
                }
            }  else {
                try {
                    // As in the subject task, the try catches any exception from showing the
                    // generic error dialog after a null response.
                    dialogMessage(context,"Whoops",getResources().getString(R.string.problem_retriving_data),new OnDialogConfirmListenerValidation(){
                        @Override public void onYes() {
                        }
                        @Override public void onNo() {
                        }
                        @Override public void onRateUs() {
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
