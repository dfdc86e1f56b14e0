/*
 * Shows a paged list of forum posts for one category, subcategory and subject, optionally narrowed
 * to a topic, which it picks out of the static ForumFragment.forumDTOList using positions passed
 * in the arguments. onViewCreated reads those positions and the type, then sets up the toolbar,
 * progress dialog, views and RecyclerView before starting AsyncforumAll. That task asks UrlDAO for
 * one page and appends it to postDTOArrayList. The scroll listener fetches more pages while offset
 * is below the server's total. Tapping the subject label or a post's topic clears the list and
 * reloads it, and likes go through AsyncLikePost.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.adapter.ForumPostAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ForumPostDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ForumPostsFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private Utilities utilities;
    private AppSession appSession;

    private RecyclerView rvSubcategory;
    private TextView tvSubcategory;
    private TextView tvSubcategoryNext;
    private TextView tvSubcategoryTopic;
    private TextView tvSubcategoryTopicItem;

    private ForumPostAdapter forumPostAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list handed to ForumPostAdapter; it is replaced rather than cleared on every reload,
     * so the adapter must be rebuilt afterwards to see the new list.
     */
    private List<ForumPostDTO> postDTOArrayList = new ArrayList<>();

    /**
     * Start index of the next page to request; sent as the "from" value and advanced by pageSize
     * after each page that arrives.
     */
    private int offset = 0;
    /**
     * Total reported by the server on the last page; the scroll listener compares it with offset
     * to decide whether another page exists.
     */
    private int totalOffset = 0;
    /**
     * Gate for the scroll listener: it turns false when the end is reached and true again only
     * after a page has been appended, so one scroll burst starts at most one fetch.
     */
    private boolean bLoadMore = true;
    int visibleItemCount,lastVisibleItem,totalItemCount;
    private LinearLayout llNoRecord;
    private TextView tvError;

    private ProgressDialog progressBar;

    private RelativeLayout rlToolbar;
    private FontIcon fiSetting,fiSettingRight;
    private TextView tvToolBarTitle;

    private Bundle bundle;
    /**
     * Positions index into ForumFragment.forumDTOList (group, then subcategory, subject, topic);
     * any key absent from the arguments leaves its position at 0.
     */
    private int groupPosition,childPosition,subjectPosition,topicPosition,pageSize=10;
    /**
     * type is compared against "Subject", "Topic" and "TopicClick"; topicIdClick is used only when
     * type is "TopicClick".
     */
    private String postId="",type="",topicIdClick="";
    private int pos=0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forum_post_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);

        postDTOArrayList= new ArrayList<>();
        offset = 0;

        // Each position arrives as a string and is parsed with Integer.parseInt, which throws
        // NumberFormatException on a non-numeric value.
        bundle = getArguments();
        if(bundle != null) {
            if(bundle.containsKey("groupPosition")) {
                groupPosition = Integer.parseInt(bundle.getString("groupPosition"));
            }
            if(bundle.containsKey("childPosition")) {
                childPosition = Integer.parseInt(bundle.getString("childPosition"));
            }
            if(bundle.containsKey("subjectPosition")) {
                subjectPosition = Integer.parseInt(bundle.getString("subjectPosition"));
            }
            if(bundle.containsKey("topicPosition")) {
                topicPosition = Integer.parseInt(bundle.getString("topicPosition"));
            }
            if(bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
        }

        // The bottom navigation and app bar are hidden here, but initToolBar below makes the app
        // bar visible again.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);

        // Order matters: initiProgress must run before AsyncforumAll because onPreExecute shows
        // progressBar, and initiView must run before setrecyclerViewRefrence because that method
        // uses rvSubcategory.
        initToolBar();
        initiProgress();
        initiView();
        setrecyclerViewRefrence();

        // The task's onPostExecute runs later on the main thread, so the header labels below are
        // set before any posts appear.
        if (utilities.isNetworkAvailable()) {
            new AsyncforumAll().execute();
        }else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
         }

        // These lookups throw IndexOutOfBoundsException if a passed position is outside the
        // matching list in forumDTOList.
        tvSubcategory.setText(ForumFragment.forumDTOList.get(groupPosition).getCategoryTitle());
        tvSubcategoryNext.setText(ForumFragment.forumDTOList.get(groupPosition)
                .getSubcategories().get(childPosition).getTitle());
        tvSubcategoryTopic.setText(ForumFragment.forumDTOList.get(groupPosition)
                .getSubcategories().get(childPosition).getSubjects()
                .get(subjectPosition).getName());
        // In "Subject" mode no topic is chosen, so the fourth header label is hidden instead of
        // filled.
        if(type.equals("Subject")){
            tvSubcategoryTopicItem.setVisibility(View.GONE);
        }else {
            tvSubcategoryTopicItem.setText(ForumFragment.forumDTOList.get(groupPosition)
                    .getSubcategories().get(childPosition).getSubjects()
                    .get(subjectPosition).getTopics().get(topicPosition).getTitle());
        }

    }

    /**
     * Takes over the activity's shared toolbar: white background, a title, a left icon whose click
     * goes back, and a right "Add" label that opens ForumAddPostFragment, with both icons routed
     * to onClick.
     */
    private void initToolBar() {

        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MainActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.posts));
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();

        rlToolbar = (RelativeLayout) getActivity().findViewById(R.id.rl_toolbar);
        fiSetting = (FontIcon) getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = (FontIcon) getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = (TextView) getActivity().findViewById(R.id.tv_toolbar_title);

        tvToolBarTitle.setText(getResources().getString(R.string.posts));

        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));

        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);
        fiSetting.setIcon(59968);
        fiSetting.setTextSize(20);
        fiSettingRight.setText("Add");
        fiSettingRight.setTextSize(18);

        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        actionBar.show();
    }

    /**
     * Only the subject label is clickable; tapping it widens a topic-filtered list back to the
     * whole subject.
     */
    private void initiView() {
        rvSubcategory = (RecyclerView) rootView.findViewById(R.id.rv_sub_category);

        tvSubcategory = (TextView) rootView.findViewById(R.id.tv_subcategory);
        tvSubcategoryNext = (TextView) rootView.findViewById(R.id.tv_subcategory_next);
        tvSubcategoryTopic = (TextView) rootView.findViewById(R.id.tv_subcategory_topic);
        tvSubcategoryTopicItem = (TextView) rootView.findViewById(R.id.tv_subcategory_topic_item);

        tvSubcategoryTopic.setOnClickListener(this);
    }

    /**
     * show() builds and displays the dialog before the custom layout and transparent background
     * are applied, and it is dismissed right away. AsyncforumAll shows it again in onPreExecute.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    /**
     * Infinite scroll: when the items on screen reach the end, for example 5 visible from first
     * position 5 out of 10 total, which gives 5+5 >= 10, the next page is requested. This only
     * happens if totalOffset is above offset, and only when scrolling down, since dy is greater
     * than 0.
     */
    private void recyclerViewScrollListener(){
        rvSubcategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (bLoadMore){
                    if (dy > 0){
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        if ( (visibleItemCount+lastVisibleItem) >= totalItemCount){
                            // Cleared before the request so that further scroll events cannot
                            // start a second fetch; if totalOffset is not above offset, it stays
                            // false and scrolling starts no more requests.
                            bLoadMore = false;
                            Log.v("...", " Reached Last Item");
                            if(totalOffset>offset) {
                                new AsyncforumAll().execute();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_subcategory_topic:

                // Does nothing when already in "Subject" mode; otherwise drops the topic filter,
                // resets paging to the first page and reloads.
                if(!type.equals("Subject")) {
                    if (utilities.isNetworkAvailable()) {
                        // A fresh list and offset 0 make onPostExecute rebuild the adapter around
                        // the new list instead of appending to the old one.
                        postDTOArrayList= new ArrayList<>();
                        offset = 0;
                        type = "Subject";
                        new AsyncforumAll().execute();
                        tvSubcategoryTopicItem.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;

            case R.id.fi_setting_right:
                // Passes the same string keys that onViewCreated reads, so the add-post screen
                // resolves the same place in forumDTOList.
                Bundle bundle = new Bundle();
                bundle.putString("groupPosition",groupPosition+"");
                bundle.putString("childPosition",childPosition+"");
                bundle.putString("subjectPosition",subjectPosition+"");
                bundle.putString("topicPosition",topicPosition+"");
                bundle.putString("type",type);
                ForumAddPostFragment forumPostFragment = new ForumAddPostFragment();
                forumPostFragment.setArguments(bundle);
                replaceFragmentWithBack(forumPostFragment, "ForumAddPostFragment");
                break;

            default:
                break;
        }
    }

    /**
     * Creates a new layout manager and adapter bound to the current postDTOArrayList and type. It
     * is called at startup and again for each first page, because reloads swap in a new list
     * object.
     */
    private void setrecyclerViewRefrence(){

        linearLayoutManager = new LinearLayoutManager(context);

        forumPostAdapter = new ForumPostAdapter(context, postDTOArrayList, onClickCallback,type);

        rvSubcategory.setLayoutManager(linearLayoutManager);
        rvSubcategory.setAdapter(forumPostAdapter);

        recyclerViewScrollListener();
    }

    /**
     * Fetches one page of posts for the current type and appends it to the shown list.
     */
    public class AsyncforumAll extends AsyncTask<Void, ResponseDTO, ResponseDTO>  {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed first so that a task started while another is still showing
            // it leaves one dialog showing, not a stacked show call.
            if (progressBar.isShowing())
                progressBar.dismiss();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // This local pageSize shadows the field, so the field is read through the outer
            // instance; both values are sent as strings.
            String pageSize = ""+ForumPostsFragment.this.pageSize;
            String from = ""+offset;

            String categoryId = ""+ForumFragment.forumDTOList.get(groupPosition).getCategoryId();
            String subCategoryId = ForumFragment.forumDTOList.get(groupPosition)
                    .getSubcategories().get(childPosition).getId();
            String subjectId = ""+ForumFragment.forumDTOList.get(groupPosition)
                    .getSubcategories().get(childPosition).getSubjects()
                    .get(subjectPosition).getId();
            // The topic id depends on the mode: empty for "Subject", taken from the topic tree for
            // "Topic", or the id from a tapped post for "TopicClick"; any other type also leaves
            // it empty.
            String topicId="";
            if(type.equals("Subject")) {
                topicId="";
            }else if(type.equals("Topic")){
                topicId=""+ForumFragment.forumDTOList.get(groupPosition)
                        .getSubcategories().get(childPosition)
                        .getSubjects().get(subjectPosition).getTopics()
                        .get(topicPosition).getId();
            }else if(type.equals("TopicClick")){
                topicId=""+topicIdClick;
            }

            return urlDAO.forumPostDetail(pageSize,from,categoryId,subCategoryId,subjectId,topicId);
        }

        @Override
        protected void onPostExecute(ResponseDTO response) {
            super.onPostExecute(response);

            // The list is made visible up front; only the status 0 and null-response branches
            // switch to the no-record view.
            hideError();
            if (response != null) {
                if (response.getStatusCode() == 1) {
                    try {
                        if(response.getResultDTO()!=null){
                            if(response.getResultDTO().getList1()!=null) {
                                // The page is appended; the total from the server lets scrolling
                                // fetch the next page from the advanced offset.
                                postDTOArrayList.addAll(response.getResultDTO().getList1());
                                totalOffset = response.getPaginationCount();
                                bLoadMore = true;

                                // On the first page the adapter is rebuilt so it points at the new
                                // list and the current type; later pages only notify it.
                                if (offset == 0) setrecyclerViewRefrence(); else forumPostAdapter.notifyDataSetChanged();
                                // Example: the first page is requested from 0, so the adapter is
                                // rebuilt and offset becomes 10; the next scroll-triggered request
                                // is then sent with from "10".
                                offset += pageSize;
                                // The subject label's colour follows the mode: primary font colour
                                // in "Subject" mode, green when a topic filter is applied.
                                if(type.equals("Subject")) {
                                    tvSubcategoryTopic.setTextColor(getResources().getColor(R.color.primary_font_color));
                                }else {
                                    tvSubcategoryTopic.setTextColor(getResources().getColor(R.color.footer_green_color));
                                }
                            }
                        }
                        progressBar.dismiss();
                    } catch (Exception e) {
                        progressBar.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // Any status other than 1 ends the loader. Status 0 shows the server message
                    // in the no-record view, status 3 shows a dialog and logs out, and other codes
                    // change nothing else.
                    progressBar.dismiss();
                    if (response.getStatusCode() == 0) {
                        progressBar.dismiss();
                        showError(response.getMessage());
                        if(type.equals("Subject")) {
                            tvSubcategoryTopic.setTextColor(context.getResources().getColor(R.color.primary_font_color));
                        }else {
                            tvSubcategoryTopic.setTextColor(context.getResources().getColor(R.color.footer_green_color));
                        }
                    }else if (response.getStatusCode() == 3) {
                        // Every dialog button handler is empty; the logout call right after does
                        // not wait for the dialog.
                        dialogMessage(context, "Whoops", response.getMessage()+"", new OnDialogConfirmListenerValidation() {
                            @Override
                            public void onYes() {
                            }
                            @Override
                            public void onNo() {
                            }
                            @Override
                            public void onRateUs() { }
                        });
                        ((MainActivity)context).logout();
                    }
                }
            } else {
                // A null response from UrlDAO is reported twice, in the no-record view and in a
                // dialog; the try block keeps an exception thrown here from propagating out of
                // onPostExecute.
                try {
                    progressBar.dismiss();
                    showError(getResources().getString(R.string.problem_retriving_data));
                    dialogMessage(context, "Whoops", getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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
     * Looks the views up again on every call, so it works whether or not hideError ran first; it
     * hides the list and shows the message in its place.
     */
    public void showError(String message){ // data  not found

        llNoRecord = (LinearLayout) rootView.findViewById(R.id.ll_no_record);
        tvError = (TextView) rootView.findViewById(R.id.tv_error);
        rvSubcategory.setVisibility(View.GONE);
        llNoRecord.setVisibility(View.VISIBLE);
        tvError.setText(message);
    }

    /**
     * Restores the list and hides the no-record view; the error text keeps its old value but is no
     * longer visible.
     */
    public void hideError(){ // data found

        llNoRecord = (LinearLayout) rootView.findViewById(R.id.ll_no_record);
        tvError = (TextView) rootView.findViewById(R.id.tv_error);
        rvSubcategory.setVisibility(View.VISIBLE);
        llNoRecord.setVisibility(View.GONE);
    }

    /**
     * Receives taps from ForumPostAdapter. Here position is an index into postDTOArrayList and
     * action names what was tapped: "Likes", "Detail" or "TopicClick".
     */
    OnClickListener.OnClickCallback onClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String action) {
            // pos and postId are fields read by AsyncLikePost when it is created, so each task
            // keeps the values of its own tap.
            pos=position;
            switch (action) {
                case "Likes":
                    if (utilities.isNetworkAvailable()) {
                        // Sets the postId field, which the new AsyncLikePost copies in its field
                        // initializer when it is constructed on the next line.
                        postId = ""+postDTOArrayList.get(position).getPostId();
                        new AsyncLikePost().execute();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "Detail":
                    // This local postId shadows the field, so the field used by likes is left
                    // unchanged; the id travels under the key "PostId" together with the list
                    // position keys.
                    String postId = ""+postDTOArrayList.get(position).getPostId();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupPosition",groupPosition+"");
                    bundle.putString("childPosition",childPosition+"");
                    bundle.putString("subjectPosition",subjectPosition+"");
                    bundle.putString("topicPosition",topicPosition+"");
                    bundle.putString("type",type);
                    bundle.putString("PostId",postId);
                    ForumPostsDetailFragment detailFragment = new ForumPostsDetailFragment();
                    detailFragment.setArguments(bundle);
                    replaceFragmentWithBack(detailFragment, "ForumPostsDetailFragment");
                    break;
                case "TopicClick":
                    if (utilities.isNetworkAvailable()) {
                        // The topic id and name are read from the tapped post before
                        // postDTOArrayList is replaced, because after that position no longer
                        // indexes anything.
                        offset = 0;
                        type = "TopicClick";
                        topicIdClick = ""+postDTOArrayList.get(position).getTopicId();
                        tvSubcategoryTopicItem.setText(""+postDTOArrayList.get(position).getTopicName());
                        postDTOArrayList= new ArrayList<>();
                        new AsyncforumAll().execute();
                        tvSubcategoryTopicItem.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Sends a like toggle for one post and, once the server reports success, flips that post's
     * like flag and count locally without reloading the list.
     */
    public class AsyncLikePost extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        /**
         * Both initializers run when the task is constructed on the main thread, so the id and
         * post object are fixed then. The post object is held, not its index.
         */
        private final String postId = ForumPostsFragment.this.postId;
        private final ForumPostDTO likedPost = postDTOArrayList.get(pos);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            return urlDAO.forumLikePost(postId);
        }

        @Override
        protected void onPostExecute(ResponseDTO response) {
            super.onPostExecute(response);
            if (response != null) {
                if (response.getStatusCode() == 1) {
                    ForumPostDTO forumPostDTO = likedPost;
                    String isLike = forumPostDTO.getIsLike();
                    // Example: isLike "0" with totalLike "4" becomes "1" and "5"; isLike "1" with
                    // "4" becomes "0" and "3". totalLike must parse as an int, or parseInt throws.
                    int totalLike = Integer.parseInt(forumPostDTO.getTotalLike());
                    if(isLike.equals("0")){
                        forumPostDTO.setIsLike("1");
                        forumPostDTO.setTotalLike(""+(totalLike+1));
                    }else {
                        forumPostDTO.setIsLike("0");
                        forumPostDTO.setTotalLike(""+(totalLike-1));
                    }

                    // indexOf searches the current list for the held post; if the list was swapped
                    // by a reload since the tap and holds no equal element, the result is -1 and
                    // the view is left alone.
                    int pos = postDTOArrayList.indexOf(forumPostDTO);
                    if (pos >= 0) {
                        postDTOArrayList.set(pos, forumPostDTO);
                        forumPostAdapter.notifyItemChanged(pos);
                    }
                } else {
                    // Status 0 is silently ignored here, unlike the posts load which shows the
                    // message. Status 3 shows a dialog and logs out, as in AsyncforumAll.
                    if (response.getStatusCode() == 0) {
                    }else if (response.getStatusCode() == 3) {
                        dialogMessage(context, "Whoops", response.getMessage()+"", new OnDialogConfirmListenerValidation() {
                            @Override
                            public void onYes() {
                            }
                            @Override
                            public void onNo() {
                            }
                            @Override
                            public void onRateUs() { }
                        });
                        ((MainActivity)context).logout();
                    }
                }
            }
        }
    }
}
