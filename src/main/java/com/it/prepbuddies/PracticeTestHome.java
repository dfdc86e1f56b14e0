/*
 * Loads one practice paper by id, shows each of its questions as a page in a ViewPager, runs a
 * countdown for the paper's duration, and on submit replaces itself with a result screen. onCreate
 * stores the paper id and name from the arguments. onViewCreated sets up the toolbar and loading
 * dialog, starts AsyncPracticeTest and wires the footer buttons. The task's onPostExecute fills
 * the question list, builds the pager and starts the timer. The footer button's text ("NEXT" or
 * "SUBMIT") acts as the mode flag that onClick reads, and viewPagerPos, set by the page listener,
 * drives the button state.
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
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs on the UI thread throughout except AsyncPracticeTest.doInBackground. onPostExecute also
 * runs on the UI thread, so it can only run after onViewCreated has returned, and viewPager and
 * the footer views are already bound by then.
 */
public class PracticeTestHome extends BaseFragment implements View.OnClickListener {

    private AppSession appSession;
    private Context context;
    private FontIcon fiSetting, fiSettingRight;
    private Utilities utilities;
    private View rootView;
    private RelativeLayout rlToolbar;
    private TextView tvToolBarTitle, tvTimer;
    public ProgressDialog progressBar;
    private FontIcon fiPrevious;
    private FontIcon fiNext;
    /**
     * Moved up and down together with the pager. It is only read in initView, where a fresh
     * instance still has 0 and the previous button starts hidden.
     */
    public int questionCount = 0;
    private CountDownTimer countDownTimer;
    /**
     * Static, so it is shared by every instance; onViewCreated sets it back to 1 each time a view
     * is built.
     */
    public static int count = 1;
    private int totalQuestionCount = 0;

    /**
     * 60000 * 15 = 900000 ms. restartCounter has a parameter of the same name that shadows this
     * field inside that method.
     */
    private long startTime = 60000 * 15;
    private long interval = 1000;
    private QuestionAnswerDTO questionAnswerDTO;
    /**
     * Public and static, so the last loaded list stays reachable after this fragment is gone; it
     * is replaced on each successful load.
     */
    public static List<QuestionAnswerDTO.QuestionInfo> questionInfoList;
    public FontIcon fiNextSubmit;

    private ViewPager viewPager;
    public LinearLayout llPrevious;
    public LinearLayout llNext;
    /**
     * Static and package-visible; AsyncPracticeTest reads it on the background thread when
     * fetching the paper.
     */
    static String paperId = "";

    private long mili;

