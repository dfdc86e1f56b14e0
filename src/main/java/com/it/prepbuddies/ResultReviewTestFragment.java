/*
 * Shows the outcome of one finished test. onViewCreated reads TimeTaken, TestName and paperId from
 * the arguments, builds the toolbar, loader and result views, and then, only when a network is
 * available, starts AsyncPracticeTest. That task fetches the review for paperId on a background
 * thread and fills the time, donut percentage and summary texts on the main thread. The
 * check-answer button opens ReviewTestHome on top of this fragment, and the toolbar icon goes
 * back. MainActivity's shared navigation and app bar are hidden while this screen exists and shown
 * again in onDestroy.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.dto.ReviewDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/*
* this fragment shows the result of a completed test and opens its review
* */


public class ResultReviewTestFragment extends BaseFragment implements View.OnClickListener {


    private Context context;
    private View rootView;
    private AppSession appSession;
    private Utilities utilities;
    private Button btCorrectAns;
    private TextView tvToolBarTitle, tvModuleTest, tvTime, tvCorrectAns;
    private FontIcon fiSetting, fiSettingRight;
    private RelativeLayout rlToolbar;
    private ProgressDialog progressBar;
    private Bundle bundle;
    /**
     * Each of these stays an empty string when its argument key is missing, and paperId is sent as
     * is to the server and to ReviewTestHome.
     */
    private String timeTaken = "", testName="",paperId="";
    /**
     * Reset to zero in onPreExecute before each fetch.
     */
    private int correctAns = 0, totalQuestion = 0;
    private LinearLayout llMain;
    private List<ReviewDTO.Info> infoList;
    private List<ReviewDTO.Option> optionList;
    /**
     * Starts as an empty list and is replaced by the server's question list only on a successful
     * response.
     */
    private List<ReviewDTO.QuestionInfo> questionInfoList;
    private ReviewDTO.QuestionInfo questionInfo;
    private ReviewDTO reviewDTO;

    private DonutProgress donutProgress;
    /**
     * Kept in a field so onDestroy can cancel a fetch that is still running.
     */
    private AsyncPracticeTest asyncPracticeTest;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.result_test_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        bundle = getArguments();
        // A fragment created without arguments has a null bundle, so all three fields keep their
        // defaults; each key is checked on its own, so one missing key does not block the others.
        if (bundle != null) {
            if (bundle.containsKey("TimeTaken")) {
                timeTaken = bundle.getString("TimeTaken");
            }
            if (bundle.containsKey("TestName")) {
                testName = bundle.getString("TestName");
            }
            if (bundle.containsKey("paperId")) {
                paperId = bundle.getString("paperId");
            }

        }

