/*
 * Shows the outcome of a finished test. It scores the answers held in TestQuestionsHome's static
 * question list and writes each question's status, correct answer and chosen answer back into that
 * list. It then serialises the shared QuestionAnswerDTO with Gson and passes it to
 * UrlDAO.saveTestResult together with paperId and the time taken. onViewCreated reads the time,
 * test name and paper id from the arguments, builds the toolbar, a hidden progress dialog and the
 * views, then starts AsyncPracticeTest. The task shows the dialog and scores in the background,
 * then on the main thread fills in the score, ring and time before navigating back. MainActivity's
 * bottom navigation and app bar are hidden while the fragment is shown and made visible again in
 * onDestroy.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.QuestionAnswerDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.Utilities;

import java.util.List;

/**
 * Acts as its own click listener, so the toolbar's left icon and the check-answer button share one
 * onClick that switches on the view id.
 */
public class ResultTestFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The hosting activity, taken in onViewCreated; the background task also uses it to build
     * UrlDAO and the toast.
     */
    private Context context;
    private Utilities utilities;
    private View rootView;
    private FontIcon fiSetting, fiSettingRight;
    private TextView tvToolBarTitle, tvModuleTest, tvTime, tvCorrectAns;
    private RelativeLayout rlToolbar;
    private Button btCorrectAns;
    private AppSession appSession;
    private DonutProgress donutProgress;

    private Bundle bundle;
    private ProgressDialog progressBar;
    /**
     * Score counters: reset in onPreExecute, written by doInBackground and read by onPostExecute.
     * AsyncTask makes the background writes visible to onPostExecute.
     */
    private int correctAns = 0, totalQuestion = 0;
    /**
     * timeTaken must hold three colon-separated integers such as "01:02:05", because
     * doInBackground parses it as hours, minutes and seconds.
     */
    private String timeTaken = "", testName = "";
    /**
     * Working slots that doInBackground reuses for the group and option list being scored. They
     * refer into the shared list, so edits made through them change that list.
     */
    private List<QuestionAnswerDTO.Info> infoList;
    private List<QuestionAnswerDTO.Option> optionList;
    private QuestionAnswerDTO.QuestionInfo questionInfo;
    /**
     * Sent along with the saved result.
     */
    private String paperId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.result_test_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);

        // Each value is read only when its key is present, so a missing key keeps the field's
        // default instead of replacing it with null.
        bundle = getArguments();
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
        // The dialog and the views must exist before the task starts, because onPreExecute shows
        // the dialog and onPostExecute writes into the views.
        initToolBar();
        initiProgress();
        initiView();
        utilities.hideKeybord(rootView);

        // Scoring changes the shared list in place and saves the result, so it runs only when the
        // screen is first made, not again when it is made anew after the screen is turned.
        if (savedInstanceState == null)
            new AsyncPracticeTest().execute();
        // MainActivity exposes these as static views; onDestroy makes them visible again.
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
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);

        // Only this left icon gets a click listener; it acts as the back button in onClick.
        fiSetting.setIcon(59968);
        fiSetting.setTextSize(20);
        fiSetting.setTextColor(getResources().getColor(R.color.white_color));

        // The right icon is made visible but given no text.
        fiSettingRight.setText("");
        fiSettingRight.setTextSize(18);
        fiSettingRight.setTextColor(getResources().getColor(R.color.white_color));

        tvToolBarTitle.setTextColor(getResources().getColor(R.color.white_color));

        fiSetting.setOnClickListener(this);
    }

    private void initiView() {

        tvModuleTest = rootView.findViewById(R.id.tv_module_test);
        tvTime = rootView.findViewById(R.id.tv_time);
        tvCorrectAns = rootView.findViewById(R.id.tv_correct_ans);
        // The button is kept in btCorrectAns and handled under its bt_check_answer id in onClick.
        btCorrectAns = rootView.findViewById(R.id.bt_check_answer);
        donutProgress = rootView.findViewById(R.id.donut_progress);

        btCorrectAns.setOnClickListener(this);
    }

    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        // ProgressDialog.show displays the dialog at once, so its window exists and can take the
        // loader layout and a transparent background. It is dismissed right after and shown again
        // by onPreExecute.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key cannot close it while scoring and saving run.
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;

            case R.id.bt_check_answer:
                // Only the time taken is passed on. The new fragment is handed to
                // addFragmentWithoutRemove under the tag ResultTestHome.
                ResultTestHome fragment = new ResultTestHome();
                Bundle bundle = new Bundle();
                bundle.putString("TimeTaken", timeTaken);
                fragment.setArguments(bundle);
                addFragmentWithoutRemove(fragment, "ResultTestHome");
                break;

            default:
                break;
        }
    }

    /**
     * Non-static inner class, so it reads and writes the fragment's fields directly and holds a
     * reference to the fragment until it finishes.
     */
    public class AsyncPracticeTest extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Counters start from zero, so a rerun does not add to an earlier score.
            progressBar.show();
            correctAns = 0;
            totalQuestion = 0;
        }

        @Override
        protected String doInBackground(Void... params) {

            // Each entry of the shared list is a group of Info items. A group with exactly one
            // Info counts as one question; otherwise each Info in it counts separately, and an
            // empty group adds nothing.
            for (int i = 0; i < TestQuestionsHome.questionInfoList.size(); i++) {

                questionInfo = TestQuestionsHome.questionInfoList.get(i);
                infoList = questionInfo.getInfo();

                if (infoList.size() == 1) {

                    totalQuestion = totalQuestion + 1;
                    optionList = questionInfo.getInfo().get(0).getOptions();

                    // A single-option question is graded by the same rule, and its correct answer
                    // is the option title with HTML markup removed.
                    if (optionList.size() == 1) {

                        // total counts options that are both answers and selected, ansTotal counts
                        // answers, and selTotal counts selections. A question is correct only when
                        // every answer was picked and nothing else was. For answers B and D,
                        // picking B and D gives 2, 2, 2 and is correct; picking B, C and D gives
                        // 2, 2, 3 and is wrong; picking only B gives 1, 2, 1 and is wrong.
                        int total = 0, ansTotal = 0, selTotal = 0, finalcnt = 0;
                        boolean isAns, isSel;

                        for (int j = 0; j < optionList.size(); j++) {

                            isAns = optionList.get(j).getIsAnswer();
                            isSel = optionList.get(j).isMyAnswer();

                            if (isAns == isSel) {

                                if (isAns) {
                                    total = total + 1;
                                }
                            }

                            if (isAns) {
                                ansTotal = ansTotal + 1;
                            }
                            if (isSel) {
                                selTotal = selTotal + 1;
                            }

                            // The verdict is set only at the last option, so finalcnt stays 0
                            // whenever the loop does not run.
                            if (j == optionList.size() - 1) {
                                if (total == ansTotal) {
                                    if (selTotal == ansTotal) {
                                        finalcnt = 1;
                                    } else {
                                        finalcnt = 0;
                                    }
                                } else {
                                    finalcnt = 0;
                                }
                            }
                        }

                        // finalcnt is 1 for a correct question. The recorded answer is always
                        // option 0's getMyAnswerValue, whichever option was picked.
                        if (finalcnt != 0) {

                            correctAns = correctAns + 1;

                            QuestionAnswerDTO.Info info = infoList.get(0);
                            info.setAnswerStatus("Correct");
                            info.setYourAnswer(infoList.get(0).getOptions().get(0).getMyAnswerValue());
                            infoList.set(0, info);

                        } else {
                            QuestionAnswerDTO.Info info = infoList.get(0);
                            info.setAnswerStatus("Wrong");
                            info.setYourAnswer(infoList.get(0).getOptions().get(0).getMyAnswerValue());
                            infoList.set(0, info);
                        }

                        // Only a non-empty title replaces the correct answer; otherwise the Info
                        // keeps the one it had.
                        if (!optionList.get(0).getTitle().isEmpty()) {
                            String s = Html.fromHtml(optionList.get(0).getTitle()).toString().trim();
                            QuestionAnswerDTO.Info info = infoList.get(0);
                            info.setCorrectAnswer(s);
                            infoList.set(0, info);
                        }

                    } else {

                        // With more than one option, the correct answer is written as the letters
                        // of the answer positions, A for index 0 through E for index 4, joined by
                        // commas.
                        int total = 0, ansTotal = 0, selTotal = 0, finalcnt = 0, cnt1 = 0;
                        boolean isAns, isSel;
                        String strAns = "";

                        for (int j = 0; j < optionList.size(); j++) {

                            isAns = optionList.get(j).getIsAnswer();
                            isSel = optionList.get(j).isMyAnswer();

                            if (isAns == isSel) {

                                if (isAns) {
                                    total = total + 1;
                                }
                            }

                            if (isAns) {
                                ansTotal = ansTotal + 1;
                            }
                            if (isSel) {
                                selTotal = selTotal + 1;
                            }

                            if (j == optionList.size() - 1) {
                                if (total == ansTotal) {
                                    if (selTotal == ansTotal) {
                                        finalcnt = 1;
                                    } else {
                                        finalcnt = 0;
                                    }
                                } else {
                                    finalcnt = 0;
                                }
                            }

                            // cnt1 marks that a letter has already been written, so each later
                            // letter gets a leading comma: answers at indices 1 and 3 give "B,D".
                            // An answer at index 5 or beyond adds no letter.
                            if (optionList.size() > 1) {

                                if (optionList.get(j).getIsAnswer()) {

                                    if (j == 0) {
                                        cnt1 = cnt1 + 1;
                                        strAns = strAns + "A";
                                    }
                                    if (j == 1) {
                                        if (cnt1 > 0) {
                                            strAns = strAns + "," + "B";
                                        } else {
                                            cnt1 = cnt1 + 1;
                                            strAns = strAns + "B";
                                        }
                                    }
                                    if (j == 2) {
                                        if (cnt1 > 0) {
                                            strAns = strAns + "," + "C";
                                        } else {
                                            cnt1 = cnt1 + 1;
                                            strAns = strAns + "C";
                                        }
                                    }
                                    if (j == 3) {
                                        if (cnt1 > 0) {
                                            strAns = strAns + "," + "D";
                                        } else {
                                            cnt1 = cnt1 + 1;
                                            strAns = strAns + "D";
                                        }
                                    }
                                    if (j == 4) {
                                        if (cnt1 > 0) {
                                            strAns = strAns + "," + "E";
                                        } else {
                                            cnt1 = cnt1 + 1;
                                            strAns = strAns + "E";
                                        }
                                    }
                                }

                            } else {

                                if (!optionList.get(0).getTitle().isEmpty()) {
                                    String s = Html.fromHtml(optionList.get(0).getTitle()).toString().trim();
                                    strAns = s;
                                }
                            }
                        }

                        // strAns stays empty when no option is marked as an answer, so the Info
                        // then gets an empty correct answer.
                        QuestionAnswerDTO.Info info = infoList.get(0);
                        info.setCorrectAnswer(strAns);
                        infoList.set(0, info);

                        if (finalcnt != 0) {

                            correctAns = correctAns + 1;

                            QuestionAnswerDTO.Info info1 = infoList.get(0);
                            info1.setAnswerStatus("Correct");
                            info1.setYourAnswer(infoList.get(0).getOptions().get(0).getMyAnswerValue());
                            infoList.set(0, info1);

                        } else {
                            QuestionAnswerDTO.Info info1 = infoList.get(0);
                            info1.setAnswerStatus("Wrong");
                            info1.setYourAnswer(infoList.get(0).getOptions().get(0).getMyAnswerValue());
                            infoList.set(0, info1);
                        }
                    }

                } else {

                    // Each Info in a multi-part group is graded on its own options by the same
                    // rule, and its results go to the Info at the same index.
                    for (int j = 0; j < infoList.size(); j++) {

                        totalQuestion = totalQuestion + 1;
                        optionList = questionInfo.getInfo().get(j).getOptions();

                        int total = 0, ansTotal = 0, selTotal = 0,
                                finalcnt = 0, cnt1 = 0;
                        boolean isAns, isSel;
                        String strAns = "";

                        for (int k = 0; k < optionList.size(); k++) {

                            isAns = optionList.get(k).getIsAnswer();
                            isSel = optionList.get(k).isMyAnswer();

                            if (isAns == isSel) {

                                if (isAns) {
                                    total = total + 1;
                                }
                            }

                            if (isAns) {
                                ansTotal = ansTotal + 1;
                            }
                            if (isSel) {
                                selTotal = selTotal + 1;
                            }

                            if (k == optionList.size() - 1) {
                                if (total == ansTotal) {
                                    if (selTotal == ansTotal) {
                                        finalcnt = 1;
                                    } else {
                                        finalcnt = 0;
                                    }
                                } else {
                                    finalcnt = 0;
                                }
                            }

                            if (optionList.size() > 1) {

                                if (optionList.get(k).getIsAnswer()) {

                                    if (k == 0) {
                                        cnt1 = cnt1 + 1;
                                        strAns = strAns + "A";
                                    }
                                    if (k == 1) {
                                        if (cnt1 > 0) {
                                            strAns = strAns + "," + "B";
                                        } else {
                                            cnt1 = cnt1 + 1;
                                            strAns = strAns + "B";
                                        }
                                    }
                                    if (k == 2) {
                                        if (cnt1 > 0) {
                                            strAns = strAns + "," + "C";
                                        } else {
                                            cnt1 = cnt1 + 1;
                                            strAns = strAns + "C";
                                        }
                                    }
                                    if (k == 3) {
                                        if (cnt1 > 0) {
                                            strAns = strAns + "," + "D";
                                        } else {
                                            cnt1 = cnt1 + 1;
                                            strAns = strAns + "D";
                                        }
                                    }
                                    if (k == 4) {
                                        if (cnt1 > 0) {
                                            strAns = strAns + "," + "E";
                                        } else {
                                            cnt1 = cnt1 + 1;
                                            strAns = strAns + "E";
                                        }
                                    }
                                }

                            } else {

                                // A lone option inside a multi-part group gives its stripped title
                                // as the correct answer instead of a letter.
                                if (!optionList.get(0).getTitle().isEmpty()) {
                                    String s = Html.fromHtml(optionList.get(0).getTitle()).toString().trim();
                                    strAns = s;
                                }
                            }
                        }

                        QuestionAnswerDTO.Info info = infoList.get(j);
                        info.setCorrectAnswer(strAns);
                        infoList.set(j, info);

                        if (finalcnt != 0) {

                            correctAns = correctAns + 1;

                            QuestionAnswerDTO.Info info1 = infoList.get(j);
                            info1.setAnswerStatus("Correct");
                            info1.setYourAnswer(infoList.get(j).getOptions().get(0).getMyAnswerValue());
                            infoList.set(j, info1);

                        } else {
                            QuestionAnswerDTO.Info info1 = infoList.get(j);
                            info1.setAnswerStatus("Wrong");
                            info1.setYourAnswer(infoList.get(j).getOptions().get(0).getMyAnswerValue());
                            infoList.set(j, info1);
                        }
                    }
                }

                // Divides the group's stored duration by 1000 and takes the absolute value: 65400
                // becomes 65 and -2500 becomes 2, since integer division drops the remainder. This
                // rewrites the shared list, so a second pass would divide the value again.
                long time = questionInfo.getDuration();
                questionInfo.setDuration(Math.abs(time / 1000));
            }

            // Converts timeTaken to seconds: "01:02:05" gives 3600 + 120 + 5 = 3725. Fewer than
            // three parts, or a part that is not a number, throws.
            String[] spliteTimeTaken = timeTaken.split(":");
            int h = Integer.parseInt(spliteTimeTaken[0]);
            int m = Integer.parseInt(spliteTimeTaken[1]);
            int s = Integer.parseInt(spliteTimeTaken[2]);
            long sec = (h * 3600) + (m * 60) + s;

            // The shared DTO receives the updated list and the totals. Total time and time taken
            // both get the same seconds value.
            QuestionAnswerDTO questionDTO = TestQuestionsHome.questionAnswerDTO;

            questionDTO.setQuestionInfo(TestQuestionsHome.questionInfoList);
            questionDTO.setTotalTime("" + sec);
            questionDTO.setTotalTimeTaken("" + sec);
            questionDTO.setCorrectCount("" + correctAns);
            // The product is divided as ints before widening to double, so the percentage is
            // truncated: 7 of 9 gives 700 / 9 = 77. totalQuestion must be above zero, because int
            // division by zero throws.
            double per = (correctAns * 100) / totalQuestion;
            questionDTO.setCorrectPercentage("" + (long)per);

            // The whole DTO, with every graded question, is turned into JSON and logged at error
            // level. It is then passed to saveTestResult with the paper id and the unparsed time
            // string.
            Gson gson = new Gson();
            String stringJson = gson.toJson(questionDTO);
            Log.e("json data>>>>>>", stringJson.toString());

            UrlDAO urlDAO = new UrlDAO(context);
            urlDAO.saveTestResult(paperId, stringJson, timeTaken);

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before the activity check, so the dialog is closed even when nothing is
            // shown.
            progressBar.dismiss();
            // The result has been saved; a screen left or turned meanwhile has nothing to show it on.
            if (getActivity() == null) {
                return;
            }

            tvCorrectAns.setText("Your correct answer " + correctAns + " of " + totalQuestion);

            // Uses the same truncating int percentage as the saved value, so the ring matches what
            // was stored.
            long per = (correctAns * 100) / totalQuestion;
            donutProgress.setProgress(per);
            tvTime.setText(timeTaken);
            tvModuleTest.setText("You completed " + testName + " test");
            // After filling the views it navigates back at once, then shows the confirmation
            // toast.
            getActivity().onBackPressed();
            Toast.makeText(context, "Test submitted successfully.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Keeps a showing dialog from outliving the view. Android reports a leaked window when an
        // activity goes away with a dialog still shown.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the hiding done in onViewCreated.
        MainActivity.navigation.setVisibility(View.VISIBLE);
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
    }
}
