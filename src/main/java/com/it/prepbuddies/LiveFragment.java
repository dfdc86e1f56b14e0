/*
 * Shows one page of live classes for the subject and topic picked in LiveHomeFragment, loading
 * them pageSize at a time from the server through AsyncLiveClassAll. Each time the view is created
 * or the page becomes visible, the fragment re-reads the selection, builds a fresh list and
 * adapter, and requests the first page. Scrolling to the bottom requests the next page, and
 * pull-to-refresh starts over from offset 0. The offset, totalOffset and bLoadMore fields are
 * shared between the scroll listener, the refresh listener and the task, and together they decide
 * whether another page is fetched. Tapping Join initialises the meeting SDK and, once that
 * succeeds, joins the class's meeting.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.it.prepbuddies.adapter.LiveClassesAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.LiveClassesDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * The "ALL" page of LiveHomeFragment: paged list of live classes for the subject and topic chosen
 * there, loaded pageSize items at a time by AsyncLiveClassAll. Built like LectureAllFragment.
 */
public class LiveFragment extends BaseFragment {

    private View rootView;
    private Context context;
    private Utilities utilities;
    private AppSession appSession;
    private ProgressDialog progressBar;
    ShimmerRecyclerView shimmerRecycler;

    private RecyclerView rvLiveClass;
    private LinearLayout llLoadMore, llNoRecord;
    private TextView tvError;

    private SwipeRefreshLayout swipeContainer;
    private LiveClassesAdapter liveClassesAdapter;
    private List<LiveClassesDTO> liveClassList;

    /**
     * Copied from LiveHomeFragment's static selection in onViewCreated and setUserVisibleHint, and
     * sent with every page request.
     */
    private String subjectId = "";
    private String topicId = "";

