/*
 * Shows a paged list of the user's favorite practice items for the subject and topic chosen in
 * PracticeHomeFragment, and lets the user drop an item from favorites. Each time the page becomes
 * visible, setUserVisibleHint rebuilds the list, views and dialog, resets offset to zero and
 * starts AsyncPracticeFavoriteAll; reaching the list end or pulling to refresh starts further
 * fetches. Fetched items are appended to refrenceList, which the adapter shares, and offset
 * advances by pageSize. A row click stores its position in pos and runs
 * AsyncPracticeFavouriteAddRemove, which removes that row on success. Status code 1 is handled as
 * success, 0 as a server message, and 3 as a dialog followed by logout.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.it.prepbuddies.adapter.PracticeFavoriteAdapter;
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

public class PracticeFavoriteFragment extends BaseFragment
{


    private View rootView;

    private Context context;
    private Utilities utilities;
    private RecyclerView rvReference;
    /**
     * Same instance the adapter displays, so changing it and calling notifyDataSetChanged updates
     * the list on screen.
     */
    private List<PracticeDTO> refrenceList;
    private PracticeFavoriteAdapter practiceFavoriteAdapter;
    private ProgressDialog progressBar;
    private TextView tvError;
    private LinearLayout llNoRecord, llLoadMore;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Number of items already fetched, sent as the paging start; zero marks a first-page load,
     * which shows the shimmer instead of the load-more footer.
     */
    private int offset = 0;
    /**
     * Pagination count from the last successful fetch; more pages are requested only while it
     * exceeds offset, e.g. with pageSize 10 and a count of 25, fetches run at offsets 0, 10 and
     * 20, then stop at 30.
     */
    private int totalOffset = 0;
    private AppSession appSession;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Cleared once the list end is reached so one scroll starts at most one fetch; set again only
     * after a page with a list arrives.
     */
    private boolean bLoadMore = true;
    private int pageSize =10;
    /**
     * Row index of the last click, read by AsyncPracticeFavouriteAddRemove both in the background
     * and after it finishes.
     */
    private int pos = 0;
    int visibleItemCount;
    int totalItemCount;
    int lastVisibleItem;
    /**
     * Copied from PracticeHomeFragment's static selection every time this page becomes visible.
     */
    private String subjectId = "";
    private String topicId = "";

    ShimmerRecyclerView shimmerRecycler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.practice_all_fragment, container, false);
        return rootView;
    }


    /**
     * Runs on the view's message queue; clears rows and shows the shimmer only if the list has
     * items, and starts no fetch itself.
     */
    public void refreshView() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if(refrenceList!=null && !refrenceList.isEmpty()){
                    refrenceList.clear();
                    if (shimmerRecycler!=null){
                        shimmerRecycler.setVisibility(View.VISIBLE);
                        shimmerRecycler.showShimmerAdapter();
                    }
                    if (practiceFavoriteAdapter != null) {
                        practiceFavoriteAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView, and initiView needs rootView, so
        // nothing is set up until the view exists.
        if (getView() == null) {

            return;
        }
        if (isVisibleToUser){
            this.subjectId = PracticeHomeFragment.selectedSubject;
            this.topicId = PracticeHomeFragment.selectedTopic;

            // Everything is recreated on each visit, so the previous list and adapter are dropped
            // and the fetch restarts from the first page.
            context = getActivity();
            utilities = Utilities.getInstance(context);
            appSession = new AppSession(context);
            refrenceList = new ArrayList<>();
            refrenceList.clear();
            offset =0;
            initiProgress();
            initiView();
            MainActivity.navigation.setVisibility(View.VISIBLE);
            // Without a network nothing is fetched and no message is shown.
            if (utilities.isNetworkAvailable()) {
                new AsyncPracticeFavoriteAll().execute();
            }
        }
    }

    /**
     * Installs the layout's toolbar as the activity's action bar with the up arrow enabled.
     */
    private void initToolBar() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.sign_in));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /*
     *
     *
     *
     *  ======================= Views ===========================
     */

    private void initiView() {
        rvReference = rootView.findViewById(R.id.rv_reference_list_all);
        llNoRecord = rootView.findViewById(R.id.ll_no_record);
        llLoadMore = rootView.findViewById(R.id.ll_load_more);
        shimmerRecycler = rootView.findViewById(R.id.shimmer_recycler_view);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setEnabled(true);

        shimmerRecycler.setVisibility(View.VISIBLE);

        setrecyclerViewRefrence();
        swipRefreshlistener();
    }

    /**
     * Builds the dialog through ProgressDialog.show so it can take the custom layout and
     * transparent background, then dismisses it at once, leaving a configured dialog for the
     * favorite toggle to show later.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(context);
        progressBar = ProgressDialog.show(context, "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    /*
     *
     * SwipRefreshListener
     * */

    private void swipRefreshlistener() {

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (utilities.isNetworkAvailable()) {
                    // Resetting offset and clearing the list first makes the fetched page replace
                    // the rows instead of being appended to them.
                    offset = 0;
                    refrenceList.clear();
                    practiceFavoriteAdapter.notifyDataSetChanged();
                    new AsyncPracticeFavoriteAll().execute();

                } else {
                    // No task will run to stop the spinner, so it is stopped here.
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
        // Passes onItemClickCallback so row clicks reach the favorite toggle.
        practiceFavoriteAdapter = new PracticeFavoriteAdapter(context, refrenceList, onItemClickCallback);
        rvReference.setLayoutManager(linearLayoutManager);
        rvReference.setAdapter(practiceFavoriteAdapter);

        recyclerViewScrollListener();
    }

    private void recyclerViewScrollListener() {

        // initiView runs on every visit, so old listeners are removed to avoid several fetches per
        // scroll.
        rvReference.clearOnScrollListeners();
        rvReference.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                // Only downward scrolls while no load is pending can trigger a fetch.
                if (bLoadMore && dy > 0) {

                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                    // End test, e.g. first visible position 6 plus 4 children against 10 items
                    // gives 10 >= 10, so the last row is on screen.
                    if ((visibleItemCount + lastVisibleItem) >= totalItemCount) {

                        bLoadMore = false;
                        Log.v("...", " Reached Last Item");

                        // When no pages remain, bLoadMore stays false until a later successful
                        // fetch sets it again.
                        if (totalOffset > offset) {
                            new AsyncPracticeFavoriteAll().execute();
                        }
                    }

                }
            }
        });

    }

    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View v, int position, String moduleId) {

            if (utilities.isNetworkAvailable()) {

                pos = position;
                new AsyncPracticeFavouriteAddRemove().execute();

            } else {

                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }

        }
    };


    /**
     * Hides the list, swipe container and shimmer and shows the no-record panel carrying msg.
     */
    public void showError(String msg) {

        llNoRecord = rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);

        rvReference.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
        llNoRecord.setVisibility(View.VISIBLE);
        tvError.setText(msg);
        shimmerRecycler.setVisibility(View.GONE);

    }

    /**
     * Reverses showError; the shimmer view is made visible but its adapter state is left as it
     * was.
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
        // progressBar and shimmerRecycler are only set once the page has been visible, so the
        // calls are guarded.
        try {
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            shimmerRecycler.hideShimmerAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     *
     *
     *
     *  ======================= API ===========================
     */

    public class AsyncPracticeFavoriteAll extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Fetches one page of favorites; the dialog is rebuilt and kept hidden, with the shimmer
         * or footer serving as the loading indicator.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            initiProgress();

            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }

            if (offset == 0) {
                shimmerRecycler.showShimmerAdapter();
            } else {
                llLoadMore.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {

            // Runs off the main thread; offset and pageSize are sent as strings together with the
            // current subject and topic.
            return new UrlDAO(getActivity()).practiceFavoriteAll(
                    offset+"", pageSize+"", subjectId, topicId
            );
        }

        @Override
        protected void onPostExecute(ResponseDTO result) {
            super.onPostExecute(result);

            // Every loading indicator is cleared before the result is examined, whatever the
            // outcome.
            llLoadMore.setVisibility(View.GONE);


            shimmerRecycler.hideShimmerAdapter();

            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }

            // Clears any earlier error panel so a good page is not hidden behind it.
            hideError();

            if (result != null) {

                if (result.getStatusCode() == 1) {

                    // A success without a list leaves offset, totalOffset and bLoadMore unchanged.
                    if (result.getResultDTO() != null  && result.getResultDTO().getList1() != null ){

                        refrenceList.addAll(result.getResultDTO().getList1());
                        practiceFavoriteAdapter.notifyDataSetChanged();
                        // For example, offset goes from 0 to 10 after the first page.
                        offset = offset + pageSize;
                        totalOffset = result.getPaginationCount();
                        bLoadMore = true;
                    }

                } else if (result.getStatusCode() == 0) {
                    // The error panel replaces the list and shows the server's message.
                    showError(result.getMessage());
                } else if (result.getStatusCode() == 3) {
                    // The dialog callbacks are empty, so it only informs the user before logout.
                    dialogMessage(context, "Whoops", "" + result.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onYes() {

                        }
                    });
                    ((MainActivity) context).logout();
                }

            }else {
                // Fragment.getResources throws if the fragment is no longer attached, hence the
                // try block around the fallback error display.
                try {
                    showError(getResources().getString(R.string.problem_retriving_data));
                    dialogMessage(context,"Whoops", getResources().getString(R.string.problem_retriving_data),new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onYes() {

                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /* ===== Practice Favorite ==*/

    public class AsyncPracticeFavouriteAddRemove extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * Shows the non-cancelable dialog so no other input arrives while the toggle runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {

            // Sends the id and current favorite status of the row at pos.
            return new UrlDAO(context).practiceFavoriteTask(
                    "" + refrenceList.get(pos).getId(),
                    "" + refrenceList.get(pos).getFavoriteStatus());
        }

        @Override
        protected void onPostExecute(ResponseDTO result) {
            super.onPostExecute(result);

            progressBar.dismiss();
            hideError();

            if (result != null) {
                if (result.getStatusCode() == 1) {
                    // The row is removed locally instead of refetching, and offset drops by one,
                    // e.g. 10 loaded minus one removed gives 9, matching the items still held.
                    refrenceList.remove(pos);
                    offset--;
                    practiceFavoriteAdapter.notifyDataSetChanged();
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                    // Removing the last row shows the no-record panel.
                    if (refrenceList.isEmpty()) {
                        showError(getResources().getString(R.string.no_record_find));
                    }
                } else if (result.getStatusCode() == 0) {
                    // Unlike the list fetch, a status 0 here shows a dialog and leaves the list
                    // visible.
                    dialogMessage(context, "Whoops", result.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onYes() {

                        }
                    });
                } else if (result.getStatusCode() == 3) {
                    dialogMessage(context, "Whoops", "" + result.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onYes() {

                        }
                    });
                    ((MainActivity) context).logout();
                }

            } else {

                // A null result shows only a dialog, read through context's resources.
                try {
                    dialogMessage(context, "Whoops", context.getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onYes() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
