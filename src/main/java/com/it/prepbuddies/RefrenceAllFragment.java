/*
 * Shows a paged list of reference entries fetched with UrlDAO.referenceAll for the subject and
 * topic held in RefrenceHomeFragment's static fields. A first page is requested from onViewCreated
 * and again whenever setUserVisibleHint reports the fragment visible. Pull-to-refresh restarts
 * from offset 0. Scrolling to the end requests the next page while the server's pagination count
 * is larger than the offset. AsyncRefrenceAll, the scroll listener and the refresh listener all
 * share offset, totalOffset, bLoadMore and refrenceList. A shimmer placeholder covers the first
 * page and a footer covers later pages.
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
import com.it.prepbuddies.adapter.RefrenceAllAdapter;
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

public class RefrenceAllFragment extends BaseFragment {
    private View rootView;
    private Context context;
    private Utilities utilities;
    private ProgressDialog progressBar;
    private RecyclerView rvReference;
    private LinearLayoutManager linearLayoutManager;
    private RefrenceAllAdapter refrenceAllAdapter;
    private LinearLayout llLoadMore,llNoRecord;
    private List<ReferenceDTO> refrenceList;
    private SwipeRefreshLayout swipeContainer;
    private AppSession appSession;
    private TextView tvError;
    private String subjectId = "",topicId = "";
    /**
     * offset is the start index sent for the next page and grows by pageSize after each successful
     * page. totalOffset is the server's pagination count, and paging continues only while it
     * exceeds offset.
     */
    private int offset=0,totalOffset=0;
    /**
     * Gate for the scroll listener. It is cleared when a load is triggered and set again by
     * onPostExecute, so one scroll to the end starts at most one request.
     */
    private boolean bLoadMore = true;
    /**
     * Holds only tasks started by scrolling. First-page tasks are not stored here, so refresh can
     * cancel only a pending next-page load.
     */
    private AsyncRefrenceAll loadMoreTask;
    ShimmerRecyclerView shimmerRecycler;
    private int pageSize = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.refrene_all_fragment, container, false);
        return rootView;
    }

    /**
     * Posting to rootView runs the reset on the UI thread after pending layout. The list is
     * cleared and the shimmer shown only when the list is non-null and has entries. An empty list
     * is left as it is, with no shimmer.
     */
    public void refreshView() {
        rootView.post(new Runnable() {
            @Override
            public void run() {

                if (refrenceList != null)
                {
                    if (!refrenceList.isEmpty())
                    {
                        refrenceList.clear();
                        if (shimmerRecycler != null) {
                            shimmerRecycler.setVisibility(View.VISIBLE);
                            shimmerRecycler.showShimmerAdapter();
                        }
                        if (refrenceAllAdapter != null)
                        {
                            // The adapter holds this same list object, so after clear() it only
                            // needs notifying to show zero rows.
                            refrenceAllAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        });

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null until onCreateView has run. This guard skips visibility changes that
        // arrive before the view exists, which onViewCreated covers instead.
        if (getView() != null && isVisibleToUser) {
            // The filters are read again on every visible change, so a subject or topic picked on
            // RefrenceHomeFragment applies to the next load.
            subjectId = RefrenceHomeFragment.selectedSubject;
            topicId = RefrenceHomeFragment.selectedTopic;
            context = getActivity();
            offset = 0;
            utilities = Utilities.getInstance(context);
            appSession = new AppSession(context);
            // This is a fresh list, and initiView below rebuilds the adapter around it, so the
            // adapter and refrenceList stay the same object.
            refrenceList = new ArrayList<>();
            initiProgress();
            initiView();
            MainActivity.navigation.setVisibility(View.VISIBLE);
            // Without a network no task runs, and the shimmer set visible by initiView stays up.
            if (utilities.isNetworkAvailable()) {
                new AsyncRefrenceAll().execute();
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
        subjectId = RefrenceHomeFragment.selectedSubject;
        topicId = RefrenceHomeFragment.selectedTopic;
        offset = 0;
        initiProgress();
        initiView();

        MainActivity.navigation.setVisibility(View.VISIBLE);
        if (utilities.isNetworkAvailable()) {
            new AsyncRefrenceAll().execute();
        }
    }

    private void initToolBar() {
        Toolbar mToolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle(getResources().getString(R.string.sign_in));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initiView()
    {
        rvReference = rootView.findViewById(R.id.rv_reference_list_all);
        llLoadMore = rootView.findViewById(R.id.ll_load_more);
        // The swipe spinner uses colorPrimaryDark.
        swipeContainer = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        shimmerRecycler = (ShimmerRecyclerView)rootView.findViewById(R.id.shimmer_recycler_view);
        swipeContainer.setEnabled(true);
        shimmerRecycler.setVisibility(View.VISIBLE);
        setrecyclerViewRefrence();
        // The refresh listener is set again on each initiView call, so it always replaces any
        // earlier one.
        swipRefreshlistener();
    }

    private void initiProgress()
    {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    private void swipRefreshlistener()
    {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                    // Offline, the spinner is stopped at once and a toast shows; the list and
                    // offset stay unchanged.
                    if (utilities.isNetworkAvailable()) {
                        // Cancelling a pending next-page load first keeps its result from being
                        // appended after the reset.
                        if (loadMoreTask != null) {
                            loadMoreTask.cancel(true);
                        }
                        // With offset back at 0, onPreExecute shows the shimmer instead of the
                        // footer, and a failed reload shows the error panel.
                        offset = 0;
                        refrenceList.clear();
                        refrenceAllAdapter.notifyDataSetChanged();
                        new AsyncRefrenceAll().execute();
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
        // The default LinearLayoutManager is vertical. The scroll listener uses it directly to
        // read positions.
        linearLayoutManager = new LinearLayoutManager(context);
        refrenceAllAdapter = new RefrenceAllAdapter(context,refrenceList,onItemClickCallback);
        rvReference.setLayoutManager(linearLayoutManager);
        rvReference.setAdapter(refrenceAllAdapter);
        recyclerViewScrollListener();
    }

    int visibleItemCount,totalItemCount,lastVisibleItem;

    private void recyclerViewScrollListener() {

        // initiView can run both from onViewCreated and from each visible change, on the same
        // RecyclerView. Clearing first keeps the listeners from piling up and firing several loads
        // per scroll.
        rvReference.clearOnScrollListeners();
        rvReference.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Only downward scrolls (dy > 0) are checked, so scrolling back up never triggers
                // a load.
                if (bLoadMore) {
                    if (dy > 0) {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        // Despite its name, lastVisibleItem here holds the first visible position.
                        // For example, with 5 children on screen, first visible 5 and 10 items, 5
                        // + 5 >= 10 counts as reaching the end.
                        lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        if ((visibleItemCount + lastVisibleItem) >= totalItemCount) {
                            bLoadMore = false;
                            Log.v("...", " Reached Last Item");
                            // With pageSize 10 and a pagination count of 35, pages start at
                            // offsets 0, 10, 20 and 30. After the fourth page offset is 40, and 35
                            // > 40 fails, so loading stops. If the test fails, bLoadMore stays
                            // false and no further scroll checks run until a load completes.
                            if (totalOffset > offset) {
                                loadMoreTask = new AsyncRefrenceAll();
                                loadMoreTask.execute();
                            }
                        }
                    }
                }

            }
        });
    }

    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String Id) {

        }
    };

    /**
     * onPreExecute and onPostExecute run on the UI thread and change this fragment's views and
     * paging state. Only the network call runs in the background.
     */
    public class AsyncRefrenceAll extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar.isShowing()){
                progressBar.dismiss();
            }
            // offset 0 means a first or refreshed page, so the shimmer placeholder is used. A
            // later page shows the load-more footer under the list.
            if (offset == 0)
            {
                shimmerRecycler.showShimmerAdapter();
                shimmerRecycler.startLayoutAnimation();
            }
            else {
                llLoadMore.setVisibility(View.VISIBLE);
            }


        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // The paging values are sent as strings. For example, the second page sends "10" and
            // "10" along with the current subjectId and topicId.
            return new UrlDAO(getActivity()).referenceAll(""+offset,""+pageSize,subjectId,topicId);
        }

        @Override
        protected void onPostExecute(ResponseDTO notificationResponseDTO) {
            super.onPostExecute(notificationResponseDTO);
                shimmerRecycler.hideShimmerAdapter();
            if (swipeContainer.isRefreshing())
                swipeContainer.setRefreshing(false);

            llLoadMore.setVisibility(View.GONE);

            // The list, swipe container and shimmer are made visible again before the result is
            // checked, which removes any earlier error panel. A failing first page then calls
            // showError to hide them again.
            hideError();
            if (notificationResponseDTO != null) {

                if (notificationResponseDTO.getStatusCode() == 1) {

                    if (notificationResponseDTO.getResultDTO() != null) {
                        // A status of 1 with no list leaves offset, totalOffset and bLoadMore as
                        // they were.
                        if (notificationResponseDTO.getResultDTO().getList1() != null) {
                            refrenceList.addAll(notificationResponseDTO.getResultDTO().getList1());
                            refrenceAllAdapter.notifyDataSetChanged();
                            // offset advances by the page size asked for, not by the number of
                            // rows returned.
                            offset = offset+pageSize;
                            totalOffset = notificationResponseDTO.getPaginationCount();
                            bLoadMore = true;
                        }
                    }


                } else if (notificationResponseDTO.getStatusCode() == 0) {
                    // An empty or failed first page replaces the list with the error text. A
                    // failed later page keeps the rows already shown, shows a toast and re-opens
                    // paging.
                    if (offset == 0) {
                        showError(notificationResponseDTO.getMessage());
                    } else {
                        bLoadMore = true;
                        Toast.makeText(context, "" + notificationResponseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
                else if (notificationResponseDTO.getStatusCode() == 3) {

                    // Status 3 shows a message dialog whose buttons do nothing, and then
                    // immediately calls MainActivity.logout on the hosting activity.
                    dialogMessage(context, "Whoops", "" + notificationResponseDTO.getMessage(),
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
                    ((MainActivity)context).logout();
                }
            } else {
                // A null response, such as a failed request, gets the same first-page versus
                // later-page split as status 0, plus a dialog. The try block catches errors such
                // as getResources failing when the fragment is no longer attached.
                try {
                    if (offset == 0) {
                        showError(getResources().getString(R.string.problem_retriving_data));
                    } else {
                        bLoadMore = true;
                    }
                    dialogMessage(context, "Whoops", getResources().getString(R.string.problem_retriving_data),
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
     * The views are looked up again on each call because llNoRecord and tvError are not set in
     * initiView. Hiding both the list and the swipe container leaves only the message panel.
     */
    public void showError(String strError) {
       llNoRecord = rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
        llNoRecord.setVisibility(View.VISIBLE);
        tvError.setText(strError);
        shimmerRecycler.setVisibility(View.GONE);
    }

    /**
     * This is the reverse of showError. tvError keeps its old text, but its panel is hidden.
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
        // The loader is dismissed if it is still showing, so its window does not outlive the
        // fragment, and the shimmer is stopped.
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
        shimmerRecycler.hideShimmerAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shimmer's layout animation is restarted each time the fragment returns to the
        // foreground.
        shimmerRecycler.startLayoutAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any running animation on the shimmer view is cleared while the fragment is paused.
        shimmerRecycler.clearAnimation();
    }
}
