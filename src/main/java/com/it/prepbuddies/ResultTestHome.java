/*
 * Shows a finished test as a swipeable performance sheet, with one ResultTest page per question,
 * previous/next footer buttons and a countdown built from the test's duration. On view creation it
 * styles the toolbar, prepares a loading dialog and starts AsyncPracticeTest. That task's
 * onPostExecute runs on the main thread after onViewCreated has returned, so initView has already
 * bound viewPager and the footer views it uses. The question list and DTO are read from static
 * fields on TestQuestionsHome, so they must be filled before this screen opens. viewPagerPos,
 * written by the page listener, drives the button logic in onClick, and timeTaken is handed on to
 * ResultTestFragment.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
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

import com.google.gson.Gson;
import com.it.prepbuddies.dto.QuestionAnswerDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ResultTestHome extends BaseFragment implements View.OnClickListener {
    /**
     * Shared static counter that is reset to 1 every time this fragment's view is created.
     */
    public static int count = 1;
    private View rootView;
    private TextView tvToolBarTitle;
    private FontIcon fiSetting, fiSettingRight;
    private RelativeLayout rlToolbar;
    private Context context;
    private FontIcon fiPrevious, fiNext;
    public FontIcon fiNextSubmit;
    public LinearLayout llPrevious, llNext;
    private ViewPager viewPager;
    public ProgressDialog progressBar;
    public int questionCount = 0;
    private int totalQuestionCount = 0;
    private Utilities utilities;
    private CountDownTimer countDownTimer;
    private Bundle bundle;
    private TextView tvTimer, tvTimeTaken;
    private QuestionAnswerDTO questionAnswerDTO;
    private AppSession appSession;
    /**
     * Equals 900,000 ms, which is 15 minutes.
     */
    private long startTime = 1000 * 60 * 15;//1 min = 60000
    private long interval = 1000;
    private long mili;
    /**
     * All three start as empty strings, so a key missing from the arguments leaves the matching
     * value as "".
     */
    private String paperId = "", sourceData = "", timeTaken = "";
    /**
     * Index of the page currently shown, kept up to date by the page-change listener in
     * setupViewPager and read by the footer click handling.
     */
    private int viewPagerPos = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the paper id and the elapsed-time text passed in by the opener; with no arguments
        // both keep their empty defaults.
        bundle = getArguments();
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
        // Resets the shared counter each time the view is rebuilt, for example when returning to
        // this screen.
        count = 1;
        initToolbar();
        initiProgress();
        // Must run after initiProgress, because the task's onPreExecute shows progressBar straight
        // away and would fail if it were still null.
        getCategoryList();
        initView();
        MainActivity.navigation.setVisibility(View.GONE);
        // Runs after initView because tvTimeTaken is only bound there.
        tvTimeTaken.setText(timeTaken);
    }

    private void initToolbar() {
        // Hides the activity's own app bar and installs this layout's toolbar as the support
        // action bar, so the title and back icon come from this screen.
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
        // fiSetting works as the back button: onClick sends its clicks to the activity's
        // onBackPressed.
        fiSetting.setIcon(0xea40);
        fiSetting.setTextSize(20f);
        fiSettingRight.setText("");
        fiSettingRight.setTextSize(18f);
        fiSetting.setTextColor(getResources().getColor(R.color.footer_font_color));
        fiSetting.setOnClickListener(this);
        // fiSettingRight is hidden, and its id has no case in onClick, so its clicks fall to the
        // default branch and do nothing.
        fiSettingRight.setOnClickListener(this);
        actionBar.show();
    }

    public void getCategoryList() {
        try {
            // Without a connection only a toast is shown and the pager is never filled.
            if (isNetworkAvailable()) {
                new AsyncPracticeTest().execute();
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
        fiPrevious.setIcon(0xe90e);
        fiNext.setIcon(0xe900);
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        viewPager = rootView.findViewById(R.id.ll_view_pager);
        // questionCount starts at 0, so on first display the previous button is hidden while next
        // stays visible.
        if (questionCount == 0) {
            llPrevious.setVisibility(View.INVISIBLE);
            llNext.setVisibility(View.VISIBLE);
        } else {
            llPrevious.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;
            case R.id.iv_fav:
                break;
            case R.id.ll_next:
                // The footer button moves forward while its label reads "NEXT"; any other label
                // opens ResultTestFragment with the time taken and the test title.
                if (fiNextSubmit.getText().toString().equals("NEXT")) {
                    try {
                        utilities.hideKeybord(rootView);
                        // Moves forward only when a page exists after the current one, so with 5
                        // questions positions 0 to 3 advance and position 4 stays put.
                        if (viewPagerPos >= 0 && viewPagerPos < totalQuestionCount - 1) {
                            questionCount++;
                            viewPager.setCurrentItem(getItem(+1), true);
                            llPrevious.setVisibility(View.VISIBLE);
                        }
                        // On the last page the arrow and label are hidden so that it no longer
                        // offers a next step.
                        if (viewPagerPos >= 0 && viewPagerPos == totalQuestionCount - 1) {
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
                    Fragment fragment = new ResultTestFragment();
                    Bundle args = new Bundle();
                    args.putString("TimeTaken", timeTaken);
                    // questionAnswerDTO is only set once AsyncPracticeTest has finished, so this
                    // branch relies on the pager having been filled first.
                    args.putString("TestName", questionAnswerDTO.getTitle());
                    fragment.setArguments(args);
                    replaceFragmentWithoutBack(fragment, "ResultTestFragment");
                }
                break;
            case R.id.ll_previous:
                try {
                    utilities.hideKeybord(rootView);
                    // Steps back only from page 1 or later, so a tap on the first page changes
                    // nothing.
                    if (viewPagerPos > 0) {
                        viewPager.setCurrentItem(getItem(-1), true);
                        questionCount--;
                    }
                    // Back on the first page the previous button is hidden and the label is reset
                    // to "NEXT".
                    if (viewPagerPos == 0) {
                        llPrevious.setVisibility(View.INVISIBLE);
                        llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                        fiNextSubmit.setText("NEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    public boolean isNetworkAvailable() {
        try {
            // Reports true only when there is an active network that is connected; a null network
            // or any exception gives false.
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        // Creates the loading dialog with a custom loader layout, transparent background and no
        // cancel, then dismisses it at once so that AsyncPracticeTest can simply show and dismiss
        // it later.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so it no longer writes to this fragment's views once the
        // fragment is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    public void restartCounter(long time) {
        // Cancels any earlier countdown before a new one replaces it, so two timers never write to
        // tvTimer together.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = null;
        countDownTimer = new CountDownTimer(time, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // mili holds the remaining milliseconds and tvTimer shows them; timeTaken becomes
                // the elapsed part, e.g. time 5,400,000 with 5,100,000 left gives 300,000 ms,
                // shown as "00:05:00".
                mili = millisUntilFinished;
                String t = getTime(millisUntilFinished);
                tvTimer.setText(t);
                // This overwrites the TimeTaken value from the arguments, and the new value is
                // what onClick later hands to ResultTestFragment.
                long data = time - millisUntilFinished;
                timeTaken = getTime(data);
            }

            @Override
            public void onFinish() {
                tvTimer.setText("00:00:00");
            }
        };
    }

    private String getTime(long millisUntilFinished) {
        String output = "";
        Long seconds = (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))) * 60;
        output += String.format("%d:%d",
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)) - seconds);
        // Only this HH:MM:SS string is returned: 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes
        // and 3,725 − 3,720 = 5 seconds, so "01:02:05".
        String clock = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
        System.out.println(clock);
        return clock;
    }

    /**
     * Shows the loader, returns a result from doInBackground and, back on the main thread, builds
     * the pager and the countdown from the data already held by TestQuestionsHome.
     */
    public class AsyncPracticeTest extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String data = "";
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result means success: the question count and DTO are copied from
            // TestQuestionsHome's static fields before the pager is built.
            progressBar.dismiss();
            if (result != null) {
                if (result.isEmpty()) {
                    totalQuestionCount = TestQuestionsHome.questionInfoList.size();
                    questionAnswerDTO = TestQuestionsHome.questionAnswerDTO;
                    // Logs the whole question list as JSON.
                    Log.e("json value is>>>>>", new Gson().toJson(TestQuestionsHome.questionInfoList).toString());
                    setupViewPager(viewPager);
                    try {
                        String time = questionAnswerDTO.getDuration();
                        // Duration must be "h:m:s"; for "01:30:00" the sum is 3,600,000 +
                        // 1,800,000 + 0 = 5,400,000 ms, and fewer than three parts or a non-number
                        // throws, is caught, and no countdown is built.
                        String[] units = time.split(":"); //will break the string up into an array
                        int hours = Integer.parseInt(units[0]); //first element
                        int min = Integer.parseInt(units[1]); //second element
                        int seconds = Integer.parseInt(units[2]); //third element
                        long duration = 1000 * seconds + 60000 * min + 3600000 * hours; //add up our values
                        // Math.abs turns a negative sum from negative fields into a positive
                        // length.
                        restartCounter(Math.abs(duration));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // A null result shows a retrieval-error dialog whose three callbacks do
                    // nothing, so the screen stays as it is.
                    dialogMessage(context, "Whoops",
                            context.getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Adds one ResultTest page with an empty title per question; the adapter later gives each
        // page its position as "index".
        for (int i = 0; i < totalQuestionCount; i++) {
            adapter.addFrag(new ResultTest(), "");
        }
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPagerPos = position;
                if (viewPagerPos == 0) {
                    llPrevious.setVisibility(View.INVISIBLE);
                    llNext.setVisibility(View.VISIBLE);
                } else {
                    llPrevious.setVisibility(View.VISIBLE);
                    llNext.setVisibility(View.VISIBLE);
                }

                // On the last page the next arrow and label are hidden, matching the same rule in
                // onClick.
                if (viewPagerPos >= 0 && viewPagerPos == totalQuestionCount - 1) {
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
        // Keeps every other page alive around the current one, e.g. 10 questions gives a limit of
        // 9, so pages are not rebuilt while the user moves through them.
        viewPager.setOffscreenPageLimit(totalQuestionCount - 1);
    }

    private int getItem(int i) {
        // Target index relative to the current page: +1 for next, −1 for previous.
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Holds the pages in the order addFrag was called; the two lists stay index-aligned, so titles
     * match pages by position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Attaches a fresh arguments bundle carrying the page's position as "index" whenever
            // the pager asks for that page.
            Fragment f = mFragmentList.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            f.setArguments(bundle);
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
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
