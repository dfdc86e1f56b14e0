/*
 * Fetches a test paper's review data in the background and shows its questions one per page in a
 * ViewPager, with previous and next controls and each question's recorded duration. On view
 * creation it builds a reusable loader dialog, starts the fetch for the paper id from the
 * arguments, and binds the views. On a status code of 1, the result fills the static reviewDTO and
 * questionInfoList, sizes the pager to one ReviewTest page per question, and builds a countdown
 * timer from the paper's overall duration. The page-change listener writes the current index into
 * viewPagerPos, which the click handlers read to decide whether to move and which controls to
 * show.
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
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.dto.ReviewDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ReviewTestHome extends BaseFragment implements View.OnClickListener {
    private Bundle bundle;
    /**
     * Counts pages stepped through by the Previous and Next buttons, apart from viewPagerPos;
     * initView reads it to set the first visibility of the two buttons.
     */
    public int questionCount = 0;
    /**
     * Set from the fetched question list's size. It fixes how many pages setupViewPager creates
     * and which index counts as the last page.
     */
    private int totalQuestionCount = 0;

    /**
     * Static, so the loaded review outlives this instance and can be read by name from other
     * classes; onPostExecute overwrites it on each successful load.
     */
    public static ReviewDTO reviewDTO;
    public static List<ReviewDTO.QuestionInfo> questionInfoList;

    public FontIcon fiNextSubmit;
    /**
     * Reset to 1 in onViewCreated, so every new view starts from the same value whatever an
     * earlier instance left behind.
     */
    public static int count = 1;
    public LinearLayout llPrevious, llNext;

    private View rootView;
    private RelativeLayout rlToolbar;
    private TextView tvToolBarTitle, tvTimer, tvTimeTaken;
    private FontIcon fiSetting, fiPrevious, fiNext, fiSettingRight;
    private ViewPager viewPager;
    private AppSession appSession;
    private Context context;
    public ProgressDialog progressBar;
    private CountDownTimer countDownTimer;
    private AsyncPracticeTest asyncPracticeTest;
    private Utilities utilities;
    private long mili;
    /**
     * Fifteen minutes in milliseconds: 1 * 60 * 15 * 1000 = 900000.
     */
    private long startTime = 1 * 60 * 15 * 1000;
    /**
     * Tick period of the countdown, one second, so the timer text changes once per second.
     */
    private long interval = 1 * 1000;
    /**
     * Static and read by the background task when it builds the request; an instance created
     * without a "paperId" argument leaves whatever value was stored before.
     */
    static String paperId = "";
    private String sourceData = "";
    private String timeTaken = "";
    private int viewPagerPos = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys are optional; when one is missing, the matching field keeps its empty-string
        // default.
        bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("paperId")) {
                this.paperId = bundle.getString("paperId");
                Log.e("paper_id>>>>>>>>","" + this.paperId);
            }
            if (bundle.containsKey("TimeTaken")) {
                this.timeTaken = bundle.getString("TimeTaken");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.result_test_main_layout_home, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order below matters. initiProgress must build progressBar before getCategoryList,
        // because the task's onPreExecute calls progressBar.show() at once. initView only needs to
        // finish before onPostExecute, which the main thread runs after this method returns.
        context = getActivity();
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);
        questionInfoList = new ArrayList<>();
        count = 1;
        initToolbar();
        initiProgress();
        getCategoryList();
        initView();
        MainActivity.navigation.setVisibility(View.GONE);
        // Runs after initView because tvTimeTaken is only looked up there. It shows the passed-in
        // time until the first question's own duration replaces it.
        tvTimeTaken.setText(timeTaken);


    }

    private void initToolbar() {
        // Hides the activity's app bar and installs this layout's toolbar as the support action
        // bar, so the review screen shows its own title bar.
        MainActivity.appBarLayout.setVisibility(View.GONE);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.review_sheet));
        final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        rlToolbar = rootView.findViewById(R.id.rl_toolbar);
        fiSetting = rootView.findViewById(R.id.fi_setting);
        fiSettingRight = rootView.findViewById(R.id.fi_setting_right);
        tvToolBarTitle = rootView.findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(getResources().getString(R.string.review_sheet));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        tvToolBarTitle.setTextColor(getResources().getColor(R.color.primary_font_color));
        // Only the left icon is visible and used; onClick treats a tap on it as a back press.
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.GONE);
        fiSetting.setIcon(0xea40);
        fiSetting.setTextSize(20);
        fiSettingRight.setText("");
        fiSettingRight.setTextSize(18);
        fiSetting.setTextColor(getResources().getColor(R.color.footer_font_color));
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        actionBar.show();
    }

    /**
     * Starts one fetch when a network is connected; without one it only shows a toast, and the
     * pager stays empty.
     */
    public void getCategoryList() {
        try {
            if (isNetworkAvailable()) {
                asyncPracticeTest = new AsyncPracticeTest();
                asyncPracticeTest.execute();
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

        // questionCount is still 0 on a fresh view, so Previous starts hidden on the first page.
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
        int id = view.getId();
        if (id == R.id.fi_setting) {
            getActivity().onBackPressed();
        } else if (id == R.id.ll_next) {
            // Compares the button's label to the literal "NEXT", so the label text decides whether
            // this tap moves forward or opens ResultTestFragment.
            if (fiNextSubmit.getText().toString().equals("NEXT")) {
                try {
                    utilities.hideKeybord(rootView);
                    // Moves forward only when not already on the last page. setCurrentItem calls
                    // onPageSelected synchronously, so viewPagerPos already holds the new index
                    // when the check below runs.
                    if (viewPagerPos >= 0 && viewPagerPos < totalQuestionCount - 1) {
                        questionCount++;
                        viewPager.setCurrentItem(getItem(+1), true);
                        llPrevious.setVisibility(View.VISIBLE);
                    }
                    // Example with 5 questions: stepping from page 3 to page 4 makes viewPagerPos
                    // 4 == 5 - 1, so the Next label and icon are hidden on the last page.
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
                // Passes the elapsed-time text and the review title to the result screen. It
                // replaces this fragment through replaceFragmentWithoutBack.
                ResultTestFragment fragment = new ResultTestFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TimeTaken", timeTaken);
                bundle.putString("TestName", reviewDTO.getTitle());
                fragment.setArguments(bundle);
                replaceFragmentWithoutBack(fragment, "ResultTestFragment");
            }
        } else if (id == R.id.ll_previous) {
            try {
                utilities.hideKeybord(rootView);
                // Does nothing on the first page. Otherwise it steps back one page, and the
                // listener updates viewPagerPos before the check below.
                if (viewPagerPos > 0) {
                    viewPager.setCurrentItem(getItem(-1), true);
                    questionCount--;
                }
                if (viewPagerPos == 0) {
                    llPrevious.setVisibility(View.INVISIBLE);
                    llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                    fiNextSubmit.setText("NEXT");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reports true only when an active network exists and is connected. Any exception, such as a
     * missing context, returns false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initiProgress() {
        // The dialog is shown once so that its window exists for setContentView and the
        // transparent background, then dismissed right away. The same styled instance is shown
        // again by the task's onPreExecute.
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Cancelling with interruption stops onPostExecute from running after the view is gone,
        // since a cancelled AsyncTask calls onCancelled instead. The reference is cleared so no
        // stale task is kept.
        if (asyncPracticeTest != null) {
            asyncPracticeTest.cancel(true);
            asyncPracticeTest = null;
        }
        // Dismisses a loader that is still showing so it doesn't outlive the view it belongs to.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancels any earlier timer before replacing it, so two countdowns never update the same
     * views. The parameter hides the startTime field.
     */
    public void restartCounter(final long startTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        countDownTimer = new CountDownTimer(startTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mili = millisUntilFinished;
                String hms = getTime(mili);
                tvTimer.setText(hms);
                // Elapsed time is the total minus what is left. Example: total 600000 and 540000
                // left gives 60000, stored as "00:01:00".
                long time = startTime - millisUntilFinished;
                timeTaken = getTime(time);
            }

            @Override
            public void onFinish() {
                tvTimer.setText("00:00:00");
            }
        };
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes left over within the hour, and seconds
     * left over within the minute. Example: 3725000 ms is 1 hour, 62 - 60 = 2 minutes, and 3725 -
     * 3720 = 5 seconds, giving "01:02:05". Hours are not capped at 24.
     */
    private String getTime(long time) {
        Long min = TimeUnit.MILLISECONDS.toMinutes(time) - (TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(time)));
        String hour = "";
        String res = hour + String.format("%d:%d",
                TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(time)) - min * 60);
        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
        System.out.println(hms);
        return hms;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager so the page fragments belong to this fragment's
        // lifecycle. One ReviewTest is added per question, so the number of pages always matches
        // totalQuestionCount.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        for (int i = 0; i < totalQuestionCount; i++) {
            adapter.addFrag(new ReviewTest(), "");
        }

        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                viewPagerPos = i;
                // Each question's duration is a string of whole seconds. A non-numeric value
                // throws NumberFormatException out of the listener, because nothing here catches
                // it.
                int count = Integer.parseInt(questionInfoList.get(viewPagerPos).getDuration());
                Date date = new Date(count * 1000L); // *1000 is to convert seconds to milliseconds
                // Formatting in GMT keeps the device's time-zone offset out of the result, so 95
                // seconds shows as "00:01:35". HH wraps, so 24 hours or more would show only the
                // hours past the last full day.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); // HH for 0-23
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                String time = sdf.format(date);
                tvTimeTaken.setText(time);

                if (viewPagerPos == 0) {
                    llPrevious.setVisibility(View.INVISIBLE);
                    llNext.setVisibility(View.VISIBLE);
                } else {
                    llPrevious.setVisibility(View.VISIBLE);
                    llNext.setVisibility(View.VISIBLE);
                }
                // This repeats the last-page rule used in onClick and onPostExecute, so swiping
                // and tapping leave the controls in the same state.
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
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Keeps every page alive once built. For a single question the value is 0, which ViewPager
        // raises to its default minimum of 1.
        viewPager.setOffscreenPageLimit(totalQuestionCount - 1);

    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            // Each page fragment is given its position under the key "index" each time
            // FragmentPagerAdapter asks for it. That adapter only asks when the fragment is not
            // already in the manager.
            Fragment fragment = mFragmentList.get(position);
            Bundle data = new Bundle();
            data.putInt("index", position);
            fragment.setArguments(data);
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
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Returns the current page plus an offset. Example: on page 3, getItem(+1) is 4 and
     * getItem(-1) is 2.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    public class AsyncPracticeTest extends AsyncTask<Void, String, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Relies on initiProgress having already built the dialog; a null progressBar here
            // would throw.
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(context);
            // Runs off the main thread and returns UrlDAO's response for the current paperId. The
            // callback below treats a null result as a retrieval failure.
            return urlDAO.testReviewTask(paperId);
        }

        @Override
        protected void onPostExecute(final ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    // The result object must be a ReviewDTO; any other type throws
                    // ClassCastException, which nothing in this method catches.
                    reviewDTO = (ReviewDTO) responseDTO.getResultDTO().getObj1();
                    questionInfoList = reviewDTO.getData().getQuestionInfo();
                    totalQuestionCount = questionInfoList.size();
                    Gson gson = new Gson();
                    String json = gson.toJson(questionInfoList).toString();
                    Log.e("json value is>>>>>", json);

                    // Must follow the assignment of totalQuestionCount, because setupViewPager
                    // uses it for the page count and the offscreen limit.
                    setupViewPager(viewPager);

                    try {
                        String duration = reviewDTO.getData().getDuration();
                        String[] timeToken = duration.split(":");//hours,mints,seconds
                        // The duration must be "hours:minutes:seconds". Example: "01:02:05" gives
                        // 5*1000 + 2*60000 + 1*3600000 = 3725000 ms. Fewer than three parts, or a
                        // non-numeric part, throws and is caught below, which skips the timer and
                        // the first-page display.
                        long durationInMilliSec = (Integer.parseInt(timeToken[2]) * 1000) + (Integer.parseInt(timeToken[1]) * 60000) + ((Integer.parseInt(timeToken[0]) * 3600000));
                        restartCounter(Math.abs(durationInMilliSec));

                        // viewPagerPos is still 0 on first load, and ViewPager does not report the
                        // initial page to the listener, so the first question's duration and
                        // controls are set here instead.
                        long count = Long.parseLong(questionInfoList.get(viewPagerPos).getDuration());
                        Date date = new Date(count * 1000L); // *1000 is to convert seconds to milliseconds
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); // HH for 0-23
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String time = sdf.format(date);
                        tvTimeTaken.setText(time);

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
                // A null response means the fetch gave nothing back, so a generic
                // retrieval-problem dialog is shown. Its listener methods do nothing, so closing
                // the dialog leaves the empty screen in place.
                try {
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
