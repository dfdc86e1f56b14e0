/*
 * Shows one question from the shared review list ReviewTestHome.questionInfoList, chosen by the
 * "index" argument, with its parts listed in a RecyclerView through ReviewTestAdapter. onCreate
 * reads the arguments, onViewCreated finds the views and calls getCategoryList, and startExam then
 * runs AsyncPracticeTest. That task's background step copies the question's info and option lists,
 * and its post step fills the question text, figure and source name, numbers the infos and binds
 * the adapter. The shared counter ReviewTestHome.count carries question numbers across fragments.
 * AsyncPracitceQuestionFav sends the current favourite status and, on success, flips it in the
 * shared list.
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
import android.text.Html;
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

import com.it.prepbuddies.adapter.ReviewTestAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.dto.ReviewDTO;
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

public class ReviewTest extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private ProgressDialog progressBar;
    private AppSession appSession;
    private Utilities utilities;
    private Context context;

    private RecyclerView rvPracticeTest;
    private NestedScrollView scrollView;


    private FontIcon fiSetting, fiSettingRight;
    private RelativeLayout rlToolbar;
    private TextView tvToolBarTitle, tvQuestion, tvQuestionNo, tvTimer, tvOption1, tvOption2, tvOption3, tvOption4, tvOption5, tvExplanation;
    private ImageView  ivQuestion, ivFavourite;
    private EditText etAnswer;
    private LinearLayoutManager linearLayoutManager;
    private ReviewTestAdapter resultTestAdapter;
    private MathView tvQuestion1;
    /**
     * questionCount is the index into ReviewTestHome.questionInfoList and stays 0 unless the
     * "index" argument is given. totalQuestionCount takes that list's size in getCategoryList.
     */
    private int questionCount = 0, totalQuestionCount = 0;
    private ReviewDTO.QuestionInfo questionInfo;
    private List<ReviewDTO.Info> infoList;
    private List<ReviewDTO.Option> optionList;
    private Bundle bundle;
    private String questionType = "", paperId = "";
    /**
     * Handed to the adapter as the question's source name, and reset to "" when the name is null
     * or empty so the adapter never receives null.
     */
    private String sourceData = "";




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was created without arguments. Both keys are
        // optional, so the defaults "" and 0 (the first question) then apply.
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

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.result_test_main_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, not in onCreate, because the host activity is needed by the session, the
        // progress dialog and the views built in the next calls.
        context = getActivity();
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);

        initiProgress();
        initView();
        // Must follow initView, because the task that startExam starts writes into the views found
        // there.
        getCategoryList();
        MainActivity.navigation.setVisibility(View.GONE);
    }

    /**
     * No data is fetched here: it checks connectivity, records the list size and shows the
     * question. Any exception, such as an index past the end of the shared list, is printed and
     * leaves the screen empty.
     */
    public void getCategoryList() {
        try {
            if (isNetworkAvailable()) {
                totalQuestionCount = ReviewTestHome.questionInfoList.size();
                startExam();
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView() {

        tvQuestion = (TextView) rootView.findViewById(R.id.tv_question);
        tvQuestion1 = (MathView) rootView.findViewById(R.id.tv_question1);
        ivQuestion = (ImageView) rootView.findViewById(R.id.iv_question);


        rvPracticeTest = (RecyclerView) rootView.findViewById(R.id.rv_practice_test);
        tvQuestionNo = (TextView) rootView.findViewById(R.id.tv_question_no);
        ivFavourite = (ImageView) rootView.findViewById(R.id.iv_fav);
        tvTimer = (TextView) rootView.findViewById(R.id.tv_timer);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollview_main);

        ivFavourite.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);

        // Resets the scroll to the top so each question opens at its start.
        scrollView.fullScroll(View.FOCUS_UP);
    }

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
                // The enlarged figure opens only for a non-null, non-empty figure name. Its URL is
                // the session's question image base joined with that name, as in the Picasso load.
                if (questionInfo.getQuestionTypeFigure() != null) {
                    if (!questionInfo.getQuestionTypeFigure().isEmpty()) {
                        DialogeImage dialogeImage = new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + questionInfo.getQuestionTypeFigure());
                        dialogeImage.show();
                    }
                }

                break;


        }
    }


    private void performOperation(View v, int position, String value) {
    }


    /**
     * Returns true only when an active network exists and reports itself connected. Any exception,
     * for example getContext() returning null once the fragment is detached, is printed and gives
     * false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * ProgressDialog.show creates and displays a dialog, which replaces the constructor's instance
     * in the field. It is then given the custom loader layout, a transparent background and no
     * cancel, and is dismissed at once, so a styled dialog stays ready.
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
     * "single" and "multiple" start the same task and differ only in whether the number label
     * shows. Any other value starts nothing, and a null value throws inside getCategoryList's try.
     */
    private void startExam() {
        questionInfo = ReviewTestHome.questionInfoList.get(questionCount);
        if (questionInfo.getQuestions().equals("single")) {
            new AsyncPracticeTest().execute();
            tvQuestionNo.setVisibility(View.VISIBLE);
        } else if (questionInfo.getQuestions().equals("multiple")) {
            new AsyncPracticeTest().execute();
            tvQuestionNo.setVisibility(View.GONE);
        }


    }


    /**
     * Runs on the background thread and only reads the in-memory list. The options and type come
     * from the first info entry, so an empty info list throws here.
     */
    private void setOptions1() {
        questionInfo = ReviewTestHome.questionInfoList.get(questionCount);
        optionList = questionInfo.getInfo().get(0).getOptions();
        questionType = questionInfo.getInfo().get(0).getType();
        infoList = questionInfo.getInfo();


    }

    public void hideError() {
    }

    public void showError(String message) {
    }

    /**
     * doInBackground only prepares the lists. All view work sits in onPostExecute, which runs on
     * the UI thread.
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

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The description is shown through the MathView with a 14 px default font. The plain
            // TextView gets the HTML text but is hidden. A null description leaves both views'
            // visibility untouched.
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

            // The same default drawable serves as placeholder and error image. A null figure name
            // leaves the image view's visibility as the layout set it.
            if (questionInfo.getQuestionTypeFigure() != null) {
                if (!questionInfo.getQuestionTypeFigure().isEmpty()) {
                    try {
                        ivQuestion.setVisibility(View.VISIBLE);
                        Picasso.with(getContext()).load(appSession.getUrlDto().getQuestionImage() + questionInfo.getQuestionTypeFigure())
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

            if(questionInfo.getSourceName() != null){
                if(!questionInfo.getSourceName().isEmpty()){
                    sourceData = questionInfo.getSourceName();
                }else { sourceData = ""; }
            }else { sourceData = ""; }

            // Favourite status 0 shows the inactive star and any other value the active one.
            if (ReviewTestHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
                ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_inactive));
            } else {
                ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_active));
            }
            // Each info whose QNo is still 0 takes the next value of the shared
            // ReviewTestHome.count, which then grows by one. An info that already has a number
            // keeps it. Example: count 5 and QNo values [0, 0, 7] become [5, 6, 7], and count ends
            // at 7.
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getQNo() == 0) {
                    ReviewDTO.Info info = infoList.get(i);
                    if (questionInfo.getQuestions().equals("single")) {
                        tvQuestionNo.setVisibility(View.VISIBLE);
                        info.setQNo(ReviewTestHome.count);
                        infoList.set(i, info);
                        tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(i).getQNo());
                        ReviewTestHome.count++;
                    } else if (questionInfo.getQuestions().equals("multiple")) {
                        tvQuestionNo.setVisibility(View.GONE);
                        info.setQNo(ReviewTestHome.count);
                        infoList.set(i, info);
                        ReviewTestHome.count++;
                    }
                }
            }


            // For "single" the label shows the first info's number, whether it was just assigned
            // or already set.
            if (questionInfo.getQuestions().equals("single")) {
                tvQuestionNo.setVisibility(View.VISIBLE);
                tvQuestionNo.setText(getResources().getString(R.string.question) + ": " + infoList.get(0).getQNo());

            } else if (questionInfo.getQuestions().equals("multiple")) {
                tvQuestionNo.setVisibility(View.GONE);
            }
            // Both views are then hidden whatever the question type, so the star and the number
            // label end up gone.
            ivFavourite.setVisibility(View.GONE);
            tvQuestionNo.setVisibility(View.GONE);
            // The adapter is built after numbering, so its rows receive the assigned QNo values.
            setRecyclerView();
        }
    }

    /**
     * Each call makes a new layout manager and a new adapter over the current infoList, click and
     * touch callbacks, and sourceData.
     */
    public void setRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvPracticeTest.setLayoutManager(linearLayoutManager);
        resultTestAdapter = new ReviewTestAdapter(context, infoList, onClickCallback, onClickCallbackTouch, sourceData);
        rvPracticeTest.setAdapter(resultTestAdapter);

    }

    /**
     * Row clicks from the adapter arrive here with the row position and a data string, and are
     * passed on to performOperation.
     */
    OnClickListener.OnClickCallback onClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String data) {
            performOperation(view, position, data);
        }
    };

    OnTouchListener.OnClickCallback onClickCallbackTouch = new OnTouchListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String data) {
        }


    };

    /**
     * Sends ReviewTestHome.paperId, the question's current favourite status and its id, then
     * updates the local state from the response status code.
     */
    public class AsyncPracitceQuestionFav extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO dao = new UrlDAO(context);
            // Runs the UrlDAO request off the UI thread. Both values are read from the shared list
            // at the current questionCount.
            return dao.practiceQuestionFavoriteTask(ReviewTestHome.paperId, ReviewTestHome.questionInfoList.get(questionCount).getFavoriteStatus(), ReviewTestHome.questionInfoList.get(questionCount).getId());

        }

        @Override
        protected void onPostExecute(ResponseDTO response) {
            super.onPostExecute(response);
            if (response != null) {
                // Code 1 flips the status between 0 and 1 and swaps the star. Code 0 shows the
                // server message. Code 3 shows the message and then logs out through MainActivity.
                // Any other code does nothing, and a null response shows a generic retrieval
                // error.
                if (response.getStatusCode() == 1) {
                    if (ReviewTestHome.questionInfoList.get(questionCount).getFavoriteStatus() == 0) {
                        ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_active));
                        ReviewTestHome.questionInfoList.get(questionCount).setFavoriteStatus(1);
                    } else {
                        ReviewTestHome.questionInfoList.get(questionCount).setFavoriteStatus(0);
                        ivFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_inactive));
                    }
                    // resultTestAdapter is assigned in setRecyclerView, so rows redraw with the
                    // changed favourite status.
                    resultTestAdapter.notifyDataSetChanged();
                } else if (response.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", response.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                } else if (response.getStatusCode() == 3) {
                    // The dialog's callbacks do nothing. Logout runs right after the dialog is
                    // shown, not after it is confirmed.
                    dialogMessage(context, "Whoops", "" + response.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                    ((MainActivity) context).logout();
                }
            } else {
                // Any exception while showing the error dialog is printed rather than thrown.
                try {
                    dialogMessage(context, "Whoops", context.getResources().getString(R.string
                            .problem_retriving_data), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


}
