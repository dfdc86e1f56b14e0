/*
 * Shows a paged list of the user's favorite practice items for the subject and topic selected in
 * TestHomeFragment, and lets the user remove an item by tapping it. Nothing is set up in
 * onCreateView: context, utilities, views and the adapter all come from setUserVisibleHint, so
 * every other method relies on that block having run first. AsyncPracticeFavoriteAll fetches a
 * page by offset and pageSize and appends it to refrenceList, the same list the adapter displays;
 * the scroll listener and swipe-to-refresh start further fetches. AsyncPracticeFavouriteAddRemove
 * sends the tapped item and, on success, removes it locally. Both tasks treat status 1 as success,
 * 0 as a server message, and 3 as a dialog followed by logout.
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
import com.it.prepbuddies.adapter.TestFavoriteAdapter;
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

public class TestFavoriteFragment extends BaseFragment {
    private View rootView;
    private Context context;

    private RecyclerView rvReference;
    /**
     * Shared by reference with TestFavoriteAdapter, so adding or removing here plus
     * notifyDataSetChanged updates the screen. It is replaced by a new instance each time the
     * fragment becomes visible.
     */
    private List<PracticeDTO> refrenceList;
    private TestFavoriteAdapter testFavoriteAdapter;

    private LinearLayout llNoRecord, llLoadMore;
    private TextView tvError;
    private LinearLayoutManager linearLayoutManager;
    ShimmerRecyclerView shimmerRecycler;
    private SwipeRefreshLayout swipeContainer;

    private String subjectId = "";
    private String topicId = "";

    /**
     * Start position sent to the server. Each appended page adds pageSize, and each removed item
     * subtracts one; e.g. two pages give 20, and one removal leaves 19.
     */
    private int offset = 0;
    /**
     * Pagination count from the last successful page; another page is requested only while it
     * exceeds offset.
     */
    private int totalOffset = 0;
    /**
     * Gate for scroll paging: cleared when the end is reached so one scroll triggers at most one
     * request, and set again only after a page is appended.
     */
    private boolean bLoadMore = true;
    private int pageSize = 10;

    private ProgressDialog progressBar;
    private Utilities utilities;
    private AppSession appSession;


    int visibleItemCount, totalItemCount;
    int lastVisibleItem;
    /**
     * Position of the last tapped item, read by AsyncPracticeFavouriteAddRemove both in the
     * background and in onPostExecute.
     */
    private int pos = 0;
    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked (View view, int position, String s){
            if (utilities.isNetworkAvailable()) {
                pos = position;
                new AsyncPracticeFavouriteAddRemove().execute();
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.practice_all_fragment, container, false);
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null until onCreateView has run, so a visibility call that arrives earlier
        // does nothing. Each time the fragment becomes visible, the whole state is rebuilt from
        // here.
        if (getView() != null && isVisibleToUser) {
            subjectId = TestHomeFragment.selectedSubject;
            topicId = TestHomeFragment.selectedTopic;
            context = getActivity();
            utilities = Utilities.getInstance(context);
            appSession = new AppSession(context);

            // A fresh list rather than clearing the old one lets an AsyncPracticeFavoriteAll
            // started earlier see that its targetList is no longer current and discard its result.
            refrenceList = new ArrayList<>();
            refrenceList.clear();
            offset = 0;

            // The dialog needs the context that was just set, and initiView must follow because it
            // builds the adapter around the new list.
            initiProgress();
            initiView();
            MainActivity.navigation.setVisibility(View.VISIBLE);

            if (utilities.isNetworkAvailable()) {
                new AsyncPracticeFavoriteAll().execute();
            }
        }
    }


    private void initToolBar() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.sign_in));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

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
     * Creates the dialog with its custom layout and transparent background by showing it, then
     * dismisses it at once, so later calls to show() display it already styled. It cannot be
     * cancelled by the user.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(context);
        progressBar = ProgressDialog.show(context, "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    private void swipRefreshlistener() {
        // A refresh restarts paging from offset 0 on an emptied list. Without a network it only
        // stops the spinner and shows a toast.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (utilities.isNetworkAvailable()) {
                    offset = 0;
                    refrenceList.clear();
                    testFavoriteAdapter.notifyDataSetChanged();
                    new AsyncPracticeFavoriteAll().execute();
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
        testFavoriteAdapter = new TestFavoriteAdapter(context, refrenceList, onItemClickCallback);
        rvReference.setLayoutManager(linearLayoutManager);
        rvReference.setAdapter(testFavoriteAdapter);

        recyclerViewScrollListener();
    }

    private void recyclerViewScrollListener() {
        // initiView runs on every visibility change, so old listeners are removed first to keep a
        // single paging listener.
        rvReference.clearOnScrollListeners();
        rvReference.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (bLoadMore) {
                    if (dy > 0) {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        // True once the first visible position plus the visible child count
                        // reaches the item count. For example, with 10 items, first visible 4 and
                        // 6 visible children, 4 + 6 = 10 triggers it.
                        if ((visibleItemCount + lastVisibleItem) >= totalItemCount) {
                            bLoadMore = false;
                            Log.v("...", " Reached Last Item");

                            //will call for next page
                            if (totalOffset > offset) {
                                // For example, totalOffset 25 with offset 20 fetches another page,
                                // while offset 30 does not; in that case bLoadMore stays false.
                                new AsyncPracticeFavoriteAll().execute();
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Looks the views up again on each call and swaps the list area for the no-record layout with
     * the given text.
     */
    public void showError(String error) {
        llNoRecord = rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
        llNoRecord.setVisibility(View.VISIBLE);
        tvError.setText(error);
    }

    public void hideError() {
        llNoRecord = rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.VISIBLE);
        swipeContainer.setVisibility(View.VISIBLE);
        llNoRecord.setVisibility(View.GONE);
    }


    /**
     * Sends the tapped item's id and its current favorite status, both as strings, while a
     * non-cancellable loader blocks the screen.
     */
    public class AsyncPracticeFavouriteAddRemove extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            return new UrlDAO(context).practiceFavoriteTask(refrenceList.get(pos).getId() + "", refrenceList.get(pos).getFavoriteStatus() + "");
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();

            hideError();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    // Removing locally and lowering offset by one keeps the next page request
                    // aligned with a list that has lost one entry.
                    refrenceList.remove(pos);
                    offset--;
                    testFavoriteAdapter.notifyDataSetChanged();
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();

                    // Removing the last item switches to the no-record message.
                    if (refrenceList.isEmpty()) {
                        showError(getResources().getString(R.string.no_record_find));
                    }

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
                // Dialog errors are only printed, so a failure here leaves the screen as it is.
                try {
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

    public class AsyncPracticeFavoriteAll extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        /**
         * Captures the list that was current when the task was created; onPostExecute compares it
         * against the field to detect a reset made in the meantime.
         */
        private final List<PracticeDTO> targetList = refrenceList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds a fresh loader dialog but keeps it hidden. The first page shows the shimmer
            // placeholder, and later pages show the load-more footer instead.
            initiProgress();
            if (progressBar.isShowing())
                progressBar.dismiss();
            if (offset == 0) {
                shimmerRecycler.showShimmerAdapter();
            } else {
                llLoadMore.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // offset is read at execution time on the background thread, so it reflects any
            // removals made since the task was created.
            return new UrlDAO(getActivity()).testFavoriteAll(offset + "", pageSize + "", subjectId, topicId);
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // A stale result is dropped before any view is touched, so the shimmer and footer
            // states belong to the newer request.
            if (targetList != refrenceList) {
                return;
            }
            llLoadMore.setVisibility(View.GONE);
            shimmerRecycler.hideShimmerAdapter();
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            hideError();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {

                    // offset moves forward only when a result list arrives; e.g. offset 10 with
                    // pageSize 10 becomes 20. With no list, offset and bLoadMore keep their
                    // values, so scroll paging stays stopped.
                    if (responseDTO.getResultDTO() != null && responseDTO.getResultDTO().getList1() != null) {
                        refrenceList.addAll(responseDTO.getResultDTO().getList1());
                        testFavoriteAdapter.notifyDataSetChanged();
                        offset = offset + pageSize;
                        totalOffset = responseDTO.getPaginationCount();
                        bLoadMore = true;
                    }

                } else if (responseDTO.getStatusCode() == 0) {
                    // A status-0 message hides the whole list, even if earlier pages were already
                    // loaded.
                    showError(responseDTO.getMessage());
                } else if (responseDTO.getStatusCode() == 3) {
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
                    // A null response shows the error layout and also a dialog with the same text.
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
     * Runs on the view's thread. It only empties a non-empty list and shows the shimmer; it starts
     * no fetch, so new data arrives only through a later load.
     */
    public void refreshView() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (refrenceList != null && !refrenceList.isEmpty()) {
                    refrenceList.clear();
                    if (shimmerRecycler != null) {
                        shimmerRecycler.setVisibility(View.VISIBLE);
                        shimmerRecycler.showShimmerAdapter();
                    }
                    if (testFavoriteAdapter != null)
                        testFavoriteAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * progressBar and shimmerRecycler stay null if the fragment was never visible, so the
     * resulting exception is caught and printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