    /**
     * Remaining milliseconds reported by the most recent timer tick.
     */
    private String sourceData = "";
    private String timeTaken = "";
    /**
     * Index of the selected page. Only the page listener in setupViewPager writes it, and both
     * onClick and onPostExecute decide the footer state from it.
     */
    private int viewPagerPos = 0;
    private Bundle bundle;
    private String testName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys leave paperId and testName unchanged. Because paperId is static, that means
        // the id from an earlier instance is kept.
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("paperId")) {
                paperId = bundle.getString("paperId");
            }

            if (bundle.containsKey("paperName")) {
                testName = bundle.getString("paperName");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.practice_test_main_layout_home, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);
        // This order matters: the toolbar and dialog must exist before getCategoryList shows the
        // dialog in onPreExecute. The bottom navigation is hidden for the whole test and shown
        // again in onDestroy.
        count = 1;
        initToolbar();
        initiProgress();
        getCategoryList();
        initView();
        MainActivity.navigation.setVisibility(View.GONE);
    }

    private void initToolbar() {
        // Hides the activity's shared app bar and installs this layout's toolbar as the support
        // action bar. onDestroy makes the app bar visible again.
        MainActivity.appBarLayout.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(testName);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        rlToolbar = (RelativeLayout) rootView.findViewById(R.id.rl_toolbar);
        fiSetting = (FontIcon) rootView.findViewById(R.id.fi_setting);
        fiSettingRight = (FontIcon) rootView.findViewById(R.id.fi_setting_right);
        tvToolBarTitle = (TextView) rootView.findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(testName);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        tvToolBarTitle.setTextColor(getResources().getColor(R.color.primary_font_color));
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.GONE);

        fiSetting.setIcon(59968);
        fiSetting.setTextSize(20);

        fiSettingRight.setText("");
        fiSettingRight.setTextSize(18);

        fiSetting.setTextColor(getResources().getColor(R.color.footer_font_color));
        // fi_setting is the only toolbar id handled in onClick, where it works as a back button.
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        actionBar.show();
    }

    public void getCategoryList() {
        try {
            // With no connection the pager never gets an adapter and the timer is never created.
            // The screen stays empty except for the toast.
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
        llPrevious = (LinearLayout) rootView.findViewById(R.id.ll_previous);
        llNext = (LinearLayout) rootView.findViewById(R.id.ll_next);
        fiPrevious = (FontIcon) rootView.findViewById(R.id.fi_previous);
        fiNext = (FontIcon) rootView.findViewById(R.id.fi_next_icon);
        fiNextSubmit = (FontIcon) rootView.findViewById(R.id.fi_next_submit);
        tvTimer = (TextView) rootView.findViewById(R.id.tv_timer);

        fiPrevious.setIcon(59662);
        fiNext.setIcon(59648);

        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.ll_view_pager);
        // Decides only the starting visibility. onPageSelected and onPostExecute keep it current
        // after that.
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

            case R.id.ll_previous: {
                try {
                    utilities.hideKeybord(rootView);
                    // Moves only when not on the first page. The page listener updates
                    // viewPagerPos when the page changes, so the check below sees the position
                    // after the move, for example landing on page 0 from page 1.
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
            break;
            case R.id.ll_next:

                Fragment fragment;
                // The label doubles as the mode. "NEXT" moves forward, and any other text
                // ("SUBMIT") ends the test.
                if (fiNextSubmit.getText().toString().equals("NEXT")) {
                    try {
                        utilities.hideKeybord(rootView);

                        // Example with 5 questions: on page 3, 3 < 4 moves to page 4. Page 4
                        // equals 5 - 1, so the button turns green and reads SUBMIT.
                        if (viewPagerPos >= 0 && viewPagerPos < totalQuestionCount - 1) {
                            questionCount++;
                            viewPager.setCurrentItem(getItem(+1), true);
                            llPrevious.setVisibility(View.VISIBLE);

                        }
                        if (viewPagerPos >= 0 && viewPagerPos == totalQuestionCount - 1) {
                            llNext.setBackgroundColor(getResources().getColor(R.color.footer_green_color));
                            fiNextSubmit.setText("SUBMIT");

                        } else {
                            llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                            fiNextSubmit.setText("NEXT");
                            llPrevious.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // Pops this fragment off the back stack, a second time when a fragment tagged
                    // "PracticeTestHome" is found, before adding the result screen. timeTaken
                    // carries the elapsed time written by the last timer tick.
                    FragmentManager f1 = getFragmentManager();
                    Fragment fragment2 = f1.findFragmentByTag("PracticeTestHome");

                    if (fragment2 != null && fragment2.getTag().equals("PracticeTestHome")) {
                        f1.popBackStack();
                    }

                    f1.popBackStack();

                    fragment = new ResultPracticeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("TimeTaken", timeTaken);
                    bundle.putString("TestName", questionAnswerDTO.getTitle());
                    fragment.setArguments(bundle);

                    addFragmentWithoutRemove(fragment, "ResultPracticeFragment");
                }

                break;
        }
    }

    /**
     * Returns true only when there is an active network that reports connected. Any exception,
     * such as calling this while detached, gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null, otherwise check if we are connected
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Shows the dialog once so its custom layout, transparent background and non-cancelable flag
     * can be applied, then dismisses it. AsyncPracticeTest reuses the same dialog with show and
     * dismiss.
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
    public void onDestroy() {
        super.onDestroy();
        // Restores the navigation and app bar hidden while the test was open. Cancelling the timer
        // stops onTick from writing to tvTimer after the fragment is destroyed.
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Builds a new timer but does not start it, so the caller must call start(). Any earlier timer
     * is cancelled first, so only one ever ticks.
     */
    public void restartCounter(long startTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = null;
        countDownTimer = new CountDownTimer(startTime, interval) {
            // Runs about once per interval (1000 ms). Example: startTime 5400000 with 5340000 left
            // gives 60000 elapsed, stored as "00:01:00" in timeTaken.
            public void onTick(long millisUntilFinished) {

                mili = millisUntilFinished;
                String text = getTime(millisUntilFinished);

                tvTimer.setText(text);
                long getTime = startTime - millisUntilFinished;
                timeTaken = getTime(getTime);

            }

            // Only shows zeros; reaching zero does not submit the test or change the footer.
            public void onFinish() {
                tvTimer.setText("00:00:00");

            }
        };
    }


    /**
     * Formats milliseconds as hh:mm:ss from whole hours, minutes after those hours, and seconds
     * after the whole minutes. Example: 3725000 ms is 1 hour, 62 - 60 = 2 minutes and 3725 - 3720
     * = 5 seconds, giving "01:02:05".
     */
    private String getTime(long l) {

        Long offset = (TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(l))) * 60;
        String time = "";
        time += String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(l)), TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(l)) - offset);

        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(l), TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)), TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));

        System.out.println(hms);
        return hms;
    }


    /**
     * Adds one PracticeTest page per question, so the page count equals totalQuestionCount. The
     * adapter gives each page its own position as "index".
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < totalQuestionCount; i++) {
            adapter.addFrag(new PracticeTest(), "");
        }
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The only place viewPagerPos is written. Page 0 hides the previous
                        // button, and the last page (total - 1) shows a green SUBMIT. With a
                        // single question both happen at once.
                        PracticeTestHome.this.viewPagerPos = position;

                        if (viewPagerPos == 0) {
                            llPrevious.setVisibility(View.INVISIBLE);
                            llNext.setVisibility(View.VISIBLE);
                        } else {
                            llPrevious.setVisibility(View.VISIBLE);
                            llNext.setVisibility(View.VISIBLE);
                        }
                        if (viewPagerPos >= 0 && viewPagerPos == totalQuestionCount - 1) {
                            llNext.setBackgroundColor(getResources().getColor(R.color.footer_green_color));
                            fiNextSubmit.setText("SUBMIT");

                        } else {
                            llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                            fiNextSubmit.setText("NEXT");
                        }
                    }

                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );
        // Keeps half the pages on each side in memory, for example 5 for 10 questions. ViewPager
        // raises values below 1 to 1.
        viewPager.setOffscreenPageLimit(totalQuestionCount / 2);
    }

    /**
     * Turns a relative step (-1 or +1) into an absolute page index from the pager's current item.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Holds prebuilt fragments in order. getItem hands out the stored instance rather than
     * creating one, and titles are kept in a parallel list indexed the same way.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            // Each call replaces the stored fragment's arguments with a bundle holding its
            // position under "index".
            Bundle bundle = new Bundle();
            Fragment frag = (Fragment) mFragmentList.get(position);
            bundle.putInt("index", position);
            frag.setArguments(bundle);
            return frag;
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


    public class AsyncPracticeTest extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loader before the network call. onPostExecute dismisses it whatever the
            // outcome.
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            ResponseDTO responseDTO = null;
            UrlDAO urlDAO = new UrlDAO(context);
            // Runs off the UI thread. A null result is handled in onPostExecute as a retrieval
            // failure.
            responseDTO = urlDAO.practiceTestTask(paperId);

            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();

            if (responseDTO != null) {
                // Status 1 means success and status 0 shows the server's message. Any other status
                // only dismisses the loader.
                if (responseDTO.getStatusCode() == 1) {
                    questionAnswerDTO = new QuestionAnswerDTO();
                    questionAnswerDTO = (QuestionAnswerDTO) responseDTO.getResultDTO().getObj1();

                    if (questionAnswerDTO != null) {

                        questionInfoList = questionAnswerDTO.getQuestionInfo();
                        totalQuestionCount = questionInfoList.size();
                        setupViewPager(viewPager);


                        try {

                            // Duration is read as "h:m:s". Example: "01:30:00" gives 3600000 +
                            // 1800000 + 0 = 5400000 ms. Fewer than three parts or a non-number
                            // throws and is caught here.
                            String[] timeSplit = questionAnswerDTO.getDuration().split(":");
                            long milli = Integer.parseInt(timeSplit[0]) * 3600000 + Integer.parseInt(timeSplit[1]) * 60000 + Integer.parseInt(timeSplit[2]) * 1000;
                            restartCounter(Math.abs(milli));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // the timer stays unset when the duration could not be parsed
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }


                        // Sets the footer for the first page once data arrives, since no page
                        // selection has fired yet. With an empty list, total - 1 is -1, so the
                        // button stays NEXT and the next branch in onClick never moves.
                        if (viewPagerPos >= 0 && viewPagerPos == totalQuestionCount - 1) {
                            llNext.setBackgroundColor(getResources().getColor(R.color.footer_green_color));
                            fiNextSubmit.setText("SUBMIT");

                        } else {
                            llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                            fiNextSubmit.setText("NEXT");
                            llPrevious.setVisibility(viewPagerPos == 0 ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    // The dialog listeners do nothing, so closing it just leaves the empty test
                    // screen.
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
                }
            } else {
                try {
                    // Reached when doInBackground returned null. Wrapped in a try because it reads
                    // resources through the stored context.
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
