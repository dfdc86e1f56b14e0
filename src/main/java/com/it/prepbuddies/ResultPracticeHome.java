/*
 * Shows a paged review of practice-test results. When the view is created it hides the host
 * activity's bars and installs a white toolbar whose left icon goes back. If a network is up, it
 * runs a background task behind a loader dialog; when that task completes on the main thread, it
 * builds one ResultPractice page per entry in PracticeTestHome.questionInfoList. The Previous and
 * Next controls are kept in step with the selected page through viewPagerPos. A countdown helper
 * shows remaining time and records elapsed time in timeTaken, which goes with the test title to
 * ResultPracticeFragment when the Next control does not read NEXT.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.QuestionAnswerDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the click listener for the toolbar icons and the Previous/Next bars, so
 * onClick dispatches on the clicked view's id.
 */
public class ResultPracticeHome extends BaseFragment implements View.OnClickListener {

    private Context context;
    private View rootView;
    private AppSession appSession;
    private RelativeLayout rlToolbar;
    private FontIcon fiSetting, fiSettingRight;
    private TextView tvToolBarTitle;
    private FontIcon fiPrevious, fiNext;
    public ProgressDialog progressBar;
    private Bundle bundle;
    /**
     * Index tracked alongside the pager: raised on Next and lowered on Previous. initView hides
     * Previous while it is 0.
     */
    public int questionCount = 0;
    private int totalQuestionCount = 0;
    private TextView tvTimer;
    /**
     * Default of 15 minutes in milliseconds (15 × 60 × 1000 = 900000); inside restartCounter this
     * field is hidden by a parameter of the same name.
     */
    private long startTime = 15 * 60 * 1000;
    /**
     * Tick period for the countdown, one second.
     */
    private long interval = 1000;
    private String paperId = "",sourceData="";
    /**
     * Most recent remaining time reported by the countdown's onTick.
     */
    private long mili;
    private QuestionAnswerDTO questionAnswerDTO;
    private ViewPager viewPager;
    private Utilities utilities;
    public LinearLayout llPrevious, llNext;
    private TextView tvTimeTaken;
    /**
     * Elapsed time string: it starts as the TimeTaken argument, each countdown tick overwrites it,
     * and the result summary receives it.
     */
    private String timeTaken = "";
    public FontIcon fiNextSubmit;


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        bundle = getArguments();

        // Both arguments are optional; missing keys leave the empty-string defaults in place.
        if (bundle != null) {
            if (bundle.containsKey("paperId")) {
                paperId = bundle.getString("paperId");
            }

            if (bundle.containsKey("TimeTaken")) {
                timeTaken = bundle.getString("TimeTaken");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.result_test_main_layout_home, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);
        // Resets the shared static counter each time a view is built.
        count = 1;
        initToolbar();
        initiProgress();

        // The task starts before initView binds viewPager and the navigation bars. This works
        // because onPostExecute is posted to the main thread and cannot run until this method has
        // returned.
        getCategoryList();
        initView();
        MainActivity.navigation.setVisibility(View.GONE);
        // tvTimeTaken is bound by initView, so this has to come after it.
        tvTimeTaken.setText(timeTaken);
    }

