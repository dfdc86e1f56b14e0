/*
 * Shows a paged list of practice items for the subject and topic picked in PracticeHomeFragment,
 * fetched in pages of pageSize by UrlDAO.practiceAll on an AsyncTask. Each time the view is
 * created or the page becomes visible, the views and list are rebuilt, offset returns to 0 and the
 * first page loads if the network is up. A successful page is appended and moves offset forward;
 * scrolling to the end loads the next page while totalOffset is above offset, and pull-to-refresh
 * cancels the running task and reloads from 0. Status 0 or a missing response shows the error
 * panel, and status 3 logs the user out.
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
import com.it.prepbuddies.adapter.PracticeAllAdapter;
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

public class PracticeAllFragment extends BaseFragment {

    private View rootView;
    private RecyclerView rvReference;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayout llNoRecord, llLoadMore;
    private TextView tvError;
    private ProgressDialog progressBar;

    private List<PracticeDTO> practiceList;
    private String subjectId = "", topicId = "";

    /**
     * offset is the start index sent with the next request and grows by pageSize per appended
     * page; totalOffset is the pagination count from the last successful response, and next-page
     * loads run only while it is above offset.
     */
    private int offset = 0, totalOffset=0;
    /**
     * Gates the scroll trigger: cleared when the end is reached and set again only when a page
     * arrives with a list, so one scroll to the end starts at most one request.
     */
    private boolean bLoadMore = true;
    private int pageSize = 10;

    private PracticeAllAdapter practiceAllAdapter;
    ShimmerRecyclerView shimmerRecycler;
    private Utilities utilities;
    private Context context;
    private AppSession appSession;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * The latest task started; pull-to-refresh cancels it so its page is not appended to the
     * cleared list.
     */
    private AsyncPracticeAll practiceTask;

    int visibleItemCount; // Number of visible items in the RecyclerView
    int totalItemCount;   // Total Number of Items Present In RecyclerView
    int lastVisibleItem;  // Position used with visibleItemCount to detect the end of the list

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.practice_all_fragment, container, false);
        return rootView;
    }

    /**
     * Posted to the view's queue, so it runs on the main thread; it empties the list and shows
     * shimmer placeholders only when items are present, and starts no new load.
     */
    public void refreshView() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (practiceList != null && !practiceList.isEmpty()) {
                    practiceList.clear();
                    if (shimmerRecycler != null) {
                        shimmerRecycler.setVisibility(View.VISIBLE);
                        shimmerRecycler.showShimmerAdapter();
                    }
                    if (practiceAllAdapter != null)
                       practiceAllAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only once a view exists, so a page made visible before its view is created is
        // loaded by onViewCreated instead; each visible pass rereads subject and topic and reloads
        // from offset 0 with fresh views.
        if (getView() != null && isVisibleToUser) {
            subjectId = PracticeHomeFragment.selectedSubject;
            topicId = PracticeHomeFragment.selectedTopic;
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        subjectId = PracticeHomeFragment.selectedSubject;
        topicId = PracticeHomeFragment.selectedTopic;
        offset = 0;
        initiProgress();
        initiView();
        MainActivity.navigation.setVisibility(View.VISIBLE);
        if (utilities.isNetworkAvailable()) {
            new AsyncPracticeAll().execute();
        }
    }

    private void initToolBar() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.sign_in));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initiView() {
        // A new list each time; the adapter built in setrecyclerViewRefrence wraps this same list,
        // so later addAll and clear calls appear after notifyDataSetChanged.
        practiceList = new ArrayList<>();
        practiceList.clear();
        rvReference = (RecyclerView) rootView.findViewById(R.id.rv_reference_list_all);
        llLoadMore=(LinearLayout) rootView.findViewById(R.id.ll_load_more);
        shimmerRecycler = (ShimmerRecyclerView) rootView.findViewById(R.id.shimmer_recycler_view);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setEnabled(true);
        shimmerRecycler.setVisibility(View.VISIBLE);

        setrecyclerViewRefrence();
        swipRefreshlistener();

    }

    /**
     * Shows the dialog with the loader layout and a transparent background, then dismisses it at
     * once, leaving a configured dialog that onPreExecute and onDestroy only check and dismiss.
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
                    // cancel(false) lets the running request finish, but a cancelled AsyncTask
                    // skips onPostExecute, so its page is not added.
                    if (practiceTask != null) practiceTask.cancel(false);
                    offset=0;
                    practiceList.clear();
                    practiceAllAdapter.notifyDataSetChanged();
                    new AsyncPracticeAll().execute();
                } else {
                    // Offline, the spinner stops and a toast is shown; the list is kept.
                    if (swipeContainer.isRefreshing()) swipeContainer.setRefreshing(false);
                    Toast.makeText(context, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setrecyclerViewRefrence() {
        linearLayoutManager = new LinearLayoutManager(context);
        practiceAllAdapter = new PracticeAllAdapter(context, practiceList, onItemClickCallback);
        rvReference.setLayoutManager(linearLayoutManager);
        rvReference.setAdapter(practiceAllAdapter);
        recyclerViewScrollListener();
    }

    private void recyclerViewScrollListener() {

        // initiView runs on every creation and visibility pass, so the old listener is removed
        // first to keep one listener on the list.
        if (scrollListener != null) rvReference.removeOnScrollListener(scrollListener);
        rvReference.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Only downward scrolls while paging is open are checked.
                if (bLoadMore && dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // Example: 10 items, 6 children laid out, first visible position 4: 6 + 4 = 10
                    // reaches 10, so the end counts as reached.
                    if (visibleItemCount + lastVisibleItem >= totalItemCount) {
                        // Cleared before fetching so further scrolling starts no extra requests;
                        // when totalOffset is not above offset it stays cleared. Example:
                        // totalOffset 25 fetches at offsets 10 and 20, then stops at 30.
                        bLoadMore = false;
                        Log.v("...", " Reached Last Item");
                            if(totalOffset>offset) {
                                new AsyncPracticeAll().execute();
                        }
                    }
                }
            }
        });

    }


    /**
     * Item clicks reach this callback and are ignored.
     */
    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String type) {
        }
    };
    /**
     * Hides the list, swipe container and shimmer and shows the message panel; the panel views are
     * looked up again on each call.
     */
    public void showError(String message) {
        llNoRecord = (LinearLayout) rootView.findViewById(R.id.ll_no_record);
        tvError = (TextView) rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
        llNoRecord.setVisibility(View.VISIBLE);
        shimmerRecycler.setVisibility(View.GONE);
        tvError.setText(message);
    }

    /**
     * Called at the start of every onPostExecute, so an earlier error panel is cleared before the
     * new result decides what is shown.
     */
    public void hideError() {
        llNoRecord = (LinearLayout) rootView.findViewById(R.id.ll_no_record);
        tvError = (TextView) rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.VISIBLE);
        swipeContainer.setVisibility(View.VISIBLE);
        llNoRecord.setVisibility(View.GONE);
        shimmerRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception here, such as from views never set up, is printed and not rethrown.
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
        shimmerRecycler.startLayoutAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        shimmerRecycler.clearAnimation();
    }

    public class AsyncPracticeAll extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            practiceTask = this;
            if (progressBar.isShowing())
                progressBar.dismiss();
            // The first page shows shimmer placeholders; later pages show the load-more footer.
            if (offset == 0) {
                shimmerRecycler.showShimmerAdapter();
                shimmerRecycler.startLayoutAnimation();
            } else {
                llLoadMore.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            // Runs off the main thread; offset and pageSize are sent as strings with the current
            // subject and topic.
            ResponseDTO responseDTO = urlDAO.practiceAll(""+offset, ""+pageSize, subjectId, topicId);
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            shimmerRecycler.hideShimmerAdapter();
            llLoadMore.setVisibility(View.GONE);
            if (swipeContainer.isRefreshing()) swipeContainer.setRefreshing(false);
            hideError();

            if (responseDTO != null) {
                // Status 1 with a list appends the page, advances offset by pageSize and reopens
                // paging; status 1 without a list leaves paging closed.
                if (responseDTO.getStatusCode() == 1) {
                    if (responseDTO.getResultDTO() != null && responseDTO.getResultDTO().getList1() != null) {

                        practiceList.addAll(responseDTO.getResultDTO().getList1());
                        practiceAllAdapter.notifyDataSetChanged();
                        offset = offset + pageSize;
                        totalOffset= responseDTO.getPaginationCount();
                        bLoadMore=true;
                    }

                } else {
                    // Any status other than 1, 0 and 3 leaves the list unchanged and shows no
                    // message.
                    if (responseDTO.getStatusCode() == 0) {
                        showError(responseDTO.getMessage());

                    } else if (responseDTO.getStatusCode() == 3) {
                        // The dialog's listeners do nothing; logout then clears the stored user
                        // and opens the sign-in screen.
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
                        ((MainActivity) getActivity()).logout();
                    }
                }
            } else {
                // A null response shows the error panel and a dialog; an exception, such as from
                // getResources after the fragment has detached, is printed and ignored.
                try {
                    showError(getResources().getString(R.string.problem_retriving_data));
                    dialogMessage(context,"Whoops",getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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
