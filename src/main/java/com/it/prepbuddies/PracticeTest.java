/*
 * Shows one practice-test question from the static list PracticeTestHome.questionInfoList, picked
 * by the "index" argument, and records the user's answers back into that question's rows. onCreate
 * reads the arguments. onViewCreated binds the views, then getCategoryList checks the network and
 * calls startExam, which runs AsyncPracticeTest. That task loads the question's rows in the
 * background, then fills the text, image, star and question number on the main thread and builds
 * the RecyclerView adapter. Adapter callbacks send option taps (tags "1"–"5") to per-option
 * toggles and "edit" touches to a text watcher that stores typed answers. Tapping the star runs
 * AsyncPracitceQuestionFav, which flips the favourite status only if the server accepts the
 * change.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.adapter.PracticeTestAdapter;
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
 * Fragment that shows and answers a single question. It keeps its state in instance fields and in
 * static fields of PracticeTestHome, which other screens can also read and change.
 */
public class PracticeTest extends BaseFragment implements View.OnClickListener {

    private ImageView ivFavourite;
    private TextView tvExplanation;

    /**
     * Rows of the current question as returned by questionInfo.getInfo(). Option toggles and typed
     * answers write into these rows by adapter position.
     */
    private List<QuestionAnswerDTO.Info> infoList;

    private TextView tvQuestion,tvQuestionNo;
    private MathView tvQuestion1;
    private ImageView ivQuestion;

    /**
     * The answer field that has the active watcher, and that watcher. Both are kept so the watcher
     * can be taken off before a watcher is added to another field.
     */
    private EditText etAnswer;
    private TextWatcher answerWatcher;

    private View rootView;
    private ProgressDialog progressBar;
    private LinearLayoutManager linearLayoutManager;

    private NestedScrollView scrollView;

    private FontIcon fiSetting, fiSettingRight;
    private RecyclerView rvPracticeTest;

    private RelativeLayout rlToolbar;
    private TextView tvToolBarTitle;

    private TextView tvTimer;

    private Context context;
    private PracticeTestAdapter practiceTestAdapter;
    private AppSession appSession;
    private Utilities utilities;
    /**
     * Selection icons of the most recently tapped row. performOperation sets the matching icon
     * just before calling its toggle, so a toggle always redraws the row that was tapped.
     */
    private ImageView ivSelect1, ivSelect2,ivSelect3,ivSelect4,ivSelect5;

    private List<QuestionAnswerDTO.Option> optionList;

    private Bundle bundle;

    /**
     * Index into PracticeTestHome.questionInfoList of the question shown. It comes from the
     * "index" argument and stays 0 when that argument is missing.
     */
    private int questionCount = 0;
    private int totalQuestionCount = 0;
    private QuestionAnswerDTO.QuestionInfo questionInfo;

    /**
     * Type of the question's first row, filled by setOptions1 and setOptions.
     */
    private String questionType = "";

    private String paperId = "";

