/*
 * Lists references from UrlDAO.referenceFavoriteAll for the subject and topic held in
 * RefrenceHomeFragment, loading them in pages of ten into a RecyclerView. Each time the fragment
 * becomes visible it reads the selection, rebuilds its views and list, and starts
 * AsyncRefrenceFavoriteAll; swipe-to-refresh and scrolling to the bottom start further loads.
 * Tapping a row stores its index in pos and runs AsyncRefrenceFavouriteAddRemove, which on success
 * removes that row locally. The listeners and tasks share offset, totalOffset and bLoadMore:
 * offset is the start of the next page, totalOffset is the server's pagination count, and
 * bLoadMore blocks repeated page requests until a page succeeds.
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
import com.it.prepbuddies.adapter.RefrenceFavoriteAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ReferenceDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class RefrenceFavoriteFragment extends BaseFragment {

    private RecyclerView rvReference;
    private List<ReferenceDTO> refrenceList;
    private ProgressDialog progressBar;
    private RefrenceFavoriteAdapter refrenceFavoriteAdapter;
    private Context context;
    private View rootView;
    private Utilities utilities;
    private TextView tvError;
    /**
     * Copied from RefrenceHomeFragment's static selection on every visible event and sent with
     * each page request.
     */
    private String subjectId = "", topicId = "";
    private LinearLayout llNoRecord, llLoadMore;
    /**
     * offset grows by pageSize per successful page and falls by one per removed row; totalOffset
     * is replaced by each page's pagination count.
     */
    private int offset = 0, totalOffset = 0;
    private AppSession appSession;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Cleared when the list end is reached and set again only after a successful page, so one
     * scroll gesture cannot queue several requests.
     */
    private boolean bLoadMore = true;
    private int pageSize = 10;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Overwritten on every scroll event; they carry no state between events.
     */
    int visibleItemCount, totalItemCount, lastVisibleItem;


    /**
     * Index of the last tapped row, read by AsyncRefrenceFavouriteAddRemove in doInBackground and
     * again in onPostExecute to remove the row.
     */
    private int pos = 0;
    ShimmerRecyclerView shimmerRecycler;
    /**
     * Without a network only a toast is shown; with one, the position is stored before the task
     * starts because the task takes no parameters.
     */
    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String name) {
            if (utilities.isNetworkAvailable()) {
                pos = position;
                new AsyncRefrenceFavouriteAddRemove().execute();
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; the child views are bound later in initiView, which needs this rootView.
        rootView = inflater.inflate(R.layout.refrene_all_fragment, container, false);
        return rootView;
    }
    /**
     * Posted to the view so it runs on the UI thread; it only clears an existing non-empty list
     * and shows the shimmer placeholder, and starts no fetch.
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
                    if (refrenceFavoriteAdapter != null) {
                        refrenceFavoriteAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            if (isVisibleToUser) {

                subjectId = RefrenceHomeFragment.selectedSubject;
                topicId = RefrenceHomeFragment.selectedTopic;
                context = getActivity();
                utilities = Utilities.getInstance(context);
                appSession = new AppSession(context);
                refrenceList = new ArrayList<>();
                offset = 0;
                // Must run before any add/remove task, since that task calls show() on
                // progressBar.
                initiProgress();
                initiView();
                // MainActivity.navigation is a static view that this fragment makes visible
                // whenever it is shown.
                MainActivity.navigation.setVisibility(View.VISIBLE);
                if (utilities.isNetworkAvailable()) {
                    new AsyncRefrenceFavoriteAll().execute();
                }
            }
        }
    }
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.sign_in));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    private void initiView() {
        rvReference = (RecyclerView) rootView.findViewById(R.id.rv_reference_list_all);
        llNoRecord = (LinearLayout) rootView.findViewById(R.id.ll_no_record);
        llLoadMore = (LinearLayout) rootView.findViewById(R.id.ll_load_more);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        shimmerRecycler = (ShimmerRecyclerView) rootView.findViewById(R.id.shimmer_recycler_view);
        swipeContainer.setEnabled(true);
        shimmerRecycler.setVisibility(View.VISIBLE);

        setrecyclerViewRefrence();
        swipRefreshlistener();
    }
    /**
     * ProgressDialog.show creates the window so setContentView can apply the custom loader layout;
     * the dialog is then dismissed at once and later redisplayed by show() with that layout. The
     * transparent background leaves only the loader visible, and it cannot be cancelled by the
     * user.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(context);
        progressBar = ProgressDialog.show(context, "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }
    /**
     * The list is cleared and the adapter notified before the fetch so the first page is not
     * appended after the old rows; without a network the spinner is stopped so it does not keep
     * turning.
     */
    private void swipRefreshlistener() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (utilities.isNetworkAvailable()) {
                    offset = 0;
                    refrenceList.clear();
                    refrenceFavoriteAdapter.notifyDataSetChanged();
                    new AsyncRefrenceFavoriteAll().execute();
                } else {
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    Toast.makeText(context, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The adapter is built on refrenceList; every later addAll or remove on that list is followed
     * by notifyDataSetChanged.
     */
    private void setrecyclerViewRefrence() {
        linearLayoutManager = new LinearLayoutManager(context);
        refrenceFavoriteAdapter = new RefrenceFavoriteAdapter(context, refrenceList, onItemClickCallback);
        rvReference.setLayoutManager(linearLayoutManager);
        rvReference.setAdapter(refrenceFavoriteAdapter);
        recyclerViewScrollListener();
    }
    private void recyclerViewScrollListener() {
        // initiView runs on every visible event, so old listeners are removed to avoid several
        // listeners starting loads.
        rvReference.clearOnScrollListeners();
        rvReference.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These first values are recomputed below when loading is allowed and the scroll
                // is downward; otherwise they are not used.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (bLoadMore) {
                    if (dy > 0) {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        // Example: 10 rows loaded, 6 on screen, first visible index 4 gives 6 + 4
                        // = 10, which is at least 10, so the end is reached.
                        if (((visibleItemCount + lastVisibleItem) >= totalItemCount)) {
                            bLoadMore = false;
                            Log.v("...", " Reached Last Item");
                            // With totalOffset 25, a load runs at offset 10 and 20 but not at 30;
                            // when no load runs, bLoadMore stays false until the list is
                            // refreshed.
                            if (totalOffset > offset) {
                                new AsyncRefrenceFavoriteAll().execute();
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Hides the list, swipe container and shimmer and shows the no-record panel with msg.
     */
    public void showError(String msg) {
        llNoRecord = (LinearLayout) rootView.findViewById(R.id.ll_no_record);
        tvError = (TextView) rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
        llNoRecord.setVisibility(View.VISIBLE);
        shimmerRecycler.setVisibility(View.GONE);
        tvError.setText(msg);
    }
    /**
     * Reverses showError but leaves the old text in tvError.
     */
    public void hideError() {
        llNoRecord = (LinearLayout) rootView.findViewById(R.id.ll_no_record);
        tvError = (TextView) rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.VISIBLE);
        swipeContainer.setVisibility(View.VISIBLE);
        llNoRecord.setVisibility(View.GONE);
        shimmerRecycler.setVisibility(View.VISIBLE);
    }
    /**
     * progressBar and shimmerRecycler are assigned only once the fragment has been visible, so the
     * null access that happens otherwise is caught and logged here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (progressBar.isShowing())
                progressBar.dismiss();
            shimmerRecycler.hideShimmerAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public class AsyncRefrenceFavoriteAll extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds a fresh dialog and replaces progressBar; it is not kept showing, since page
            // loads use the shimmer or the load-more row.
            initiProgress();
            if (progressBar.isShowing())
                progressBar.dismiss();
            // The first page shows the full shimmer placeholder; later pages show only the
            // load-more row at the bottom.
            if (offset == 0) {
                shimmerRecycler.showShimmerAdapter();
            } else {
                llLoadMore.setVisibility(View.VISIBLE);
            }
        }
        @Override
        protected ResponseDTO doInBackground(Void... params) {
            // offset, pageSize and the selection are read on the background thread and sent as
            // strings.
            return new UrlDAO(getActivity()).referenceFavoriteAll("" + offset, "" + pageSize, subjectId, topicId);
        }
        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            llLoadMore.setVisibility(View.GONE);
            shimmerRecycler.hideShimmerAdapter();
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            // Each response starts from the visible list; the branches below switch back to the
            // error panel when needed.
            hideError();
            if (responseDTO != null) {
                // Status 1 appends rows, 0 shows the server message in the no-record panel, 3
                // shows a dialog and logs out, and a null response shows a retrieval error.
                if (responseDTO.getStatusCode() == 1) {
                    if (responseDTO.getResultDTO() != null) {
                        if (responseDTO.getResultDTO().getList1() != null) {
                            refrenceList.addAll(responseDTO.getResultDTO().getList1());
                            refrenceFavoriteAdapter.notifyDataSetChanged();
                            // offset moves by pageSize, not by rows received: a page of 4 rows at
                            // offset 20 still moves offset to 30.
                            offset = offset + pageSize;
                            totalOffset = responseDTO.getPaginationCount();
                            // Re-enables the scroll listener only on this path; other outcomes
                            // leave loading blocked.
                            bLoadMore = true;
                        }
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    showError(responseDTO.getMessage());
                }else if (responseDTO.getStatusCode() == 3) {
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
                    // Both the error panel and a dialog show the same message; exceptions from
                    // either are logged.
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
     * Sends the tapped row's id and its current favourite status, showing the blocking progress
     * dialog until the response arrives.
     */
    public class AsyncRefrenceFavouriteAddRemove extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }
        @Override
        protected ResponseDTO doInBackground(Void... params) {
            // Reads pos and refrenceList off the UI thread, so the row sent is the one at pos when
            // this runs.
            return new UrlDAO(context).referenceFavoriteTask("" + refrenceList.get(pos).getId(), "" + refrenceList.get(pos).getFavoriteStatus());
        }
        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            hideError();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    // On success the row is dropped locally instead of reloading the page; offset
                    // and the server count are reduced by one to match.
                    refrenceList.remove(pos);
                    offset--;
                    totalOffset--;
                    refrenceFavoriteAdapter.notifyDataSetChanged();
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                    // When the last row is removed the no-record message is shown; no further page
                    // is requested here.
                    if (refrenceList.isEmpty()){
                        showError(getResources().getString(R.string.no_record_find));
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    // Status 0 only shows the server message; the list and offsets stay unchanged.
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
                try {
                    // Uses context rather than the fragment's resources; any exception while
                    // showing the dialog is logged.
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
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