        // rootView must already be set by onCreateView for these lookups, and initiProgress must
        // run before execute because onPreExecute calls progressBar.show().
        initToolBar();
        initiProgress();
        initiView();
        questionInfoList = new ArrayList<>();
        // With no network, no request is made and the result views keep their layout defaults.
        if (utilities.isNetworkAvailable()) {
            asyncPracticeTest = new AsyncPracticeTest();
            asyncPracticeTest.execute();
        } else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }


        // These static views belong to the host activity and are made visible again in onDestroy.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);

    }

    private void initToolBar() {
        fiSetting = rootView.findViewById(R.id.fi_setting);
        fiSettingRight = rootView.findViewById(R.id.fi_setting_right);
        tvToolBarTitle = rootView.findViewById(R.id.tv_toolbar_title);
        rlToolbar = rootView.findViewById(R.id.rl_toolbar);

        rlToolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_gradient));
        tvToolBarTitle.setText(getResources().getString(R.string.result));

        // The right icon is made visible but gets empty text below, so it shows nothing; only the
        // left icon gets a click listener.
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);

        fiSetting.setIcon(0xEA40);
        fiSetting.setTextSize(20f);
        fiSetting.setTextColor(getResources().getColor(R.color.white_color));

        fiSettingRight.setText("");
        fiSettingRight.setTextSize(18f);
        fiSettingRight.setTextColor(getResources().getColor(R.color.white_color));
        tvToolBarTitle.setTextColor(getResources().getColor(R.color.white_color));
        fiSetting.setOnClickListener(this);
    }

    private void initiView() {
        tvModuleTest = rootView.findViewById(R.id.tv_module_test);
        tvTime = rootView.findViewById(R.id.tv_time);
        tvCorrectAns = rootView.findViewById(R.id.tv_correct_ans);
        btCorrectAns = rootView.findViewById(R.id.bt_check_answer);
        donutProgress = rootView.findViewById(R.id.donut_progress);
        llMain = rootView.findViewById(R.id.ll_main);
        btCorrectAns.setOnClickListener(this);
        llMain.setVisibility(View.VISIBLE);

    }

    private void initiProgress() {
        // the dialog is shown once to set its custom loader view, then hidden until needed
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Only these two ids are handled; any other clicked view falls through and does nothing.
        switch (view.getId()) {
            case R.id.bt_check_answer:
                // testName is not forwarded; the review screen gets only the time and the paper
                // id.
                ReviewTestHome reviewTestHome = new ReviewTestHome();
                Bundle bundle = new Bundle();
                bundle.putString("TimeTaken", timeTaken);
                bundle.putString("paperId", paperId);
                reviewTestHome.setArguments(bundle);

                // The tag passed here is the review screen's class name.
                addFragmentWithoutRemove(reviewTestHome, "ReviewTestHome");

                break;
            case R.id.fi_setting:

                getActivity().onBackPressed();
                break;

        }
    }

    public class AsyncPracticeTest extends AsyncTask<Void, String, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
            // These counters are cleared before each request, so a repeated execution starts from
            // zero.
            correctAns = 0;
            totalQuestion = 0;

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // This runs off the main thread, so it must not touch any views; its return value goes
            // to onPostExecute.
            return new UrlDAO(context).testReviewTask(paperId);
        }

        @Override
        protected void onPostExecute(ResponseDTO response) {
            super.onPostExecute(response);
            progressBar.dismiss();
            progressBar.dismiss();

            // A null response leads to the error dialog. A non-null response whose status code is
            // not 1 shows nothing and leaves the views unchanged.
            if (response != null) {
                if (response.getStatusCode() == 1) {

                    try {
                        // The payload is cast to ReviewDTO. Any failure in this block, such as a
                        // wrong type, missing data or an unparsable percentage, is caught and only
                        // printed, so views set before the failing step keep their new values and
                        // the rest stay unchanged.
                        reviewDTO = (ReviewDTO) response.getResultDTO().getObj1();
                        questionInfoList = reviewDTO.getData().getQuestionInfo();
                        tvTime.setText(reviewDTO.getTimeTaken());
                        // The percentage comes as text; for example "75.5" parses to 75.5f, which
                        // becomes the donut's progress.
                        float donutRate = Float.parseFloat(reviewDTO.getData().getCorrectPercentage());

                        donutProgress.setProgress(donutRate);
                        // For example, a correct count of 7 and a total of 10 read "Your correct
                        // answer 7 of 10".
                        tvCorrectAns.setText("Your correct answer " + reviewDTO.getData().getCorrectCount() + " of " + reviewDTO.getData().getTotalQuestions());
                        tvModuleTest.setText("You completed " + reviewDTO.getTitle() + " test");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                try {
                    // All three callbacks are empty, so the dialog only informs the user and
                    // nothing follows from the answer.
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


    @Override
    public void onDestroy() {
        if (asyncPracticeTest != null) {
            // With cancel(true) the background thread may be interrupted, and AsyncTask then calls
            // onCancelled instead of onPostExecute, so no views are updated after the fragment is
            // gone.
            asyncPracticeTest.cancel(true);
        }
        // A dialog still showing when its activity window goes away leaks that window, so it is
        // closed here.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
        // This restores the activity's navigation and app bar that onViewCreated hid.
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
    }
}