    private void initToolbar() {

        // The activity's own app bar is hidden, and this layout's toolbar becomes the support
        // action bar instead.
        MainActivity.appBarLayout.setVisibility(View.GONE);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.performance_sheet));
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        rlToolbar = rootView.findViewById(R.id.rl_toolbar);
        fiSetting = rootView.findViewById(R.id.fi_setting);
        fiSettingRight = rootView.findViewById(R.id.fi_setting_right);
        tvToolBarTitle = rootView.findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(getResources().getString(R.string.performance_sheet));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        tvToolBarTitle.setTextColor(getResources().getColor(R.color.primary_font_color));
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.GONE);
        fiSetting.setIcon(59968);
        fiSetting.setTextSize(20f);
        fiSettingRight.setText("");
        fiSettingRight.setTextSize(18f);
        fiSetting.setTextColor(getResources().getColor(R.color.footer_font_color));

        // Only fi_setting has a case in onClick; fiSettingRight is hidden and its clicks fall
        // through the switch.
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);

        actionBar.show();
    }

    public void getCategoryList() {
        try {
            // Without a connection the pager is never built and only a toast is shown.
            if (isNetworkAvailable()) {
                AsyncPracticeTest loader = new AsyncPracticeTest();
                loader.execute();
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        llPrevious = rootView.findViewById(R.id.ll_previous);
        llNext = rootView.findViewById(R.id.ll_next);
        fiPrevious = rootView.findViewById(R.id.fi_previous);
        fiNext = rootView.findViewById(R.id.fi_next_icon);
        fiNextSubmit = rootView.findViewById(R.id.fi_next_submit);
        tvTimer = rootView.findViewById(R.id.tv_timer);
        tvTimeTaken = rootView.findViewById(R.id.tv_time_taken);
        fiPrevious.setIcon(59662);
        fiNext.setIcon(59648);

        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);

        viewPager = rootView.findViewById(R.id.ll_view_pager);

        // On first creation questionCount is 0, so Previous starts invisible, still taking its
        // space unlike GONE.
        if (questionCount == 0) {
            llPrevious.setVisibility(View.INVISIBLE);
            llNext.setVisibility(View.VISIBLE);
        } else {
            llPrevious.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;

            case R.id.iv_fav:
                break;

            case R.id.ll_next:

                // The label chooses the action: NEXT pages forward, and any other text opens the
                // result summary.
                if (fiNextSubmit.getText().toString().equals("NEXT")) {

                    try {
                        utilities.hideKeybord(rootView);

                        // Advances only when not already on the last page; e.g. with 3 questions,
                        // positions 0 and 1 move forward and position 2 does nothing.
                        if (viewPagerPos >= 0 && viewPagerPos < totalQuestionCount - 1) {
                            questionCount++;
                            viewPager.setCurrentItem(getItem(+1), true);
                            llPrevious.setVisibility(View.VISIBLE);
                        }

                        // setCurrentItem above fires onPageSelected, which updates viewPagerPos.
                        // This check therefore sees the page just reached and hides the forward
                        // label and arrow on the last one.
                        if (viewPagerPos >= 0 && viewPagerPos == (totalQuestionCount - 1)) {
                            llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                            fiNextSubmit.setText("NEXT");
                            fiNextSubmit.setVisibility(View.GONE);
                            fiNext.setVisibility(View.GONE);
                        } else {
                            llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                            fiNextSubmit.setText("NEXT");
                            llPrevious.setVisibility(View.VISIBLE);
                            fiNextSubmit.setVisibility(View.VISIBLE);
                            fiNext.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Passes the elapsed time and the test title to ResultPracticeFragment, which
                    // takes this fragment's place through replaceFragmentWithoutBack.
                    Fragment fragment = new ResultPracticeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("TimeTaken", timeTaken);
                    bundle.putString("TestName", questionAnswerDTO.getTitle());
                    fragment.setArguments(bundle);
                    replaceFragmentWithoutBack(fragment, "ResultPracticeFragment");
                }
                break;

            case R.id.ll_previous:
                try {
                    utilities.hideKeybord(rootView);

                    // Moves back only from page 1 or later; on page 0 the tap only re-hides
                    // Previous.
                    if (viewPagerPos > 0) {
                        viewPager.setCurrentItem(getItem(-1), true);
                        questionCount--;
                    }

                    // Checked after the move, so stepping from page 1 to page 0 also hides
                    // Previous.
                    if (viewPagerPos == 0) {
                        llPrevious.setVisibility(View.INVISIBLE);
                        llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                        fiNextSubmit.setText("NEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Reports true only for an active network that is connected; a null network or any exception
     * from the lookup yields false.
     */
    public boolean isNetworkAvailable() {
        boolean isInternetAvailable = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInternetAvailable;
    }


    private void initiProgress() {

        progressBar = new ProgressDialog(getActivity());
        // show() builds the dialog's default content first, so the custom loader layout set next
        // replaces it instead of being overwritten on first show. The instance from the line above
        // is discarded.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setCancelable(false);
        // Dismissed at once; AsyncPracticeTest shows and dismisses it around its background work.
        progressBar.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not write to tvTimer after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    private CountDownTimer countDownTimer;

    // Creates a fresh countdown over the given duration; it is not started here.
    public void restartCounter(final long startTime) {

        // Any earlier timer is cancelled so that two countdowns never update the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = null;

        countDownTimer = new CountDownTimer(startTime, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                mili = millisUntilFinished;
                String actualTime = getTime(mili);
                tvTimer.setText(actualTime);

                // Elapsed time is the given duration minus what remains. E.g. a 900000 ms run with
                // 899000 ms left shows 00:14:59 and records 00:00:01.
                long diff = startTime - millisUntilFinished;
                timeTaken = getTime(diff);


            }

            @Override
            public void onFinish() {

                // The display is set to zero explicitly when the run ends; timeTaken keeps the
                // value from the last tick.
                tvTimer.setText(("00:00:00"));
            }
        };
    }

    /**
     * Formats milliseconds as zero-padded HH:MM:SS by taking whole hours, then the minutes and
     * seconds left after the larger units are removed. E.g. 3725000 ms gives 1 h, 62 − 60 = 2 min
     * and 3725 − 3720 = 5 s, so 01:02:05. Hours are not capped, so 100 h prints as 100:00:00, and
     * the result is also printed to standard output.
     */
    private String getTime(long diff) {

        String hms;
        long SECONDS = (TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(diff))) * 60;

        String test = "" + String.format("%d:%d",
                TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(diff)),
                TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(diff)) - SECONDS
        );
        hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(diff),
                TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
                TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))
        );

        System.out.println(hms);
        return hms;
    }

    /**
     * Builds one ResultPractice page per question, each with an empty title, and wires page
     * changes to the navigation controls; totalQuestionCount must already be set.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < totalQuestionCount; i++) {
            adapter.addFrag(new ResultPractice(), "");
        }

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps viewPagerPos in sync with swipes as well as button taps, since onClick
                // reads it to decide whether to move.
                viewPagerPos = position;

                if (viewPagerPos == 0) {
                    llPrevious.setVisibility(View.INVISIBLE);
                    llNext.setVisibility(View.VISIBLE);
                } else {
                    llPrevious.setVisibility(View.VISIBLE);
                    llNext.setVisibility(View.VISIBLE);
                }

                // On the last page the label and arrow are hidden, though llNext itself stays
                // visible.
                if (viewPagerPos >= 0 && viewPagerPos == (totalQuestionCount - 1)) {
                    llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                    fiNextSubmit.setText("NEXT");
                    fiNextSubmit.setVisibility(View.GONE);
                    fiNext.setVisibility(View.GONE);
                } else {
                    llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                    fiNextSubmit.setText("NEXT");
                    fiNextSubmit.setVisibility(View.VISIBLE);
                    fiNext.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps every page alive off-screen. With 0 or 1 questions the value falls below 1, which
        // ViewPager replaces with its default of 1.
        viewPager.setOffscreenPageLimit(totalQuestionCount - 1);
    }

    /**
     * Offset from the current page; e.g. getItem(+1) on page 2 gives 3. Callers check the bounds
     * first.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Holds pre-built page fragments and their titles in two parallel lists indexed by position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when it has no fragment for that position
            // yet. Each page gets its position under the "index" key.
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

        /**
         * Adds to both lists together so that a position maps to the same fragment and title.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Selected page index, written only by onPageSelected and read by the click and task handlers.
     */
    private int viewPagerPos = 0;

    /**
     * Static, so it is shared by every instance of this fragment.
     */
    public static int count = 1;
    /**
     * Shows the loader, constructs UrlDAO off the main thread, then builds the pager and
     * navigation state back on the main thread.
     */
    public class AsyncPracticeTest extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            new UrlDAO(context);

            // The empty string is the success signal checked in onPostExecute; a null result would
            // select the error dialog.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.dismiss();
            if (s != null) {
                if (s.isEmpty()) {
                    // The page count comes from the static list in PracticeTestHome; an empty list
                    // gives a pager with no pages.
                    totalQuestionCount = PracticeTestHome.questionInfoList.size();
                    setupViewPager(viewPager);
                    try {

                        if (questionAnswerDTO != null) {
                            String duration = questionAnswerDTO.getDuration();

                            // Duration is expected as H:M:S; e.g. 00:15:30 gives 0 + 900000 +
                            // 30000 = 930000 ms. Fewer than three parts or non-numeric text
                            // throws, and the catch below then skips the navigation setup that
                            // follows as well.
                            String[] arr = duration.split(":");
                            long hr = Integer.parseInt(arr[0]) * 60 * 60 * 1000;
                            long min = Integer.parseInt(arr[1]) * 60 * 1000;
                            long sec = Integer.parseInt(arr[2]) * 1000;
                            long totalDuration = hr + min + sec;
                            // The timer is only created here, not started.
                            restartCounter(Math.abs(totalDuration));
                        }


                        // Sets the initial navigation state for position 0. With a single question
                        // that is also the last page, so the forward label and arrow are hidden.
                        if (viewPagerPos >= 0 && viewPagerPos == (totalQuestionCount - 1)) {
                            llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                            fiNextSubmit.setText("NEXT");
                            fiNextSubmit.setVisibility(View.GONE);
                            fiNext.setVisibility(View.GONE);
                        } else {
                            llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                            fiNextSubmit.setText("NEXT");
                            llPrevious.setVisibility(viewPagerPos == 0 ? View.INVISIBLE : View.VISIBLE);
                            fiNextSubmit.setVisibility(View.VISIBLE);
                            fiNext.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // A null result shows an error dialog whose callbacks do nothing here.
                    dialogMessage(context, "Whoops", context.getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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
