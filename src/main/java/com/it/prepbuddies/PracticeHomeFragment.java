/*
 * Runs the practice screen: two pages ("ALL" and "FAVORITE") in a ViewPager, plus a sliding filter
 * panel with subject and topic spinners whose contents come from two AsyncTasks calling UrlDAO.
 * Picking a subject starts the topic fetch, and pressing Apply compares the current picks with the
 * last applied ones to decide whether the pages must be rebuilt. The static selection strings are
 * the shared state between the spinners, the buttons and the toolbar icon, which shows whether a
 * subject is set. onViewCreated must bind the toolbar, the progress dialog and the views before
 * the spinners are filled or a fetch starts, because those steps use the bound fields.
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
 * Registered as the click listener for the two toolbar icons, the Apply and Reset buttons and both
 * tab labels, so onClick dispatches on the view id.
 */
public class PracticeHomeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout llFilter,llFilterMain;
    private FontIcon fiSetting,fiAllTab,fiFavTab, fiSettingRight;
    private ViewPager viewPager;
    private ProgressDialog progressBar;
    private TextView  tvToolBarTitle,tvAllTab,tvFavTab,tvApply,tvReset;
    private Spinner spSubject, spTopic;
    private List<SubjectDTO> subjectDTOList;
    /**
     * The current picks are held as ids in string form, and "" means no pick; the Temp pair keeps
     * the picks from the last Apply that changed something. Because the fields are static, they
     * outlive this fragment instance and are still set when the screen is opened again.
     */
    public static String selectedSubject = "", selectedSubjectTemp = "", selectedTopic = "", selectedTopicTemp = "";
    ArrayAdapter<String> topicAdapter, subjectAdapter;
    private List<TopicDTO> topicDTOList;
    private Context context;
    private Utilities utilities;
    private AppSession appSession;
    private boolean isCrossClicked = false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, and it is kept in rootView
        // so initiView can look up its children.
        rootView = inflater.inflate(R.layout.practice_home_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the hosting activity, used later for the adapters, toasts, animations and
        // dialogs.
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        // Both lists start empty, so the first spinner build shows only the placeholder rows until
        // the subject fetch returns.
        subjectDTOList = new ArrayList<>();
        topicDTOList = new ArrayList<>();
        // The order matters: initToolBar binds fiSettingRight, initiProgress creates the dialog
        // that the fetch's onPreExecute shows, and initiView binds the spinners before
        // setValueInSpinner* sets adapters on them.
        initToolBar();
        initiProgress();
        initiView();
        setValueInSpinnerSubject();
        setValueInSpinnerTopic();
        // Without a network the subject spinner keeps only its placeholder and the user gets a
        // toast; nothing retries the fetch later.
        if(utilities.isNetworkAvailable())
            new AsyncPracticeFilterSubject().execute();
        else
            Toast.makeText(context, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // getFragment returns null until the pager has created that page, so the refresh
                // is skipped for pages not yet built. Any page that is not a PracticeAllFragment
                // is cast to PracticeFavoriteFragment, which works because setupViewPager adds
                // only those two types.
                Fragment fragment = adapter.getFragment(i);
                if(fragment!=null){
                    if(fragment instanceof PracticeAllFragment) {
                        ((PracticeAllFragment) fragment).refreshView();
                    }
                    else
                        ((PracticeFavoriteFragment) fragment).refreshView();
                }
                // Page 0 is "ALL" and page 1 is "FAVORITE", matching the order in setupViewPager.
                if(i==0)
                {
                    allSelectTab();
                }
                else
                {
                    favSelectTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // This syncs the right toolbar icon with the panel state and with any selectedSubject kept
        // in the static field from an earlier visit.
        setheaderIconSelecteFilter();
    }

    /**
     * Writes both ids into the static selection fields. No spinner, icon or page is refreshed
     * here, so the change shows only on a later rebuild.
     */
    public void filterClick(String selectedSubject,String selectedTopic)
    {
        this.selectedSubject = selectedSubject;
        this.selectedTopic = selectedTopic;
    }
    /**
     * Looks up the toolbar and its icons in the activity's layout rather than in rootView, and
     * casts the activity to MainActivity, so the fragment only works when hosted by MainActivity.
     */
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.practice_));
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        fiSetting = (FontIcon) getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = (FontIcon) getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = (TextView) getActivity().findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(getResources().getString(R.string.practice_));
        fiSetting.setIcon(0xe918);
        // Glyph 0xe907 at size 24 is the same state setheaderIconSelecteFilter uses when no
        // subject is selected and the panel is closed.
        fiSettingRight.setIcon(0xe907);
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);
        fiSettingRight.setTextSize(24);
        actionBar.show();
    }

    /**
     * Binds the views inside rootView, routes their clicks to onClick and builds the initial
     * pager, which must exist before onViewCreated adds its page listener.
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
     * Each call builds a new adapter from the current subjectDTOList, with the placeholder at row
     * 0. Setting the adapter resets the spinner to row 0, which the listener ignores. For example,
     * with two subjects loaded the spinner has three rows, and row 2 maps to subjectDTOList[1].
     */
    public void setValueInSpinnerSubject() {
        List<String> subjectList = new ArrayList();
        subjectList.add("Select Subject");
        for (int i = 0; i < subjectDTOList.size(); i++) {
            subjectList.add(subjectDTOList.get(i).getName());
        }
        subjectAdapter = new ArrayAdapter<String>(context, R.layout.spinner_view, subjectList) {

            @Override
            public View getView(int position, View convertView,ViewGroup parent) {
                // The closed spinner is drawn white at size 16 and the dropdown rows are black.
                // Both casts require R.layout.spinner_view to have a TextView as its root.
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16);
                ((TextView) v).setTextColor(getResources().getColorStateList(R.color.white_color));
                return v;

            }

            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                View v = super.getDropDownView(position, convertView,parent);
                ((TextView) v).setTextColor(getResources().getColorStateList(R.color.black_color));

                return v;
            }
        };

        spSubject.setAdapter(subjectAdapter);
        spSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    // Position 0 is the "Select Subject" placeholder, so item n maps to
                    // subjectDTOList[n-1]. Choosing the placeholder keeps the previous
                    // selectedSubject. Each real pick clears selectedTopic and reloads the topics
                    // for that subject.
                    selectedSubject = "" + subjectDTOList.get(position-1).getId();
                    selectedTopic = "";
                    // selectedSubject has just been set, so the topic request in doInBackground is
                    // made for the new subject.
                    if (utilities.isNetworkAvailable())
                        new AsyncPracticeFilterTopic().execute();
                    else
                        Toast.makeText(context, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Built the same way as the subject spinner, from topicDTOList with a "Select Topic"
     * placeholder at row 0. Rebuilding resets the spinner to row 0 but leaves selectedTopic as it
     * was.
     */
    public void setValueInSpinnerTopic() {
        List<String> topicsList = new ArrayList();
        topicsList.add("Select Topic");
        for (int i = 0; i < topicDTOList.size(); i++) {
            topicsList.add(topicDTOList.get(i).getTitle());
        }
        topicAdapter = new ArrayAdapter<String>(context, R.layout.spinner_view, topicsList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16);
                ((TextView) v).setTextColor(getResources().getColorStateList(R.color.white_color));
                return v;

            }

            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                View v = super.getDropDownView(position, convertView,parent);
                ((TextView) v).setTextColor(getResources().getColorStateList(R.color.black_color));

                return v;
            }
        };

        spTopic.setAdapter(topicAdapter);
        spTopic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    // Row n maps to topicDTOList[n-1]. Choosing the placeholder keeps the earlier
                    // selectedTopic, while a new subject pick has already cleared it.
                    selectedTopic = "" + topicDTOList.get(position-1).getId();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Kept as a field so onPageSelected can look up the live page instances through getFragment.
     */
    ViewPagerAdapter adapter;
    /**
     * Every call creates new page fragments and a new adapter on the child fragment manager, which
     * nests the pages inside this fragment. The previous page instances and their recorded tags
     * are discarded.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new PracticeAllFragment(), "ALL");
        adapter.addFrag(new PracticeFavoriteFragment(), "FAVORITE");
        viewPager.setAdapter(adapter);
    }

    /**
     * Creates the loader dialog with a custom layout, a transparent window background and no
     * cancel, then dismisses it at once. The two AsyncTasks later call show and dismiss on this
     * one instance.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {

            case R.id.fi_setting:
                // Menu item index 3 of the bottom navigation is made non-checkable before this
                // screen is swapped for DashBoardFragment.
                MainActivity.navigation.getMenu().getItem(3).setCheckable(false);
                replaceFragmentWithoutBack(new DashBoardFragment(), "DashBoardFragment");
                break;
            // The right icon only opens or closes the panel. Closing it this way applies nothing
            // and does not rebuild the pages.
            case R.id.fi_setting_right:
                isCrossClicked = true;
                setheaderIconWithoutRefresh();
                setheaderIconSelecteFilter();
                break;
            // The current picks are compared with the last applied pair. When both are unchanged,
            // the panel is toggled without rebuilding the pages. When either differs,
            // setheaderIcon rebuilds the pages once the close animation ends, and the Temp pair is
            // updated right away. For example, with "4"/"" applied and subject "7" now picked, the
            // topics match ("" equals "") but the subjects differ, so the pages are rebuilt and
            // the Temp pair becomes "7"/"".
            case R.id.tv_apply:
                if(selectedTopic.equals(selectedTopicTemp))
                {
                    if(selectedSubject.equals(selectedSubjectTemp))
                    {
                        setheaderIconReset();
                        setheaderIconSelecteFilter();
                    }
                    else
                    {
                        setheaderIcon();
                        setheaderIconSelecteFilter();
                        selectedSubjectTemp = selectedSubject;
                        selectedTopicTemp = selectedTopic;
                    }
                }
                else
                {
                    setheaderIcon();
                    setheaderIconSelecteFilter();
                    selectedSubjectTemp = selectedSubject;
                    selectedTopicTemp = selectedTopic;
                }

                break;
            // With a subject set, all four fields are cleared and only topicDTOList is emptied.
            // The subject spinner is rebuilt from the list it already holds (back to its
            // placeholder), the subjects are fetched again, and setheaderIcon rebuilds the pages
            // after the panel closes. With no subject set, the fields are cleared and the panel is
            // toggled without rebuilding the pages.
            case R.id.tv_reset:

                if(!selectedSubject.equals("")) {
                    selectedSubject = "";
                    selectedTopic = "";
                    selectedSubjectTemp = "";
                    selectedTopicTemp = "";
                    topicDTOList.clear();
                    setValueInSpinnerSubject();
                    setValueInSpinnerTopic();
                    if (utilities.isNetworkAvailable())
                        new AsyncPracticeFilterSubject().execute();
                    else
                        Toast.makeText(context, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    setheaderIcon();
                }
                else
                {
                    selectedSubject = "";
                    selectedTopic = "";
                    selectedSubjectTemp = "";
                    selectedTopicTemp = "";
                    setheaderIconReset();
                }
                break;
            case R.id.txt_all:
                // Changing the page also fires onPageSelected, which refreshes that page and
                // restyles the tabs too. The direct call here restyles the tabs even when the page
                // is already current.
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
     * Toggles the filter panel. If the panel is open, llFilter slides out and is hidden at once,
     * and the icon is set from selectedSubject. llFilterMain stays visible until the animation
     * ends, and only then is it hidden, the icon synced again and the pages rebuilt. If the panel
     * is closed, both layouts are shown with a slide-in and the icon changes to glyph 0xe910 at
     * size 18.
     */
    private void setheaderIcon() {
        if(llFilterMain.getVisibility()==View.VISIBLE) {
            Animation leftrighttran = AnimationUtils.loadAnimation(context,R.anim.translaterighttoleft);
            llFilter.setAnimation(leftrighttran);
            leftrighttran.start();

            llFilter.setVisibility(View.GONE);

            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(0xe907);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(0xe906);
                fiSettingRight.setTextSize(26);
            }
            leftrighttran.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    llFilterMain.setVisibility(View.GONE);
                    // This call has to come after the GONE above, because
                    // setheaderIconSelecteFilter changes nothing while llFilterMain is still
                    // visible.
                    setheaderIconSelecteFilter();
                    // rebuild the pages so they pick up the new filter, keeping the current tab
                    int i = viewPager.getCurrentItem();
                    setupViewPager(viewPager);
                    viewPager.setCurrentItem(i);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        else {
            Animation leftrighttran = AnimationUtils.loadAnimation(context,R.anim.translatelefttoright);
            llFilter.setAnimation(leftrighttran);
            leftrighttran.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(0xe910);
            fiSettingRight.setTextSize(18);
        }
    }
    /**
     * Performs the same toggle as setheaderIcon, except that the end of the close animation only
     * hides the panel and syncs the icon; the pages are not rebuilt.
     */
    private void setheaderIconReset() {
        if(llFilterMain.getVisibility()==View.VISIBLE) {
            Animation leftrighttran = AnimationUtils.loadAnimation(context,R.anim.translaterighttoleft);
            llFilter.setAnimation(leftrighttran);
            leftrighttran.start();

            llFilter.setVisibility(View.GONE);

            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(0xe907);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(0xe906);
                fiSettingRight.setTextSize(26);
            }
            leftrighttran.setAnimationListener(new Animation.AnimationListener() {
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
        }
        else {
            Animation leftrighttran = AnimationUtils.loadAnimation(context,R.anim.translatelefttoright);
            llFilter.setAnimation(leftrighttran);
            leftrighttran.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(0xe910);
            fiSettingRight.setTextSize(18);
        }
    }
    /**
     * Changes the icon only when the panel is closed, so the glyph set on opening stays while the
     * panel is open. An empty selectedSubject gives 0xe907 at size 24; any other value gives
     * 0xe906 at size 26.
     */
    private void setheaderIconSelecteFilter() {
        if(llFilterMain.getVisibility()==View.GONE)
        {
            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(0xe907);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(0xe906);
                fiSettingRight.setTextSize(26);
            }
        }
    }

    /**
     * Used by the right toolbar icon; like setheaderIconReset, it toggles the panel and syncs the
     * icon without rebuilding the pages.
     */
    private void setheaderIconWithoutRefresh() {
        if(llFilterMain.getVisibility()==View.VISIBLE) {
            Animation leftrighttran = AnimationUtils.loadAnimation(context,R.anim.translaterighttoleft);
            llFilter.setAnimation(leftrighttran);
            leftrighttran.start();

            llFilter.setVisibility(View.GONE);

            if (selectedSubject.isEmpty()) {
                fiSettingRight.setIcon(0xe907);
                fiSettingRight.setTextSize(24);
            } else {
                fiSettingRight.setIcon(0xe906);
                fiSettingRight.setTextSize(26);
            }
            leftrighttran.setAnimationListener(new Animation.AnimationListener() {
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
        }
        else {
            Animation leftrighttran = AnimationUtils.loadAnimation(context,R.anim.translatelefttoright);
            llFilter.setAnimation(leftrighttran);
            leftrighttran.start();
            llFilter.setVisibility(View.VISIBLE);
            llFilterMain.setVisibility(View.VISIBLE);
            fiSettingRight.setIcon(0xe910);
            fiSettingRight.setTextSize(18);
        }
    }

    /**
     * Holds the page fragments and titles in the order they were added. It records the tag that
     * FragmentPagerAdapter gives each page as it is created, so getFragment can ask the fragment
     * manager for the instance it actually holds; this can differ from the list entry when the
     * manager reuses an existing fragment.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private FragmentManager mFragmentManager;
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private Map<Integer, String> mFragmentTags;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
            mFragmentTags = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            // The page's position is passed to the fragment as the "index" argument each time the
            // adapter asks for that item.
            Fragment fragment=mFragmentList.get(position);
            Bundle args=new Bundle();
            args.putInt("index",position);
            fragment.setArguments(args);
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
                // The map is keyed by page position, and each new instantiation overwrites the tag
                // stored for that position.
                mFragmentTags.put(position, tag);
            }
            return obj;
        }

        /**
         * Returns null for a position that has not been instantiated yet, and also when the
         * manager no longer has a fragment with the recorded tag.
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
     * Styles the FAVORITE tab as selected and the ALL tab as inactive. The SDK check guards
     * setBackground, which is available only from API 16, so on older versions neither tab is
     * restyled.
     */
    private void favSelectTab()
    {
        if (Build.VERSION.SDK_INT >= 16) {
            tvAllTab.setBackground(null);
            tvAllTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
            tvFavTab.setBackground(getResources().getDrawable(R.drawable.tab_selected_gradient_favorite));
            tvFavTab.setTextColor(getResources().getColor(R.color.white_color));
            fiAllTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
            fiFavTab.setTextColor(getResources().getColor(R.color.white_color));
            fiAllTab.setCompoundDrawablesWithIntrinsicBounds(+R.drawable.ic_tab_all_inactive, 0, 0, 0);
            fiFavTab.setCompoundDrawablesWithIntrinsicBounds(+R.drawable.ic_tab_star_active, 0, 0, 0);
        }
    }
    /**
     * Mirror of favSelectTab: ALL gets the selected background, white text and the active icon,
     * and FAVORITE gets the inactive look.
     */
    private void allSelectTab()
    {
        if (Build.VERSION.SDK_INT >= 16) {
            tvAllTab.setBackground(getResources().getDrawable(R.drawable.tab_selected_gradient_all));
            tvAllTab.setTextColor(getResources().getColor(R.color.white_color));
            tvFavTab.setBackground(null);
            tvFavTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
            fiAllTab.setTextColor(getResources().getColor(R.color.white_color));
            fiFavTab.setTextColor(getResources().getColor(R.color.tab_gray_font_color1));
            fiAllTab.setCompoundDrawablesWithIntrinsicBounds(+R.drawable.ic_tab_all_active, 0, 0, 0);
            fiFavTab.setCompoundDrawablesWithIntrinsicBounds(+R.drawable.ic_tab_star_inactive, 0, 0, 0);
        }
    }

    /**
     * Shows the loader and fetches the topics of selectedSubject on a background thread. On status
     * 1 with a list, the list replaces topicDTOList and the spinner is rebuilt. Status 0 shows the
     * server's message and empties the topic spinner. Status 3 shows the message and logs out. A
     * null response shows a generic error dialog. Any other status only dismisses the loader.
     */
    public class AsyncPracticeFilterTopic extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            // selectedSubject is read when this runs on the background thread, not when the task
            // was created.
            return new UrlDAO(getActivity()).referenceTopicListTask(selectedSubject);
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    // A status 1 response without a result or list leaves the current topics and
                    // spinner unchanged.
                    if (responseDTO.getResultDTO() != null && responseDTO.getResultDTO().getList1() != null) {
                        topicDTOList.clear();
                        topicDTOList.addAll(responseDTO.getResultDTO().getList1());
                        setValueInSpinnerTopic();
                    }
                } else if (responseDTO.getStatusCode() == 0)
                {
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                    topicDTOList.clear();
                    setValueInSpinnerTopic();
                } else if (responseDTO.getStatusCode() == 3) {
                    // Every dialog callback is empty, and logout is called right after the dialog
                    // is shown, without waiting for the user to respond.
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

                // The failure dialog is wrapped in try/catch because getResources throws when the
                // fragment is no longer attached by the time the result arrives; in that case the
                // error is only printed.
                try {
                    dialogMessage(context, "Whoops", "" +getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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
     * Follows the same result handling as the topic task, with two differences: show is wrapped in
     * try/catch, and status 0 only shows a toast, keeping the subjects already loaded in the
     * spinner.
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
        protected ResponseDTO doInBackground(Void... params) {
            // Takes no filter argument, so the full subject list is always requested, whatever is
            // currently selected.
            return new UrlDAO(getActivity()).referenceSubjectListTask();
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    if (responseDTO.getResultDTO() != null && responseDTO.getResultDTO().getList1() != null) {
                        subjectDTOList.clear();
                        subjectDTOList.addAll(responseDTO.getResultDTO().getList1());
                        // Rebuilding the spinner puts it back on the placeholder but leaves
                        // selectedSubject as it was.
                        setValueInSpinnerSubject();
                    }
                } else if (responseDTO.getStatusCode() == 0)
                {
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
                    ((MainActivity) getActivity()).logout();
                }
            } else {

                try {
                    dialogMessage(context, "Whoops", "" +getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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
