/*
 * Shows one forum post with its answers and lets the user like, rate, answer, edit or delete them.
 * Each server request runs as an AsyncTask subclass whose onPostExecute patches local state and
 * views in place rather than reloading the post. onViewCreated reads the post id and the
 * breadcrumb positions from the arguments, wires the toolbar, loader and views, then starts
 * AsyncforumDetail; on success that task hands postDetailDTO to setData, which fills the header
 * and the first page of comments. The tasks take no parameters and read shared fields instead:
 * postDTOArrayList backs the adapter, pos, commentId and userId pick the comment or author to act
 * on, and rating, yourCommentText, commentImage and removeImageStatus carry dialog input, so every
 * handler sets these before it executes a task. A comment image goes from gallery pick to crop to
 * compression, and is base64-encoded only when the comment is submitted or edited.
 */
package com.it.prepbuddies;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.it.prepbuddies.adapter.ForumCommentAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ForumPostDetailDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.DialogeImage;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.ImageCompression;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import io.github.kexanie.library.MathView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so the toolbar icons, the header views and the attach
 * and cancel views inside the comment dialogs all go to one onClick that switches on the view id.
 */
public class ForumPostsDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * tvAnswerCount shows "N Answers" and is hidden while no comment is listed; tvViewMoreAns
     * shows "view N more comments" and loads the next page when tapped.
     */
    TextView tvSubject, tvTopic, tvAnswerCount, tvViewMoreAns;
    /**
     * Author line of the post (average rating, rating count, post and comment totals, name, date,
     * views, likes); setData fills it and the like and rating tasks rewrite parts of it
     * afterwards.
     */
    TextView tvRating, tvReview, tvPosts, tvName, tvDate, tvViews, tvLikes, tvReportSpam, tvCommentsBottom;
    TextView tvCommentsTop;
    /**
     * Rebound each time a comment dialog opens; its click reaches onClick, which starts the
     * permission check or the gallery pick.
     */
    TextView tvAttachFile;
    /**
     * Answer list; nested scrolling is turned off so the outer NestedScrollView scrolls it
     * together with the post body.
     */
    RecyclerView rvComment;
    /**
     * MathView widgets for the two post texts; setData gives both a default font size of 14
     * through getSettings before setting the text.
     */
    MathView tvShortDescription, tvDescription;
    /**
     * ivCommentImage and ivCancelCommentImage belong to whichever comment dialog opened last, not
     * to the fragment layout, so they are null until a dialog has been shown.
     */
    ImageView ivPostImage, ivProfile, ivCommentImage, ivCancelCommentImage;
    /**
     * One loader dialog shared by all tasks; initiProgress builds it hidden, and most tasks show
     * it in onPreExecute and dismiss it on their result paths.
     */
    ProgressDialog progressBar;
    /**
     * Points at the text box of the most recent comment dialog; checkConditons reads it to fill
     * yourCommentText.
     */
    EditText etYourAnswer;
    Button btYourAnswer;
    /**
     * Assigned by dialogBoxRating each time a rating dialog opens; the onYes callbacks read its
     * value into rating.
     */
    RatingBar ratingBar;
    /**
     * A tap on llRating rates the post's author and a tap on llLikes toggles the user's like on
     * the post.
     */
    LinearLayout llRating, llLikes;
    private Context context;
    /**
     * Validation messages; checkConditons clears and refills it and the dialog handlers pass it to
     * dialogError.
     */
    private ArrayList<String> errorList;
    int totalItemCount;
    int lastVisibleItem;
    int visibleItemCount;
    /**
     * Network check, time formatting, keyboard, file path and base64 helpers, obtained once in
     * onViewCreated.
     */
    private Utilities utilities;
    /**
     * Backs forumCommentAdapter; tasks change it in place with add, set, remove or clear and
     * addAll and then call a notify method, so replacing the list object would detach it from the
     * adapter.
     */
    private List<ForumPostDetailDTO.Comment> postDTOArrayList = new ArrayList<>();
    /**
     * Null until AsyncforumDetail succeeds; the rating click returns early while it is still null.
     */
    private ForumPostDetailDTO postDetailDTO;
    /**
     * Rebuilt by setrecyclerViewRefrence on the same list each time it runs, so the newest adapter
     * always shows postDTOArrayList.
     */
    private ForumCommentAdapter forumCommentAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Post's total comment count: set from getTotalComment in setData, raised by one after a
     * submit, lowered by one after a delete, and compared with the list size to decide whether
     * "view more" stays.
     */
    private int totalOffset = 0;
    private boolean bLoadMore = true;
    /**
     * postId comes from the "PostId" argument and is used by the detail, pagination and delete
     * requests; commentId is set just before a comment like, userId before a comment rating, and
     * removeImageStatus is "1" or "" for an edit.
     */
    private String postId = "", commentId = "", userId = "", removeImageStatus = "";
    private View rootView;
    /**
     * Position of the comment last tapped in the adapter; the edit dialog and the edit and delete
     * tasks all index postDTOArrayList with it.
     */
    private int pos = 0;
    /**
     * Supplies the signed-in user, the image base URLs and a stored picked-image path.
     */
    private AppSession appSession;
    private Bundle bundle;
    /**
     * Indexes parsed from the arguments into ForumFragment.forumDTOList for the breadcrumb, and
     * passed on unchanged to the edit fragment.
     */
    private int subjectPosition, topicPosition, groupPosition, childPosition;
    /**
     * Icons in the activity's toolbar: fiSetting goes back, fiSettingRight opens the post options
     * popup.
     */
    private FontIcon fiSetting, fiSettingRight;
    /**
     * Breadcrumb of category, subcategory, subject and topic, filled in onViewCreated.
     */
    private TextView tvSubcategory, tvSubcategoryNext, tvSubcategoryTopic, tvSubcategoryTopicItem;
    /**
     * Holds whichever popup was built last, post menu or comment menu; each build replaces it and
     * onDestroy dismisses the current one.
     */
    PopupWindow popupWindow;
    View popupView;
    private RelativeLayout rlToolbar;
    private TextView tvToolBarTitle;
    /**
     * Filled by checkConditons, sent by the submit and edit tasks, and cleared when a dialog opens
     * and after a successful request.
     */
    private String yourCommentText = "";
    private Uri cameraUri = null;
    /**
     * Output path of the crop step, also the first candidate when a crop is cancelled.
     */
    private String cropPicturePath = "";
    /**
     * Path resolved from the gallery result; also stored in appSession for the crop-cancel
     * fallback.
     */
    private String picturePath = "";
    /**
     * Path of the compressed image waiting to be uploaded; empty means no new image, which the
     * cancel-image case in onClick uses to choose removeImageStatus.
     */
    private String commentImage = "";
    /**
     * "Subject" hides the topic level of the breadcrumb; any other value shows it.
     */
    private String type = "";
    private LinearLayout llLoadMore;
    /**
     * Rating read from ratingBar when a rating dialog is confirmed; dialogBoxRating also reads it
     * to decide whether to close.
     */
    private float rating = 0;
    /**
     * offset is where the next page of comments starts: the number of comments shown (the
     * detail's first page, later pages, own answers added and deleted), set on each "view more".
     */
    private int pageSize = 10, offset = 0;
    private boolean popupMenu = false;
    /**
     * Scrolled to the bottom after a new comment is posted.
     */
    NestedScrollView nestedScrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in rootView because initiView looks every view up through it
        // and checkConditons uses it to hide the keyboard.
        rootView = inflater.inflate(R.layout.forum_post_detail_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The context is the host activity; the casts to MainActivity elsewhere depend on that.
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        // A fresh list for every view creation, so setData, which appends, does not stack a second
        // copy of the comments when the view is recreated.
        postDTOArrayList = new ArrayList<>();
        errorList = new ArrayList<>();
        // Pagination restarts from the top; the "view more" click recomputes offset from the rows
        // shown anyway.
        offset = 0;

        bundle = this.getArguments();
        // Positions arrive as strings and go through Integer.parseInt, so a non-numeric value
        // throws NumberFormatException; a missing key leaves the index at 0.
        if (bundle != null) {
            if (bundle.containsKey("groupPosition"))
                groupPosition = Integer.parseInt(bundle.getString("groupPosition"));
            if (bundle.containsKey("childPosition"))
                childPosition = Integer.parseInt(bundle.getString("childPosition"));
            if (bundle.containsKey("subjectPosition"))
                subjectPosition = Integer.parseInt(bundle.getString("subjectPosition"));
            if (bundle.containsKey("topicPosition"))
                topicPosition = Integer.parseInt(bundle.getString("topicPosition"));
            if (bundle.containsKey("type"))
                type = bundle.getString("type");
            if (bundle.containsKey("PostId"))
                postId = bundle.getString("PostId");
        }

        // Bottom navigation and app bar are hidden here; initToolBar, called next, makes the app
        // bar visible again with this screen's toolbar.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);

        // Order matters: initiView must find rvComment before setrecyclerViewRefrence attaches the
        // layout manager and adapter to it.
        initToolBar();
        initiProgress();
        initiView();
        setrecyclerViewRefrence();


        // Without a network the detail is never requested, so the screen keeps only the breadcrumb
        // and the toast.
        if (utilities.isNetworkAvailable()) {
            new AsyncforumDetail().execute();
        } else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }

        // The breadcrumb is filled right after the detail task starts, without waiting for it.
        // Example: groupPosition 0, childPosition 1 and subjectPosition 2 show the category title
        // of group 0, the title of its subcategory 1 and the name of that subcategory's subject 2.
        tvSubcategory.setText(ForumFragment.forumDTOList.get(groupPosition).getCategoryTitle());
        tvSubcategoryNext.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getTitle());
        tvSubcategoryTopic.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects().get(subjectPosition).getName());
        // For type "Subject" there is no topic index to read, so the topic text view is hidden
        // instead of filled.
        if (type.equals("Subject")) {
            tvSubcategoryTopicItem.setVisibility(View.GONE);
        } else {
            tvSubcategoryTopicItem.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects().get(subjectPosition).getTopics().get(topicPosition).getTitle());
        }


    }

    /**
     * Makes the activity's toolbar the support action bar and restyles the shared toolbar views
     * for this screen with a white background and a back icon.
     */
    private void initToolBar() {
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.posts_detail));
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        rlToolbar = getActivity().findViewById(R.id.rl_toolbar);
        fiSetting = getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = getActivity().findViewById(R.id.tv_toolbar_title);

        tvToolBarTitle.setText(getResources().getString(R.string.posts_detail));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        fiSetting.setVisibility(View.VISIBLE);
        // The options icon stays hidden until setData shows it after the post has loaded.
        fiSettingRight.setVisibility(View.GONE);

        fiSettingRight.setText("");
        // fiSetting draws its icon as a font glyph chosen by code point, at text size 20.
        fiSetting.setIcon(0xea40);
        fiSetting.setTextSize(20);
        // The dots drawable is set on the shared toolbar view, which is why onStop and onDestroy
        // clear it again.
        fiSettingRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_dots, 0, 0, 0);
        fiSettingRight.setTextSize(18);
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);

        actionBar.show();
    }

    /**
     * Looks up the post views in rootView and routes their taps to this fragment's onClick.
     */
    private void initiView() {
        rvComment = rootView.findViewById(R.id.rv_sub_category);
        tvSubcategory = rootView.findViewById(R.id.tv_subcategory);
        tvSubcategoryNext = rootView.findViewById(R.id.tv_subcategory_next);
        tvSubcategoryTopic = rootView.findViewById(R.id.tv_subcategory_topic);
        tvSubcategoryTopicItem = rootView.findViewById(R.id.tv_subcategory_topic_item);

        tvShortDescription = rootView.findViewById(R.id.tv_short_description);
        tvName = rootView.findViewById(R.id.tv_name);
        tvRating = rootView.findViewById(R.id.tv_rating);
        tvReview = rootView.findViewById(R.id.tv_review);
        tvPosts = rootView.findViewById(R.id.tv_posts);
        tvCommentsTop = rootView.findViewById(R.id.tv_comments_top);
        tvDate = rootView.findViewById(R.id.tv_date);
        tvDescription = rootView.findViewById(R.id.tv_description);
        tvLikes = rootView.findViewById(R.id.tv_likes);
        tvViews = rootView.findViewById(R.id.tv_viewed);
        tvReportSpam = rootView.findViewById(R.id.tv_report_spam);
        tvAnswerCount = rootView.findViewById(R.id.tv_answers_count);
        tvViewMoreAns = rootView.findViewById(R.id.tv_view_more_ans);
        ivProfile = rootView.findViewById(R.id.iv_profile);
        ivPostImage = rootView.findViewById(R.id.iv_post_image);
        llLikes = rootView.findViewById(R.id.ll_likes);
        btYourAnswer = rootView.findViewById(R.id.bt_post_ans);
        llRating = rootView.findViewById(R.id.ll_rating);
        nestedScrollView = rootView.findViewById(R.id.scroll_view);

        llRating.setOnClickListener(this);
        tvReportSpam.setOnClickListener(this);
        llLikes.setOnClickListener(this);
        btYourAnswer.setOnClickListener(this);
        tvViewMoreAns.setOnClickListener(this);
        ivPostImage.setOnClickListener(this);
        // Turned off so the RecyclerView lays out all rows inside the NestedScrollView and scrolls
        // with the post.
        rvComment.setNestedScrollingEnabled(false);
    }


    /**
     * Builds the loader once and leaves it hidden, ready for the tasks to show.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        // ProgressDialog.show creates and shows a new dialog, replacing the instance made just
        // above; the content view can then be swapped for progress_loader with a transparent
        // window.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setCancelable(false);
        // Dismissed at once so the dialog exists but is hidden; a later show() brings back the
        // custom loader.
        progressBar.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;

            case R.id.fi_setting_right:
                initiPopupWindow();
                break;

            // Opens the answer dialog; its onYes validates the text, then submits through
            // AsyncSubmitComment or shows the errors.
            case R.id.bt_post_ans:
                dialogBoxComment(context, getResources().getString(R.string.post_your_answer), "", new OnDialogConfirmListenerValidation() {

                    @Override
                    public void onYes() {
                        if (checkConditons()) {
                            if (utilities.isNetworkAvailable()) {
                                new AsyncSubmitComment().execute();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            dialogError(context, "Whoops", errorList, new OnDialogConfirmListenerValidation() {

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
                    }

                    @Override
                    public void onNo() {

                    }

                    @Override
                    public void onRateUs() {

                    }
                });
                break;

            // When the camera permission is missing, the gallery opens once the request is
            // answered. Otherwise it opens at once.
            case R.id.tv_attach_file:
                if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    getPermissionImage();
                } else {
                    choosePhotoFromGallary();
                }
                break;

            // With commentImage empty the image on show is the comment's stored one from the edit
            // dialog, so removeImageStatus "1" asks the edit request to remove it; with a newly
            // picked image, only that pick is dropped and the status is "".
            case R.id.iv_cancel_image:
                if (commentImage.isEmpty()) {
                    removeImageStatus = "1";
                } else {
                    removeImageStatus = "";
                }
                commentImage = "";
                ivCommentImage.setImageBitmap(null);
                ivCommentImage.setVisibility(View.GONE);
                ivCancelCommentImage.setVisibility(View.GONE);
                break;

            // Users cannot rate their own post; a rating already given is read from the detail
            // string and preset in the dialog, 0 when none.
            case R.id.ll_rating:
                if (postDetailDTO == null) {
                    break;
                }
                if (!appSession.getUserDTO().getId().equals(postDetailDTO.getUserId())) {
                    float yourRating = 0;
                    if (postDetailDTO.getYourRating() != null) {
                        yourRating = Float.parseFloat(postDetailDTO.getYourRating());
                    } else {
                        yourRating = 0;
                    }

                    dialogBoxRating(context, "RATING", yourRating, new OnDialogConfirmListenerValidation() {

                        @Override
                        public void onYes() {
                            // A zero rating is not sent; the toast shows and dialogBoxRating keeps
                            // the dialog open because rating stays 0.
                            rating = ratingBar.getRating();
                            if (utilities.isNetworkAvailable()) {
                                if (rating != 0) {
                                    new AsyncRatePost().execute();
                                } else {
                                    Toast.makeText(context, "No rating given.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });

                }

                break;

            // Opens the full image in a dialog; its URL is the forum image base URL followed by
            // the image name from the detail.
            case R.id.iv_post_image:
                if (postDetailDTO.getImage() != null && !postDetailDTO.getImage().toString().isEmpty()) {
                    ivPostImage.setVisibility(View.VISIBLE);
                    String imageUrl = appSession.getUrlDto().getForumImage() + postDetailDTO.getImage();
                    DialogeImage dialogeImage = new DialogeImage(context, imageUrl);
                    dialogeImage.show();
                }
                break;

            // Sends a like toggle for the post; AsyncLikePost flips the local like state only
            // after the server reports success.
            case R.id.ll_likes:
                if (utilities.isNetworkAvailable()) {
                    new AsyncLikePost().execute();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

                }
                break;

            // offset becomes the number of comments shown. Example: 10 shown of 25 sends offset
            // 10; when offset reaches totalOffset nothing is requested.
            case R.id.tv_view_more_ans:
                postId = postDetailDTO.getPostId();
                offset = postDTOArrayList.size();
                if (utilities.isNetworkAvailable()) {
                    if (offset < totalOffset)
                        new AsyncforumCommentPagination().execute();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds the post options popup, shows it below fiSettingRight, then wires the entries; the
     * owner gets edit, delete and report, anyone else only report.
     */
    public void initiPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_menu, null);

        // Passed as focusable in the constructor, then set to non-focusable with outside touches
        // still closing it.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= 21)
            popupWindow.setElevation(15);
        popupView.setBackgroundColor(context.getResources().getColor(R.color.transparent30));
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        popupWindow.showAsDropDown(fiSettingRight, fiSettingRight.getWidth(), 0);


        TextView tvDelete = popupView.findViewById(R.id.tv_delete);
        TextView tvEdit = popupView.findViewById(R.id.tv_edit);
        TextView tvReportSpam = popupView.findViewById(R.id.tv_report_spam);


        // The owner check compares the session user's id with the post's user id using equals.
        if (appSession.getUserDTO().getId().equals(postDetailDTO.getUserId())) {

            fiSettingRight.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            tvReportSpam.setVisibility(View.VISIBLE);

        } else {
            fiSettingRight.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            tvReportSpam.setVisibility(View.VISIBLE);
        }

        // Edit hands the breadcrumb positions, the type and the whole post as Gson JSON under
        // "PostEdit" to ForumEditPostFragment.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("groupPosition", groupPosition + "");
                bundle.putString("childPosition", childPosition + "");
                bundle.putString("subjectPosition", subjectPosition + "");
                bundle.putString("topicPosition", topicPosition + "");
                bundle.putString("type", type);
                bundle.putString("PostEdit", new Gson().toJson(postDetailDTO));
                ForumEditPostFragment forumEditPostFragment = new ForumEditPostFragment();
                forumEditPostFragment.setArguments(bundle);
                replaceFragmentWithBack(forumEditPostFragment, "ForumEditPostFragment");

                popupWindow.dismiss();

            }
        });

        // Delete runs without a confirmation dialog; success goes back to the previous screen.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (utilities.isNetworkAvailable()) {
                    new AsyncDeletePost().execute();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

                }
                popupWindow.dismiss();

            }
        });

        // Report asks for confirmation first; only the positive button starts AsyncReportSpam.
        tvReportSpam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (utilities.isNetworkAvailable()) {

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    new AsyncReportSpam().execute();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Do you want to report spam?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                } else {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();

            }
        });


    }

    /**
     * Each call creates a new adapter over postDTOArrayList and onClickCallback; setData calls it
     * again after adding the first page of comments.
     */
    private void setrecyclerViewRefrence() {
        linearLayoutManager = new LinearLayoutManager(context);
        forumCommentAdapter = new ForumCommentAdapter(context, postDTOArrayList, onClickCallback);
        rvComment.setLayoutManager(linearLayoutManager);
        rvComment.setAdapter(forumCommentAdapter);
        ViewCompat.setNestedScrollingEnabled(rvComment, false);
    }

    /**
     * Handles row taps from the adapter by action string: "Likes", "Rating" and "EditDelete".
     */
    OnClickListener.OnClickCallback onClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String action) {

            // The edit and delete tasks read postDTOArrayList.get(pos) when they run and when
            // they finish. pos must still point at the same comment at those times. The like task
            // keeps the position from when it was created.
            pos = position;
            if (action.equals("Likes")) {
                if (utilities.isNetworkAvailable()) {
                    // commentId must be set before the task runs, since AsyncLikeComment reads the
                    // field rather than taking a parameter.
                    commentId = postDTOArrayList.get(position).getCommentId() + "";
                    new AsyncLikeComment().execute();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
            }
            // Rating of an answer's author
            if (action.equals("Rating")) {
                // Users cannot rate themselves through their own answer; the earlier rating of
                // this author is preset, 0 when none.
                if (!appSession.getUserDTO().getId().equals(postDTOArrayList.get(position).getUserId())) {
                    float yourRating = 0;
                    if (postDTOArrayList.get(position).getYourRating() != null) {
                        yourRating = Float.parseFloat(postDTOArrayList.get(position).getYourRating());
                    } else {
                        yourRating = 0;
                    }

                    dialogBoxRating(context, "RATING", yourRating, new OnDialogConfirmListenerValidation() {

                        @Override
                        public void onYes() {
                            rating = ratingBar.getRating();
                            if (utilities.isNetworkAvailable()) {
                                if (rating != 0) {
                                    // The rating goes to the comment's author, not to the comment,
                                    // so AsyncRateComment later updates every row by that author.
                                    userId = postDTOArrayList.get(position).getUserId() + "";
                                    new AsyncRateComment().execute();
                                } else {
                                    Toast.makeText(context, "No rating given.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                }
            }

            if (action.equals("EditDelete")) {

                // The row's option icon anchors the comment popup.
                ImageView imageView = view.findViewById(R.id.iv_comment_option);
                initiPopupWindowComment(imageView, position);


            }
        }
    };

    /**
     * Fills the post header from postDetailDTO, skipping each field whose value is null, then
     * loads the first comments and sets up the "view more" link.
     */
    private void setData() {
        tvShortDescription.getSettings().setDefaultFontSize(14);
        tvDescription.getSettings().setDefaultFontSize(14);
        if (postDetailDTO.getShortDescription() != null)
            tvShortDescription.setText(postDetailDTO.getShortDescription());
        if (postDetailDTO.getFirstName() != null)
            tvName.setText(postDetailDTO.getFirstName() + " " + postDetailDTO.getLastName());
        if (postDetailDTO.getAvgRating() != null)
            tvRating.setText(postDetailDTO.getAvgRating() + "");
        if (postDetailDTO.getTotalUserRate() != null)
            tvReview.setText("Review: " + postDetailDTO.getTotalUserRate());
        if (postDetailDTO.getTotalPost() != null) {
            tvPosts.setText("Posts: " + postDetailDTO.getTotalPost());
        }
        if (postDetailDTO.getUserTotalComment() != null) {
            tvCommentsTop.setText("Comments: " + postDetailDTO.getUserTotalComment());
        }
        if (postDetailDTO.getCreatedAt() != null) {
            // Server time in "yyyy-MM-dd HH:mm:ss" is shown as "MMM dd, yyyy, hh:mm a".
            String dateTime = utilities.convertTime(postDetailDTO.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy, hh:mm a");
            tvDate.setText("" + dateTime);
        }
        if (postDetailDTO.getDescription() != null)
            tvDescription.setText(postDetailDTO.getDescription());
        if (postDetailDTO.getTotalLike() != null) {
            tvLikes.setText("" + postDetailDTO.getTotalLike());
        }

        if (postDetailDTO.getViewCount() != null) {
            tvViews.setText("" + postDetailDTO.getViewCount());
        }

        if (postDetailDTO.getTotalComment() != null) {
            tvAnswerCount.setText(postDetailDTO.getTotalComment() + " Answers");
        }

        // An empty image name is treated like a missing one and hides the post image.
        if (postDetailDTO.getImage() != null) {
            if (!postDetailDTO.getImage().toString().isEmpty()) {
                ivPostImage.setVisibility(View.VISIBLE);
                String imageUrl = appSession.getUrlDto().getForumImage() + postDetailDTO.getImage();
                Picasso.with(context)
                        .load(imageUrl)
                        .resize(400, 400)
                        .centerCrop()
                        .placeholder(R.drawable.img_defaultuser)
                        .error(R.drawable.img_defaultuser)
                        .into(ivPostImage);
            } else {
                ivPostImage.setVisibility(View.GONE);
            }
        } else {
            ivPostImage.setVisibility(View.GONE);
        }

        // When no profile image name is given the view keeps its layout default.
        if (postDetailDTO.getProfileImage() != null) {
            if (!postDetailDTO.getProfileImage().toString().isEmpty()) {
                String imageUrl = appSession.getUrlDto().getProfileImage() + postDetailDTO.getProfileImage();
                Picasso.with(context)
                        .load(imageUrl)
                        .resize(200, 200)
                        .centerCrop()
                        .placeholder(R.drawable.img_default_user)
                        .error(R.drawable.img_default_user)
                        .into(ivProfile);
            }
        }

        // isLike "0" shows the empty heart, any other value shows the filled one.
        if (postDetailDTO.getIsLike() != null) {
            if (postDetailDTO.getIsLike().equals("0")) {
                tvLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_sml_unfilled, 0, 0, 0);
            } else {
                tvLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_sml_fill, 0, 0, 0);
            }
        }

        // The first page from the detail is appended and the list reversed. Example: total "25"
        // with 10 comments shows "view 15 more comments", while a total of 8 hides the link
        // because 8 is not above pageSize 10.
        if (postDetailDTO.getComments() != null) {
            if (!postDetailDTO.getComments().isEmpty()) {
                postDTOArrayList.addAll(postDetailDTO.getComments());
                Collections.reverse(postDTOArrayList);
                totalOffset = Integer.parseInt(postDetailDTO.getTotalComment());
                int newOffset = totalOffset - postDTOArrayList.size();
                tvViewMoreAns.setText("view " + newOffset + " more comments");
                tvViewMoreAns.setVisibility(View.VISIBLE);
                if (totalOffset <= pageSize) {
                    tvViewMoreAns.setVisibility(View.GONE);
                }
            } else {
                tvViewMoreAns.setVisibility(View.GONE);
            }
        }

        // The list and the answer count are shown only when at least one comment is present.
        if (postDTOArrayList != null) {
            if (postDTOArrayList.size() > 0) {
                rvComment.setVisibility(View.VISIBLE);
                tvAnswerCount.setVisibility(View.VISIBLE);
                setrecyclerViewRefrence();
            } else {
                rvComment.setVisibility(View.GONE);
                tvAnswerCount.setVisibility(View.GONE);
            }
        } else {
            rvComment.setVisibility(View.GONE);
            tvAnswerCount.setVisibility(View.GONE);
        }

        // Both branches show the options icon; which menu entries appear is decided in
        // initiPopupWindow.
        if (appSession.getUserDTO().getId().equals(postDetailDTO.getUserId())) {
            fiSettingRight.setVisibility(View.VISIBLE);
        } else {
            fiSettingRight.setVisibility(View.VISIBLE);
        }
        // initiPopupWindow always shows the popup it builds, so it is dismissed at once here; the
        // menu appears only when fiSettingRight is tapped.
        initiPopupWindow();
        popupWindow.dismiss();
        // parseInt throws NumberFormatException if the total is not a number.
        totalOffset = Integer.parseInt(postDetailDTO.getTotalComment());
    }

    /**
     * Checks only that the comment text is non-empty; text of spaces passes. The keyboard is
     * hidden whether the check passes or not.
     */
    private boolean checkConditons() {

        boolean check = true;
        errorList.clear();
        // Reads the text box of the dialog opened last, since etYourAnswer is rebound by each
        // dialog.
        yourCommentText = etYourAnswer.getText().toString();

        if (yourCommentText.length() == 0) {
            errorList.add("Enter Comment");
            check = false;
        }

        utilities.hideKeybord(rootView);
        return check;
    }

    /**
     * Requests camera and storage together under code 1001; onRequestPermissionsResult opens the
     * gallery for that code whatever the user answered.
     */
    public void getPermissionImage() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }
        }
    }

    /**
     * Requests through the activity with code 101, so results go to the activity's callback;
     * returns true only when both SMS permissions are already granted.
     */
    private boolean checkAndRequestPermissions() {
        int receiveSMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS);
        int readSMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Collect the permissions that still have to be requested
        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    101);
            return false;

        }

        return true;

    }

    /**
     * Picks from external image storage inside a chooser with an empty title; the result comes
     * back with code 111.
     */
    public void choosePhotoFromGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, ""), 111);
    }

    /**
     * Only code 1001 is handled here; results for other codes are only passed to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            choosePhotoFromGallary();
        }
    }

    /**
     * Image flow: code 111 resolves the picked image and starts the cropper, code 203 compresses
     * the crop into commentImage, and a cancelled 113 falls back through stored paths.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new AppSession is created from the activity; the gallery branch stores the picked path
        // in it and the crop-cancel branch reads paths back.
        appSession = new AppSession(getActivity());
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            try {
                // Any failure in reading the crop or compressing it is caught and shows the crop
                // error toast.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();
                cropPicturePath = resultUri.getPath();
                commentImage = cropPicturePath;
                // The compressed copy always goes to the same file name under DCIM/COMPRESS, so
                // each new pick replaces the last; commentImage ends up pointing at this copy
                // rather than at the crop output.
                File fil = utilities.getNewFile(File.separator + "DCIM" + File.separator + "COMPRESS", "abcde.jpg");
                String imgpath = fil.getPath();
                String filepath = new ImageCompression().compressImage(cropPicturePath, imgpath);
                commentImage = filepath;
                ivCommentImage.setVisibility(View.VISIBLE);
                ivCommentImage.setImageURI(Uri.parse(commentImage));
                ivCancelCommentImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 111) {
                try {
                    Uri resultUri = data.getData();
                    if (resultUri != null) {
                        picturePath = utilities.getAbsolutePath(resultUri);
                        // When no file path can be resolved from the URI, the URI's own path is
                        // used.
                        if (picturePath == null || picturePath.equals("")) {
                            picturePath = resultUri.getPath();
                        }
                        appSession.setImagePath(picturePath);
                        Log.i(getClass().getName(), "GALLERY picturePath : " + picturePath);
                        // Finds the MediaStore row whose DATA column equals the resolved path to
                        // build a content URI for the cropper; with no match the picked URI is
                        // used as is.
                        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{picturePath}, null);
                        Uri uri;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                            Uri baseUri = Uri.parse("content://media/external/images/media");
                            uri = Uri.withAppendedPath(baseUri, "" + id);
                        } else
                            uri = resultUri;
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The cropper is started with this fragment as target, so its result
                        // returns here with code 203.
                        CropImage.activity(uri).start(getContext(), this);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.gallery_pick_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.gallery_pick_error), Toast.LENGTH_LONG).show();
                }
            }
        }
        // A cancelled 113 keeps the first of four candidates that names an existing file:
        // cropPicturePath, the session's crop path, picturePath, then the session's image path;
        // that file is shown in ivProfile.
        if (requestCode == 113 && resultCode == Activity.RESULT_CANCELED) {
            try {
                if (cropPicturePath == null || cropPicturePath.equals("") || !new File(cropPicturePath).isFile()) {
                    cropPicturePath = appSession.getCropImagePath();
                }
                if (cropPicturePath == null || cropPicturePath.equals("") || !new File(cropPicturePath).isFile()) {
                    cropPicturePath = picturePath;
                }
                if (cropPicturePath == null || cropPicturePath.equals("") || !new File(cropPicturePath).isFile()) {
                    cropPicturePath = appSession.getImagePath().toString();
                }
                Log.i(getClass().getName(), "CROP cropPicturePath : " + cropPicturePath);

                if (cropPicturePath != null && !cropPicturePath.equals("") && new File(cropPicturePath).isFile()) {
                    ivProfile.setImageURI(Uri.parse(cropPicturePath));
                } else {
                    Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Clears the dots drawable from the activity's shared toolbar view and closes any open popup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fiSettingRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Clears the dots drawable whenever the screen stops, so it does not stay on the shared
     * toolbar.
     */
    @Override
    public void onStop() {
        super.onStop();
        fiSettingRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Shows a rating dialog preset to yourRating and stores its RatingBar in ratingBar for the
     * caller's onYes to read.
     */
    public void dialogBoxRating(Context mContext, String title, float yourRating, final OnDialogConfirmListenerValidation listener) {
        final Dialog dialogMessage = new Dialog(mContext);
        final Window window = dialogMessage.getWindow();
        dialogMessage.setCancelable(true);
        // Back cancels it, but a touch outside does not.
        dialogMessage.setCanceledOnTouchOutside(false);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_rating);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tvTitle = window.findViewById(R.id.tv_title);
        TextView tvYes = window.findViewById(R.id.tv_yes);
        TextView tvNo = window.findViewById(R.id.tv_no);
        ratingBar = (RatingBar) window.findViewById(R.id.ratingbar);

        tvTitle.setText(title);
        ratingBar.setRating(yourRating);
        // onYes runs first and sets rating from ratingBar; the dialog closes only if that rating
        // is non-zero, so a zero rating keeps it open after the toast.
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYes();
                if (rating != 0) {
                    dialogMessage.dismiss();
                }
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNo();
                dialogMessage.dismiss();
            }
        });

        dialogMessage.show();
    }

    /**
     * Opens the answer dialog and rebinds etYourAnswer, tvAttachFile and the two image views to
     * it, so checkConditons, onClick and onActivityResult work on this dialog.
     */
    public void dialogBoxComment(Context mContext, String title, String text, final OnDialogConfirmListenerValidation listener) {
        final Dialog dialogMessage = new Dialog(mContext);
        final Window window = dialogMessage.getWindow();
        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_comment);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Full-screen, centred and with the dim behind cleared, so only the layout's own
        // background shows.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);


        TextView tvTitle = window.findViewById(R.id.tv_title);
        TextView tvYes = window.findViewById(R.id.tv_yes);
        TextView tvNo = window.findViewById(R.id.tv_no);
        tvTitle.setText(title);
        etYourAnswer = window.findViewById(R.id.et_your_answer);
        tvAttachFile = window.findViewById(R.id.tv_attach_file);
        ivCommentImage = window.findViewById(R.id.iv_comment_image);
        ivCancelCommentImage = window.findViewById(R.id.iv_cancel_image);
        // Attach and cancel-image taps reach the fragment's onClick by view id.
        tvAttachFile.setOnClickListener(this);
        ivCancelCommentImage.setOnClickListener(this);
        // Starts without image or text so nothing from an earlier dialog is submitted.
        commentImage = "";
        yourCommentText = "";

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes after onYes whatever the validation result, so a failed check
                // shows the error dialog with this one already gone.
                listener.onYes();
                dialogMessage.dismiss();
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNo();
                dialogMessage.dismiss();
            }
        });

        dialogMessage.show();
    }

    // Submit comment

    public class AsyncSubmitComment extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Posts a new answer for the post, with an optional image, and appends the returned
         * comment to the list. The loader is closed first if still showing, then shown again.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            String strType = "";
            String imageBase64 = "";
            // Image read or type detection failures are caught, leaving both strings empty, and
            // the comment is sent without an image.
            if (commentImage != null && !commentImage.isEmpty()) {
                try {
                    imageBase64 = utilities.readFileAsBase64String(commentImage);
                    strType = utilities.autoDetectMimeType(commentImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sends the post id, the comment text, the base64 image and its MIME type through
            // UrlDAO.forumSubmitComment.
            ResponseDTO responseDTO = urlDAO.forumSubmitComment(
                    postDetailDTO.getPostId() + "",
                    yourCommentText,
                    imageBase64,
                    strType
            );
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    try {

                        if (responseDTO.getResultDTO() != null) {
                            if (responseDTO.getResultDTO().getObj1() != null) {
                                // The returned comment gets the session user's name, profile image
                                // and id, zero likes and the text just sent, so its row can show
                                // without a reload.
                                ForumPostDetailDTO.Comment comment = (ForumPostDetailDTO.Comment) responseDTO.getResultDTO().getObj1();
                                comment.setFirstName(appSession.getUserDTO().getFirstName());
                                comment.setLastName(appSession.getUserDTO().getLastName());
                                comment.setProfileImage(appSession.getUserDTO().getProfileImage());
                                comment.setIsLike("0");
                                comment.setTotalLike("0");
                                comment.setComment(yourCommentText);
                                comment.setUserId(appSession.getUserDTO().getId() + "");
                                postDTOArrayList.add(comment);

                                ivCommentImage.setImageDrawable(null);
                                etYourAnswer.setText("");
                                yourCommentText = "";
                                commentImage = "";

                                // Every row by the same user takes the new comment's
                                // getTotalComment value, since each row shows its author's comment
                                // total.
                                for (int i = 0; i < postDTOArrayList.size(); i++) {

                                    if (comment.getUserId().equals(postDTOArrayList.get(i).getUserId())) {
                                        ForumPostDetailDTO.Comment comment1 = postDTOArrayList.get(i);
                                        comment1.setTotalComment(comment.getTotalComment());
                                        postDTOArrayList.set(i, comment1);

                                    }
                                }
                                forumCommentAdapter.notifyDataSetChanged();
                                rvComment.setVisibility(View.VISIBLE);
                                // Example: total "12" becomes 13, shown as "13 Answers", and
                                // totalOffset becomes 13 too so "view more" counts stay right.
                                int comments = Integer.parseInt(postDetailDTO.getTotalComment()) + 1;
                                postDetailDTO.setTotalComment(comments + "");
                                totalOffset = comments;
                                tvAnswerCount.setText(comments + " Answers");
                                tvAnswerCount.setVisibility(View.VISIBLE);
                                // Posted to run after the list has been laid out; it scrolls to
                                // the bottom, and the toast and loader dismissal also happen
                                // inside it.
                                nestedScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nestedScrollView.fullScroll(View.FOCUS_UP);
                                        nestedScrollView.fullScroll(View.FOCUS_DOWN);
                                        rvComment.scrollToPosition(postDTOArrayList.size());
                                        Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                                        progressBar.dismiss();
                                    }
                                });
                            }
                        }

                    } catch (
                            Exception e)

                    {
                        e.printStackTrace();
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    progressBar.dismiss();
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    progressBar.dismiss();
                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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

    // Post rating

    public class AsyncRatePost extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Rates the post's author and updates the local average without reloading the detail.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // Sends the rating and the post author's user id through UrlDAO.forumRateComment.
            return urlDAO.forumRateComment(
                    rating + "",
                    postDetailDTO.getUserId() + ""
            );
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    try {
                        Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();

                        // yourRating "0" counts as a first rating: average 4.0 over 3 ratings
                        // gives 12 + 5 = 17, over 4 = 4.25. A new rating of 3 from the same user
                        // then gives 4.25 × 4 − 5 + 3 = 15, over 4 = 3.75, with the count
                        // unchanged.
                        if (postDetailDTO.getYourRating().equals("0")) {
                            int totalRatings = Integer.parseInt(postDetailDTO.getTotalUserRate());
                            float totalRating = Float.parseFloat(postDetailDTO.getAvgRating());
                            float currentRating = totalRating * totalRatings;
                            currentRating = currentRating + rating;
                            totalRatings++;
                            postDetailDTO.setYourRating(rating + "");
                            postDetailDTO.setTotalUserRate(totalRatings + "");
                            currentRating = currentRating / totalRatings;
                            postDetailDTO.setAvgRating(currentRating + "");
                        } else {
                            int totalRatings = Integer.parseInt(postDetailDTO.getTotalUserRate());
                            float currentRating = Float.parseFloat(postDetailDTO.getAvgRating());
                            float prev = Float.parseFloat(postDetailDTO.getYourRating());
                            currentRating = currentRating * totalRatings;
                            currentRating = currentRating - prev;
                            currentRating = currentRating + rating;
                            currentRating = currentRating / totalRatings;
                            postDetailDTO.setYourRating(rating + "");
                            postDetailDTO.setTotalUserRate(totalRatings + "");
                            postDetailDTO.setAvgRating(currentRating + "");
                        }
                        tvRating.setText(postDetailDTO.getAvgRating());
                        tvReview.setText("Review: " + postDetailDTO.getTotalUserRate());

                        // Rows by the post author repeat the same update, since answers show their
                        // author's rating too.
                        for (int i = 0; i < postDTOArrayList.size(); i++) {
                            ForumPostDetailDTO.Comment comment = postDTOArrayList.get(i);

                            if (postDTOArrayList.get(i).getUserId().equals(postDetailDTO.getUserId())) {
                                if (comment.getYourRating().equals("0")) {
                                    int totalRatings = Integer.parseInt(comment.getTotalUserRate());
                                    float totalRating = Float.parseFloat(comment.getAvgRating());
                                    float currentRating = totalRating * totalRatings;
                                    currentRating = currentRating + rating;
                                    totalRatings++;
                                    comment.setYourRating(rating + "");
                                    comment.setTotalUserRate(totalRatings + "");
                                    currentRating = currentRating / totalRatings;
                                    comment.setAvgRating(currentRating + "");
                                } else {
                                    int totalRatings = Integer.parseInt(comment.getTotalUserRate());
                                    float currentRating = Float.parseFloat(comment.getAvgRating());
                                    float prev = Float.parseFloat(comment.getYourRating());
                                    currentRating = currentRating * totalRatings;
                                    currentRating = currentRating - prev;
                                    currentRating = currentRating + rating;
                                    currentRating = currentRating / totalRatings;
                                    comment.setYourRating(rating + "");
                                    comment.setTotalUserRate(totalRatings + "");
                                    comment.setAvgRating(currentRating + "");
                                }
                                postDTOArrayList.set(i, comment);
                            }
                        }
                        forumCommentAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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

    // Post like

    public class AsyncLikePost extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Toggles the like on the post; it shows no loader.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            return urlDAO.forumLikePost(postDetailDTO.getPostId() + "");
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    // The local state flips only after success: isLike "0" with 7 likes becomes
                    // "1" with 8 and a filled heart, and the reverse goes back to 7.
                    if (postDetailDTO.getIsLike().equals("0")) {
                        postDetailDTO.setIsLike("1");
                        int likes = Integer.parseInt(postDetailDTO.getTotalLike());
                        likes = likes + 1;
                        postDetailDTO.setTotalLike(likes + "");
                        tvLikes.setText(postDetailDTO.getTotalLike() + "");
                        tvLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_sml_fill, 0, 0, 0);
                    } else {
                        postDetailDTO.setIsLike("0");
                        int likes = Integer.parseInt(postDetailDTO.getTotalLike());
                        likes = likes - 1;
                        postDetailDTO.setTotalLike(likes + "");
                        tvLikes.setText(postDetailDTO.getTotalLike() + "");
                        tvLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_sml_unfilled, 0, 0, 0);
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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

    // Comment like

    public class AsyncLikeComment extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Set by the field initializer when the task is built in onClickCallback, right after pos
         * was assigned; onPostExecute uses it instead of pos.
         */
        private final int likePos = pos;

        /**
         * Toggles the like on the comment at the position tapped when the task was created.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // commentId was set by onClickCallback just before this task was built.
            return urlDAO.forumLikeComment(commentId + "");
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {

                    // Same toggle as for the post: isLike "0" with 3 likes becomes "1" with 4,
                    // otherwise back down by one.
                    ForumPostDetailDTO.Comment comment = postDTOArrayList.get(likePos);
                    if (postDTOArrayList.get(likePos).getIsLike().equals("0")) {
                        comment.setIsLike("1");
                        int like = Integer.parseInt(comment.getTotalLike());
                        like++;
                        comment.setTotalLike(like + "");
                    } else {
                        comment.setIsLike("0");
                        int like = Integer.parseInt(comment.getTotalLike());
                        like--;
                        comment.setTotalLike(like + "");
                    }
                    postDTOArrayList.set(likePos, comment);

                    // Redraws only the changed row and passes the list as payload.
                    forumCommentAdapter.notifyItemChanged(likePos, postDTOArrayList);

                } else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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

    // Comment rating

    public class AsyncRateComment extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Rates the author of a tapped comment; userId was set by the dialog's onYes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            return urlDAO.forumRateComment(
                    rating + "",
                    userId
            );
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    try {
                        Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();

                        // When that author also wrote the post, the header rating is updated with
                        // the same formula as for the post.
                        if (userId.equals(postDetailDTO.getUserId())) {
                            if (postDetailDTO.getYourRating().equals("0")) {
                                int totalRatings = Integer.parseInt(postDetailDTO.getTotalUserRate());
                                float totalRating = Float.parseFloat(postDetailDTO.getAvgRating());
                                float currentRating = totalRating * totalRatings;
                                currentRating = currentRating + rating;
                                totalRatings++;
                                postDetailDTO.setYourRating(rating + "");
                                postDetailDTO.setTotalUserRate(totalRatings + "");
                                currentRating = currentRating / totalRatings;
                                postDetailDTO.setAvgRating(currentRating + "");
                            } else {
                                int totalRatings = Integer.parseInt(postDetailDTO.getTotalUserRate());
                                float currentRating = Float.parseFloat(postDetailDTO.getAvgRating());
                                float prev = Float.parseFloat(postDetailDTO.getYourRating());
                                currentRating = currentRating * totalRatings;
                                currentRating = currentRating - prev;
                                currentRating = currentRating + rating;
                                currentRating = currentRating / totalRatings;
                                postDetailDTO.setYourRating(rating + "");
                                postDetailDTO.setTotalUserRate(totalRatings + "");
                                postDetailDTO.setAvgRating(currentRating + "");
                            }
                            tvRating.setText(postDetailDTO.getAvgRating());
                            tvReview.setText("Review: " + postDetailDTO.getTotalUserRate());
                        }

                        // Every row by the rated author is updated, since each shows that author's
                        // rating and your rating of them.
                        for (int i = 0; i < postDTOArrayList.size(); i++) {
                            ForumPostDetailDTO.Comment comment = postDTOArrayList.get(i);

                            if (postDTOArrayList.get(i).getUserId().equals(userId)) {
                                if (comment.getYourRating().equals("0")) {
                                    int totalRatings = Integer.parseInt(comment.getTotalUserRate());
                                    float totalRating = Float.parseFloat(comment.getAvgRating());
                                    float currentRating = totalRating * totalRatings;
                                    currentRating = currentRating + rating;
                                    totalRatings++;
                                    comment.setYourRating(rating + "");
                                    comment.setTotalUserRate(totalRatings + "");
                                    currentRating = currentRating / totalRatings;
                                    comment.setAvgRating(currentRating + "");
                                } else {
                                    int totalRatings = Integer.parseInt(comment.getTotalUserRate());
                                    float currentRating = Float.parseFloat(comment.getAvgRating());
                                    float prev = Float.parseFloat(comment.getYourRating());
                                    currentRating = currentRating * totalRatings;
                                    currentRating = currentRating - prev;
                                    currentRating = currentRating + rating;
                                    currentRating = currentRating / totalRatings;
                                    comment.setYourRating(rating + "");
                                    comment.setTotalUserRate(totalRatings + "");
                                    comment.setAvgRating(currentRating + "");
                                }
                                postDTOArrayList.set(i, comment);
                            }
                        }
                        forumCommentAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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

    // Edit comment

    public class AsyncEditComment extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Sends the edited text, an optional new image and the remove flag for the comment at pos,
         * then updates that row.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            String strType = "";
            String imageBase64 = "";
            if (commentImage != null && !commentImage.isEmpty()) {
                try {
                    imageBase64 = utilities.readFileAsBase64String(commentImage);
                    strType = utilities.autoDetectMimeType(commentImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Uses pos as it stands when the background work runs; removeImageStatus "1" comes
            // from cancelling the stored image in the edit dialog.
            ResponseDTO responseDTO = urlDAO.forumEditComment(
                    postDTOArrayList.get(pos).getCommentId() + "",
                    yourCommentText,
                    imageBase64,
                    strType,
                    removeImageStatus
            );
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    try {

                        ForumPostDetailDTO.Comment comment = postDTOArrayList.get(pos);
                        comment.setComment(yourCommentText);

                        // A returned comment object supplies the new image name; with no result
                        // object and removeImageStatus set, the row's image is cleared.
                        if (responseDTO.getResultDTO() != null) {
                            if (responseDTO.getResultDTO().getObj1() != null) {
                                comment.setImage(((ForumPostDetailDTO.Comment) responseDTO.getResultDTO().getObj1()).getImage());
                            }
                        } else if (!removeImageStatus.isEmpty())
                            comment.setImage(null);
                        postDTOArrayList.set(pos, comment);

                        // Redraws only the edited row.
                        forumCommentAdapter.notifyItemChanged(pos, postDTOArrayList);

                        Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                        rvComment.setVisibility(View.VISIBLE);

                        // Clears the edit input so a later dialog does not resend it.
                        commentImage = "";
                        yourCommentText = "";
                        progressBar.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    progressBar.dismiss();
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    progressBar.dismiss();
                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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

    // Delete comment

    public class AsyncDeleteComment extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Deletes the comment at pos and lowers the answer count.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // Sends postId and the comment's id through UrlDAO.forumDeleteComment; both are read
            // when the background work runs.
            return urlDAO.forumDeleteComment(
                    postId,
                    postDTOArrayList.get(pos).getCommentId());
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    try {
                        // Removes the row at pos, read again after the server answered.
                        ForumPostDetailDTO.Comment deletedComment = postDTOArrayList.remove(pos);
                        forumCommentAdapter.notifyDataSetChanged();
                        Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                        // Example: total "5" becomes 4, shown as "4 Answers"; at 0 the count is
                        // hidden.
                        totalOffset = Integer.parseInt(postDetailDTO.getTotalComment());
                        totalOffset--;
                        postDetailDTO.setTotalComment(totalOffset + "");
                        tvAnswerCount.setText(totalOffset + " Answers");
                        if (totalOffset == 0) {
                            tvAnswerCount.setVisibility(View.GONE);
                        }

                        // Update the comment count of every remaining comment by the same author
                        int total_comment = Integer.parseInt(deletedComment.getTotalComment());
                        // Example: an author whose rows showed 3 comments now shows 2 on each
                        // remaining row; the rows pick this up when next bound, since the adapter
                        // was notified before the loop.
                        total_comment = total_comment - 1;
                        for (int i = 0; i < postDTOArrayList.size(); i++) {

                            if (deletedComment.getUserId().equals(postDTOArrayList.get(i).getUserId())) {
                                ForumPostDetailDTO.Comment comment = postDTOArrayList.get(i);
                                comment.setTotalComment(total_comment + "");
                                postDTOArrayList.set(i, comment);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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

    // Delete post

    public class AsyncDeletePost extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Deletes the post and goes back to the previous screen on success.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            return urlDAO.forumDeletePost(
                    postId
            );
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    try {
                        Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Back is pressed after the toast, outside the try, so a toast failure still
                    // leaves the screen.
                    getActivity().onBackPressed();
                } else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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

    // Report spam

    public class AsyncReportSpam extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Reports the post as spam and shows the server's message.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // Sends the author's full name, the forum link from the URL settings, the short
            // description and the post id through UrlDAO.forumReportSpam.
            return urlDAO.forumReportSpam(
                    postDetailDTO.getFirstName() + " " + postDetailDTO.getLastName(),
                    appSession.getUrlDto().getForum_link(),
                    postDetailDTO.getShortDescription(),
                    postDetailDTO.getPostId()
            );
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    try {
                        Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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

    /**
     * Builds the popup for one comment, anchored to that row's option icon; edit opens the
     * prefilled dialog and delete asks for confirmation.
     */
    public void initiPopupWindowComment(ImageView imageView, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_menu_comment, null);

        // Replaces the post menu in popupWindow, so onDestroy closes this one if it is still open.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= 21)
            popupWindow.setElevation(15);
        popupView.setBackgroundColor(context.getResources().getColor(R.color.transparent30));
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        popupWindow.showAsDropDown(imageView, imageView.getWidth(), 0);


        TextView tvDelete = popupView.findViewById(R.id.tv_delete);
        TextView tvEdit = popupView.findViewById(R.id.tv_edit);
        TextView tvReportSpam = popupView.findViewById(R.id.tv_report_spam);


        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onYes validates the text, then runs AsyncEditComment for the comment at pos, or
                // shows the errors.
                dialogBoxCommentEdit(context, getResources().getString(R.string.edit_), "", new OnDialogConfirmListenerValidation() {

                    @Override
                    public void onYes() {
                        if (checkConditons()) {
                            if (utilities.isNetworkAvailable()) {
                                new AsyncEditComment().execute();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            dialogError(context, "Whoops", errorList, new OnDialogConfirmListenerValidation() {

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
                    }

                    @Override
                    public void onNo() {

                    }

                    @Override
                    public void onRateUs() {

                    }
                });

                // The popup closes as soon as the edit dialog opens.
                popupWindow.dismiss();

            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete task starts only from the positive button of the confirmation dialog.
                if (utilities.isNetworkAvailable()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //yes button clicked
                                    new AsyncDeleteComment().execute();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //no button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Do you want to delete Comment?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                } else {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
                // The popup closes right away, even while the confirmation dialog is still
                // showing.
                popupWindow.dismiss();

            }
        });

    }

    /**
     * Same layout as the answer dialog, prefilled with the text and the stored image of the
     * comment at pos, and rebinding the same fields.
     */
    public void dialogBoxCommentEdit(Context mContext, String title, String text, final OnDialogConfirmListenerValidation listener) {
        final Dialog dialogMessage = new Dialog(mContext);
        final Window window = dialogMessage.getWindow();
        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_comment);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);

        TextView tvTitle = window.findViewById(R.id.tv_title);
        TextView tvYes = window.findViewById(R.id.tv_yes);
        TextView tvNo = window.findViewById(R.id.tv_no);
        tvTitle.setText(title);
        etYourAnswer = window.findViewById(R.id.et_your_answer);
        tvAttachFile = window.findViewById(R.id.tv_attach_file);
        ivCommentImage = window.findViewById(R.id.iv_comment_image);
        ivCancelCommentImage = window.findViewById(R.id.iv_cancel_image);
        tvAttachFile.setOnClickListener(this);
        ivCancelCommentImage.setOnClickListener(this);
        if (postDTOArrayList.get(pos).getComment() != null) {
            etYourAnswer.setText(postDTOArrayList.get(pos).getComment());
        }

        // The stored image loads from the forum image base URL at 250 × 250; with none, only the
        // image view is hidden.
        if (postDTOArrayList.get(pos).getImage() != null) {
            if (!postDTOArrayList.get(pos).getImage().toString().isEmpty()) {
                String imageUrl = appSession.getUrlDto().getForumImage() + postDTOArrayList.get(pos).getImage();
                Picasso.with(context)
                        .load(imageUrl)
                        .resize(250, 250)
                        .centerCrop()
                        .placeholder(R.drawable.img_defaultuser)
                        .error(R.drawable.img_defaultuser)
                        .into(ivCommentImage);
                ivCommentImage.setVisibility(View.VISIBLE);
                ivCancelCommentImage.setVisibility(View.VISIBLE);
            } else {
                ivCommentImage.setVisibility(View.GONE);

            }
        } else {
            ivCommentImage.setVisibility(View.GONE);
        }
        // Resets the edit state: commentImage empty marks the shown image as the stored one, so
        // cancelling it in onClick sets removeImageStatus to "1".
        commentImage = "";
        removeImageStatus = "";
        yourCommentText = "";

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYes();
                dialogMessage.dismiss();
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNo();
                dialogMessage.dismiss();
            }
        });

        dialogMessage.show();
    }

    /**
     * Loads the post by postId; on success it stores postDetailDTO, calls setData, then closes the
     * loader.
     */
    public class AsyncforumDetail extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Guards against a null loader before showing it.
            if (progressBar != null) {
                progressBar.show();
            }
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            return urlDAO.forumDetail(
                    postId
            );
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {

                    if (responseDTO.getResultDTO() != null) {
                        if (responseDTO.getResultDTO().getObj1() != null) {
                            // setData runs before the loader is dismissed, so the header and the
                            // first comments are filled first.
                            postDetailDTO = (ForumPostDetailDTO) responseDTO.getResultDTO().getObj1();
                            setData();
                            progressBar.dismiss();
                        }
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    progressBar.dismiss();

                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    progressBar.dismiss();

                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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

    /**
     * Fetches the next page of comments for postId, starting at offset, and puts it ahead of the
     * rows shown.
     */
    public class AsyncforumCommentPagination extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null) {
                progressBar.show();
            }
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // Sends pageSize, offset and postId as strings through UrlDAO.forumCommentPagination.
            return urlDAO.forumCommentPagination(
                    pageSize + "",
                    offset + "",
                    postId
            );
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {

                    if (responseDTO.getResultDTO() != null) {
                        if (responseDTO.getResultDTO().getList1() != null) {
                            // The new page is reversed and placed before the old rows, which keep
                            // their order at the end; the adapter then redraws the whole list.
                            List<ForumPostDetailDTO.Comment> commentList = new ArrayList<>();
                            commentList.addAll(postDTOArrayList);
                            postDTOArrayList.clear();
                            postDTOArrayList.addAll(responseDTO.getResultDTO().getList1());
                            Collections.reverse(postDTOArrayList);
                            postDTOArrayList.addAll(commentList);
                            forumCommentAdapter.notifyDataSetChanged();

                            // Advances by the page size; the next "view more" sets offset from
                            // the rows shown again.
                            offset = offset + pageSize;

                            // Example: total 25 with 20 shown gives "view 5 more comments"; when
                            // the list reaches or passes the total, the link is hidden.
                            if (totalOffset != postDTOArrayList.size()) {
                                if (totalOffset > postDTOArrayList.size()) {
                                    int newOffset = totalOffset - postDTOArrayList.size();
                                    tvViewMoreAns.setText("view " + newOffset + " more comments");
                                    tvViewMoreAns.setVisibility(View.VISIBLE);
                                } else {
                                    tvViewMoreAns.setVisibility(View.GONE);
                                }
                            } else {
                                tvViewMoreAns.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The loader closes on status 1 even when the result or its list is missing.
                    progressBar.dismiss();
                } else if (responseDTO.getStatusCode() == 0) {
                    progressBar.dismiss();
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage(),
                            new OnDialogConfirmListenerValidation() {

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
                    dialogMessage(
                            context,
                            "Whoops",
                            responseDTO.getMessage() + "",
                            new OnDialogConfirmListenerValidation() {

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
                    progressBar.dismiss();
                    dialogMessage(
                            context,
                            "Whoops",
                            getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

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
