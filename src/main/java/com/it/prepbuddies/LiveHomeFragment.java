/*
 * A fragment that lists live classes in a ViewPager, with a slide-in filter panel holding two
 * linked spinners: subject, then topic. On creation it sets up the host activity's toolbar, builds
 * the pager and placeholder-only spinners, then loads subjects in a background task; choosing a
 * subject loads that subject's topics the same way. The current choice lives in the static
 * selectedSubject/selectedTopic strings, and the *Temp pair records the last applied filter. The
 * right toolbar icon opens and closes the panel; Apply closes it and rebuilds the pager only when
 * the choice differs from the last applied one.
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
import androidx.fragment.app.FragmentStatePagerAdapter;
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

public class LiveHomeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    private Utilities utilities;
    private AppSession appSession;
    private FontIcon fiAllTab, fiFavTab, fiSetting, fiSettingRight;
    private TextView tvAllTab, tvFavTab;
    private List<SubjectDTO> subjectDTOList;
    private List<TopicDTO> topicDTOList;
    private Spinner spSubject, spTopic;
    private TextView tvApply, tvReset, tvToolBarTitle;
    /**
     * Current subject and topic ids as strings, where an empty string means no choice. They are
     * public static, so every instance shares them and they keep their values when the fragment is
     * recreated.
     */
    public static String selectedSubject = "", selectedTopic = "";
    private ViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * The filter as last applied. Apply compares the current pair against it to decide whether to
     * rebuild the pager, and Reset clears it.
     */
    public static String selectedSubjectTemp = "", selectedTopicTemp = "";
    private boolean isCrossClicked = false;
    ArrayAdapter<String> subjectAdapter, topicAdapter;
    private LinearLayout llFilter, llFilterMain;
    /**
     * One loader dialog shared by both fetch tasks: each shows it in onPreExecute and dismisses it
     * in onPostExecute.
     */
    private ProgressDialog progressBar;

    /**
     * Only inflates the layout; all view lookups wait for onViewCreated, which reads rootView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.live_home_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order of these calls matters. The two lists must exist before the spinner setup
        // methods loop over them, and initiView must find the spinners before they get adapters.
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession=new AppSession(context);
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        subjectDTOList = new ArrayList<>();
        topicDTOList = new ArrayList<>();
        // Casts getActivity() to MainActivity and reads views from the activity, so the host must
        // be a MainActivity or the cast throws.
        initToolBar();
        initiProgress();
        initiView();
        // Both spinners start with only their placeholder row; the subject task refills the
        // subject spinner when its response arrives.
        setValueInSpinnerSubject();
        setValueInSpinnerTopic();

        // Without a network the subject spinner stays at its placeholder, and only a Reset can
        // retry the fetch.
        if (utilities.isNetworkAvailable()) {
            new AsyncRefrenceFilterSubject().execute();
        } else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getFragment returns null for a page the pager has not instantiated or whose tag
                // was not recorded, hence the null check before refreshing.
                Fragment fragment = adapter.getFragment(position);
                if (fragment != null) {
                    if (fragment instanceof LiveFragment) {
                        ((LiveFragment) fragment).refreshView();
                    }
                }

                // Page 0 highlights the All tab; any other page highlights the favourite tab.
                if (position == 0) {
                    allSelectTab();
                } else {
                    favSelectTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the right icon to match whether a subject is chosen, but only while the panel is
        // hidden.
        setheaderIconSelecteFilter();
    }


    /**
     * Sets both ids directly without touching the spinners or the applied pair, so the next Apply
     * compares them as usual and rebuilds if they differ.
     */
    public void filterClick(String sub_id, String top_id) {
        selectedSubject = sub_id;
        selectedTopic = top_id;
    }

    /**
     * Binds the activity's toolbar as the support action bar, sets the title, and sends clicks on
     * both header icons to this fragment's onClick.
     */
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.live_classes));
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        fiSetting = (FontIcon) getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = (FontIcon) getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle=(TextView)getActivity().findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(getResources().getString(R.string.live_classes));

        // Icon codes passed straight to FontIcon. The right icon's code is swapped later by the
        // header methods to reflect the panel and filter state.
        fiSetting.setIcon(59672);
        fiSettingRight.setIcon(59655);
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);


        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);
        fiSettingRight.setTextSize(24);
        actionBar.show();
    }

    /**
     * Looks up views in the inflated root, so it must run after onCreateView has set rootView.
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

        // The filter container, Reset and Apply route their clicks to onClick.
        llFilter.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvApply.setOnClickListener(this);

        setupViewPager(viewPager);
    }

    /**
     * Builds a fresh adapter on every call: the placeholder goes at index 0 and the names follow
     * in list order, so spinner position i maps to subjectDTOList index i-1. For example, a list
     * of [A id 7, B id 9] gives the rows "Select Subject", "A", "B", and picking row 2 sets
     * selectedSubject to "9".
     */
    public void setValueInSpinnerSubject() {
        List<String> stringList = new ArrayList<>();
        stringList.add("Select Subject");

        for (int i = 0; i < subjectDTOList.size(); i++) {
            stringList.add(subjectDTOList.get(i).getName());
        }

         // The closed spinner shows 16sp white text; dropdown rows use black text.
         subjectAdapter = new ArrayAdapter<String>(context, R.layout.spinner_view, stringList) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16);
                ((TextView) v).setTextColor(getResources().getColorStateList(R.color.white_color));
                return v;
            }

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
                // position 0 is the "Select Subject" placeholder
                if (i != 0) {
                    // selectedTopic is cleared when the subject changes; otherwise it only changes
                    // when a topic is picked or Reset runs.
                    String newSubject = subjectDTOList.get(i - 1).getId() + "";
                    // Comparing against the previous id keeps a chosen topic when the same subject
                    // is picked again.
                    if (!newSubject.equals(selectedSubject)) {
                        selectedTopic = "";
                    }
                    selectedSubject = newSubject;
                    // A topic fetch starts on every non-placeholder pick, even when the subject
                    // did not change.
                    if (utilities.isNetworkAvailable())
                        new AsyncRefrenceFilterTopic().execute();
                    else
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Mirrors the subject spinner: position i maps to topicDTOList index i-1. Picking a topic only
     * records its id and fetches nothing.
     */
    public void setValueInSpinnerTopic() {
        List<String> stringList = new ArrayList<>();
        stringList.add("Select Topic");

        for (int i = 0; i < topicDTOList.size(); i++) {
            stringList.add(topicDTOList.get(i).getTitle());
        }

        topicAdapter = new ArrayAdapter<String>(context, R.layout.spinner_view, stringList) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16);
                ((TextView) v).setTextColor(getResources().getColorStateList(R.color.white_color));
                return v;
            }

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
                // Going back to the placeholder leaves selectedTopic as it was.
                if (i != 0) {
                    selectedTopic = topicDTOList.get(i - 1).getId() + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds a new adapter each call with a single LiveFragment page titled "ALL". Calling it
     * again after a filter change replaces the page with a fresh LiveFragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new LiveFragment(), "ALL");
        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps page fragments and titles in parallel lists indexed by position, plus a
     * position-to-tag map so the live instance can be found later through the fragment manager.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private FragmentManager mFragmentManager;
        private Map<Integer, String> mFragmentTags;

        /**
         * Keeps its own reference to the manager because getFragment resolves tags through it.
         */
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
            mFragmentTags = new HashMap<Integer, String>();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one and overwrites its arguments with
            // its page index under "index".
            Fragment fragment = mFragmentList.get(position);
            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The title must be added together with the fragment to keep both lists the same length,
         * since getPageTitle indexes the title list by page position.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may hand back either an existing fragment or a newly created one; either way
            // its tag is recorded for this position, replacing any earlier tag.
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
         * Looks the tag up in the manager rather than in mFragmentList, so the result is whatever
         * instance the manager currently holds under that tag, or null.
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
     * Builds a transparent, non-cancelable dialog with a custom loader layout and hides it at
     * once, so the fetch tasks can show and dismiss it later.
     */
    private void initiProgress(){
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        // ProgressDialog.show makes it visible immediately, so it is dismissed here until a task
        // needs it.
        progressBar.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Each case reads or writes the shared filter strings and then calls one of the header
        // methods, which toggle the panel.
        switch (view.getId()) {
            case R.id.fi_setting:{
                // Makes the first bottom-navigation item non-checkable before leaving for the
                // dashboard.
                MainActivity.navigation.getMenu().getItem(0).setCheckable(false);
                replaceFragmentWithoutBack(new DashBoardFragment(), "DashBoardFragment");
                break;
            }
            case R.id.fi_setting_right: {
                // The right icon opens or closes the panel without rebuilding the pager.
                isCrossClicked = true;
                setheaderIconWithoutRefresh();
                setheaderIconSelecteFilter();
                break;
            }
            case R.id.tv_apply: {
                // Trace: applied ("3","") and current ("3","") means nothing changed, so the panel
                // closes with no rebuild. Current ("5","") means setheaderIcon closes it and
                // rebuilds the pager when the slide ends, and the applied pair becomes ("5","").
                // The applied pair is updated right away, before the animation finishes.
                if (selectedTopic.equals(selectedTopicTemp)) {
                    if (selectedSubject.equals(selectedSubjectTemp)) {
                        setheaderIconReset();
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
            }
            case R.id.tv_reset: {
                // When a subject was set, clears all four strings and the topics, rebuilds both
                // spinners and refetches subjects. setheaderIcon then closes the panel and
                // rebuilds the pager, so the list loses its filter.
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
                    // With no subject set there is no filter to clear, so the panel just closes
                    // with no rebuild.
                    selectedSubject = "";
                    selectedTopic = "";
                    selectedSubjectTemp = "";
                    selectedTopicTemp = "";
                    setheaderIconReset();

                }
                break;
            }
            case R.id.txt_all: {
                // Moves the pager and updates the tab styling directly; onPageSelected also
                // restyles when the page changes.
                viewPager.setCurrentItem(0);
                allSelectTab();
                break;
            }
            case R.id.txt_fav: {
                viewPager.setCurrentItem(1);
                favSelectTab();
                break;
            }

            default:
                break;
        }
    }


    /**
     * Toggles the panel. If the panel is open, it slides out, hides llFilter at once, and sets the
     * icon from the subject state. When the slide ends, it hides llFilterMain and rebuilds the
     * pager on the same page. If the panel is closed, it slides in and shows both containers.
     */
    private void setheaderIcon() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation slideAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.translaterighttoleft);
            llFilter.setAnimation(slideAnimation);
            slideAnimation.start();
            llFilter.setVisibility(View.GONE);
            // Same rule as setheaderIconSelecteFilter: an empty subject gives one glyph at 24, and
            // a chosen subject gives the other at 26.
            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }


            // llFilterMain is hidden only in onAnimationEnd, so a second tap during the slide
            // still sees it VISIBLE and runs the closing branch again.
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llFilterMain.setVisibility(View.GONE);
                    setheaderIconSelecteFilter();

                    // rebuild the pager so the list picks up the new filter
                    int position = viewPager.getCurrentItem();
                    // The position is read before the new adapter replaces the old one and
                    // restored afterwards, so the user stays on the same page.
                    setupViewPager(viewPager);
                    viewPager.setCurrentItem(position);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else {
            Animation slideAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.translatelefttoright);
            llFilter.setAnimation(slideAnimation);
            slideAnimation.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);

            // While the panel is open the icon switches to a third glyph at size 18, which
            // setheaderIconSelecteFilter leaves alone until the panel is hidden.
            fiSettingRight.setIcon(59664);
            fiSettingRight.setTextSize(18);
        }
    }

    /**
     * Same open/close toggle as setheaderIcon, except that closing never rebuilds the pager. Apply
     * uses it when the filter is unchanged, and Reset uses it when no subject is set.
     */
    private void setheaderIconReset() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation slideAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.translaterighttoleft);
            llFilter.setAnimation(slideAnimation);
            slideAnimation.start();
            llFilter.setVisibility(View.GONE);
            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }


            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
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
            Animation slideAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.translatelefttoright);
            llFilter.setAnimation(slideAnimation);
            slideAnimation.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);

            fiSettingRight.setIcon(59664);
            fiSettingRight.setTextSize(18);
        }
    }

    private void setheaderIconSelecteFilter() {
        // Acts only once the panel is fully hidden, so it never overwrites the glyph shown while
        // the panel is open.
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
     * Behaves the same as setheaderIconReset; the right toolbar icon uses it to open and close the
     * panel with no rebuild.
     */
    private void setheaderIconWithoutRefresh() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation slideAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.translaterighttoleft);
            llFilter.setAnimation(slideAnimation);
            slideAnimation.start();
            llFilter.setVisibility(View.GONE);
            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(59655);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(59654);
                fiSettingRight.setTextSize(26);
            }


            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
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
            Animation slideAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.translatelefttoright);
            llFilter.setAnimation(slideAnimation);
            slideAnimation.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);

            fiSettingRight.setIcon(59664);
            fiSettingRight.setTextSize(18);
        }
    }


    private void favSelectTab(){
        // Styling runs only on API 16 or higher, where View.setBackground exists; below that, tab
        // clicks change the page but not the look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
     * Mirror of favSelectTab: the All tab gets the gradient, white text and the active icon, while
     * the favourite tab goes grey with the inactive star.
     */
    private void allSelectTab(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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

    /**
     * Loads the subject list. The background step fetches it, and the result is applied on the
     * main thread, where it replaces subjectDTOList and rebuilds the subject spinner.
     */
    public class AsyncRefrenceFilterSubject extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If showing the loader throws, the error is only logged and the fetch still runs.
            try{
                progressBar.show();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // Runs off the main thread; UrlDAO is given the activity at the moment the task runs.
            return new UrlDAO(getActivity()).referenceSubjectListTask();
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // Dismissed before the response is inspected, so every outcome clears the loader.
            progressBar.dismiss();
            if (responseDTO != null) {
                // Status 1 replaces the list and rebuilds the spinner, or leaves both alone when
                // the result or list is null. Status 0 shows the server message. Status 3 shows it
                // in a dialog and then calls logout. Any other code does nothing.
                if (responseDTO.getStatusCode() == 1) {
                    if (responseDTO.getResultDTO() != null && responseDTO.getResultDTO().getList1() != null) {
                        subjectDTOList.clear();
                        subjectDTOList.addAll(responseDTO.getResultDTO().getList1());
                        setValueInSpinnerSubject();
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
                    ((MainActivity) context).logout();
                }
            } else {
                // A null response shows a generic error dialog. Any exception from building it is
                // logged instead of crashing.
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
     * Loads topics for the chosen subject and rebuilds the topic spinner. It starts on every
     * non-placeholder subject pick.
     */
    public class AsyncRefrenceFilterTopic extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the subject task, this show is not guarded by a try block.
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // selectedSubject is read when the background step runs, not when the task was
            // created, so a subject changed in between is the one fetched.
            return new UrlDAO(getActivity()).referenceTopicListTask(selectedSubject);
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                // Status handling matches the subject task, with one addition: status 0 also
                // empties the topic list and spinner, so topics from the previous subject do not
                // linger.
                if (responseDTO.getStatusCode() == 1) {
                    if (responseDTO.getResultDTO() != null && responseDTO.getResultDTO().getList1() != null) {
                        topicDTOList.clear();
                        topicDTOList.addAll(responseDTO.getResultDTO().getList1());
                        setValueInSpinnerTopic();
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    // The spinner is rebuilt from the emptied list, leaving only the "Select
                    // Topic" row.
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
                    ((MainActivity) context).logout();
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

}
