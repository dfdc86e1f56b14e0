/*
 * Shows one test question taken from the shared static list TestQuestionsHome.questionInfoList at
 * the index passed in the arguments, and records the user's answers straight into that list's
 * objects. onViewCreated sets up the session, views and a hidden progress dialog, then
 * getCategoryList checks the network and calls startExam, whose AsyncTask loads the entry into
 * fields off the UI thread and binds text, image, favourite star and question number on it. The
 * entry's Info list goes to a PracticeTestAdapter, and its callbacks come back here to toggle
 * options A to E or to store typed answers. The favourite star is flipped by a second AsyncTask
 * only after the server confirms the change. Question numbers come from the shared counter
 * TestQuestionsHome.count, so numbering depends on the order in which questions are first shown.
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

//IMPLEMENT ONCLICK LISTENER FOR HANDLING BUTTONS CLICKS
public class TestQuestion extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated layout; every findViewById in initView searches inside it, so it must be set in
     * onCreateView first.
     */
    private View rootView;
    private RelativeLayout rlToolbar;
    private Bundle bundle;
    private Context context;
    /**
     * Declared but never assigned here, so the fi_setting branch in onClick is reached only if
     * another path registers this fragment on that view.
     */
    private FontIcon fiSetting,fiSettingRight;
    private AppSession appSession;
    private Utilities utilities;
    /**
     * Built and configured in initiProgress but left dismissed.
     */
    private ProgressDialog progressBar;
    private RecyclerView rvPracticeTest;
    /**
     * Options of the first Info of the current entry, reloaded each time the entry is bound.
     */
    private List<QuestionAnswerDTO.Option> optionList;
    private TextView tvQuestion,tvQuestionNo,tvExplanation,tvToolBarTitle,tvTimer;
    private MathView tvQuestion1;
    /**
     * ivSelect1 to ivSelect5 are not taken from rootView; performOperation looks each one up
     * inside the tapped row, so each points at the row last tapped for that letter.
     */
    private ImageView ivFavourite,ivSelect1,ivSelect2,ivSelect3,ivSelect4,ivSelect5,ivQuestion;
    private EditText etAnswer;
    /**
     * questionCount is the index into TestQuestionsHome.questionInfoList and defaults to 0 when no
     * "index" argument is given; totalQuestionCount is set to that list's size only when the
     * network check passes.
     */
    private int questionCount=0,totalQuestionCount = 0;
    /**
     * Reassigned from the shared list by startExam, setOptions and setOptions1, so it always
     * refers to the object stored there, not a copy.
     */
    private QuestionAnswerDTO.QuestionInfo questionInfo;
    /**
     * The same list object the adapter receives, so answer flags written here are seen both by the
     * adapter and by the shared TestQuestionsHome data.
     */
    private List<QuestionAnswerDTO.Info> infoList;
    /**
     * sourceData is handed to the adapter and becomes "" when the entry's source name is null or
     * empty.
     */
    private String questionType="",paperId="",sourceData="";
    private LinearLayoutManager linearLayoutManager;
    private PracticeTestAdapter practiceTestAdapter;
    private NestedScrollView scrollView;

    /*Option click on recyclerview item*/
    OnClickListener.OnClickCallback onClickCallback = new OnClickListener.OnClickCallback() {
        // The adapter reports option taps with the action "1" to "5"; the tapped row view is
        // passed through so the right row's image can be updated.
        @Override
        public void onClicked(View view, int position, String action) {
            performOperation(view,position,action);
        }
    };
    /*blank option click on recyclerview item*/
    OnTouchListener.OnClickCallback onClickCallbackTouch = new OnTouchListener.OnClickCallback() {
        // Second adapter callback, used for rows whose answer is typed rather than picked.
        @Override
        public void onClicked(View view, final int position, String action) {

            // Only the "edit" action is handled, and any other action is ignored.
            if (action.equals("edit")){
                etAnswer = (EditText) view.findViewById(R.id.et_answer);
                // The watcher attached earlier is kept as a tag under R.id.et_answer. Removing it
                // first stops a reused row view from writing one keystroke into both its old and
                // its new position.
                Object oldWatcher = etAnswer.getTag(R.id.et_answer);
                if (oldWatcher instanceof TextWatcher) {
                    etAnswer.removeTextChangedListener((TextWatcher) oldWatcher);
                }

                // The watcher keeps the position this call was made with, so text is always stored
                // in that Info even after scrolling.
                TextWatcher watcher = new TextWatcher() {

                    public void afterTextChanged(Editable s) {


                        try {

                            // Only the first option of the Info is used for a typed answer: its
                            // value stores the raw text, and its title holds the expected answer.
                            QuestionAnswerDTO.Info info = infoList.get(position);
                            info.getOptions().get(0).setMyAnswerValue(s.toString());

                            // The HTML title is turned into plain text with newlines removed, then
                            // compared exactly to the input, with no trimming and case counting.
                            // For example, a title "<b>42</b>" matches "42" but not "42 " or
                            // "042".
                            if (Html.fromHtml(info.getOptions().get(0).getTitle()).toString().replaceAll("\n","").equals(s.toString())) {
                                info.getOptions().get(0).setMyAnswer(true);
                            } else {
                                info.getOptions().get(0).setMyAnswer(false);
                            }
                            infoList.set(position, info);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {


                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }
                };
                etAnswer.addTextChangedListener(watcher);
                // The new watcher is stored as the tag so the next "edit" call on this view can
                // find and remove it.
                etAnswer.setTag(R.id.et_answer, watcher);

            }

        }
    };

    //CALL ONCREATE
    //GETTING VALUES FROM PREVIOUS SCREENS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments keep the defaults, so paperId stays "" and the first question at index
        // 0 is shown.
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("paperId")) {
                paperId = bundle.getString("paperId");
            }
            if (bundle.containsKey("index")) {
                questionCount = bundle.getInt("index");
            }

        }
    }

    //CALL ON CREATE VIEW
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.practice_test_main_layout, container, false);
        return rootView;
    }

    //CALL ON VIEW CREATE
    // INITILIZE PROGRESS DIALOG AND VIEWS
    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. The context and session must exist before the views are bound, and
        // initView must run before getCategoryList, because startExam and its task write to
        // tvQuestionNo and the other views.
        context = getActivity();
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);
        initiProgress();
        initView();
        getCategoryList();
        // Hides the static bottom navigation of MainActivity while a question is shown; nothing
        // here restores it.
        MainActivity.navigation.setVisibility(View.GONE);

    }

    //CHECK INTERNET CONNECTION-ACCORDINGLY START EXAM
    //SET QUESTION COUNT
    public void getCategoryList() {
        try {
            // Without a connection only a toast appears, and the question views stay as inflated,
            // with nothing bound.
            if (isNetworkAvailable()) {
                 totalQuestionCount = TestQuestionsHome.questionInfoList.size();
                 startExam();

            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            // Errors from startExam, such as an index outside the shared list or a null question
            // type, end up here and are only printed.
            e.printStackTrace();
        }
    }

    //INITIALIZE VIEWS
    private void initView() {
        tvQuestion = (TextView) rootView.findViewById(R.id.tv_question);
        tvQuestion1 = (MathView) rootView.findViewById(R.id.tv_question1);
        ivQuestion = (ImageView) rootView.findViewById(R.id.iv_question);
        rvPracticeTest = (RecyclerView) rootView.findViewById(R.id.rv_practice_test);
        tvQuestionNo = (TextView) rootView.findViewById(R.id.tv_question_no);
        ivFavourite = (ImageView) rootView.findViewById(R.id.iv_fav);
        tvTimer = (TextView) rootView.findViewById(R.id.tv_timer);
        // Scrolls the main container back to the top so a new question is not shown partway down.
        scrollView=(NestedScrollView)rootView.findViewById(R.id.scrollview_main);

        /*click listener of favourite item*/
        ivFavourite.setOnClickListener(this);
        /*click listener of image item*/
        ivQuestion.setOnClickListener(this);
        /*scroll must be on top*/
        scrollView.fullScroll(View.FOCUS_UP);

    }

    //ONCLICK OF THIS CLASS-SET BY INTERFACE
    //1)FOR FAVOURITE SELECTION
    //2)FOR IMAGE CLICK SELECTION
    @Override
    public void onClick(View view) {
        // One click handler for this fragment's own views, chosen by view id.
        switch (view.getId()) {

            // Hands the back icon to the activity's normal back handling.
            case R.id.fi_setting:
                /*by clicking on back go to previous screen*/
                getActivity().onBackPressed();
                break;

            // The star image is not changed here; AsyncPracitceQuestionFav updates it only after
            // the server replies.
            case R.id.iv_fav:
                 /*check network available or not if available*/
                if (isNetworkAvailable()) {
                     /*call AsyncPracitceQuestionFav*/
                    new AsyncPracitceQuestionFav().execute();
                } else {
                     /*else show toast*/
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }

                break;
            // Opens the question figure in a larger dialog, built from the same base URL and file
            // name that setOptions and AsyncPracticeTest pass to Picasso. A null or empty figure
            // does nothing.
            case R.id.iv_question:
                 /*check question type image is null or empty*/
                if (questionInfo.getQuestionTypeFigure() != null) {
                    if (!questionInfo.getQuestionTypeFigure().isEmpty()) {
                         /*show the image of questions*/
                        DialogeImage dImg=new DialogeImage(context,appSession.getUrlDto().getQuestionImage() + questionInfo.getQuestionTypeFigure());
                        dImg.show();

                    }
                }
                break;
            default:
                break;
        }
    }

    //SELECT CLICK OF OPTION 1
    private void setOption1Click(int position) {
        // Toggles option A (index 0) of the Info at position and shows the filled or blank A
        // image. Other options are left alone, so several letters can be selected at once. Tapping
        // A twice sets myAnswer true and then false again.
        QuestionAnswerDTO.Info info = infoList.get(position);
        /*check for myanswer*/
        if (info.getOptions().get(0).isMyAnswer()) {
            info.getOptions().get(0).setMyAnswer(false);
            /*set those values*/
            infoList.set(position, info);
            /*on the basis of those values set drawable*/
            ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_blank));
        } else {
            info.getOptions().get(0).setMyAnswer(true);
            infoList.set(position, info);
            ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_fill));
        }
    }

    //SELECT CLICK OF OPTION 2
    private void setOption2Click(int position) {
        // Same toggle as option A, for option B at index 1. It requires the Info to have at least
        // two options, or get throws.
        QuestionAnswerDTO.Info info = infoList.get(position);
         /*check for myanswer*/
        if (info.getOptions().get(1).isMyAnswer()) {
            info.getOptions().get(1).setMyAnswer(false);
            infoList.set(position, info);
              /*on the basis of those values set drawable*/
            ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_blank));
        } else {
            info.getOptions().get(1).setMyAnswer(true);
            infoList.set(position, info);
            ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_fill));
        }
    }

    //SELECT CLICK OF OPTION 3
    private void setOption3Click(int position) {
        // Same toggle for option C at index 2, using the C images.
        QuestionAnswerDTO.Info info = infoList.get(position);
        /*check for myanswer*/
        if (info.getOptions().get(2).isMyAnswer()) {
            info.getOptions().get(2).setMyAnswer(false);
              /*set those values*/
            infoList.set(position, info);
              /*on the basis of those values set drawable*/
            ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_blank));
        } else {
            info.getOptions().get(2).setMyAnswer(true);
            infoList.set(position, info);
            ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_fill));
        }
    }

    //SELECT CLICK OF OPTION 4
    private void setOption4Click(int position) {
        // Same toggle for option D at index 3, using the D images.
        QuestionAnswerDTO.Info info = infoList.get(position);
        /*check for myanswer*/
        if (info.getOptions().get(3).isMyAnswer()) {
            info.getOptions().get(3).setMyAnswer(false);
              /*set those values*/
            infoList.set(position, info);
              /*on the basis of those values set drawable*/
            ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_blank));
        } else {
            info.getOptions().get(3).setMyAnswer(true);
            infoList.set(position, info);
            ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_fill));
        }
    }

    //SELECT CLICK OF OPTION 5
    private void setOption5Click(int position) {
        // Same toggle for option E at index 4; it needs five options on the Info.
        QuestionAnswerDTO.Info info = infoList.get(position);
        /*check for myanswer*/
        if (info.getOptions().get(4).isMyAnswer()) {
            info.getOptions().get(4).setMyAnswer(false);
              /*set those values*/
            infoList.set(position, info);
              /*on the basis of those values set drawable*/
            ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_blank));
        } else {
            info.getOptions().get(4).setMyAnswer(true);
            infoList.set(position, info);
            ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_fill));
        }
    }

    //CHECK NETWORK CONNECTION
    public boolean isNetworkAvailable() {
        // Returns true only when an active network exists and reports itself connected. Any
        // exception, for example from getContext() returning null once the fragment is detached,
        // is printed and counts as no network.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        return false;
    }

    //INITIALIZE PROGRESS
    private void initiProgress() {
        // The dialog is built, shown with the progress_loader layout on a transparent background,
        // made non-cancelable and then dismissed at once, so it is ready but not visible.
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    //CALL ASYNC TASK
    private void startExam() {
        // "single" and "multiple" both start the same loading task and differ only in whether the
        // question number is shown. Any other value starts nothing, so the screen stays unbound.
        questionInfo = TestQuestionsHome.questionInfoList.get(questionCount);
        if (questionInfo.getQuestions().equals("single")) {
            new AsyncPracticeTest().execute();
            tvQuestionNo.setVisibility(View.VISIBLE);
        } else if (questionInfo.getQuestions().equals("multiple")) {
            new AsyncPracticeTest().execute();
            tvQuestionNo.setVisibility(View.GONE);
        }

    }

    //SETTING VALUES ON VIEWS
    private void setOptions() {
        // Does the same binding as AsyncPracticeTest.onPostExecute, but in one step on the calling
        // thread, and ends by building the adapter.
        questionInfo = TestQuestionsHome.questionInfoList.get(questionCount);
          /*CHECKING THE QUESTION VALUE IF NULL*/
        if (questionInfo.getDescription() != null) {
            // A null description leaves both question views as the layout set them, while an empty
            // one hides both.
            if (!questionInfo.getDescription().isEmpty()) {
                // tvQuestion gets the HTML text but is hidden; the MathView shows the raw
                // description instead, so any formulas in it are rendered.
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
        /*CHECKING THE QUESTION FIGURE VALUE IF NULL*/
        if (questionInfo.getQuestionTypeFigure() != null) {
            // A null figure leaves the image view's visibility unchanged, and an empty one hides
            // it.
            if (!questionInfo.getQuestionTypeFigure().isEmpty()) {
                try {
                    ivQuestion.setVisibility(View.VISIBLE);
                    // The same default image is used as placeholder and error image, so a failed
                    // download still shows a picture rather than an empty space.
                    Picasso.with(getContext()).load(appSession.getUrlDto().getQuestionImage() + questionInfo.getQuestionTypeFigure()).
                            placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute).into(ivQuestion);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                ivQuestion.setVisibility(View.GONE);
            }
        }
        /*CHECKING THE DATA VALUE IF NULL*/
        if(questionInfo.getSourceName() != null) {
            // The source name is sent to the adapter as sourceData, with null and empty both
            // becoming "".
            if (!questionInfo.getSourceName().isEmpty()) {

                sourceData= questionInfo.getSourceName();

            }
            else
                sourceData="";
        }
        else
            sourceData="";

        /*CHECKING THE FAVOURITE VALUE IF ACTIVE OR INACTIVE*/
        if(TestQuestionsHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0){
            // A favoriteStatus of 0 shows the inactive star, and any other value shows the active
            // one.
            ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_inactive));
        }else{

            ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_active));

        }
          /*getting options title into options list*/
        optionList = questionInfo.getInfo().get(0).getOptions();
         /*getting question type into questiontype value*/
        questionType = questionInfo.getInfo().get(0).getType();
        /*-getting all option info list  into info list*/
        infoList = questionInfo.getInfo();



        // Gives each Info whose questionCount is still 0 the next value of the shared
        // TestQuestionsHome.count and then increments it. Items that already have a number keep
        // it, so showing the same question again does not renumber it. For example, with count 5
        // and two new items, they become 5 and 6 and count ends at 7.
        for (int i = 0; i < infoList.size(); i++) {
            /*if list count value is 0*/
            if (infoList.get(i).getQuestionCount() == 0) {
                QuestionAnswerDTO.Info info = infoList.get(i);
                /*if question status value  is single value*/
                if (questionInfo.getQuestions().equals("single")) {

                    tvQuestionNo.setVisibility(View.VISIBLE);
                    info.setQuestionCount(TestQuestionsHome.count);
                    infoList.set(i, info);
                    tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(i).getQuestionCount());
                    TestQuestionsHome.count++;
                }
                /*if question status value  is multiple value*/
                else if (questionInfo.getQuestions().equals("multiple")) {
                    tvQuestionNo.setVisibility(View.GONE);
                    info.setQuestionCount(TestQuestionsHome.count);
                    infoList.set(i, info);
                    TestQuestionsHome.count++;
                }
            }
        }
        // After numbering, a "single" question shows the number of its first Info, for example
        // "Question: 5" using the question string resource.
        if (questionInfo.getQuestions().equals("single")) {
            tvQuestionNo.setVisibility(View.VISIBLE);
            tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(0).getQuestionCount());
        } else if (questionInfo.getQuestions().equals("multiple")) {
            tvQuestionNo.setVisibility(View.GONE);
        }
        /*call method setRecyclerView*/
        setRecyclerView();
    }

    //SETTING VALUES FROM QUESTION LIST
    private void setOptions1() {
          /*getting the question value from questionaswerdto and set the value into object*/
        questionInfo = TestQuestionsHome.questionInfoList.get(questionCount);
         /*getting the option list from questionaswerdto and set the value into object*/
        optionList = questionInfo.getInfo().get(0).getOptions();
         /*getting the question type from questionaswerdto and set the value into object*/
        questionType = questionInfo.getInfo().get(0).getType();
         /*getting the list from questionaswerdto and set the value into object*/
        infoList = questionInfo.getInfo();
    }

    //SET ADAPTER -OPTION ITEMS
    public void setRecyclerView() {
            /*getting the value from linearlayoutmanager class and set the value into object*/
        linearLayoutManager = new LinearLayoutManager(getContext());
            /*set type*/
        rvPracticeTest.setLayoutManager(linearLayoutManager);
            /*set into adapter*/
        practiceTestAdapter = new PracticeTestAdapter(context, infoList, onClickCallback, onClickCallbackTouch, sourceData);
            /*set adapter on recyclerview object*/
         rvPracticeTest.setAdapter(practiceTestAdapter);
    }

    //CALLABLE BY CALLBACK
    //HERE GETTING ACTION OF PARTICULAR ITEM VIA POSITION AND DO SOME OPERATION
    private void performOperation(View view, final int position, String action) {
        // Maps the action "1" to "5" onto option index 0 to 4. The select image is looked up
        // inside the tapped row so that row's letter changes. Only one of these checks can match,
        // and any other action does nothing.
        if (action.equals("1")) {
              /*find select image with help of view*/
            ivSelect1 = (ImageView) view.findViewById(R.id.iv_select1);
              /*set option value  with help of position */
            setOption1Click(position);
        }
        if (action.equals("2")) {
              /*find select image with help of view*/
            ivSelect2 = (ImageView) view.findViewById(R.id.iv_select2);
              /*set option value  with help of position */
            setOption2Click(position);
        }
        if (action.equals("3")) {
              /*find select image with help of view*/
            ivSelect3 = (ImageView) view.findViewById(R.id.iv_select3);
              /*set option value  with help of position */
            setOption3Click(position);
        }
        if (action.equals("4")) {
              /*find select image with help of view*/
            ivSelect4 = (ImageView) view.findViewById(R.id.iv_select4);
              /*set option value  with help of position */
            setOption4Click(position);
        }
        if (action.equals("5")) {
              /*find select image with help of view*/
            ivSelect5 = (ImageView) view.findViewById(R.id.iv_select5);
              /*set option value  with help of position */
            setOption5Click(position);
        }
    }

    //QUERY ASYNC EXECUTED
    //SEQUENCE IS FOLLOWED :
    // 1) ON PRE
    // 2) ON DO IN BACKGROUND - FAVOURITE REQUEST
    // 3) ON POST - HANDLE RESPONSE STATUS CODE
    public class AsyncPracitceQuestionFav extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        /**
         * Sends the favourite change for the current question, and changes the local status and
         * star only when the server reports success.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            // The status is read before any local change, so the server receives the current
            // value. The paper id comes from TestQuestionsHome, not from this fragment's own
            // paperId argument.
            return new UrlDAO(context).practiceQuestionFavoriteTask(TestQuestionsHome.paperId,TestQuestionsHome.questionInfoList.get(questionCount).getFavoriteStatus() ,
                    TestQuestionsHome.questionInfoList.get(questionCount).getId() );
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);

            if (responseDTO != null) {
                // Status code 1 means success. The local status is flipped, for example 0 becomes
                // 1 and the active star is shown, and the adapter is refreshed.
                if (responseDTO.getStatusCode() == 1) {

                    if(TestQuestionsHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0){

                        ivFavourite.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
                        TestQuestionsHome.questionInfoList.get(questionCount).setFavoriteStatus(1);
                    }else{
                        TestQuestionsHome.questionInfoList.get(questionCount).setFavoriteStatus(0);
                        ivFavourite.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));

                    }
                    if (practiceTestAdapter != null) {
                        // Rebinds the visible rows from the same shared data after the status
                        // change.
                        practiceTestAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(context,responseDTO.getMessage(),Toast.LENGTH_SHORT).show();
                }else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                } else if (responseDTO.getStatusCode() == 3) {
                    // Status code 3 shows the message and then logs out through the host activity.
                    // The cast needs this fragment to be hosted by MainActivity.
                    dialogMessage(context, "Whoops", "" + responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {
                        }

                        @Override
                        public void onNo() {

                        }
                    });
                    ((MainActivity) getActivity()).logout();
                }
            } else {
                // A null response, for example when the request failed, shows the generic
                // retrieval error; any exception raised while showing it is printed.
                try {
                    dialogMessage(context, "Whoops", context.getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //QUERY ASYNC EXECUTED
    //SEQUENCE IS FOLLOWED :
    // 1) ON PRE
    // 2) ON DO IN BACKGROUND - READ QUESTION VALUES
    // 3) ON POST - SET VALUES ON VIEWS
    public class AsyncPracticeTest extends AsyncTask<Void, String, String> {
        /**
         * doInBackground only copies the current entry into fields through setOptions1 and touches
         * no views; every view update waits for onPostExecute on the UI thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            /*set option value via set option method*/
            setOptions1();
            // onPostExecute does not read this value; it works only from the fields setOptions1
            // filled.
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
             /*set value on views*/
            if (questionInfo.getDescription() != null) {
                // Follows the same rules as setOptions: an empty description hides both views, and
                // a null one leaves them unchanged.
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
              /*check for questionfigure value*/
            if (questionInfo.getQuestionTypeFigure() != null) {
                // An empty figure hides the image view, and any Picasso setup error is printed
                // without stopping the binding.
                if (!questionInfo.getQuestionTypeFigure().isEmpty()) {
                    try {
                        ivQuestion.setVisibility(View.VISIBLE);
                        Picasso.with(getContext()).load(appSession.getUrlDto().getQuestionImage() + questionInfo.getQuestionTypeFigure()).
                                placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute).into(ivQuestion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ivQuestion.setVisibility(View.GONE);
                }
            }
              /*check for source name value*/
            if (questionInfo.getSourceName() != null) {
              /*check for empty source name*/
                if (!questionInfo.getSourceName().isEmpty()) {
                    // sourceData must be set before setRecyclerView at the end, because the
                    // adapter is built with it.
                    sourceData = questionInfo.getSourceName();
                } else
                    sourceData = "";
            } else
                sourceData = "";
              /*check for favorite value*/
            if (TestQuestionsHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
                // Shows the star for the current favoriteStatus, 0 meaning inactive, before any
                // toggle request is made.
                ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_inactive));
            } else {
                ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_active));
            }/*from infoList get the value and set into it */
            for (int i = 0; i < infoList.size(); i++) {
                // Only Infos still numbered 0 take a value from the shared counter, so the number
                // a question first gets is kept on later visits.
                if (infoList.get(i).getQuestionCount() == 0) {
                    QuestionAnswerDTO.Info info = infoList.get(i);
                      /*check for questionstatus*/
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
            if (questionInfo.getQuestions().equals("single")) {
                tvQuestionNo.setVisibility(View.VISIBLE);
                // A "single" question shows the number of its first Info; "multiple" hides the
                // number entirely.
                tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(0).getQuestionCount());
            } else if (questionInfo.getQuestions().equals("multiple")) {
                tvQuestionNo.setVisibility(View.GONE);
            }
            //SET ADAPTER VIEW
            setRecyclerView();

        }
    }

    public void hideError() {

    }

    public void showError(String s) {

    }


}
