/*
 * Lists practice items for the subject and topic chosen on TestHomeFragment, loading them page by
 * page through UrlDAO.testAll. Each AsyncPracticeAll run asks for pageSize items starting at
 * offset and appends them to practiceList, which backs the TestAllAdapter; offset then moves on
 * one page and totalOffset takes the server's pagination count. The first page shows a shimmer
 * placeholder and later pages a load-more footer. Loads start from onViewCreated, from
 * setUserVisibleHint when the fragment becomes visible, from pull-to-refresh, which restarts at
 * offset 0, and from the scroll listener once the end is reached and more items remain.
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
import com.it.prepbuddies.adapter.TestAllAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.PracticeDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TestAllFragment extends BaseFragment {
    private View rootView;
    private RecyclerView rvReference;
    private TestAllAdapter testAllAdapter;
    private List<PracticeDTO> practiceList;
    private Context context;
    private ProgressDialog progressBar;
    private LinearLayoutManager linearLayoutManager;
    private AppSession appSession;
    private Utilities utilities;
    private TextView tvError;
    private LinearLayout llNoRecord;
    ShimmerRecyclerView shimmerRecycler;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayout llLoadMore;
    /**
     * Copied from TestHomeFragment's static selection whenever the list is built, and sent with
     * each page request.
     */
    private String subjectId = "", topicId = "";
    /**
     * offset is the start index of the next page request, advanced by pageSize after each page
     * that returns a list. totalOffset is the pagination count from the last such response and is
     * compared with offset to decide whether more pages exist.
     */
    private int offset = 0, totalOffset = 0;
    /**
     * Gate for scroll-triggered loads: it is cleared when the end is reached so that further
     * scroll events don't start more tasks, and set again in onPostExecute.
     */
    private boolean bLoadMore = true;
    /**
     * Items requested per page, and also the step by which offset grows.
     */
    private int pageSize = 10;
    /**
     * Scratch values for the scroll listener, overwritten on every scroll event.
     */
    int visibleItemCount;
    int totalItemCount;
    int lastVisibleItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.test_all_fragment, container, false);
        return rootView;
    }

    /**
     * Runs on the UI thread through the root view's post. It only empties a non-empty list and
     * shows the shimmer; it does not start a new load, and an empty or null list leaves the view
     * as it is.
     */
    public void refreshView(){
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (practiceList != null && !practiceList.isEmpty()) {
                    practiceList.clear();
                    if (shimmerRecycler != null) {
                        shimmerRecycler.setVisibility(View.VISIBLE);
                        shimmerRecycler.showShimmerAdapter();
                    }
                    if (testAllAdapter != null)
                        testAllAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only once the view exists, because initiView looks up views in rootView. Becoming
        // visible re-reads the selection, restarts at offset 0, rebuilds the list, adapter and
        // listeners, and loads the first page if a network is available.
        if (getView() != null) {
            if (isVisibleToUser == true) {
                this.subjectId = TestHomeFragment.selectedSubject;
                this.topicId = TestHomeFragment.selectedTopic;
                context = getActivity();
                offset = 0;
                utilities = Utilities.getInstance(context);
                appSession = new AppSession(context);
                initiProgress();
                initiView();
                MainActivity.navigation.setVisibility(View.VISIBLE);
                if (utilities.isNetworkAvailable()) {
                    new AsyncPracticeAll().execute();
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        // Same setup as in setUserVisibleHint, for the first time the view is created.
        this.subjectId = TestHomeFragment.selectedSubject;
        this.topicId = TestHomeFragment.selectedTopic;
        offset = 0;
        initiProgress();
        initiView();
        MainActivity.navigation.setVisibility(View.VISIBLE);
        if (utilities.isNetworkAvailable()) {
            new AsyncPracticeAll().execute();
        }
    }

    private void initToolBar() {
        Toolbar toolbar = this.rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.sign_in));
        //set the visibilty of toolbar back arrow
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initiView() {
        // A new list is made on each call; it must exist before setrecyclerViewRefrence hands it
        // to the adapter.
        this.practiceList = new ArrayList<>();
        practiceList.clear();
        this.rvReference = rootView.findViewById(R.id.rv_reference_list_all);
        this.llLoadMore = rootView.findViewById(R.id.ll_load_more);
        shimmerRecycler = rootView.findViewById(R.id.shimmer_recycler_view);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setEnabled(true);
        shimmerRecycler.setVisibility(View.VISIBLE);
        setrecyclerViewRefrence();
        swipRefreshlistener();
    }

    /**
     * Leaves a styled, dismissed loader dialog; AsyncPracticeAll only dismisses it if it is
     * showing.
     */
    private void initiProgress() {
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
                    // reload from the first page; refreshing stops in onPostExecute
                    offset = 0;
                    // Clearing and notifying before the task starts empties the list on screen, so
                    // the new first page is not appended to old rows.
                    practiceList.clear();
                    testAllAdapter.notifyDataSetChanged();
                    new AsyncPracticeAll().execute();
                } else {
                    // Without a network the spinner is stopped here, because no task will run to
                    // stop it.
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
        testAllAdapter = new TestAllAdapter(context, practiceList, onItemClickCallback);
        rvReference.setLayoutManager(linearLayoutManager);
        rvReference.setAdapter(testAllAdapter);
        recyclerViewScrollListener();
    }

    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int pos, String action) {

        }
    };

    private void recyclerViewScrollListener() {
        // Removing earlier listeners keeps repeated initiView calls from stacking several
        // listeners, each of which could start its own load.
        rvReference.clearOnScrollListeners();
        rvReference.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (bLoadMore) {
                    // Only downward scrolls count. The end is reached when the visible child count
                    // plus the first visible position covers the item count: with 10 items, 6
                    // visible and the first at position 4, 6 + 4 >= 10 triggers it.
                    if (dy > 0) {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                        if ((visibleItemCount + lastVisibleItem) >= totalItemCount) {
                            bLoadMore = false;
                            Log.v("...", " Reached Last Item");
                            // A page is fetched only while the server's count exceeds the next
                            // offset: totalOffset 25 with offset 20 loads one more page, after
                            // which offset 30 stops it. If nothing is fetched, bLoadMore stays
                            // false until a later load completes.
                            if (totalOffset > offset) {
                                new AsyncPracticeAll().execute();
                            }
                        }
                    }
                }
            }
        });
    }

    public class AsyncPracticeAll extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A visible loader dialog is closed, because this list uses the shimmer and footer
            // instead.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // offset 0 means a first page, shown with the shimmer; later pages show the load-more
            // footer.
            if (offset == 0) {
                shimmerRecycler.showShimmerAdapter();
                shimmerRecycler.startLayoutAnimation();
            } else {
                llLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // offset and pageSize are sent as strings, for example '10' and '10' for the second
            // page.
            ResponseDTO responseDTO = urlDAO.testAll(offset + "", pageSize + "", subjectId, topicId);
            return responseDTO;
        }

        @Override
        protected void onPostExecute(final ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // Whatever the result, the placeholders and refresh spinner are cleared and the list
            // is made visible again before the outcome is handled, and bLoadMore is reopened for
            // scrolling.
            shimmerRecycler.hideShimmerAdapter();
            llLoadMore.setVisibility(View.GONE);
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            hideError();
            bLoadMore = true;
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    if (responseDTO.getResultDTO() != null) {
                        if (responseDTO.getResultDTO().getList1() != null) {
                            // Pages are appended and never replace earlier ones; offset advances
                            // only when list1 is present.
                            practiceList.addAll(responseDTO.getResultDTO().getList1());
                            testAllAdapter.notifyDataSetChanged();
                            //set offset
                            offset = offset + pageSize;
                            totalOffset = responseDTO.getPaginationCount();
                            bLoadMore = true;
                        }
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    // A status-0 message replaces the list only on the first page; on later pages
                    // the loaded rows stay and nothing is shown.
                    if (offset == 0)
                        showError(responseDTO.getMessage());
                }
            } else {
                // With no response, the first page also gets the inline error, and every case
                // shows a dialog. The try catches exceptions such as getResources throwing when
                // the fragment is no longer attached.
                try {
                    if (offset == 0)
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
     * Hides the list, refresh layout and shimmer, and shows the no-record panel with the message.
     */
    public void showError(String message) {
        llNoRecord = rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
        llNoRecord.setVisibility(View.VISIBLE);
        shimmerRecycler.setVisibility(View.GONE);
        tvError.setText(message);

    }

    /**
     * Reverses showError. It runs at the start of each result so that an earlier error panel does
     * not hide fresh data.
     */
    public void hideError() {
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
        // Fields such as progressBar and shimmerRecycler are still null if onViewCreated never
        // ran; the resulting exception is caught here.
        try {
            if (progressBar.isShowing())
                progressBar.dismiss();
            shimmerRecycler.hideShimmerAdapter();
            practiceList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout animation starts on resume and is cleared on pause.
        shimmerRecycler.startLayoutAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        shimmerRecycler.clearAnimation();
    }
}
