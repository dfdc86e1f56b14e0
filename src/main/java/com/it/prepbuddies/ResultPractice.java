/*
 * Shows one practice-test question in review form. The question at the index passed in the
 * fragment arguments comes from the shared PracticeTestHome.questionInfoList. Its description,
 * figure, source name and favourite state are rendered, and its Info entries go to a
 * ResultTestAdapter in a RecyclerView. Option taps and answer edits come back from the adapter
 * through two callbacks and set the answer flags on those Info entries. The favourite star is
 * toggled through a background server call, whose success flips the stored status. onCreate must
 * run before onViewCreated, because questionCount picks which question is loaded.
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
 * Fragment that also serves as the click listener for the favourite star and the question figure,
 * both registered in initView.
 */
public class ResultPractice extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private RecyclerView rvPracticeTest;
    private LinearLayoutManager linearLayoutManager;
    private Context context;
    private FontIcon fiSetting, fiSettingRight;
    private Bundle bundle;
    private ImageView ivSelect1, ivSelect2, ivSelect3, ivSelect4, ivSelect5, ivFavourite,ivQuestion;
    private TextView tvQuestionNo, tvQuestion,tvTimer;
    /**
     * questionCount is the index into PracticeTestHome.questionInfoList and comes from the "index"
     * argument, defaulting to 0; every lookup of the current question uses it.
     */
    private int questionCount = 0, totalQuestionCount = 0;
    /**
     * optionList, questionType and infoList are refreshed from the current question by setOptions1
     * or setOptions; infoList is the list the adapter displays and the callbacks edit.
     */
    private List<QuestionAnswerDTO.Option> optionList;
    private List<QuestionAnswerDTO.Info> infoList;
    private QuestionAnswerDTO.QuestionInfo questionInfo;
    private String questionType = "",paperId="";
    private EditText etAnswer;
    /**
     * Holds the watcher attached to etAnswer, so it can be detached before another answer field
     * gets one and only one field writes answers at a time.
     */
    private TextWatcher answerWatcher;
    private AppSession appSession;
    private ProgressDialog progressBar;
    private Utilities utilities;
    private RelativeLayout rlToolbar;
    private TextView tvToolBarTitle;
    private ResultTestAdapter resultTestAdapter;
    private MathView tvQuestion1;
    private TextView tvExplanation;
    private NestedScrollView scrollView;
    /**
     * Source name handed to the adapter when it is built; it stays empty when the question has no
     * source name.
     */
    private String sourceData="";

    /**
     * Reads paperId and index from the arguments; a missing bundle or key leaves "" and 0, so the
     * first question is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle=getArguments();
        if (bundle!=null){
            if (bundle.containsKey("paperId")){
                paperId=bundle.getString("paperId");
            }
            if (bundle.containsKey("index")){
                questionCount=bundle.getInt("index");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.result_test_main_layout, container, false);
        return rootView;
    }

    /**
     * Context, session and utilities are set first, because initView, the progress dialog and the
     * loading path all use them; the bottom navigation is hidden while this screen is shown.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getActivity();
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);
        initiProgress();
        initView();
        getCategoryList();
        MainActivity.navigation.setVisibility(View.GONE);

    }
    /**
     * Loads only when a network connection is reported, although the question itself is read from
     * the in-memory list; with no connection a toast is shown and the list stays empty.
     * Exceptions, such as an index past the end of the list in startExam, are printed and
     * swallowed.
     */
    public void getCategoryList() {
        try {
            if (isNetworkAvailable()){
                totalQuestionCount=PracticeTestHome.questionInfoList.size();
                startExam();

            }else {
                Toast.makeText(context,getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds the views used by the rendering code; the star and figure clicks are routed to onClick
     * here, and the scroll view is moved to the top.
     */
    private void initView() {

        tvQuestion = (TextView) rootView.findViewById(R.id.tv_question);
        tvQuestion1=(MathView)rootView.findViewById(R.id.tv_question1);
        ivQuestion=(ImageView)rootView.findViewById(R.id.iv_question);
        rvPracticeTest = (RecyclerView) rootView.findViewById(R.id.rv_practice_test);
        tvQuestionNo = (TextView) rootView.findViewById(R.id.tv_question_no);
        ivFavourite=(ImageView)rootView.findViewById(R.id.iv_fav);
        tvTimer=(TextView)rootView.findViewById(R.id.tv_timer);
        scrollView=(NestedScrollView)rootView.findViewById(R.id.scrollview_main);
        ivFavourite.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);
        scrollView.fullScroll(View.FOCUS_UP);
    }
    /**
     * The adapter reports option taps with the row position and a type "1" to "5", which
     * performOperation maps to option indexes 0 to 4.
     */
    OnClickListener.OnClickCallback onClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String type) {
            performOperation(view, position, type);
        }
    };

    /**
     * On an "edit" touch, moves the single answer watcher to the EditText inside the touched row.
     */
    OnTouchListener.OnClickCallback onClickCallbackTouch=new OnTouchListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String type) {
            if (type.equals("edit")){
          // Detaching the previous watcher first stops an earlier field from still writing answers
          // once another row is touched.
          if (etAnswer != null && answerWatcher != null) {
              etAnswer.removeTextChangedListener(answerWatcher);
          }
          etAnswer = (EditText) view.findViewById(R.id.et_answer);
          // A final copy is captured so the watcher keeps checking the field it was attached to
          // even after etAnswer is reassigned.
          final EditText answerField = etAnswer;
           answerWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // position is captured from the touch callback; the watcher writes only
                        // while the field's row is still bound to that index.
                        RecyclerView.ViewHolder holder = rvPracticeTest.findContainingViewHolder(answerField);
                        if (holder == null || holder.getAdapterPosition() != position) {
                            return;
                        }
                        QuestionAnswerDTO.Info info=infoList.get(position);
                        // The typed text is saved as the first option's answer value, then
                        // compared with that option's title after HTML is stripped and newlines
                        // removed. For example, title "<p>42</p>" becomes "42", so typing "42"
                        // marks the answer right while "42 " or "042" marks it wrong; the match is
                        // exact and case-sensitive.
                        info.getOptions().get(0).setMyAnswerValue(editable.toString());

                        if (Html.fromHtml(info.getOptions().get(0).getTitle()).toString().replaceAll("\n", "").equals(editable.toString())){
                       info.getOptions().get(0).setMyAnswer(true);
                        }
                        else {
                            info.getOptions().get(0).setMyAnswer(false);
                        }
                        // Writes the updated entry back at the same position of infoList.
                        infoList.set(position,info);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
           etAnswer.addTextChangedListener(answerWatcher);


            }
        }
    };

    /**
     * fi_setting goes back, the star needs a connection before the favourite task runs, and the
     * figure opens in a dialog only when a figure name is set. The image URL is the session's
     * question-image base followed by the figure name.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;
            case R.id.iv_fav:
                if (isNetworkAvailable()){
                    new AsyncPracitceQuestionFav().execute();
                }else {
                    Toast.makeText(context,getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_question:
                if (questionInfo.getQuestionTypeFigure()!=null&&!questionInfo.getQuestionTypeFigure().isEmpty()){
                    DialogeImage dialogeImage=new DialogeImage(context,appSession.getUrlDto().getQuestionImage()+questionInfo.getQuestionTypeFigure());
                    dialogeImage.show();
                }

                break;

        }
    }

    /**
     * Toggles the selected flag of option A (index 0) in the row at position and swaps its icon
     * between blank and filled. ivSelect1 must already point into that row, which performOperation
     * ensures. The other options are left unchanged, so several can be selected together.
     */
    private void setOption1Click(int position) {
        QuestionAnswerDTO.Info info=infoList.get(position);
        if (info.getOptions().get(0).isMyAnswer()) {
            info.getOptions().get(0).setMyAnswer(false);
            infoList.set(position, info);
         ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_blank));
        } else {
            info.getOptions().get(0).setMyAnswer(true);
            infoList.set(position, info);
            ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_fill));
        }

    }

    /**
     * Same toggle as setOption1Click for option B at index 1, using ivSelect2 and the B icons.
     */
    private void setOption2Click(int position) {
        QuestionAnswerDTO.Info info=infoList.get(position);
        if (info.getOptions().get(1).isMyAnswer()) {
            info.getOptions().get(1).setMyAnswer(false);
            infoList.set(position, info);
            ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_blank));
        } else {
            info.getOptions().get(1).setMyAnswer(true);
            infoList.set(position, info);
            ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_fill));
        }

    }

    /**
     * Same toggle for option C at index 2, using ivSelect3 and the C icons.
     */
    private void setOption3Click(int position) {
        QuestionAnswerDTO.Info info=infoList.get(position);
        if (info.getOptions().get(2).isMyAnswer()) {
            info.getOptions().get(2).setMyAnswer(false);
            infoList.set(position, info);
            ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_blank));
        } else {
            info.getOptions().get(2).setMyAnswer(true);
            infoList.set(position, info);
            ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_fill));
        }

    }

    /**
     * Same toggle for option D at index 3, using ivSelect4 and the D icons.
     */
    private void setOption4Click(int position) {
        QuestionAnswerDTO.Info info=infoList.get(position);
        if (info.getOptions().get(3).isMyAnswer()) {
            info.getOptions().get(3).setMyAnswer(false);
            infoList.set(position, info);
            ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_blank));
        } else {
            info.getOptions().get(3).setMyAnswer(true);
            infoList.set(position, info);
            ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_fill));
        }

    }

    /**
     * Same toggle for option E at index 4; an entry with fewer than five options throws here.
     */
    private void setOption5Click(int position) {
        QuestionAnswerDTO.Info info=infoList.get(position);
        if (info.getOptions().get(4).isMyAnswer()) {
            info.getOptions().get(4).setMyAnswer(false);
            infoList.set(position, info);
            ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_blank));
        } else {
            info.getOptions().get(4).setMyAnswer(true);
            infoList.set(position, info);
            ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_fill));
        }

    }

    public void hideError() {

    }

    public void showError(String message) {

    }


    /**
     * Returns true only when an active network exists and reports connected. Any exception, for
     * example getContext() returning null after the fragment is detached, gives false.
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

    /**
     * Builds the loader dialog with the custom progress layout, a transparent window background
     * and no cancel. It then dismisses the dialog, leaving progressBar created but not visible.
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
     * Takes the question at questionCount and starts AsyncPracticeTest for "single" or "multiple"
     * questions. Any other value, including a case difference, starts nothing and leaves the list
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
     * Renders the current question on the calling thread, in the same steps as
     * AsyncPracticeTest.onPostExecute, except that the number label reads "Question N." and the
     * star and number stay visible.
     */
    private void setOptions() {
        questionInfo = PracticeTestHome.questionInfoList.get(questionCount);
        // A non-empty description is drawn in the MathView; tvQuestion gets the HTML text but
        // stays hidden. A null description leaves both views as they were.
        if (questionInfo.getDescription()!=null){
        if (!questionInfo.getDescription().isEmpty()) {
            tvQuestion.setText(Html.fromHtml(questionInfo.getDescription()));
            tvQuestion.setVisibility(View.GONE);
            tvQuestion1.setVisibility(View.VISIBLE);
            tvQuestion1.getSettings().setDefaultFontSize(14);
            tvQuestion1.setText(questionInfo.getDescription());
        }else {
            tvQuestion.setVisibility(View.GONE);
            tvQuestion1.setVisibility(View.GONE);
        }}
        // The figure is loaded with Picasso from the session image base plus the figure name,
        // using the default image both while loading and on error.
        if (questionInfo.getQuestionTypeFigure()!=null){
        if (!questionInfo.getQuestionTypeFigure().isEmpty()){
            try {
                ivQuestion.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(appSession.getUrlDto().getQuestionImage()+questionInfo.getQuestionTypeFigure()).placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute).into(ivQuestion);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            ivQuestion.setVisibility(View.GONE);
        }}
        if (questionInfo.getSourceName()!=null){
        if (!questionInfo.getSourceName().isEmpty()){

            sourceData=questionInfo.getSourceName();
        }else {
            sourceData="";
        }}else {
            sourceData="";
        }
        // A favourite status of 0 shows the inactive star; any other value shows the active one.
        if (PracticeTestHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
            ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_inactive));
        } else {
            ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_active));
        }
        optionList = questionInfo.getInfo().get(0).getOptions();
        questionType = questionInfo.getInfo().get(0).getType();
        infoList = (List<QuestionAnswerDTO.Info>) questionInfo.getInfo();
        // Each entry whose question count is still 0 gets the next value of the shared
        // PracticeTestHome.count, which is then incremented. Entries numbered earlier keep their
        // number when the question is opened again. For example, with count 5 and two unnumbered
        // entries they get 5 and 6, and count ends at 7.
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getQuestionCount() == 0) {
                QuestionAnswerDTO.Info info=infoList.get(i);
                if (questionInfo.getQuestions().equals("single")) {
                    tvQuestionNo.setVisibility(View.VISIBLE);
                    info.setQuestionCount(PracticeTestHome.count);
                    infoList.set(i,info);
                    tvQuestionNo.setText(getResources()
                            .getString(R.string.question) + " " + infoList.get(i).getQuestionCount()+".");
                    PracticeTestHome.count++;

                } else if (questionInfo.getQuestions().equals("multiple")) {
                    tvQuestionNo.setVisibility(View.GONE);
                    info.setQuestionCount(PracticeTestHome.count);
                    infoList.set(i,info);
                    PracticeTestHome.count++;

                }
            }
        }
        // A single question's header shows the number of its first entry, so it stays correct even
        // when every entry was numbered earlier and the loop above set nothing.
        if (questionInfo.getQuestions().equals("single")) {
            tvQuestionNo.setVisibility(View.VISIBLE);
            tvQuestionNo.setText(getResources()
                    .getString(R.string.question) + " " + infoList.get(0).getQuestionCount()+".");
        } else if (questionInfo.getQuestions().equals("multiple")) {
            tvQuestionNo.setVisibility(View.GONE);
        }


        // Runs last, so the adapter is built with the sourceData and infoList set above.
        setRecyclerView();
    }

    /**
     * Only reads data and touches no views, so the background task can call it off the main
     * thread; it throws if the question has no Info entries.
     */
    private void setOptions1() {
        questionInfo = PracticeTestHome.questionInfoList.get(questionCount);
        optionList = questionInfo.getInfo().get(0).getOptions();
        questionType = questionInfo.getInfo().get(0).getType();
        infoList = (List<QuestionAnswerDTO.Info>) questionInfo.getInfo();
    }


    /**
     * Creates a fresh layout manager and adapter on each call. The adapter gets infoList, both
     * callbacks and sourceData when it is built, so these must be set first.
     */
    public void setRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvPracticeTest.setLayoutManager(linearLayoutManager);
        resultTestAdapter = new ResultTestAdapter(context, infoList, onClickCallback, onClickCallbackTouch,sourceData);
        rvPracticeTest.setAdapter(resultTestAdapter);
    }

    /**
     * Looks up the option icon inside the tapped row before toggling, so the toggle repaints that
     * row's icon. Types other than "1" to "5" do nothing.
     */
    private void performOperation(View view, int position, String type) {
        if (type.equals("1")) {
            ivSelect1 = (ImageView) view.findViewById(R.id.iv_select1);
            setOption1Click(position);
        }
        if (type.equals("2")) {
            ivSelect2 = (ImageView) view.findViewById(R.id.iv_select2);
            setOption2Click(position);
        }
        if (type.equals("3")) {
            ivSelect3 = (ImageView) view.findViewById(R.id.iv_select3);
            setOption3Click(position);
        }
        if (type.equals("4")) {
            ivSelect4 = (ImageView) view.findViewById(R.id.iv_select4);
            setOption4Click(position);
        }
        if (type.equals("5")) {
            ivSelect5 = (ImageView) view.findViewById(R.id.iv_select5);
            setOption5Click(position);
        }

    }


    /**
     * The background step only selects the question and its lists; all view work is done in
     * onPostExecute, which runs on the main thread where views may be changed.
     */
    public class AsyncPracticeTest extends AsyncTask<Void, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            setOptions1();
            return "";
        }

        /**
         * Uses the questionInfo and infoList set in doInBackground to render the description,
         * figure, source name, star and numbering, then builds the list. The number label here
         * reads "Question: N".
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (questionInfo.getDescription()!=null){

            if (!questionInfo.getDescription().isEmpty()) {
                tvQuestion.setText(Html.fromHtml(questionInfo.getDescription()));
                tvQuestion.setVisibility(View.GONE);
                tvQuestion1.setVisibility(View.VISIBLE);
                tvQuestion1.getSettings().setDefaultFontSize(14);
                tvQuestion1.setText(questionInfo.getDescription());
            }else {
                tvQuestion.setVisibility(View.GONE);
                tvQuestion1.setVisibility(View.GONE);
            }}
            if (questionInfo.getQuestionTypeFigure()!=null){
            if (!questionInfo.getQuestionTypeFigure().isEmpty()){
                try {
                    ivQuestion.setVisibility(View.VISIBLE);
                    Picasso.with(getContext()).load(appSession.getUrlDto().getQuestionImage()+questionInfo.getQuestionTypeFigure()).placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute).into(ivQuestion);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                ivQuestion.setVisibility(View.GONE);
            }}
            if (questionInfo.getSourceName()!=null){
        if (!questionInfo.getSourceName().isEmpty()){
            sourceData=questionInfo.getSourceName();
        }else {
            sourceData="";
        }}else {
            sourceData="";
        }
            // The star is set from the stored status here, but it is hidden again at the end of
            // this method.
            if (PracticeTestHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
                ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_inactive));
            } else {
                ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_active));
            }
            // Same numbering as in setOptions: unnumbered entries take successive values of
            // PracticeTestHome.count, which advances once per entry numbered.
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getQuestionCount() == 0) {
                    QuestionAnswerDTO.Info info=infoList.get(i);
                    if (questionInfo.getQuestions().equals("single")) {
                        tvQuestionNo.setVisibility(View.VISIBLE);
                        info.setQuestionCount(PracticeTestHome.count);
                        infoList.set(i,info);
                        tvQuestionNo.setText(getResources()
                                .getString(R.string.question) + ": " + infoList.get(i).getQuestionCount());
                        PracticeTestHome.count++;

                    } else if (questionInfo.getQuestions().equals("multiple")) {
                        tvQuestionNo.setVisibility(View.GONE);
                        info.setQuestionCount(PracticeTestHome.count);
                        infoList.set(i,info);
                        PracticeTestHome.count++;

                    }
                }
            }
            if (questionInfo.getQuestions().equals("single")) {
                tvQuestionNo.setVisibility(View.VISIBLE);
                tvQuestionNo.setText(getResources()
                        .getString(R.string.question) + ": " + infoList.get(0).getQuestionCount());
            } else if (questionInfo.getQuestions().equals("multiple")) {
                tvQuestionNo.setVisibility(View.GONE);
            }


            // Both the star and the question number are hidden after being configured, so neither
            // shows on this screen.
            ivFavourite.setVisibility(View.GONE);
            tvQuestionNo.setVisibility(View.GONE);
            // The adapter is built after sourceData is updated above, so it gets the current
            // question's source name.
            setRecyclerView();

        }

    }

    /**
     * Sends the current favourite status and question id to the server. On success the stored
     * status is flipped between 0 and 1 and the star redrawn; on failure a message dialog is
     * shown.
     */
    public class AsyncPracitceQuestionFav extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(context);
            // Uses PracticeTestHome.paperId and the question at questionCount, not the paperId
            // read from this fragment's arguments.
            ResponseDTO responseDTO = urlDAO.practiceQuestionFavoriteTask(PracticeTestHome.paperId, PracticeTestHome.questionInfoList.get(questionCount).getFavoriteStatus(), PracticeTestHome.questionInfoList.get(questionCount).getId());
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            if (responseDTO != null) {
                // Status 1 means success: a status of 0 becomes 1 with the active star, and any
                // other value becomes 0 with the inactive star.
                if (responseDTO.getStatusCode() == 1) {
                    if (PracticeTestHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
                        ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_active));
                        PracticeTestHome.questionInfoList.get(questionCount).setFavoriteStatus(1);

                    } else {
                        PracticeTestHome.questionInfoList.get(questionCount).setFavoriteStatus(0);
                        ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_inactive));
                    }
                    // Refreshes every row after the favourite status changes.
                    resultTestAdapter.notifyDataSetChanged();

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
                    // Status 3 shows the server message and then logs the user out through
                    // MainActivity, which requires context to be a MainActivity. Status codes
                    // other than 0, 1 and 3 are ignored.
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
                // A null response, which comes from the UrlDAO call, shows the generic retrieval
                // error; any exception while showing it is printed and swallowed.
                try {
                    dialogMessage(context, "Whoops", context.getResources()
                            .getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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
