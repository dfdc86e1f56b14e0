/*
 * Shows a paged list of the user's favorite lectures for the subject and topic selected in
 * LectureHomeFragment, and removes a lecture from favorites when its row is tapped. Each time the
 * page becomes visible, setUserVisibleHint resets the list and offset, rebuilds the views and
 * starts AsyncLectureFavoriteAll; pull-to-refresh and scrolling to the bottom start further loads.
 * refrenceList is the adapter's backing list, so each task changes it and then notifies the
 * adapter. offset, totalOffset and bLoadMore together decide when another page may be requested.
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
import com.it.prepbuddies.adapter.LectureFavoriteAdapter;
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

public class LectureFavoriteFragment  extends BaseFragment {
    /**
     * Backing list handed to LectureFavoriteAdapter; it is replaced in setUserVisibleHint before
     * initiView builds a new adapter around it, so that order must hold or the adapter would show
     * a stale list.
     */
    private   List<LectureDTO> refrenceList;

    private RecyclerView rvReference;
    private LectureFavoriteAdapter lectureFavoriteAdapter;
    private ProgressDialog progressBar;
    private LinearLayoutManager linearLayoutManager;
    private View rootView;
    private Context context;
    private Utilities utilities;
    private AppSession appSession ;
    int visibleItemCount,totalItemCount,lastVisibleItem;
    private LinearLayout llLoadMore;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayout llNoRecord;
    private TextView tvError;
    ShimmerRecyclerView shimmerRecycler;
    private String subjectId ="",topicId="";

    /**
     * offset is the start index sent to the server: it grows by pageSize after each good page and
     * drops by one per removal, so two pages then one removal gives 19 and the next request starts
     * at the row that shifted up. totalOffset is the server's pagination count, and more pages
     * load only while it exceeds offset.
     */
    private int offset = 0,totalOffset = 0;
    /**
     * Cleared when the end of the list is reached and set again only after a page arrives, so one
     * scroll to the bottom starts just one request.
     */
    private boolean bLoadMore = true;
    /**
     * Row index of the removal in progress, stored by the click callback and read by
     * AsyncLectureFavouriteAddRemove.
     */
    private int pageSize = 10,pos = 0;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates here; views are wired in setUserVisibleHint because the data depends on
        // the subject and topic selected when the page becomes visible.
        rootView = inflater.inflate(R.layout.lecture_all_fragment, container, false);

        return rootView;
    }

        public void refreshView(){

            // Runs on the UI thread after the current pass; it clears a non-empty list and shows
            // the shimmer placeholder but starts no fetch itself.
            rootView.post(new Runnable() {
                @Override
                public void run(){
                    if(refrenceList!=null && !refrenceList.isEmpty()){
                        refrenceList.clear();
                        if (shimmerRecycler != null) {
                            shimmerRecycler.setVisibility(View.VISIBLE);
                            shimmerRecycler.showShimmerAdapter();
                        }

                        if (lectureFavoriteAdapter != null) {
                            lectureFavoriteAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView, when rootView and its children cannot be looked
        // up yet.
        if (getView() != null && isVisibleToUser) {
            subjectId = LectureHomeFragment.selectedSubject;
            topicId = LectureHomeFragment.selectedTopic;
            context = getActivity();
            utilities = Utilities.getInstance(context);
            appSession = new AppSession(context);
            // Each visible switch starts over from an empty list at offset 0, dropping rows loaded
            // before.
            refrenceList = new ArrayList<>();
            offset = 0;
            initiProgress();
            initiView();
            MainActivity.navigation.setVisibility(View.VISIBLE);
            if (utilities.isNetworkAvailable()){
               new AsyncLectureFavoriteAll().execute();
            }

        }
    }

    private void initToolBar(){
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.sign_in));
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void initiView(){

        rvReference = rootView.findViewById(R.id.rv_reference_list_all);
        llNoRecord = rootView.findViewById(R.id.ll_no_record);
        llLoadMore = rootView.findViewById(R.id.ll_load_more);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        shimmerRecycler = rootView.findViewById(R.id.shimmer_recycler_view);

        // Setting view's propertise

        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeContainer.setEnabled(true);
        shimmerRecycler.setVisibility(View.VISIBLE);

        setrecyclerViewRefrence();
        swipRefreshlistener();



    }
    private void initiProgress(){
        progressBar = new ProgressDialog(context);
        // The dialog is shown once so setContentView can swap in progress_loader with a
        // transparent background, then dismissed so it waits hidden for a later show().
        progressBar = ProgressDialog.show(context, "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressBar.setCancelable(false);
        progressBar.dismiss();

    }

    // Pulltorefresh layout

    private void swipRefreshlistener(){

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (utilities.isNetworkAvailable()){
                    // Offset is reset and rows cleared before the fetch, so the list reloads from
                    // the first page with no stale rows.
                    offset = 0;
                    refrenceList.clear();
                    lectureFavoriteAdapter.notifyDataSetChanged();
                    new AsyncLectureFavoriteAll().execute();

                } else {
                    // Without network no task will stop the spinner, so it is stopped here.
                    if (swipeContainer.isRefreshing())
                        swipeContainer.setRefreshing(false);

                    Toast.makeText(context, ""+getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    // Item click removes the lecture from favorites

    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {

        @Override
        public void onClicked(View view, int position, String value) {
            if (utilities.isNetworkAvailable()) {
                // The position is saved in a field before the task starts because the task reads
                // it on its background thread.
                pos = position;
                new AsyncLectureFavouriteAddRemove().execute();

            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }


    };

    private void setrecyclerViewRefrence(){
        linearLayoutManager = new LinearLayoutManager(context);
        lectureFavoriteAdapter = new LectureFavoriteAdapter(context, refrenceList, onItemClickCallback);
        rvReference.setLayoutManager(linearLayoutManager);
        rvReference.setAdapter(lectureFavoriteAdapter);
        recyclerViewScrollListener();
    }


    // only when user scrolll recyclerview data will load

    private void recyclerViewScrollListener(){
        // initiView runs on every visible switch; clearing first stops listeners from stacking and
        // each firing its own load.
        rvReference.clearOnScrollListeners();
        rvReference.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();


                // Only downward scrolls count, so scrolling up never triggers a load.
                if (bLoadMore && dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                    // End test: with 10 rows, 6 attached children and first visible position 4, 6
                    // + 4 = 10 >= 10, so the end is reached.
                    if ((visibleItemCount + lastVisibleItem) >= totalItemCount) {
                        bLoadMore = false;
                        Log.v("...", " Reached Last Item");

                        // Fetches only while the server count exceeds what was requested, e.g.
                        // totalOffset 25 and offset 10.
                        if (totalOffset > offset) {
                            new AsyncLectureFavoriteAll().execute();
                        }

                    }
                }
            }
        });
    }

    /**
     * Swaps the list, swipe container and shimmer for the no-record panel showing the message;
     * hideError reverses it.
     */
    public void showError(String message){
        llNoRecord =  rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
        llNoRecord.setVisibility(View.VISIBLE);
        shimmerRecycler.setVisibility(View.GONE);
        tvError.setText(message);
    }

    public void hideError(){
        llNoRecord =  rootView.findViewById(R.id.ll_no_record);
        tvError = rootView.findViewById(R.id.tv_error);
        rvReference.setVisibility(View.VISIBLE);
        swipeContainer.setVisibility(View.VISIBLE);
        llNoRecord.setVisibility(View.GONE);
        shimmerRecycler.setVisibility(View.VISIBLE);
    }


    // When Fragement will destroy

    @Override
    public void onDestroy() {
        super.onDestroy();
        // progressBar and shimmerRecycler are created only once the page has been visible, so
        // cleanup may throw and is caught.
        try {
            if (progressBar.isShowing())
                progressBar.dismiss();
            shimmerRecycler.hideShimmerAdapter();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /*<---------------- ASYN Method for api calling and set data in elements ----------------->*/

    public class AsyncLectureFavouriteAddRemove extends AsyncTask<Void, ResponseDTO, ResponseDTO>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // Sends the row's id and its current favorite status, both as strings, for the row at
            // pos.
            return new UrlDAO(context).lectureFavoriteTask(""+refrenceList.get(pos).getId(),""+refrenceList.get(pos).getFavoriteStatus());
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            hideError();

            if (responseDTO != null) {
                // Status 1 removes the row locally rather than reloading; offset is decremented to
                // keep paging aligned with the shorter server list.
                if (responseDTO.getStatusCode() == 1) {
                    refrenceList.remove(pos);
                    offset--;
                    lectureFavoriteAdapter.notifyDataSetChanged();
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                    // After the last favorite is removed the no-record panel replaces the empty
                    // list.
                    if (refrenceList.isEmpty()){
                        showError(getResources().getString(R.string.no_record_find));
                    }
                } else if (responseDTO.getStatusCode() == 0) {

                    // Status 0 shows the server's message in a dialog whose buttons do nothing
                    // beyond closing it.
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

                }
            }else {
                // A null response means no usable reply; building the dialog can throw if the
                // fragment is no longer attached, so it is guarded.
                try {
                    dialogMessage(context, "Whoops",
                            context.getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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


    public class AsyncLectureFavoriteAll extends AsyncTask<Void, ResponseDTO, ResponseDTO>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is rebuilt and kept hidden, since loading feedback here comes from the
            // shimmer or the footer instead.
            initiProgress();

            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // The first page shows the full shimmer placeholder, and later pages show only the
            // load-more footer.
            if (offset == 0) {
                shimmerRecycler.showShimmerAdapter();
                shimmerRecycler.startLayoutAnimation();
            }else {
                llLoadMore.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // Page start, page size and the captured subject and topic ids are all passed as
            // strings.
            return new UrlDAO(getActivity()).lectureFavoriteAll(offset+"",pageSize+"",subjectId,topicId);
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // Both indicators and the refresh spinner are stopped whatever the outcome, so none
            // stays on after a failure.
            llLoadMore.setVisibility(View.GONE);
            shimmerRecycler.hideShimmerAdapter();

            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            hideError();

            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    // A status-1 reply without a result list changes nothing, and bLoadMore stays
                    // as it was.
                    if(responseDTO.getResultDTO()!=null && responseDTO.getResultDTO().getList1()!=null) {
                        refrenceList.addAll(responseDTO.getResultDTO().getList1());
                        lectureFavoriteAdapter.notifyDataSetChanged();
                        // Offset grows by the full pageSize even when fewer rows arrive, e.g. 7
                        // rows still move it from 0 to 10, and the totalOffset check then ends
                        // paging.
                        offset = offset + pageSize;
                        totalOffset = responseDTO.getPaginationCount();
                        bLoadMore = true;
                    }
                } else if (responseDTO.getStatusCode() == 0) {
                    // Status 0 hides the list and shows the server's message in the no-record
                    // panel.
                    showError(responseDTO.getMessage());

                }
            }else {
                // With no reply both the error panel and a dialog are shown, and resource lookups
                // are guarded because the fragment may have detached during the request.
                try {
                    showError(getResources().getString(R.string.problem_retriving_data));
                    dialogMessage(context, "Whoops",
                            getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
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
