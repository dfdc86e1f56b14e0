/*
 * Shows the score for a finished practice test. It reads the time taken and the test name from the
 * arguments. AsyncPracticeTest then walks the static PracticeTestHome.questionInfoList in the
 * background and counts questions and fully correct answers into fields, which onPostExecute
 * writes to the text views and the donut percentage. A QuestionInfo with one Info entry counts as
 * one question, while one with several counts each entry separately. The back icon goes to the
 * previous screen, and the check-answer button adds ResultPracticeHome, passing the time taken
 * along.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.it.prepbuddies.dto.QuestionAnswerDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.Utilities;

import java.util.List;

public class ResultPracticeFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvCorrectAns, tvTime, tvModuleTest;
    private ProgressDialog progressBar;
    private Button btCorrectAns;
    private View rootView;
    private Context context;
    private Utilities utilities;
    private Bundle bundle;
    private AppSession appSession;
    private TextView tvToolBarTitle;
    private FontIcon fiSetting, fiSettingRight;
    private RelativeLayout rlToolbar;
    /**
     * The background task writes these and onPostExecute reads them. onPreExecute resets both to
     * zero, so a second run does not add to an old total.
     */
    private int correctAns = 0, totalQuestion = 0;
    private String timeTaken = "", testName = "";
    /**
     * questionInfo, infoList and optionList are scratch references reused at each step of
     * doInBackground. They hold the last item scanned.
     */
    private QuestionAnswerDTO.QuestionInfo questionInfo;
    private List<QuestionAnswerDTO.Info> infoList;
    private List<QuestionAnswerDTO.Option> optionList;
    private DonutProgress donutProgress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.result_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);

        bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves the empty-string default, so the screen shows a blank time or
            // an empty test name.
            if (bundle.containsKey("TimeTaken")) {
                timeTaken = bundle.getString("TimeTaken");
            }
            if (bundle.containsKey("TestName")) {
                testName = bundle.getString("TestName");
            }
        }
        initToolBar();
        initiProgress();
        initiView();
        // The task starts only after initiProgress and initiView. That way the dialog and the
        // result views exist when onPreExecute and onPostExecute use them.
        new AsyncPracticeTest().execute();

        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);
    }

    private void initToolBar() {
        fiSetting = (FontIcon) rootView.findViewById(R.id.fi_setting);
        fiSettingRight = (FontIcon) rootView.findViewById(R.id.fi_setting_right);
        tvToolBarTitle = (TextView) rootView.findViewById(R.id.tv_toolbar_title);
        rlToolbar = (RelativeLayout) rootView.findViewById(R.id.rl_toolbar);
        rlToolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_gradient));

        tvToolBarTitle.setText(getResources().getString(R.string.result));
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);

        fiSetting.setIcon(0xea40);
        fiSetting.setTextSize(20);
        fiSetting.setTextColor(getResources().getColor(R.color.white_color));
        fiSettingRight.setText("");
        fiSettingRight.setTextSize(18);
        fiSettingRight.setTextColor(getResources().getColor(R.color.white_color));
        tvToolBarTitle.setTextColor(getResources().getColor(R.color.white_color));
        fiSetting.setOnClickListener(this);
    }

    private void initiView() {
        tvModuleTest = (TextView) rootView.findViewById(R.id.tv_module_test);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvCorrectAns = (TextView) rootView.findViewById(R.id.tv_correct_ans);
        btCorrectAns = (Button) rootView.findViewById(R.id.bt_check_answer);
        donutProgress = (DonutProgress) rootView.findViewById(R.id.donut_progress);
        btCorrectAns.setOnClickListener(this);
    }

    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fi_setting:
                // Hands control to the activity's own back handling instead of popping the stack
                // here.
                getActivity().onBackPressed();
                break;
            case R.id.bt_check_answer:
                // Only the time taken is forwarded. ResultPracticeHome is shown through
                // BaseFragment's addFragmentWithoutRemove helper.
                ResultPracticeHome resultPracticeHome = new ResultPracticeHome();
                Bundle bundle = new Bundle();
                bundle.putString("TimeTaken", timeTaken);
                resultPracticeHome.setArguments(bundle);
                addFragmentWithoutRemove(resultPracticeHome, "ResultPracticeHome");
                break;
        }
    }

    /**
     * Restores the navigation and app bar hidden in onViewCreated. Because this runs in onDestroy
     * and not onDestroyView, they stay hidden while the fragment is kept on the back stack without
     * a view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);

    }

    public class AsyncPracticeTest extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The counters are reset on the main thread before the worker starts counting.
            progressBar.show();
            correctAns = 0;
            totalQuestion = 0;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the static list shared with PracticeTestHome from a worker thread, so the list
            // must not change while the loop runs.
            for (int j = 0; j < PracticeTestHome.questionInfoList.size(); j++) {
                questionInfo = PracticeTestHome.questionInfoList.get(j);
                infoList = questionInfo.getInfo();
                // A single Info counts as one question. An Info list of size zero falls into the
                // else branch and adds nothing to either counter.
                if (infoList.size() == 1) {
                    totalQuestion++;
                    boolean isAnswer;
                    boolean myAnswer;
                    optionList = questionInfo.getInfo().get(0).getOptions();
                    boolean status = false;
                    int correctAnsCount = 0, IsAnswerCount = 0, IsMyAnswerCount = 0;
                    // A question counts as correct only if exactly the right options were chosen
                    for (int i = 0; i < optionList.size(); i++) {
                        isAnswer = optionList.get(i).getIsAnswer();
                        myAnswer = optionList.get(i).isMyAnswer();
                        // Counts options that are correct and were also picked by the user.
                        if (isAnswer == myAnswer) {
                            if (isAnswer == true) {
                                correctAnsCount++;
                            }
                        }
                        if (isAnswer == true) {
                            IsAnswerCount++;
                        }
                        if (myAnswer == true) {
                            IsMyAnswerCount++;
                        }
                        // The verdict is taken only at the last option, so a question with no
                        // options never sets status and counts as wrong.
                        if (i == optionList.size() - 1) {
                            // For example, take correct options A and B and a wrong option C.
                            // Picking A and B gives 2, 2 and 2, so the question is right. Picking
                            // A, B and C makes IsMyAnswerCount 3 and fails. Picking only A gives
                            // correctAnsCount 1 and fails.
                            if (correctAnsCount == IsAnswerCount && IsMyAnswerCount == IsAnswerCount) {
                                status = true;
                            }
                        }
                    }

                    if (status) {
                        correctAns++;
                    }
                } else {

                    // Each Info entry adds one to totalQuestion and is scored on its own, with the
                    // same exact-match rule as the single case.
                    for (int k = 0; k < infoList.size(); k++) {
                        totalQuestion++;
                        boolean isAnswer;
                        boolean myAnswer;
                        optionList = questionInfo.getInfo().get(k).getOptions();
                        boolean status = false;
                        int correctAnsCount = 0, IsAnswerCount = 0, IsMyAnswerCount = 0;
                        for (int i = 0; i < optionList.size(); i++) {
                            isAnswer = optionList.get(i).getIsAnswer();
                            myAnswer = optionList.get(i).isMyAnswer();
                            if (isAnswer == myAnswer) {
                                if (isAnswer == true) {
                                    correctAnsCount++;
                                }
                            }
                            if (isAnswer == true) {
                                IsAnswerCount++;
                            }
                            if (myAnswer == true) {
                                IsMyAnswerCount++;
                            }
                            if (i == optionList.size() - 1) {
                                if (correctAnsCount == IsAnswerCount && IsMyAnswerCount == IsAnswerCount) {
                                    status = true;
                                }
                            }
                        }

                        if (status) {
                            correctAns++;
                        }
                    }
                }

            }
            // The return value is not used, because the results reach onPostExecute through the
            // counter fields.
            return "";
        }

        @Override
        protected void onPostExecute(String responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();

            // Runs on the main thread after the counting finishes, so the counters are complete
            // here.
            tvCorrectAns.setText("Your correct answer " + correctAns + " of " + totalQuestion);
            long progress = 0;
            // Integer division truncates the percentage, so 2 of 3 gives 200 / 3 = 66. The guard
            // keeps an empty list from dividing by zero, and the donut shows 0.
            if (totalQuestion > 0) {
                progress = correctAns * 100 / totalQuestion;
            }
            donutProgress.setProgress(progress);
            // The time string is shown exactly as it was received in the arguments.
            tvTime.setText(timeTaken);
            tvModuleTest.setText("You completed " + testName + " test");
        }
    }
}
