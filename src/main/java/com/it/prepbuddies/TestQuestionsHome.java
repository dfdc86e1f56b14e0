/*
 * Runs a timed test: it loads a paper by id in the background, builds one ViewPager page per
 * question, and counts the paper's duration down while a chronometer tracks time on the current
 * question. On each page change the chronometer offset is saved into the question being left and
 * restored from the one being entered, so each QuestionInfo keeps its own time. The footer button
 * reads NEXT until the last page, then SUBMIT. A confirmed submit, or the countdown ending, saves
 * the last question's time and opens a result fragment. The loaded paper and question list are
 * held in static fields shared across instances.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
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

public class TestQuestionsHome extends BaseFragment implements View.OnClickListener {

    private Context context;
    private AppSession appSession;
    private Utilities utilities;
    /**
     * Static; replaced on each successful load and read for its title when the result screen is
     * opened.
     */
    public static QuestionAnswerDTO questionAnswerDTO;
    public ProgressDialog progressBar;
    private View rootView;
    private Bundle bundle;
    private RelativeLayout rlToolbar;
    private FontIcon fiNext, fiPrevious, fiSetting;
    /**
     * Static counter, reset to 1 each time this fragment's view is created.
     */
    public static int count=1;
    private FontIcon fiSettingRight;
    private TextView tvToolBarTitle;
    /**
     * Stepped up and down by the Next and Previous buttons; initView reads it to decide whether
     * Previous starts visible.
     */
    public int questionCount = 0;
    private ViewPager viewPager;
    private Chronometer chronometer; // initiate a chronometer
    /**
     * Milliseconds left on the countdown, as given by the last tick.
     */
    private long mili;
    /**
     * Each entry's duration holds that question's chronometer offset in milliseconds, which is the
     * negative of the time spent on it (see timeWhenStopped).
     */
    public static List<QuestionAnswerDTO.QuestionInfo> questionInfoList;
    private CountDownTimer countDownTimer;
    /**
     * Zero until the paper loads, then the size of questionInfoList; the footer and navigation
     * checks compare page indexes against it.
     */
    private int totalQuestionCount=0;
    private long startTime = 900000;
    /**
     * Countdown tick period in milliseconds, so the timer text updates once a second.
     */
    private long interval = 1000;
    private TextView tvTimer;
    /**
     * Static, so it keeps the previous paper's id when a new instance's arguments lack "paperId".
     */
    static String paperId="";
    private String sourceData="";
    /**
     * Elapsed countdown time as "hh:mm:ss", rewritten on every tick and passed to the result
     * screen.
     */
    private String timeTaken="";
    public LinearLayout llPrevious,llNext;
    public FontIcon fiNextSubmit;
    /**
     * Index of the current page; it is changed only in onPageSelected, after the outgoing
     * question's time is saved under the old index.
     */
    private int viewPagerPos=0;
    private String testName="";
    /**
     * Chronometer base minus the current time, taken at pause; after 5 s on a question it is
     * -5000, and base = now + (-5000) later resumes the display at 5 s.
     */
    private long timeWhenStopped = 0;
    /**
     * Kept so onDestroy can cancel a load still in flight.
     */
    private AsyncPracticeTest asyncPracticeTest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = this.getArguments();
        // Arguments are optional; a missing key leaves testName empty and paperId at its previous
        // static value.
        if (bundle != null) {
            if (bundle.containsKey("paperId"))
                paperId = bundle.getString("paperId");
            if (bundle.containsKey("paperName"))
                testName = bundle.getString("paperName");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.practice_test_main_layout_home, container, false);
        return rootView;
    }

    /**
     * Order matters: context and utilities must exist first, and the progress dialog must exist
     * before getCategoryList, because the task's onPreExecute shows it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);
        count=1;

        initToolbar();
        initiProgress();
        getCategoryList();
        // initView runs after the load is started, but onPostExecute is posted to the main thread,
        // so it cannot run before this method returns and the pager and chronometer are assigned.
        initView();

        // The bottom navigation stays hidden while the test is open; onDestroy shows it again.
        MainActivity.navigation.setVisibility(View.GONE);

    }

    /**
     * Hides the activity's app bar and installs this layout's toolbar as the support action bar;
     * the left icon acts as a back button through onClick.
     */
    private void initToolbar() {

        MainActivity.appBarLayout.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(testName);
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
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
        fiSetting.setTextSize(20f);
        fiSettingRight.setText("");
        fiSettingRight.setTextSize(18f);
        fiSetting.setTextColor(getResources().getColor(R.color.footer_font_color));
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        ab.show();
    }

    /**
     * Sets the base so the elapsed time continues from the stored offset: with timeWhenStopped
     * -5000, the chronometer shows 5 s and counts on.
     */
    private void chronometerResume() {
        chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        chronometer.start();
    }

    /**
     * Records the offset before stopping; base 10000 at time 15000 gives -5000, meaning 5 s
     * elapsed.
     */
    private void chronometerPause() {
        timeWhenStopped = chronometer.getBase() - SystemClock.elapsedRealtime();
        chronometer.stop();
    }

    /**
     * Starts the paper load only when a network is connected; otherwise a toast is shown, nothing
     * loads and there is no retry.
     */
    public void getCategoryList() {
        try {
            if (isNetworkAvailable()) {
                asyncPracticeTest = new AsyncPracticeTest();
                asyncPracticeTest.execute();
            }
            else
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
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
        fiPrevious.setIcon(59662);
        fiNext.setIcon(59648);
        chronometer = rootView.findViewById(R.id.simpleChronometer);
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.ll_view_pager);

        // questionCount is 0 on a fresh instance, so Previous starts hidden on the first question.
        if (questionCount == 0) {
            llPrevious.setVisibility(View.INVISIBLE);
            llNext.setVisibility(View.VISIBLE);
        } else {
            llPrevious.setVisibility(View.VISIBLE);
            llNext.setVisibility(View.VISIBLE);
        }
        // Primes the chronometer with the stored offset without starting it; onPostExecute starts
        // it.
        chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting icon simply forwards to the activity's back handling.
            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;
            // Previous moves back only from a page after the first; once on page 0 it hides itself
            // and resets the footer to NEXT.
            case R.id.ll_previous:
                try {
                    utilities.hideKeybord(rootView);
                    if (viewPagerPos > 0) {
                        viewPager.setCurrentItem(getItem(-1), true);
                        questionCount = questionCount - 1;
                    }
                    if(viewPagerPos==0){
                        llPrevious.setVisibility(View.INVISIBLE);
                        llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                        fiNextSubmit.setText("NEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_next:
                // The button's text doubles as its mode, so the literal "NEXT" must match the
                // labels set elsewhere in this class.
                if (fiNextSubmit.getText().toString().equals("NEXT")) {
                    try {
                        utilities.hideKeybord(rootView);
                        // Advances only while not on the last page, so pressing Next on the last
                        // page changes nothing but the footer.
                        if (viewPagerPos >= 0 && viewPagerPos < totalQuestionCount - 1) {
                            questionCount = questionCount + 1;
                            viewPager.setCurrentItem(getItem(1), true);
                            llPrevious.setVisibility(View.VISIBLE);
                        }
                        // On the last page the footer turns green and becomes SUBMIT, switching
                        // the next press to the confirmation dialog.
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
                }else{
                    utilities.hideKeybord(rootView);
                    // Only Yes acts; No just closes the dialog, leaving both timers running.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    chronometerPause();
                                    chronometer.stop();

                                    // Saves the final question's time, since onPageSelected only
                                    // saves a question's time when its page is left.
                                    QuestionAnswerDTO.QuestionInfo questionQuestion = questionInfoList.get(viewPagerPos);
                                    questionQuestion.setDuration(timeWhenStopped);
                                    questionInfoList.set(viewPagerPos, questionQuestion);

                                    FragmentManager fragmentManager = getFragmentManager();
                                    Fragment prev = fragmentManager.findFragmentByTag("TestQuestionsHome");
                                    // If a fragment tagged "TestQuestionsHome" is found, two
                                    // entries are popped; otherwise only one. Then the result
                                    // screen is added with the elapsed time, title and paper id.
                                    if (prev != null && prev.getTag().equals("TestQuestionsHome"))
                                        fragmentManager.popBackStack();
                                    fragmentManager.popBackStack();

                                    Fragment info = new ResultTestFragment();
                                    Bundle bundle = new Bundle();
                                    // timeTaken is the elapsed countdown time from the last tick.
                                    bundle.putString("TimeTaken", timeTaken);
                                    bundle.putString("TestName", questionAnswerDTO.getTitle());
                                    bundle.putString("paperId",paperId);
                                    info.setArguments(bundle);
                                    // The result screen is added with its own tag, after the pops
                                    // above.
                                    addFragmentWithoutRemove(info, "ResultTestFragment");
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };
                    new AlertDialog.Builder(context)
                            .setMessage("Do you want to Submit test?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
                break;

        }
    }

    /**
     * Returns false when there is no active network, or when anything throws, for example if no
     * context is attached.
     */
    public boolean isNetworkAvailable() {
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The dialog is shown once to apply the loader layout and transparent background, then
     * dismissed so the load task can show it again; the object from the first line is replaced by
     * the one from show().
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
        // Restores the bars hidden in onViewCreated and initToolbar.
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        // Cancelling stops a pending onFinish from submitting and changing fragments after this
        // fragment is gone, and a paper still loading from starting a countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (asyncPracticeTest != null) {
            asyncPracticeTest.cancel(true);
            asyncPracticeTest = null;
        }
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    /**
     * Cancels any earlier timer so only one runs, then builds a new one without starting it; the
     * caller must call start().
     */
    public void restartCounter(final long st) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        countDownTimer = new CountDownTimer(st, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mili = millisUntilFinished;
                String hms = getTime(millisUntilFinished);

                tvTimer.setText(hms);
                // Elapsed countdown time: with st 1800000 and 1740000 remaining, diff is 60000 and
                // timeTaken becomes "00:01:00".
                long diff = st - millisUntilFinished;
                timeTaken = getTime(diff);
            }

            // Ending the countdown follows the same steps as a confirmed submit, without asking.
            public void onFinish() {
                tvTimer.setText("00:00:00");
                chronometerPause();
                chronometer.stop();

                QuestionAnswerDTO.QuestionInfo questionQuestion = questionInfoList.get(viewPagerPos);
                questionQuestion.setDuration(timeWhenStopped);
                questionInfoList.set(viewPagerPos, questionQuestion);

                FragmentManager fragmentManager = getFragmentManager();
                Fragment prev = fragmentManager.findFragmentByTag("TestQuestionsHome");
                if (prev != null && prev.getTag().equals("TestQuestionsHome"))
                    fragmentManager.popBackStack();
                fragmentManager.popBackStack();

                Fragment info = new ResultTestFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TimeTaken", timeTaken);
                bundle.putString("TestName", questionAnswerDTO.getTitle());
                bundle.putString("paperId",paperId);
                info.setArguments(bundle);
                addFragmentWithoutRemove(info, "ResultTestFragment");

            }

        };
    }

    /**
     * Only the zero-padded hms string is returned, with hours not wrapped at 24; 3725000 ms gives
     * 1 h, 62 - 60 = 2 min, 3725 - 3720 = 5 s, so "01:02:05".
     */
    private String getTime(long millisUntilFinished) {
        Long ss = (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))) * 60;
        String returnValue = "" + String.format("%d:%d",
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.HOURS.toSeconds(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)) - (ss));
        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
        // Every call prints to standard output, so each tick prints twice (remaining and elapsed).
        System.out.println(hms);
        return hms;
    }


    /**
     * Holds one fragment and title per page in two parallel lists that addFrag keeps the same
     * length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Attaches the page index as the "index" argument each time the pager asks for this
            // page's fragment.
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
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Adds one TestQuestion page per loaded question, using the child fragment manager so the
     * pages belong to this fragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        TestQuestionsHome.ViewPagerAdapter adapter = new TestQuestionsHome.ViewPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < totalQuestionCount; i++) {
            adapter.addFrag(new TestQuestion(), "");
        }
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("position>>>>>>>>>>",position+"");
                Log.e("positionOffset>>>>>>",positionOffset+"");
                Log.e("positionOffsetPixels>>>",positionOffsetPixels+"");

            }

            @Override
            public void onPageSelected(int position) {
                chronometerPause();
                chronometer.stop();

                QuestionAnswerDTO.QuestionInfo questionQuestion = questionInfoList.get(viewPagerPos);
                questionQuestion.setDuration(timeWhenStopped);
                questionInfoList.set(viewPagerPos, questionQuestion);

                // Resumes from whatever duration the incoming entry holds, so returning to a
                // question after 5 s there restarts the chronometer at 5 s.
                timeWhenStopped = questionInfoList.get(position).getDuration();
                chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                chronometer.start();
                viewPagerPos=position;
                if(viewPagerPos == 0){
                    llPrevious.setVisibility(View.INVISIBLE);
                    llNext.setVisibility(View.VISIBLE);
                }else {
                    llPrevious.setVisibility(View.VISIBLE);
                    llNext.setVisibility(View.VISIBLE);
                }
                Log.e("changed question",position+">>>>>"+questionCount+">>>>>>"+viewPagerPos);
                // The footer turns to SUBMIT on the last page whether it was reached by button or
                // by swipe.
                if(viewPagerPos >= 0 && viewPagerPos == totalQuestionCount - 1){
                    llNext.setBackgroundColor(getResources().getColor(R.color.footer_green_color));
                    fiNextSubmit.setText("SUBMIT");
                }else{
                    llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                    fiNextSubmit.setText("NEXT");
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps half the pages alive on each side; with 10 questions that is 5, and with 1
        // question the value 0 is below the pager's minimum of 1.
        viewPager.setOffscreenPageLimit(totalQuestionCount/2);
    }

    /**
     * Target index relative to the current page; -1 for back and 1 for forward.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Shows the loader, fetches the paper off the main thread through UrlDAO, then on the main
     * thread builds the pages and starts both timers.
     */
    public class AsyncPracticeTest extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            return new UrlDAO(context).practiceTestTask(paperId);
        }

        @Override
        protected void onPostExecute(ResponseDTO result) {
            super.onPostExecute(result);
            progressBar.dismiss();
            if (result != null) {
                // Status 1 builds the test, status 0 shows the server message, and any other
                // status does nothing beyond hiding the loader.
                if (result.getStatusCode() == 1) {
                    questionAnswerDTO = new QuestionAnswerDTO();
                    // The object created above is at once replaced by the one from the response.
                    questionAnswerDTO = (QuestionAnswerDTO) result.getResultDTO().getObj1();
                    if (questionAnswerDTO != null) {
                        // The list and count must be set before the pager is built, since
                        // setupViewPager and onPageSelected read both.
                        questionInfoList = questionAnswerDTO.getQuestionInfo();
                        totalQuestionCount = questionInfoList.size();
                        setupViewPager(viewPager);
                        try {
                            // duration comes as "hh:mm:ss"
                            String[] tokens = questionAnswerDTO.getDuration().split(":");
                            int sec = Integer.parseInt(tokens[2]);
                            int min = Integer.parseInt(tokens[1]);
                            int hrs = Integer.parseInt(tokens[0]);
                            // With "00:30:00" this gives 0*1000 + 30*60000 + 0*3600000 = 1800000
                            // ms; if the text has fewer than three parts or a non-number, the
                            // catch skips both timers and the footer update.
                            long stms = (sec * 1000) + (min * 60000) + (hrs * 3600000);
                            restartCounter(Math.abs(stms));
                            chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                            chronometer.start();

                            // Required, because restartCounter only builds the timer.
                            countDownTimer.start();

                            // A single-question paper starts on its last page, so the footer reads
                            // SUBMIT at once.
                            if(viewPagerPos >= 0 && viewPagerPos == totalQuestionCount - 1) {
                                llNext.setBackgroundColor(getResources().getColor(R.color.footer_green_color));
                                fiNextSubmit.setText("SUBMIT");
                            }else{
                                llNext.setBackgroundColor(getResources().getColor(R.color.blue_font_color));
                                fiNextSubmit.setText("NEXT");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (result.getStatusCode() == 0) {
                    // The callbacks are empty, so the dialog only informs; the screen stays with
                    // no pages.
                    dialogMessage(context, "Whoops", result.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onNo() {
                        }

                        @Override
                        public void onRateUs() {
                        }

                        @Override
                        public void onYes() {
                        }
                    });
                }
            } else {
                try {
                    // A null result means the request returned nothing, so a generic retrieval
                    // error is shown instead of a server message.
                    dialogMessage(context, "Whoops", context.getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onNo() {
                        }

                        @Override
                        public void onRateUs() {
                        }

                        @Override
                        public void onYes() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