    /**
     * Index of the next page's first item. It is 0 for the first page, which shows the shimmer
     * instead of the footer, and grows by pageSize after each successful page.
     */
    private int offset = 0;
    /**
     * The pagination count from the last response. More pages are requested only while it exceeds
     * offset. For example, with offset 30 and a count of 25, reaching the end fetches nothing.
     */
    private int totalOffset = 0;
    /**
     * Lets one scroll to the end start at most one load. It is cleared on reaching the end and set
     * again only when a page arrives successfully.
     */
    private boolean bLoadMore = true;
    private int pageSize = 10;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.OnScrollListener loadMoreScrollListener;
    int visibleItemCount, totalItemCount, lastVisibleItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.live_fragment, container, false);
        return rootView;
    }

    public void refreshView() {
        // Posting runs the reset on the main thread. It only clears a non-empty list and shows the
        // shimmer; it does not request a new page.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (liveClassList != null && !liveClassList.isEmpty()) {
                    liveClassList.clear();
                    if (shimmerRecycler != null) {
                        shimmerRecycler.setVisibility(View.VISIBLE);
                        shimmerRecycler.showShimmerAdapter();
                    }
                    if (liveClassesAdapter != null) {
                        liveClassesAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() may still be null when the hint arrives before the view exists, so nothing is
        // built then. Both this path and onViewCreated can run, and each one starts a request.
        if (getView() != null && isVisibleToUser) {
            subjectId = LiveHomeFragment.selectedSubject;
            topicId = LiveHomeFragment.selectedTopic;
            context = getActivity();
            offset = 0; //Default
            utilities = Utilities.getInstance(context);
            appSession = new AppSession(context);
            // The adapter built in initiView is bound to this new list object, so the list must be
            // replaced before initiView runs.
            liveClassList = new ArrayList<>();
            initiProgress();
            initiView();
            MainActivity.navigation.setVisibility(View.VISIBLE);
            if (utilities.isNetworkAvailable()) {
                //HIT API
                new AsyncLiveClassAll().execute();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        liveClassList = new ArrayList<>();
        subjectId = LiveHomeFragment.selectedSubject;
        topicId = LiveHomeFragment.selectedTopic;
        offset = 0; //Default
        initiProgress();
        initiView();
        MainActivity.navigation.setVisibility(View.VISIBLE);
        if (utilities.isNetworkAvailable()) {
            //HIT API
            new AsyncLiveClassAll().execute();
        }
    }

    private void initiView() {
        rvLiveClass = rootView.findViewById(R.id.rv_reference_list_all);
        llLoadMore = rootView.findViewById(R.id.ll_load_more);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        shimmerRecycler = rootView.findViewById(R.id.shimmer_recycler_view);
        // The swipe colour and the list setup are redone each time initiView runs, because the
        // adapter is rebuilt over the current list.
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setEnabled(true);
        shimmerRecycler.setVisibility(View.VISIBLE);
        setRecyclerViewLiveClass();
        swipRefreshlistener();
    }


    private void initiProgress(){
        // Builds the loader dialog with a custom layout and a transparent background, then leaves
        // it dismissed. Later code only dismisses it.
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    private void swipRefreshlistener() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (utilities.isNetworkAvailable()) {
                    //HIT API
                    offset = 0;
                    liveClassList.clear();
                    new AsyncLiveClassAll().execute();
                } else {
                    // Offline, the refresh spinner is stopped here, because no task will run to
                    // stop it.
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    Toast.makeText(context, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setRecyclerViewLiveClass() {
        linearLayoutManager = new LinearLayoutManager(context);
        liveClassesAdapter = new LiveClassesAdapter(context, liveClassList, onJoinClickCallback, utilities);
        rvLiveClass.setLayoutManager(linearLayoutManager);
        rvLiveClass.setAdapter(liveClassesAdapter);
        recyclerViewScrollListener();
    }

    private void recyclerViewScrollListener() {
        // initiView can run many times. Removing the old listener keeps a single listener, so one
        // scroll does not start several loads.
        if (loadMoreScrollListener != null) {
            rvLiveClass.removeOnScrollListener(loadMoreScrollListener);
        }
        loadMoreScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Only downward scrolls while a load is allowed are checked.
                if (bLoadMore && dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // The end counts as reached when the shown children plus the first visible
                    // position cover every item. For example, 5 shown from position 6 of 10 items
                    // gives 11 ≥ 10.
                    if ((visibleItemCount + lastVisibleItem) >= totalItemCount) {
                        bLoadMore = false;
                        Log.v("...", " Reached Last Item");
                        // When no pages remain, bLoadMore stays false, so further scrolls do
                        // nothing until a refresh loads a page successfully.
                        if (totalOffset > offset) {
                            new AsyncLiveClassAll().execute();
                        }
                    }
                }
            }
        };
        rvLiveClass.addOnScrollListener(loadMoreScrollListener);
    }

    /** The message dialogs only inform: closing one does nothing more. */
    private final OnDialogConfirmListenerValidation messageClosedListener = new OnDialogConfirmListenerValidation() {
        @Override
        public void onYes() {
        }

        @Override
        public void onNo() {
        }

        @Override
        public void onRateUs() {
        }
    };

    /**
     * Join (the adapter calls back only for a class that is on now): initialises the meeting SDK, with no key as
     * none ships, and once it is initialised joins the class's meeting; a refusal is shown as a message.
     */
    private OnClickListener.OnClickCallback onJoinClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View v, int position, String type) {
            // position indexes liveClassList, the same list the adapter displays, so it must match
            // the adapter's rows.
            final LiveClassesDTO liveClass = liveClassList.get(position);
            ZoomSDKInitParams noKey = new ZoomSDKInitParams();
            noKey.appKey = "";
            noKey.appSecret = "";
            ZoomSDK.getInstance().initialize(context, new ZoomSDKInitializeListener() {
                @Override
                public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                    // The meeting is joined only from this callback, after initialisation reports
                    // 0. Any other result shows both codes in the message.
                    if (errorCode == 0) {
                        ZoomSDK.getInstance().getMeetingService().joinMeeting(context, liveClass.getMeetingId(), liveClass.getMeetingPassword());
                    } else {
                        dialogMessage(context, "Whoops", getString(R.string.live_join_refused, errorCode, internalErrorCode), messageClosedListener);
                    }
                }

                @Override
                public void onZoomAuthIdentityExpired() {
                }
            }, noKey);
        }
    };

    /**
     * Async task that loads the live class list page by page*/
    public class AsyncLiveClassAll extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar.isShowing()){
                progressBar.dismiss();
            }
            // offset 0 means a first page or a refresh, which shows the full-list shimmer. A later
            // page shows only the load-more footer.
            if (offset == 0) {
                shimmerRecycler.showShimmerAdapter();
                shimmerRecycler.startLayoutAnimation();
            } else {
                llLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // Runs off the main thread. The server call reads offset and the selection at the
            // moment the task runs.
            return new UrlDAO(getActivity()).liveClassAll("" + offset, "" + pageSize, subjectId, topicId);
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // Every outcome first clears the shimmer, the refresh spinner and the footer, and
            // restores the list view, before the result is handled.
            shimmerRecycler.hideShimmerAdapter();
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            llLoadMore.setVisibility(View.GONE);
            hideError();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    if(responseDTO.getResultDTO()!=null && responseDTO.getResultDTO().getList1()!=null ) {
                        // The page is appended to the current rows. offset then grows by pageSize
                        // whatever number of rows came back; for example, offset 10 becomes 20.
                        liveClassList.addAll(responseDTO.getResultDTO().getList1());
                        liveClassesAdapter.notifyDataSetChanged();
                        offset = offset + pageSize;
                        Log.e("offset", "" + offset);
                        totalOffset = responseDTO.getPaginationCount();
                        Log.e("totalOffset", "" + totalOffset);
                        bLoadMore = true;
                    }
                } else if (responseDTO.getStatusCode() == 3) {
                    // Status 3 shows the server's message and then logs out through the hosting
                    // activity, which is cast to MainActivity.
                    dialogMessage(context, "Whoops", "" + responseDTO.getMessage(), messageClosedListener);
                    ((MainActivity) context).logout();
                }
            } else {
                // A null response shows the error panel and a dialog. getResources throws when the
                // fragment is no longer attached, and that exception is caught here.
                try {
                    showError(getResources().getString(R.string.problem_retriving_data));
                    dialogMessage(context, "Whoops", getResources().getString(R.string.problem_retriving_data), messageClosedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Show error on null recordList
     *
     * @param sError message to show
     */
    public void showError(String sError) {
        // Hides the list, the swipe container and the shimmer, and shows the no-record panel with
        // the given text.
        llNoRecord = rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);
        rvLiveClass.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
        llNoRecord.setVisibility(View.VISIBLE);
        shimmerRecycler.setVisibility(View.GONE);
        tvError.setText(sError);
    }

    /**
     * hide error on null recordList
     *
     */
    public void hideError() {
        // Undoes showError. Because it runs at the start of every onPostExecute, a later
        // successful load brings the list back.
        llNoRecord = rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);
        rvLiveClass.setVisibility(View.VISIBLE);
        swipeContainer.setVisibility(View.VISIBLE);
        llNoRecord.setVisibility(View.GONE);
        shimmerRecycler.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog or the shimmer view may be null if the view was never set up. The catch
        // covers that case during teardown.
        try {
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            shimmerRecycler.hideShimmerAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
