/*
 * Shows a paged list of lectures for the subject and topic chosen in LectureHomeFragment, fetching
 * each page in the background through UrlDAO and appending it to a RecyclerView. Set-up runs both
 * from onViewCreated and from setUserVisibleHint when the page becomes visible; each resets the
 * list and offset, rebuilds the views and starts the first fetch. More pages load when the user
 * scrolls near the end, and swipe-to-refresh cancels any pending page load and restarts from
 * offset zero. Paging state (offset, totalOffset, bLoadMore) is shared between the scroll
 * listener, the refresh listener and AsyncLectureAll, which advances it only after a successful
 * response.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.it.prepbuddies.adapter.LectureAllAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.LectureDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class LectureAllFragment extends BaseFragment {

    private View rootView;
    private Context context;
    private Utilities utilities;
    private AppSession appSession;
    private ProgressDialog progressBar;
    ShimmerRecyclerView shimmerRecycler;

    private RecyclerView rvReference;
    private LinearLayout llLoadMore, llNoRecord;
    private TextView tvError;

    private SwipeRefreshLayout swipeContainer;
    private LectureAllAdapter lectureAllAdapter;
    /**
     * Backing list handed to LectureAllAdapter; it is cleared and appended in place so the adapter
     * keeps seeing the same instance, and replaced only when set-up runs again and builds a new
     * adapter.
     */
    private List<LectureDTO> refrenceList;

    private String subjectId = "";
    private String topicId = "";

    /**
     * Start index of the next page to request; it grows by pageSize after each successful page,
     * e.g. 0, 10, 20.
     */
    private int offset = 0;
    /**
     * Count the server reports through getPaginationCount; another page is requested only while it
     * exceeds offset.
     */
    private int totalOffset = 0;
    /**
     * Gate that stops the scroll listener from starting a second page load while one is pending;
     * it is reset to true only when a page arrives with status 1 and a non-null list.
     */
    private boolean bLoadMore = true;
    private int pageSize = 10;

    private LinearLayoutManager linearLayoutManager;
    int visibleItemCount, totalItemCount, lastVisibleItem;
    private RecyclerView.OnScrollListener scrollListener;
    private AsyncLectureAll loadMoreTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lecture_all_fragment, container, false);
        return rootView;
    }

    public void refreshView() {
        // Runs on the view's message queue, so it can be called from any thread; it only clears
        // and resets the display when the list has items and does not fetch a new page itself.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (refrenceList != null && !refrenceList.isEmpty()) {
                    refrenceList.clear();
                    if (shimmerRecycler != null) {
                        shimmerRecycler.setVisibility(View.VISIBLE);
                        shimmerRecycler.showShimmerAdapter();
                    }
                    if (lectureAllAdapter != null) {
                        lectureAllAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView has returned, so this branch only re-initialises
        // and fetches once the layout exists and the page is shown.
        if (getView() != null && isVisibleToUser) {
            subjectId = LectureHomeFragment.selectedSubject;
            topicId = LectureHomeFragment.selectedTopic;
            context = getActivity();
            offset = 0; //Default
            utilities = Utilities.getInstance(context);
            appSession = new AppSession(context);
            refrenceList = new ArrayList<>();
            initiProgress();
            initiView();
            MainActivity.navigation.setVisibility(View.VISIBLE);
            if (utilities.isNetworkAvailable()) {
                //HIT API
                new AsyncLectureAll().execute();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        refrenceList = new ArrayList<>();
        subjectId = LectureHomeFragment.selectedSubject;
        topicId = LectureHomeFragment.selectedTopic;
        offset = 0; //Default
        initiProgress();
        initiView();
        MainActivity.navigation.setVisibility(View.VISIBLE);
        if (utilities.isNetworkAvailable()) {
            //HIT API
            new AsyncLectureAll().execute();
        }
    }

    private void initToolBar() {
        Toolbar myToolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(myToolbar);
        myToolbar.setTitle(getResources().getString(R.string.sign_in));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Finds the views, shows the shimmer placeholder and wires the adapter, scroll and refresh
     * listeners; refrenceList must already be created because the adapter is built on it.
     */
    private void initiView() {
        rvReference = rootView.findViewById(R.id.rv_reference_list_all);
        llLoadMore = rootView.findViewById(R.id.ll_load_more);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        shimmerRecycler = rootView.findViewById(R.id.shimmer_recycler_view);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setEnabled(true);
        shimmerRecycler.setVisibility(View.VISIBLE);
        setrecyclerViewRefrence();
        swipRefreshlistener();
    }


    /**
     * Builds a non-cancelable dialog with a transparent window and the progress_loader layout,
     * then dismisses it at once, leaving it ready to be shown later.
     */
    private void initiProgress(){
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
                // Without a network the refresh spinner is stopped here, since no task will run to
                // stop it in onPostExecute.
                if (utilities.isNetworkAvailable()) {
                    //HIT API
                    if (loadMoreTask != null) {
                        // Cancelling the pending page load keeps its result from being appended
                        // after the list is cleared for the fresh first page.
                        loadMoreTask.cancel(true);
                        loadMoreTask = null;
                    }
                    // Offset zero makes onPreExecute show the shimmer rather than the load-more
                    // footer.
                    offset = 0;
                    refrenceList.clear();
                    lectureAllAdapter.notifyDataSetChanged();
                    new AsyncLectureAll().execute();
                } else {
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    Toast.makeText(context, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setrecyclerViewRefrence() {
        linearLayoutManager = new LinearLayoutManager(context);
        // The adapter shares refrenceList, so notifyDataSetChanged after each change to that list
        // is enough to update the screen.
        lectureAllAdapter = new LectureAllAdapter(context, refrenceList, onItemClickCallback);
        rvReference.setLayoutManager(linearLayoutManager);
        rvReference.setAdapter(lectureAllAdapter);
        recyclerViewScrollListener();
    }

    private void recyclerViewScrollListener() {
        // Set-up can run more than once, so the previous listener is removed to avoid stacking
        // listeners that would each start a page load.
        if (scrollListener != null) {
            rvReference.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Only downward scrolls (dy > 0) are considered, and only while no page load is
                // pending.
                if (bLoadMore && dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // Fires when the visible children reach the end of the data; e.g. 6 visible
                    // rows starting at position 14 give 20, which equals an item count of 20, so
                    // the next page is requested.
                    if ((visibleItemCount + lastVisibleItem) >= totalItemCount) {
                        // Cleared before checking totalOffset, so once all pages are loaded
                        // further scrolling starts nothing until a later successful fetch sets it
                        // back.
                        bLoadMore = false;
                        Log.v("...", " Reached Last Item");
                        // For example, with totalOffset 35 and offset 30 one more page is
                        // requested; once offset reaches 40 no task starts.
                        if (totalOffset > offset) {
                            loadMoreTask = new AsyncLectureAll();
                            loadMoreTask.execute();
                        }
                    }
                }
            }
        };
        rvReference.addOnScrollListener(scrollListener);
    }

    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View v, int position, String type) {
            // No action on item click
        }
    };

    /**
     * Async task that loads the lecture list page by page*/
    public class AsyncLectureAll extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        /**
         * Offset zero means a first page or refresh, shown with the shimmer placeholder; any later
         * page shows the load-more footer below the list.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar.isShowing()){
                progressBar.dismiss();
            }
            if (offset == 0) {
                shimmerRecycler.showShimmerAdapter();
                shimmerRecycler.startLayoutAnimation();
            } else {
                llLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // Offset and page size are sent as strings; subjectId and topicId come from the values
            // read during set-up.
            return new UrlDAO(getActivity()).lectureAll("" + offset, "" + pageSize, subjectId, topicId);
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // Every loading indicator is cleared before the status is examined, so they are hidden
            // whatever the outcome.
            shimmerRecycler.hideShimmerAdapter();
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            llLoadMore.setVisibility(View.GONE);
            // Restores the list views first; the null-response branch below hides them again
            // through showError.
            hideError();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    // The list is appended, not replaced, so each page extends the rows already
                    // shown; offset and totalOffset are updated only in this case.
                    if(responseDTO.getResultDTO()!=null && responseDTO.getResultDTO().getList1()!=null ) {
                        refrenceList.addAll(responseDTO.getResultDTO().getList1());
                        lectureAllAdapter.notifyDataSetChanged();
                        // Advancing by pageSize rather than by the number of rows returned keeps
                        // offsets on page boundaries, e.g. 10 then 20.
                        offset = offset + pageSize;
                        Log.e("offset", "" + offset);
                        totalOffset = responseDTO.getPaginationCount();
                        Log.e("totalOffset", "" + totalOffset);
                        bLoadMore = true;
                    }
                } else if (responseDTO.getStatusCode() == 3) {
                    // Status 3 shows the server's message in a dialog and then calls logout on the
                    // hosting MainActivity; the dialog callbacks take no action.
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
                // A null response means no data could be obtained, so the list is swapped for the
                // no-record panel and a dialog; errors raised here, such as from getResources when
                // the fragment is detached, are caught and printed.
                try {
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
     * Show error on null recordList
     *
     * @param sError message to show
     */
    public void showError(String sError) {
        // The no-record views are looked up on each call because these fields are assigned only
        // here and in hideError.
        llNoRecord = rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.GONE);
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
        // Shows the list, swipe container and shimmer view again and hides the no-record panel;
        // called at the start of each onPostExecute.
        llNoRecord = rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.VISIBLE);
        swipeContainer.setVisibility(View.VISIBLE);
        llNoRecord.setVisibility(View.GONE);
        shimmerRecycler.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the view was never created, progressBar and shimmerRecycler are still null; the
        // resulting exception is caught so destruction completes.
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
