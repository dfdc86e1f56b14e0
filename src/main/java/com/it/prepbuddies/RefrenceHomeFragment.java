/*
 * Shows the reference screen: a pager with an ALL page and a FAVORITE page, and a slide-in filter
 * panel with subject and topic spinners. When the view is created, the code sets up the toolbar, a
 * reusable progress dialog, the views and two placeholder-only spinners, then starts
 * AsyncRefrenceFilterSubject to load subjects. Choosing a subject starts AsyncRefrenceFilterTopic,
 * which loads that subject's topics into the second spinner. The chosen ids live in public static
 * strings. The Apply and Reset handlers compare them with the last applied values to decide
 * whether the panel closes with the pager pages rebuilt or without. Three near-identical toggle
 * methods open or close the panel and swap the right toolbar icon.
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

public class RefrenceHomeFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private Context context;
    private View rootView;
    private Utilities utilities;
    private AppSession appSession;
    private LinearLayout llFilter, llFilterMain;
    private Spinner spSubject, spTopic;
    private FontIcon fiSetting, fiSettingRight;
    private TextView tvToolBarTitle,tvApply,tvReset;
    private TextView tvAllTab, tvFavTab;
    private FontIcon fiAllTab, fiFavTab;
    private ProgressDialog progressBar;
    private boolean isCrossClicked=false;
    /**
     * Public static, so any class can read the chosen ids and they outlive this fragment instance.
     * An empty string means nothing is chosen. Ids are stored as text built with "" + getId().
     */
    public static String selectedSubject="",selectedTopic="";
    /**
     * Hold the subject and topic last applied with tv_apply. onClick compares them with
     * selectedSubject and selectedTopic to decide whether the pages must be rebuilt.
     */
    public static String selectedSubjectTemp="",selectedTopicTemp="";

    /**
     * Each adapter is replaced whenever its setValueInSpinner method runs again. Spinner position
     * p greater than 0 maps to index p-1 of the matching DTO list, because position 0 is a
     * placeholder.
     */
    ArrayAdapter<String> subjectAdapter, topicAdapter;
    private List<SubjectDTO> subjectDTOList;
    private List<TopicDTO> topicDTOList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initiView looks up the page views from rootView during
        // onViewCreated.
        rootView = inflater.inflate(R.layout.refrence_home_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity. Later code casts it to MainActivity, so this fragment assumes it is
        // hosted there.
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        // Both lists start empty, so the first spinner build below shows only the placeholder
        // entries.
        subjectDTOList=new ArrayList<>();
        topicDTOList=new ArrayList<>();

        // Order matters. initiView must run before the spinner setup because that setup calls
        // setAdapter on spSubject and spTopic. initiProgress must run before any task, because
        // each task's onPreExecute shows progressBar.
        initToolBar();
        initiProgress();
        initiView();
        setValueInSpinnerSubject();
        setValueInSpinnerTopic();

        // Subjects are fetched once per view creation. With no network the subject spinner keeps
        // only its placeholder until Reset triggers another fetch.
        if (utilities.isNetworkAvailable()){
            new AsyncRefrenceFilterSubject().execute();
        }else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter returns the live page at this position. Any page that is not a
                // RefrenceAllFragment is cast to RefrenceFavoriteFragment, which matches the two
                // pages added in setupViewPager.
                Fragment fragment = adapter.getFragment(position);
                if (fragment != null) {
                    if (fragment instanceof RefrenceAllFragment){
                        ((RefrenceAllFragment) fragment).refreshView();
                    }else {
                        ((RefrenceFavoriteFragment) fragment).refreshView();
                    }
                }

                // Position 0 is ALL and 1 is FAVORITE. Restyling here keeps the tab headers in
                // sync when the user swipes, not only when a header is tapped.
                if (position==0){
                    allSelectTab();
                } else {
                    favSelectTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Picks the closed-panel icon from the static selectedSubject, so a subject kept from an
        // earlier visit shows the active-filter glyph immediately.
        setheaderIconSelecteFilter();

    }

    /**
     * Sets the static ids directly. It does not touch the spinners, the applied (Temp) values or
     * the pages.
     */
    public void filterClick(String subjectId, String topicId) {
        selectedSubject=subjectId;
        selectedTopic=topicId;
    }

    private void initToolBar() {
        // The toolbar, its icons and its title are looked up in the activity layout, not in
        // rootView. Their click listener is this fragment, so taps on them reach onClick here.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.reference));
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        fiSetting = (FontIcon) getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = (FontIcon) getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = (TextView) getActivity().findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(getResources().getString(R.string.reference));

        // The left icon opens the dashboard (fi_setting in onClick) and the right icon toggles the
        // filter panel. The glyph codes and sizes set here match the closed, no-filter state.
        fiSetting.setIcon(0xe918);
        fiSettingRight.setIcon(0xe907);
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);

        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);
        fiSettingRight.setTextSize(24);

        actionBar.show();
    }

    private void initiView() {
        // Every view used by onClick and the header methods is bound here. setupViewPager runs
        // last, so the pager gets its adapter only after the tab views exist.
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        llFilter = (LinearLayout) rootView.findViewById(R.id.ll_filter);
        llFilterMain = (LinearLayout) rootView.findViewById(R.id.ll_filter_main);
        spSubject = (Spinner) rootView.findViewById(R.id.sp_subject);
        spTopic = (Spinner) rootView.findViewById(R.id.sp_topic);
        tvApply = (TextView) rootView.findViewById(R.id.tv_apply);
        tvReset = (TextView) rootView.findViewById(R.id.tv_reset);

        //All and Fav Tab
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
     * Rebuilds the subject spinner from subjectDTOList: a placeholder first, then each subject
     * name in list order. For example, with two subjects, positions 1 and 2 map to list indices 0
     * and 1. The spinner gets a new adapter and listener each time it is called.
     */
    public void setValueInSpinnerSubject() {
        ArrayList spinnerArray = new ArrayList();
        spinnerArray.add("Select Subject");
        for (int i=0;i<subjectDTOList.size();i++){
            spinnerArray.add(subjectDTOList.get(i).getName());
        }
        // The closed spinner shows white text at size 16, while dropdown rows use black text so
        // they stay readable on the popup background.
        subjectAdapter = new ArrayAdapter<String>(context, R.layout.spinner_view, spinnerArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = super.getView(position, convertView, parent);
                TextView tv = (TextView) result;
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColorStateList(R.color.white_color));
                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setTextColor(getResources().getColorStateList(R.color.black_color));
                return view;
            }
        };
        spSubject.setAdapter(subjectAdapter);
        spSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> languageSpinner, View s, int position, long somethingelse) {
                // Position 0 is the placeholder and leaves selectedSubject and selectedTopic as
                // they were.
                if (position != 0) {
                    // Choosing a subject clears the topic and fetches that subject's topics.
                    // selectedSubject must be set before execute, because the topic task reads it
                    // in doInBackground. For example, picking position 3 stores the id of
                    // subjectDTOList.get(2).
                    selectedSubject=""+subjectDTOList.get(position-1).getId();
                    selectedTopic="";
                    if (utilities.isNetworkAvailable()){
                        new AsyncRefrenceFilterTopic().execute();
                    }else {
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
     * Same construction as the subject spinner, but built from topicDTOList titles. Picking a
     * topic only records its id and starts no request.
     */
    public void setValueInSpinnerTopic() {
        ArrayList spinnerArray = new ArrayList();
        spinnerArray.add("Select Topic");
        for (int i=0;i<topicDTOList.size();i++){
            spinnerArray.add(topicDTOList.get(i).getTitle());
        }
        topicAdapter = new ArrayAdapter<String>(context, R.layout.spinner_view, spinnerArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = super.getView(position, convertView, parent);
                TextView tv = (TextView) result;
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColorStateList(R.color.white_color));
                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setTextColor(getResources().getColorStateList(R.color.black_color));
                return view;
            }
        };
        spTopic.setAdapter(topicAdapter);
        spTopic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> languageSpinner, View s, int position, long somethingelse) {
                if (position != 0) {
                    // The same p-1 offset as the subject spinner: position 1 is topicDTOList index
                    // 0.
                    selectedTopic=""+topicDTOList.get(position-1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    /**
     * Reassigned by every setupViewPager call. onPageSelected always reads the current instance.
     */
    ViewPagerAdapter adapter;
    /**
     * Creates fresh ALL and FAVORITE page instances under the child fragment manager.
     * setheaderIcon calls this again after an applied filter change to replace both pages,
     * restoring the current page itself.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new RefrenceAllFragment(), "ALL");
        adapter.addFrag(new RefrenceFavoriteFragment(), "FAVORITE");
        viewPager.setAdapter(adapter);
    }

    private void initiProgress() {
        // ProgressDialog.show both creates and displays the dialog.
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");

        // It then gets the custom loader layout, a transparent window and no cancel by the user.
        // It is dismissed right away so the tasks can later reuse it with show and dismiss.
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fi_setting: {
                // Makes bottom navigation item 2 non-checkable, then swaps this fragment for the
                // dashboard through the BaseFragment helper.
                MainActivity.navigation.getMenu().getItem(2).setCheckable(false);
                replaceFragmentWithoutBack(new DashBoardFragment(), "DashBoardFragment");
                break;
            }
            case R.id.fi_setting_right: {
                // The right icon toggles the panel open or closed without rebuilding the pages.
                // The icon is then refreshed for the closed state.
                isCrossClicked=true;
                setheaderIconWithoutRefresh();
                setheaderIconSelecteFilter();
                break;
            }
            case R.id.tv_apply: {
              // Apply has three outcomes. If both the topic and the subject equal the last applied
              // values, the panel closes without a page rebuild. Otherwise setheaderIcon closes
              // it, rebuilds the pages and the new values become the applied ones. For example,
              // applied "5"/"" and now "5"/"12": the topics differ, so the pages are rebuilt and
              // the Temp values become "5"/"12".
              if (selectedTopic.equals(selectedTopicTemp)){
                  if (selectedSubject.equals(selectedSubjectTemp)){
                      setheaderIconReset();
                      setheaderIconSelecteFilter();
                  }else {
                      setheaderIcon();
                      setheaderIconSelecteFilter();
                      selectedSubjectTemp=selectedSubject;
                      selectedTopicTemp=selectedTopic;
                  }
              }else {
                  setheaderIcon();
                  setheaderIconSelecteFilter();
                  selectedSubjectTemp=selectedSubject;
                  selectedTopicTemp=selectedTopic;
              }
                break;
            }
            case R.id.tv_reset: {
                // With a subject chosen, Reset clears all four ids and empties the topics. It
                // rebuilds both spinners down to their placeholders, refetches subjects and closes
                // the panel with a page rebuild. With no subject chosen, it only clears the ids
                // and toggles the panel without a rebuild.
                if (!selectedSubject.equals("")){
                    selectedSubject="";
                    selectedTopic="";
                    selectedSubjectTemp="";
                    selectedTopicTemp="";

                    // Cleared before setValueInSpinnerTopic so the rebuilt topic spinner holds
                    // only its placeholder. subjectDTOList is kept and then replaced by the fetch.
                    topicDTOList.clear();
                    setValueInSpinnerSubject();
                    setValueInSpinnerTopic();

                    if (utilities.isNetworkAvailable()){
                        new AsyncRefrenceFilterSubject().execute();
                    }else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                    setheaderIcon();
                }else {
                    selectedSubject="";
                    selectedTopic="";
                    selectedSubjectTemp="";
                    selectedTopicTemp="";
                    setheaderIconReset();
                }
                break;
            }
            case R.id.txt_all:
                // Tapping a header moves the pager. onPageSelected also fires for the change,
                // refreshing that page and restyling the headers again.
                viewPager.setCurrentItem(0);
                allSelectTab();
                break;
            case R.id.txt_fav:
                viewPager.setCurrentItem(1);
                favSelectTab();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the panel based on llFilterMain visibility. When open, it slides llFilter out, hides
     * it at once and sets the closed icon; llFilterMain is hidden only when the animation ends.
     * When closed, it shows both layouts, slides them in and sets the size-18 open-panel glyph.
     * Unlike the other two toggles, this one rebuilds the pages when closing.
     */
    private void setheaderIcon() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.translaterighttoleft);
            llFilter.setAnimation(slideUp);
            slideUp.start();
            llFilter.setVisibility(View.GONE);
            // An empty subject gets the size-24 glyph and a chosen subject gets a different
            // size-26 glyph. The same rule appears in setheaderIconSelecteFilter and both other
            // toggles.
            if (selectedSubject.isEmpty()){
                fiSettingRight.setIcon(0xe907);
                fiSettingRight.setTextSize(24);
            }else {
                fiSettingRight.setIcon(0xe906);
                fiSettingRight.setTextSize(26);
            }
            slideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding llFilterMain only after the slide-out keeps the animation visible.
                    // Once it is GONE, setheaderIconSelecteFilter is allowed to update the icon.
                    llFilterMain.setVisibility(View.GONE);
                    setheaderIconSelecteFilter();
                    // The current page is saved first because setting a new adapter returns the
                    // pager to its first page. Restoring it keeps the user on FAVORITE if they
                    // were there.
                    int currentItem = viewPager.getCurrentItem();
                    setupViewPager(viewPager);
                    viewPager.setCurrentItem(currentItem);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else {
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.translatelefttoright);
            llFilter.setAnimation(slideUp);
            slideUp.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(0xe910);
            fiSettingRight.setTextSize(18);
        }
    }

    /**
     * Same open/close toggle as setheaderIcon, but closing only hides llFilterMain and refreshes
     * the icon. The pages are left as they are.
     */
    private void setheaderIconReset() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.translaterighttoleft);
            llFilter.setAnimation(slideUp);
            slideUp.start();
            llFilter.setVisibility(View.GONE);
            if (selectedSubject.isEmpty()){
                fiSettingRight.setIcon(0xe907);
                fiSettingRight.setTextSize(24);
            }else {
                fiSettingRight.setIcon(0xe906);
                fiSettingRight.setTextSize(26);
            }
            slideUp.setAnimationListener(new Animation.AnimationListener() {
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
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.translatelefttoright);
            llFilter.setAnimation(slideUp);
            slideUp.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(0xe910);
            fiSettingRight.setTextSize(18);
        }
    }

    /**
     * Acts only while the panel is closed, so the open-panel glyph set by a toggle is not
     * overwritten. When a toggle has just opened the panel, the call that follows it does nothing.
     */
    private void setheaderIconSelecteFilter() {
        if (llFilterMain.getVisibility()==View.GONE){
            if (selectedSubject.isEmpty()){
                fiSettingRight.setIcon(0xe907);
                fiSettingRight.setTextSize(24);
            }else {
                fiSettingRight.setIcon(0xe906);
                fiSettingRight.setTextSize(26);
            }
        }
    }
    /**
     * Behaves the same as setheaderIconReset. The cross icon uses it to open or close the panel
     * without a page rebuild.
     */
    private void setheaderIconWithoutRefresh() {
        if (llFilterMain.getVisibility() == View.VISIBLE) {
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.translaterighttoleft);
            llFilter.setAnimation(slideUp);
            slideUp.start();
            llFilter.setVisibility(View.GONE);
            if (selectedSubject.isEmpty()){
                fiSettingRight.setIcon(0xe907);
                fiSettingRight.setTextSize(24);
            }else {
                fiSettingRight.setIcon(0xe906);
                fiSettingRight.setTextSize(26);
            }
            slideUp.setAnimationListener(new Animation.AnimationListener() {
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
            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.translatelefttoright);
            llFilter.setAnimation(slideUp);
            slideUp.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(0xe910);
            fiSettingRight.setTextSize(18);
        }
    }

    private void favSelectTab() {
        // View.setBackground needs API 16. Below that, neither header is restyled.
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

    private void allSelectTab() {
        // Mirror of favSelectTab: the ALL header gets the gradient, white text and active icon,
        // and FAVORITE gets gray text and the inactive star.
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

    /**
     * FragmentStatePagerAdapter can destroy and restore pages, so the instance added with addFrag
     * may not be the one on screen. This adapter therefore records by position whatever
     * instantiateItem actually returns.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private FragmentManager mFragmentManager;
        private Map<Integer, String> mFragmentTags;
        private final Map<Integer, Fragment> mLiveFragments = new HashMap<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            mFragmentManager = manager;
            mFragmentTags = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance and puts its position in the "index" argument each time
            // the base class asks for a new page.
            Fragment fragment = mFragmentList.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            fragment.setArguments(bundle);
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
            // The base class may return a fragment restored by the FragmentManager rather than the
            // one from mFragmentList, so the returned object is what gets recorded.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                // Remembers each page and its tag by position so getFragment can return the live
                // fragment.
                mFragmentTags.put(position, tag);
                mLiveFragments.put(position, f);
            }
            return obj;
        }

        /**
         * Returns the recorded live fragment first, then falls back to a lookup by the saved tag.
         * It returns null for a position that was never instantiated.
         */
        public Fragment getFragment(int position) {
            Fragment live = mLiveFragments.get(position);
            if (live != null)
                return live;
            String tag = mFragmentTags.get(position);
            if (tag == null)
                return null;
            return mFragmentManager.findFragmentByTag(tag);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the order of addFrag calls: "ALL" at 0 and "FAVORITE" at 1.
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Loads subjects. The dialog is shown on the UI thread, the UrlDAO request runs on a
     * background thread, and onPostExecute handles the result back on the UI thread. Status 1 with
     * a list replaces subjectDTOList and rebuilds the spinner. Status 0 shows the message as a
     * toast. Status 3 shows a dialog and logs out. A null result shows a retrieval-problem dialog.
     * Any other code only dismisses the dialog.
     */
    public class AsyncRefrenceFilterSubject extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressBar.show();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // getActivity() is called on the background thread, and the DAO is created for this
            // request only.
            return urlDAO.referenceSubjectListTask();
        }

        @Override
        protected void onPostExecute(ResponseDTO result) {
            super.onPostExecute(result);
            progressBar.dismiss();

            if (result!=null) {
                if (result.getStatusCode() == 1) {
                    // A success response without a list leaves the current subjects and spinner
                    // unchanged.
                    if (result.getResultDTO()!=null && result.getResultDTO().getList1() != null){
                        subjectDTOList.clear();
                        subjectDTOList.addAll(result.getResultDTO().getList1());
                        setValueInSpinnerSubject();
                    }
                } else if (result.getStatusCode() == 0) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (result.getStatusCode() == 3) {
                    // The dialog listeners are empty and logout is called right after the dialog
                    // is requested, without waiting for any button.
                    dialogMessage(context, "Whoops", "" + result.getMessage(), new OnDialogConfirmListenerValidation() {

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
                    ((MainActivity) context).logout();
                }
            } else {
                try {
                    // Wrapped in try so a failure to build or show the dialog is only printed.
                    dialogMessage(context, "Whoops", getResources()
                            .getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {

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
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads topics for the current subject with the same status handling as the subject task. On
     * status 0 it also empties topicDTOList and resets the topic spinner, so topics of a
     * previously chosen subject do not remain selectable.
     */
    public class AsyncRefrenceFilterTopic extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // selectedSubject is read when the background work runs, not when the task was
            // created.
            return urlDAO.referenceTopicListTask(selectedSubject);
        }

        @Override
        protected void onPostExecute(ResponseDTO result) {
            super.onPostExecute(result);
            progressBar.dismiss();

            if (result!=null) {
                if (result.getStatusCode() == 1) {
                    // As with subjects, a success response without a list keeps the previous
                    // topics.
                    if (result.getResultDTO()!=null && result.getResultDTO().getList1() != null){
                        topicDTOList.clear();
                        topicDTOList.addAll(result.getResultDTO().getList1());
                        setValueInSpinnerTopic();
                    }
                } else if (result.getStatusCode() == 0) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                    topicDTOList.clear();
                    setValueInSpinnerTopic();
                } else if (result.getStatusCode() == 3) {
                    dialogMessage(context, "Whoops", "" + result.getMessage(), new OnDialogConfirmListenerValidation() {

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
                    ((MainActivity) context).logout();
                }
            } else {
                // The null-result dialog is guarded the same way as in the subject task. Failures
                // are only printed.
                try {
                    dialogMessage(context, "Whoops", getResources()
                            .getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {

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
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
    }

}