    /**
     * Source name passed to the adapter. It is "" when the question has no source name or a blank
     * one.
     */
    private String sourceData = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments and both keys are optional. Without them, paperId stays "" and the index stays
        // 0.
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("paperId")) {
                paperId = (String) bundle.getString("paperId");
            }
            if (bundle.containsKey("index")) {
                questionCount = (Integer) bundle.getInt("index");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.practice_test_main_layout, container, false);

        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity serves as the context for toasts, resources and dialogs. The favourite
        // task later casts it to MainActivity to log out.
        context = getActivity();
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);

        // Order matters: the views must be bound before getCategoryList, because startExam and
        // AsyncPracticeTest write to tvQuestionNo and the other views.
        initiProgress();
        initView();
        getCategoryList();

        // Hides the activity's bottom navigation, through a static reference, while a question is
        // on screen.
        MainActivity.navigation.setVisibility(View.GONE);
    }

    /**
     * Fetches nothing. The questions are already in PracticeTestHome.questionInfoList; this only
     * checks connectivity and starts showing the question. When offline it shows a toast and
     * leaves the screen empty. Any exception, such as an index past the end of the list or a null
     * question type, is printed and swallowed.
     */
    public void getCategoryList() {
        try {
            if (isNetworkAvailable()) {
                totalQuestionCount = PracticeTestHome.questionInfoList.size();

                startExam();
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after onCreateView, since every lookup goes through rootView. Only the star and the
     * question image get click listeners here; row clicks reach the fragment through the adapter
     * callbacks.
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

        // Starts the scroll view at the top.
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Star taps need a network connection and show a toast without one. Image taps open a
     * DialogeImage only when the question has a non-empty figure name. Its URL is the session's
     * question-image base followed by that name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;
            case R.id.iv_fav:
                if (isNetworkAvailable()) {
                    new AsyncPracitceQuestionFav().execute();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_question:
                if (questionInfo.getQuestionTypeFigure() != null && !questionInfo.getQuestionTypeFigure().isEmpty()) {
                    new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + questionInfo.getQuestionTypeFigure()).show();
                }
                break;
        }
    }

    /**
     * Toggles the first option (index 0) of row pos and swaps its icon between blank and filled.
     * Example: unselected becomes selected with the filled icon, and a second tap reverts both.
     * Other options are not cleared, so several options of a row can be selected together. The row
     * needs at least one option, and ivSelect1 must already point at the tapped row's icon.
     */
    private void setOption1Click(int pos) {
        QuestionAnswerDTO.Info info = infoList.get(pos);
        if (info.getOptions().get(0).isMyAnswer()) {
            info.getOptions().get(0).setMyAnswer(false);
            infoList.set(pos, info);
            ivSelect1.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_option_a_blank));

        } else {
            info.getOptions().get(0).setMyAnswer(true);
            infoList.set(pos, info);
            ivSelect1.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_option_a_fill));
        }
    }

    /**
     * Same toggle for the second option (index 1). The row needs at least two options, and
     * ivSelect2 must be set first.
     */
    private void setOption2Click(int pos) {
        QuestionAnswerDTO.Info info = infoList.get(pos);
        if (info.getOptions().get(1).isMyAnswer()) {
            info.getOptions().get(1).setMyAnswer(false);
            infoList.set(pos, info);
            ivSelect2.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_option_b_blank));

        } else {
            info.getOptions().get(1).setMyAnswer(true);
            infoList.set(pos, info);
            ivSelect2.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_option_b_fill));
        }
    }

    /**
     * Same toggle for the third option (index 2). The row needs at least three options, and
     * ivSelect3 must be set first.
     */
    private void setOption3Click(int pos) {
        QuestionAnswerDTO.Info info = infoList.get(pos);
        if (info.getOptions().get(2).isMyAnswer()) {
            info.getOptions().get(2).setMyAnswer(false);
            infoList.set(pos, info);
            ivSelect3.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_option_c_blank));

        } else {
            info.getOptions().get(2).setMyAnswer(true);
            infoList.set(pos, info);
            ivSelect3.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_option_c_fill));
        }
    }

    /**
     * Same toggle for the fourth option (index 3). The row needs at least four options, and
     * ivSelect4 must be set first.
     */
    private void setOption4Click(int pos) {
        QuestionAnswerDTO.Info info = infoList.get(pos);
        if (info.getOptions().get(3).isMyAnswer()) {
            info.getOptions().get(3).setMyAnswer(false);
            infoList.set(pos, info);
            ivSelect4.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_option_d_blank));

        } else {
            info.getOptions().get(3).setMyAnswer(true);
            infoList.set(pos, info);
            ivSelect4.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_option_d_fill));

        }
    }

    /**
     * Same toggle for the fifth option (index 4). The row needs at least five options, and
     * ivSelect5 must be set first.
     */
    private void setOption5Click(int pos) {
        QuestionAnswerDTO.Info info = infoList.get(pos);
        if (info.getOptions().get(4).isMyAnswer()) {
            info.getOptions().get(4).setMyAnswer(false);
            infoList.set(pos, info);
            ivSelect5.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_option_e_blank));

        } else {
            info.getOptions().get(4).setMyAnswer(true);
            infoList.set(pos, info);
            ivSelect5.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_option_e_fill));

        }
    }

    /**
     * Returns true only when an active network exists and reports connected. Any exception,
     * including a null getContext() once the fragment is detached, is printed and gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a non-cancelable loader dialog with a custom layout and a transparent background,
     * then dismisses it at once, so nothing stays on screen.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        // show creates a new dialog that is already showing. It replaces the instance from the
        // line above, and the layout and background are applied to this new one.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    /**
     * Both "single" and "multiple" questions start the same load. They differ only in whether the
     * question-number label is visible. Any other type value loads nothing and leaves the screen
     * empty.
     */
    private void startExam() {
        questionInfo = PracticeTestHome.questionInfoList.get(questionCount);

        if (questionInfo.getQuestions().equals("single")) {
            new AsyncPracticeTest().execute();
            tvQuestionNo.setVisibility(View.VISIBLE);
        } else if (questionInfo.getQuestions().equals("multiple")) {
                new AsyncPracticeTest().execute();
                tvQuestionNo.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same loading and rendering as AsyncPracticeTest, but synchronously on the calling
     * thread.
     */
    private void setOptions() {
        questionInfo = PracticeTestHome.questionInfoList.get(questionCount);
        // A null description leaves both question views as they were, and an empty one hides both.
        // Otherwise the HTML goes to the TextView, which stays hidden, and the raw markup goes to
        // the MathView at a default font size of 14.
        if (questionInfo.getDescription() != null) {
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

        // A null figure name leaves the image view as it was, and an empty one hides it. Picasso
        // shows the default drawable while loading and if the load fails.
        if (questionInfo.getQuestionTypeFigure() != null) {
            if (!questionInfo.getQuestionTypeFigure().isEmpty()) {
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
            if (!questionInfo.getSourceName().isEmpty()) {
                sourceData = questionInfo.getSourceName();
            } else {
                sourceData = "";
            }
        } else
            sourceData = "";

        // Status 0 means not a favourite. Any other value shows the active star.
        if (PracticeTestHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
            ivFavourite.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_star_inactive));
        } else {
            ivFavourite.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_star_active));
        }

        // The question needs at least one row. An empty row list throws here.
        optionList = questionInfo.getInfo().get(0).getOptions();
        questionType = questionInfo.getInfo().get(0).getType();
        infoList = questionInfo.getInfo();

        // Numbers only rows whose count is still 0, drawing numbers from the shared
        // PracticeTestHome.count, so a revisited question keeps its numbers. Example: count is 5
        // and a "multiple" question has three unnumbered rows. They get 5, 6 and 7, count ends at
        // 8, and the label stays hidden. A "single" row would get 5, show "Question: 5" and leave
        // count at 6.
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getQuestionCount() == 0) {
                QuestionAnswerDTO.Info info = infoList.get(i);
                if (questionInfo.getQuestions().equals("single")) {
                    tvQuestionNo.setVisibility(View.VISIBLE);
                    info.setQuestionCount(PracticeTestHome.count);
                    infoList.set(i, info);
                    tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(i).getQuestionCount());
                    PracticeTestHome.count = PracticeTestHome.count + 1;
                } else if (questionInfo.getQuestions().equals("multiple")) {
                    tvQuestionNo.setVisibility(View.GONE);
                    info.setQuestionCount(PracticeTestHome.count);
                    infoList.set(i, info);
                    PracticeTestHome.count = PracticeTestHome.count + 1;
                }
            }
        }

        // After the loop, a "single" question shows its first row's number, whether it was
        // assigned just now or on an earlier visit.
        if (questionInfo.getQuestions().equals("single")) {
            tvQuestionNo.setVisibility(View.VISIBLE);
            tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(0).getQuestionCount());
        } else if (questionInfo.getQuestions().equals("multiple")) {
            tvQuestionNo.setVisibility(View.GONE);
        }

        setRecyclerView();
    }

    /**
     * Sets only data fields and touches no views. AsyncPracticeTest calls it from doInBackground
     * and does all view work in onPostExecute.
     */
    private void setOptions1() {
        questionInfo = PracticeTestHome.questionInfoList.get(questionCount);
        optionList = questionInfo.getInfo().get(0).getOptions();
        questionType = questionInfo.getInfo().get(0).getType();
        infoList = questionInfo.getInfo();

    }

    /**
     * Creates a new layout manager and adapter on each call, replacing any earlier adapter.
     * infoList and sourceData must be set first, because the adapter receives their current
     * values.
     */
    public void setRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvPracticeTest.setLayoutManager(linearLayoutManager);
        practiceTestAdapter = new PracticeTestAdapter(context, infoList,
                onClickCallback, onClickCallbackTouch, sourceData);
        rvPracticeTest.setAdapter(practiceTestAdapter);
    }

    /**
     * Sends row taps from the adapter, with the row position and a tag, to performOperation.
     */
    OnClickListener.OnClickCallback onClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View v, int position, String tag) {
            performOperation(v, position, tag);
        }
    };

    /**
     * The "edit" tag attaches a watcher to the answer field of the touched row. The last field's
     * watcher is removed first, so one watcher writes, and only while its field's row is still
     * bound to that position.
     */
    OnTouchListener.OnClickCallback onClickCallbackTouch = new OnTouchListener.OnClickCallback() {
        @Override
        public void onClicked(View v, int position, String tag) {
            if (tag.equals("edit")) {
                if (etAnswer != null && answerWatcher != null) {
                    etAnswer.removeTextChangedListener(answerWatcher);
                }
                etAnswer = (EditText) v.findViewById(R.id.et_answer);
                // Captures the field in a final local so the watcher checks its own field even
                // after etAnswer points elsewhere.
                final EditText answerField = etAnswer;

                answerWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {
                            RecyclerView.ViewHolder holder = rvPracticeTest.findContainingViewHolder(answerField);
                            if (holder == null || holder.getAdapterPosition() != position) {
                                return;
                            }
                            QuestionAnswerDTO.Info info = infoList.get(position);

                            // Stores the typed text on the row's first option. That option is
                            // marked correct only when the text exactly matches its title with
                            // HTML removed and line breaks dropped. Example: title "<p>42</p>"
                            // becomes "42", so typing "42" gives true and "42 " gives false. The
                            // comparison is case-sensitive, and a row with no options throws,
                            // which the catch prints and ignores.
                            info.getOptions().get(0).setMyAnswerValue(editable.toString());
                            if(Html.fromHtml(info.getOptions().get(0).getTitle()).toString().replaceAll("\n", "").equals(editable.toString())) {
                                info.getOptions().get(0).setMyAnswer(true);
                            }else
                                info.getOptions().get(0).setMyAnswer(false);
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
     * Maps tags "1"–"5" to option indexes 0–4. It looks up the matching select icon inside v, so
     * the icon must be inside the view the adapter passes in. Any other tag does nothing.
     */
    private void performOperation(View v, int position, String tag) {


        if (tag.equals("1")) {
            ivSelect1 = (ImageView) v.findViewById(R.id.iv_select1);
            setOption1Click(position);
        }
        if (tag.equals("2")) {
            ivSelect2 = (ImageView) v.findViewById(R.id.iv_select2);
            setOption2Click(position);
        }
        if (tag.equals("3")) {
            ivSelect3 = (ImageView) v.findViewById(R.id.iv_select3);
            setOption3Click(position);
        }
        if (tag.equals("4")) {
            ivSelect4 = (ImageView) v.findViewById(R.id.iv_select4);
            setOption4Click(position);
        }
        if (tag.equals("5")) {
            ivSelect5 = (ImageView) v.findViewById(R.id.iv_select5);
            setOption5Click(position);
        }
    }

    public void showError(String message) {

    }

    public void hideError() {

    }


    /**
     * Loads the current question's rows off the main thread, then renders them and builds the list
     * on the main thread.
     */
    public class AsyncPracticeTest extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Fills questionCount's question, optionList, questionType and infoList. onPostExecute
            // then reads those fields.
            setOptions1();
            return "";
        }

        /**
         * Repeats the rendering of setOptions: description, figure, source, star and the row
         * numbering that advances PracticeTestHome.count. It then builds the adapter.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (questionInfo.getDescription() != null) {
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

            if (questionInfo.getQuestionTypeFigure() != null) {
                if (!questionInfo.getQuestionTypeFigure().isEmpty()) {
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
                if (!questionInfo.getSourceName().isEmpty()) {
                    sourceData = questionInfo.getSourceName();
                } else {
                    sourceData = "";
                }
            } else
                sourceData = "";

            // Reads the favourite status from the shared list at questionCount, the same entry
            // that doInBackground stored in questionInfo.
            if (PracticeTestHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
                ivFavourite.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_star_inactive));
            } else {
                ivFavourite.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_star_active));
            }

            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getQuestionCount() == 0) {
                    QuestionAnswerDTO.Info info = infoList.get(i);
                    if (questionInfo.getQuestions().equals("single")) {
                        tvQuestionNo.setVisibility(View.VISIBLE);
                        info.setQuestionCount(PracticeTestHome.count);
                        infoList.set(i, info);
                        tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(i).getQuestionCount());
                        PracticeTestHome.count = PracticeTestHome.count + 1;
                    } else if (questionInfo.getQuestions().equals("multiple")) {
                        tvQuestionNo.setVisibility(View.GONE);
                        info.setQuestionCount(PracticeTestHome.count);
                        infoList.set(i, info);
                        PracticeTestHome.count = PracticeTestHome.count + 1;
                    }
                }
            }

            if (questionInfo.getQuestions().equals("single")) {
                tvQuestionNo.setVisibility(View.VISIBLE);
                tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(0).getQuestionCount());
            } else if (questionInfo.getQuestions().equals("multiple")) {
                tvQuestionNo.setVisibility(View.GONE);
            }

            // Runs last, so the adapter receives the sourceData set above and rows that are
            // already numbered.
            setRecyclerView();
        }
    }

    /**
     * Toggles the current question's favourite status on the server. The local status and the star
     * change only after a success response.
     */
    public class AsyncPracitceQuestionFav extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // Sends PracticeTestHome.paperId rather than this fragment's paperId, together with
            // the status before the toggle and the question id.
            return new UrlDAO(context).practiceQuestionFavoriteTask(
                    PracticeTestHome.paperId,
                    PracticeTestHome.questionInfoList.get(questionCount).getFavoriteStatus(),
                    PracticeTestHome.questionInfoList.get(questionCount).getId());
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // Status 1 flips the local status and the star, refreshes the rows and toasts the
            // server message. Example: status 0 becomes 1 with the active star. Status 0 shows the
            // message in a dialog. Any other status code does nothing.
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    if (PracticeTestHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
                        ivFavourite.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_star_active));
                        PracticeTestHome.questionInfoList.get(questionCount).setFavoriteStatus(1);
                    } else {
                        PracticeTestHome.questionInfoList.get(questionCount).setFavoriteStatus(0);
                        ivFavourite.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_star_inactive));
                    }
                    if (practiceTestAdapter != null) {
                        // Rebinds every visible row so the adapter reflects the new status.
                        practiceTestAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (responseDTO.getStatusCode() == 0) {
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
                } else if (responseDTO.getStatusCode() == 3) {
                    // Status 3 shows the message and then logs out through MainActivity. The
                    // context must be a MainActivity, or the cast throws.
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
                try {
                    // A null response shows a generic retrieval-error dialog. Exceptions while
                    // building it are printed and swallowed.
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
