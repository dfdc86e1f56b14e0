/*
 * Shows one already-answered test question, read-only, taken from the question list held in
 * TestQuestionsHome at the position given by the "index" argument. The question text goes into a
 * math-rendering view, with an optional figure image, and its sub-questions go into a RecyclerView
 * built by ResultTestAdapter. onCreate reads the arguments, onViewCreated binds the views and
 * calls getCategoryList, and that calls startExam; startExam runs AsyncPracticeTest, which selects
 * the question's Info list and then fills the views and builds the adapter. Adapter callbacks send
 * option taps to the setOptionNClick methods and typed answers to a TextWatcher, and both write
 * into the shared infoList. Tapping the star sends a favourite toggle through UrlDAO and flips the
 * stored status when the server reports success.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.adapter.ResultTestAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.QuestionAnswerDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.DialogeImage;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.OnTouchListener;
import com.it.prepbuddies.utils.Utilities;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.List;

/**
 * Fragment that is also the click listener for the star and figure views registered in initView.
 */
public class ResultTest extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Bundle bundle;
    private Context context;
    private LinearLayoutManager linearLayoutManager;
    private ResultTestAdapter resultTestAdapter;
    private RecyclerView rvPracticeTest;
    private TextView tvOption1, tvOption2, tvOption3, tvOption5, tvOption4;
    private EditText etAnswer;
    private TextWatcher answerWatcher;
    private TextView tvQuestion, tvExplanation, tvQuestionNo, tvTimer;
    private ImageView ivQuestion,ivFavourite;
    private MathView tvQuestion1;
    private FontIcon fiSetting, fiSettingRight;
    private RelativeLayout rlToolbar;
    private TextView tvToolBarTitle;
    private NestedScrollView scrollView;
    private Utilities utilities;
    private ProgressDialog progressBar;
    private AppSession appSession;
    /**
     * questionCount is the position in TestQuestionsHome.questionInfoList of the question shown,
     * and stays 0 when no "index" argument is passed; totalQuestionCount is filled from that
     * list's size in getCategoryList.
     */
    private int questionCount = 0, totalQuestionCount = 0;
    /**
     * sourceData holds the question's source name for the adapter and is normalised to "" rather
     * than left null.
     */
    private String questionType = "", paperId = "", sourceData = "";
    /**
     * questionInfo is set by startExam before any view reads it, and onClick and both async tasks
     * rely on it being set.
     */
    private QuestionAnswerDTO.QuestionInfo questionInfo;
    private List<QuestionAnswerDTO.Option> optionList;
    /**
     * infoList is the question's sub-question list and is the instance handed to
     * ResultTestAdapter; the option and answer handlers change entries in it and write them back
     * with set().
     */
    private List<QuestionAnswerDTO.Info> infoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be absent, in which case paperId stays "" and the first question (index 0)
        // is shown.
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("paperId"))
                paperId = bundle.getString("paperId");
            if (bundle.containsKey("index"))
                questionCount = bundle.getInt("index");

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.result_test_main_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views must be bound by initView before getCategoryList, because
        // startExam changes the visibility of tvQuestionNo straight away.
        context = getActivity();
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);
        initiProgress();
        initView();
        getCategoryList();
        // Hides the host activity's bottom navigation while this screen is showing.
        MainActivity.navigation.setVisibility(View.GONE);
    }


    /**
     * Needs an active network before it shows anything. Offline, only a toast appears and the
     * views stay empty. An exception, such as questionCount falling outside the list, is printed
     * and the screen stays blank.
     */
    public void getCategoryList() {

        try {
            if (isNetworkAvailable()) {
                totalQuestionCount = TestQuestionsHome.questionInfoList.size();
                startExam();
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up views inside rootView, so it must run after onCreateView. The scroll view is reset
     * to the top so each question opens at its start.
     */
    private void initView() {
        tvQuestion = rootView.findViewById(R.id.tv_question);
        tvQuestion1 = rootView.findViewById(R.id.tv_question1);
        ivQuestion = rootView.findViewById(R.id.iv_question);
        rvPracticeTest = rootView.findViewById(R.id.rv_practice_test);
        tvQuestionNo = rootView.findViewById(R.id.tv_question_no);
        ivFavourite = rootView.findViewById(R.id.iv_fav);
        tvTimer = rootView.findViewById(R.id.tv_timer);
        scrollView = rootView.findViewById(R.id.scrollview_main);
        ivFavourite.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onClick(View v) {
        // The star click needs a network before starting the favourite request. The figure click
        // opens DialogeImage only when a figure name exists, using the same URL that Picasso
        // loads: the question-image base URL from the session followed by the figure name.
        switch (v.getId()) {
            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;
            case R.id.iv_fav:
                if(isNetworkAvailable()) {
                    AsyncPracitceQuestionFav asyncPracitceQuestionFav = new AsyncPracitceQuestionFav();
                    asyncPracitceQuestionFav.execute();
                }else {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_question:
               if (questionInfo.getQuestionTypeFigure() != null && !questionInfo.getQuestionTypeFigure().isEmpty()) {
                   DialogeImage dialogeImage = new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + questionInfo.getQuestionTypeFigure());
                   dialogeImage.show();
               }
                break;
        }
    }

    /**
     * Toggles the "my answer" flag of option index 0 (A) on the Info at position, and swaps the
     * row's icon between its blank and filled drawable. Tapping A twice sets the flag true, then
     * false. tvOption1 must already point at the tapped row's view, which performOperation
     * guarantees, and the Info must have at least one option.
     */
    private void setOption1Click(int position) {
        QuestionAnswerDTO.Info info = infoList.get(position);
        if (info.getOptions().get(0).isMyAnswer()) {
            info.getOptions().get(0).setMyAnswer(false);
            infoList.set(position, info);
            tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_a_blank, 0, 0, 0);
        } else {
            info.getOptions().get(0).setMyAnswer(true);
            infoList.set(position, info);
            tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_a_fill, 0, 0, 0);
        }
    }
    /**
     * Same toggle as setOption1Click, for option index 1 (B) and the B icons.
     */
    private void setOption2Click(int position) {
        QuestionAnswerDTO.Info info = infoList.get(position);
        if (info.getOptions().get(1).isMyAnswer()) {
            info.getOptions().get(1).setMyAnswer(false);
            infoList.set(position, info);
            tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_b_blank, 0, 0, 0);
        } else {
            info.getOptions().get(1).setMyAnswer(true);
            infoList.set(position, info);
            tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_b_fill, 0, 0, 0);
        }
    }

    /**
     * Same toggle for option index 2 (C); the Info needs at least three options, or get(2) throws.
     */
    private void setOption3Click(int position) {
        QuestionAnswerDTO.Info info = infoList.get(position);
        if (info.getOptions().get(2).isMyAnswer()) {
            info.getOptions().get(2).setMyAnswer(false);
            infoList.set(position, info);
            tvOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_c_blank, 0, 0, 0);
        } else {
            info.getOptions().get(2).setMyAnswer(true);
            infoList.set(position, info);
            tvOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_c_fill, 0, 0, 0);
        }
    }

    /**
     * Same toggle for option index 3 (D); needs at least four options.
     */
    private void setOption4Click(int position) {
        QuestionAnswerDTO.Info info = infoList.get(position);
        if (info.getOptions().get(3).isMyAnswer()) {
            info.getOptions().get(3).setMyAnswer(false);
            infoList.set(position, info);
            tvOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_d_blank, 0, 0, 0);
        } else {
            info.getOptions().get(3).setMyAnswer(true);
            infoList.set(position, info);
            tvOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_d_fill, 0, 0, 0);
        }
    }

    /**
     * Same toggle for option index 4 (E); needs five options.
     */
    private void setOption5Click(int position) {
        QuestionAnswerDTO.Info info = infoList.get(position);
        if (info.getOptions().get(4).isMyAnswer()) {
            info.getOptions().get(4).setMyAnswer(false);
            infoList.set(position, info);
            tvOption5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_e_blank, 0, 0, 0);
        } else {
            info.getOptions().get(4).setMyAnswer(true);
            infoList.set(position, info);
            tvOption5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_e_fill, 0, 0, 0);
        }
    }


    /**
     * The background step only reads data already in memory; all view changes happen in
     * onPostExecute on the main thread.
     */
    public class AsyncPracticeTest extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Picks questionInfo, optionList, questionType and infoList without touching any view,
            // which is why it can run in doInBackground.
            setOptions1();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A non-empty description is shown through the MathView tvQuestion1 at font size 14.
            // tvQuestion still receives the HTML-parsed text but stays hidden. A null description
            // leaves both views as they were.
            if (questionInfo.getDescription()!= null ) {
                if (!questionInfo.getDescription().isEmpty()) {
                    tvQuestion.setText(Html.fromHtml(questionInfo.getDescription()));
                    tvQuestion.setVisibility(View.GONE);
                    tvQuestion1.setVisibility(View.VISIBLE);
                    tvQuestion1.getSettings().setDefaultFontSize(14);
                    tvQuestion1.setText(questionInfo.getDescription());
                } else {
                    tvQuestion.setVisibility(View.GONE);
                    tvQuestion1.setVisibility(View.GONE);
                }
            }
            // The figure is loaded by Picasso, with the same default image as both placeholder and
            // error image. An empty name hides the image; a null name leaves its visibility
            // unchanged.
            if (questionInfo.getQuestionTypeFigure()!= null) {
                if(!questionInfo.getQuestionTypeFigure().isEmpty()) {
                    try {
                        ivQuestion.setVisibility(View.VISIBLE);
                        Picasso.with(getContext())
                                .load(appSession.getUrlDto().getQuestionImage() + questionInfo.getQuestionTypeFigure())
                                .placeholder(R.drawable.img_default_institute)
                                .error(R.drawable.img_default_institute)
                                .into(ivQuestion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ivQuestion.setVisibility(View.GONE);
                }
            }

            // Null and empty source names both become "", so the adapter always receives a
            // non-null string.
            if (questionInfo.getSourceName() != null) {
                if (!questionInfo.getSourceName().isEmpty()){
                    sourceData = questionInfo.getSourceName();
                } else {
                    sourceData = "";
                }
            } else {
                sourceData = "";
            }

            // A favourite status of 0 means the inactive star; any other value shows the active
            // star.
            if (TestQuestionsHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
                ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_inactive));
            } else {
                ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_active));
            }

            // Numbers sub-questions from the shared counter TestQuestionsHome.count. Only entries
            // still at 0 get a number, so reopening a question keeps its numbers. For example,
            // with count at 5 and two unnumbered entries, they become 5 and 6 and count becomes 7;
            // opening the question again skips both and count stays 7. Entries of a type other
            // than "single" or "multiple" stay at 0.
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getQuestionCount() == 0) {
                    QuestionAnswerDTO.Info info = infoList.get(i);
                    if (questionInfo.getQuestions().equals("single")) {
                        tvQuestionNo.setVisibility(View.VISIBLE);
                        info.setQuestionCount(TestQuestionsHome.count);
                        infoList.set(i, info);
                        tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(i).getQuestionCount());
                        TestQuestionsHome.count++;
                    } else if (questionInfo.getQuestions().equals("multiple")) {
                        tvQuestionNo.setVisibility(View.GONE);
                        info.setQuestionCount(TestQuestionsHome.count);
                        infoList.set(i, info);
                        TestQuestionsHome.count++;
                    }
                }
            }
            // The label shows the first entry's number, because in the loop above the last entry's
            // text would otherwise remain. infoList must be non-empty, which setOptions1 already
            // required.
            if (questionInfo.getQuestions().equals("single")) {
                tvQuestionNo.setVisibility(View.VISIBLE);
                tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(0).getQuestionCount());
            } else if (questionInfo.getQuestions().equals("multiple")) {
                tvQuestionNo.setVisibility(View.GONE);
            }
            // On this screen the star and the question number label end up hidden; the numbers
            // assigned above stay in infoList.
            ivFavourite.setVisibility(View.GONE);
            tvQuestionNo.setVisibility(View.GONE);
            // The adapter is built last, once infoList and sourceData hold the values for this
            // question.
            setRecyclerView();
        }
    }


    /**
     * Returns true only when there is an active network that is connected. Any exception, such as
     * getContext() returning null once the fragment is detached, is caught and yields false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public void hideError() {
    }

    public void showError(String text) {
    }

    /**
     * Builds the loader dialog with the custom layout, a transparent background and no cancel.
     * ProgressDialog.show displays it, so it is dismissed at the end, leaving a configured
     * instance in progressBar that is not showing.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    /**
     * Both branches run the same task and differ only in whether the number label is shown, and
     * onPostExecute hides it later anyway. A type other than "single" or "multiple" starts nothing
     * and leaves the views empty.
     */
    private void startExam() {
        questionInfo = TestQuestionsHome.questionInfoList.get(questionCount);
        if (questionInfo.getQuestions().equals("single")) {
            AsyncPracticeTest asyncPracticeTest = new AsyncPracticeTest();
            asyncPracticeTest.execute();
            tvQuestionNo.setVisibility(View.VISIBLE);

        } else if (questionInfo.getQuestions().equals("multiple")) {
            AsyncPracticeTest asyncPracticeTest = new AsyncPracticeTest();
            asyncPracticeTest.execute();
            tvQuestionNo.setVisibility(View.GONE);

        }
    }


    /**
     * Synchronous counterpart of AsyncPracticeTest: it does the same lookup, display, numbering
     * and adapter setup in one pass on the calling thread. The number label here uses a space and
     * a trailing period instead of a colon.
     */
    private void setOptions() {
        questionInfo = TestQuestionsHome.questionInfoList.get(questionCount);
        if (questionInfo.getDescription()!= null ) {
            if (!questionInfo.getDescription().isEmpty()) {
                tvQuestion.setText(Html.fromHtml(questionInfo.getDescription()));
                tvQuestion.setVisibility(View.GONE);
                tvQuestion1.setVisibility(View.VISIBLE);
                tvQuestion1.getSettings().setDefaultFontSize(14);

                tvQuestion1.setText(questionInfo.getDescription());

            } else {
                tvQuestion.setVisibility(View.GONE);
                tvQuestion1.setVisibility(View.GONE);
            }
        }
        if (questionInfo.getQuestionTypeFigure()!= null) {
            if(!questionInfo.getQuestionTypeFigure().isEmpty()) {
               try {
                    ivQuestion.setVisibility(View.VISIBLE);
                    Picasso.with(getContext())
                            .load(appSession.getUrlDto().getQuestionImage() + questionInfo.getQuestionTypeFigure())
                            .placeholder(R.drawable.img_default_institute)
                            .error(R.drawable.img_default_institute)
                            .into(ivQuestion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ivQuestion.setVisibility(View.GONE);
            }
        }
        if (questionInfo.getSourceName() != null) {
            if (!questionInfo.getSourceName().isEmpty()){
                sourceData = questionInfo.getSourceName();
            } else {
                sourceData = "";
            }
        } else {
            sourceData = "";
        }

        if (TestQuestionsHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
            ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_inactive));
        } else {
            ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_active));
        }
        // optionList and questionType come from the first Info only, so getInfo() must return at
        // least one entry.
        optionList = questionInfo.getInfo().get(0).getOptions();
        questionType = questionInfo.getInfo().get(0).getType();
        infoList = questionInfo.getInfo();

        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getQuestionCount() == 0) {
                QuestionAnswerDTO.Info info = infoList.get(i);
                if (questionInfo.getQuestions().equals("single")) {
                    tvQuestionNo.setVisibility(View.VISIBLE);
                    info.setQuestionCount(TestQuestionsHome.count);
                    infoList.set(i, info);
                    tvQuestionNo.setText(getResources().getString(R.string.question) + " " + infoList.get(i).getQuestionCount()+ ".");
                    TestQuestionsHome.count++;
                } else if (questionInfo.getQuestions().equals("multiple")) {
                    tvQuestionNo.setVisibility(View.GONE);
                    info.setQuestionCount(TestQuestionsHome.count);
                    infoList.set(i, info);
                    TestQuestionsHome.count++;
                }
            }
        }

        if (questionInfo.getQuestions().equals("single")) {
            tvQuestionNo.setVisibility(View.VISIBLE);
            tvQuestionNo.setText(getResources().getString(R.string.question) + " " + infoList.get(0).getQuestionCount()+ ".");
        } else if (questionInfo.getQuestions().equals("multiple")) {
            tvQuestionNo.setVisibility(View.GONE);
        }
        setRecyclerView();
    }

    private void setOptions1() {
        questionInfo = TestQuestionsHome.questionInfoList.get(questionCount);
        optionList = questionInfo.getInfo().get(0).getOptions();
        questionType = questionInfo.getInfo().get(0).getType();
        infoList = questionInfo.getInfo();
    }


    /**
     * Creates a new layout manager and adapter on every call, passing both callbacks and
     * sourceData so rows can report taps and edits back to this fragment.
     */
    public void setRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvPracticeTest.setLayoutManager(linearLayoutManager);
        resultTestAdapter = new ResultTestAdapter(context, infoList, onClickCallback,onClickCallbackTouch,sourceData);
        rvPracticeTest.setAdapter(resultTestAdapter);
    }

    /**
     * The adapter reports row taps with the row view, its position and an option name;
     * performOperation maps that name to an option.
     */
    OnClickListener.OnClickCallback onClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String name) {
            performOperation(view, position, name);

        }
    };

    /**
     * Only the "edit" event is handled; every other name is ignored.
     */
    OnTouchListener.OnClickCallback onClickCallbackTouch = new OnTouchListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String name) {
            if (name.equals("edit")) {
                // The EditText is looked up inside the touched row, so the watcher updates the
                // entry at that row's position. The last field's watcher is removed first, so one
                // watcher writes, and only while its field's row is still bound to that position.
                if (etAnswer != null && answerWatcher != null) {
                    etAnswer.removeTextChangedListener(answerWatcher);
                }
                etAnswer = view.findViewById(R.id.et_answer);
                // A final copy is captured so the watcher checks its own field even after etAnswer
                // is reassigned for another row.
                final EditText answerField = etAnswer;
                answerWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable etTheEditText) {
                        try {
                        RecyclerView.ViewHolder holder = rvPracticeTest.findContainingViewHolder(answerField);
                        if (holder == null || holder.getAdapterPosition() != position) {
                            return;
                        }
                        QuestionAnswerDTO.Info info = infoList.get(position);
                            // Stores the typed text, then compares it with option 0's title after
                            // HTML is stripped and newlines removed. The match is exact and
                            // case-sensitive. For example, a title of "x<sup>2</sup>" becomes
                            // "x2", so typing "x2" sets the answer flag true and "x^2" sets it
                            // false.
                            info.getOptions().get(0).setMyAnswerValue(etTheEditText.toString());
                            String answer = info.getOptions().get(0).getTitle();
                            String temp = Html.fromHtml(answer).toString().replaceAll("\n", "");
                            if (temp.equals(etTheEditText.toString())) {
                                info.getOptions().get(0).setMyAnswer(true);
                            } else {
                                info.getOptions().get(0).setMyAnswer(false);
                            }
                            infoList.set(position, info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                etAnswer.addTextChangedListener(answerWatcher);
            }
        }
    };


    /**
     * Names "1" to "5" map to option indexes 0 to 4. The option TextView is looked up inside the
     * tapped row and stored in its field before toggling, so the icon change lands on that row.
     * Any other name does nothing.
     */
    private void performOperation(View view, int position, String name) {

        if (name.equals("1")) {
            tvOption1 = view.findViewById(R.id.tv_option1);
            setOption1Click(position);
        }


        if (name.equals("2")) {
            tvOption2 = view.findViewById(R.id.tv_option2);
            setOption2Click(position);

        }

        if (name.equals("3")) {
            tvOption3 = view.findViewById(R.id.tv_option3);
            setOption3Click(position);

        }

        if (name.equals("4")) {
            tvOption4 = view.findViewById(R.id.tv_option4);
            setOption4Click(position);

        }

        if (name.equals("5")) {
            tvOption5 = view.findViewById(R.id.tv_option5);
            setOption5Click(position);

        }


    }


    /**
     * Sends the current favourite status and question id, together with TestQuestionsHome.paperId,
     * and updates the local status only according to the server's reply.
     */
    public class AsyncPracitceQuestionFav extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO aUrlDAO = new UrlDAO(context);
            // The status sent is the value before the toggle; the local flip happens only in
            // onPostExecute, after a success reply.
            ResponseDTO response = aUrlDAO.practiceQuestionFavoriteTask(TestQuestionsHome.paperId,
                    TestQuestionsHome.questionInfoList.get(questionCount).getFavoriteStatus(),
                    TestQuestionsHome.questionInfoList.get(questionCount).getId());
            return response;
        }

        @Override
        protected void onPostExecute(final ResponseDTO response) {
            super.onPostExecute(response);
            if (response != null) {
                // Status 1 flips the stored status between 0 and 1, updates the star and rebinds
                // the list. Status 0 shows the server's message. Status 3 shows the message and
                // then logs out through MainActivity. Any other code does nothing.
                if (response.getStatusCode() == 1 ) {
                    if (TestQuestionsHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0){
                        ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_active));
                        TestQuestionsHome.questionInfoList.get(questionCount).setFavoriteStatus(1);
                    }else {
                        TestQuestionsHome.questionInfoList.get(questionCount).setFavoriteStatus(0);
                        ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_inactive));
                    }
                    // resultTestAdapter exists only after setRecyclerView has run.
                    resultTestAdapter.notifyDataSetChanged();

                } else if (response.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", response.getMessage(), new OnDialogConfirmListenerValidation() {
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
                } else if (response.getStatusCode() == 3) {
                    dialogMessage(context, "Whoops", "" + response.getMessage(), new OnDialogConfirmListenerValidation() {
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
                    // The host activity must be MainActivity for this cast to succeed.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.logout();
                }
            } else {
                // A null response, meaning no usable reply, shows a generic retrieval error; the
                // try catches failures when the fragment has lost its context.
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
