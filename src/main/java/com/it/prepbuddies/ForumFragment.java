/*
 * Shows the discussion forum as an expandable list of categories, each opening to its
 * subcategories. When the view is created, the fragment sets up the toolbar, a hidden loading
 * dialog and the list view. If the network is available it then runs an AsyncTask that fetches the
 * forum data through UrlDAO off the main thread. On a successful reply the categories go into the
 * static forumDTOList, are split into a header list and a title-to-subcategory map, and are bound
 * to an ExpandableListAdapter. Tapping a subcategory opens ForumSubCategoryFragment, and
 * onDestroyView cancels any running fetch and hides the dialog.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.it.prepbuddies.adapter.ExpandableListAdapter;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ForumDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private Utilities utilities;
    private ProgressDialog progressBar;
    private AppSession appSession;
    private FontIcon fiSetting, fiSettingRight;
    private TextView tvToolBarTitle;
    ExpandableListView expListView;
    List<ForumDTO> listDataHeader;
    /**
     * Keyed by category title, so two categories with the same title share one entry, and the
     * later one's subcategories overwrite the earlier ones.
     */
    HashMap<String, List<ForumDTO.Subcategory>> listDataChild;
    ImageView ivOpen;
    /**
     * Group positions in the list follow the order of this list, because prepareListData copies it
     * in order; each successful load replaces it.
     */
    public static ArrayList<ForumDTO> forumDTOList;
    ExpandableListAdapter listAdapter;
    /**
     * Kept so onDestroyView can cancel a fetch that is still running.
     */
    private AsyncforumAll asyncforumAll;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forum_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        // The order matters: onPreExecute needs progressBar and onPostExecute needs expListView,
        // so both must exist before the task starts.
        initToolBar();
        initiProgress();
        initiView();

        MainActivity.navigation.setVisibility(View.VISIBLE);

        // Without a network only a toast is shown; the list stays empty and nothing retries the
        // fetch.
        if (utilities.isNetworkAvailable()) {
            asyncforumAll = new AsyncforumAll();
            asyncforumAll.execute();
        } else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a late reply never
        // touches the destroyed views.
        if (asyncforumAll != null) {
            asyncforumAll.cancel(true);
            asyncforumAll = null;
        }
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Takes no parameters and returns the server ResponseDTO; the progress type is not used.
     */
    public class AsyncforumAll extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismissing first keeps the dialog from being shown twice if it is already up.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            // Runs on a background thread, so the network call does not block the UI.
            UrlDAO urlDAO = new UrlDAO(getActivity());
            ResponseDTO responseDTO = urlDAO.forumListDetail();
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // The dialog is dismissed whatever the result, including a null response.
            progressBar.dismiss();
            // The list is built only when the status code is 1 and both the result and its list
            // are non-null; any other reply leaves the screen as it was, with no message.
            if ((responseDTO != null)) {
                if (responseDTO.getStatusCode() == 1) {
                    if (responseDTO.getResultDTO() != null) {
                        if (responseDTO.getResultDTO().getList1() != null) {
                            forumDTOList = (ArrayList) responseDTO.getResultDTO().getList1();
                            prepareListData();
                            setExpandablelstView();
                        }
                    }
                } else {
                    responseDTO.getStatusCode();
                }
            }
        }
    }

    private void prepareListData() {
        // New collections on each call, so a reload does not append duplicate groups.
        listDataHeader = new ArrayList();
        listDataChild = new HashMap();
        listDataHeader.addAll(forumDTOList);
        // Adding child data
        for (int i = 0; i < forumDTOList.size(); i++) {
            List<ForumDTO.Subcategory> subcategory = forumDTOList.get(i).getSubcategories();
            String catName = forumDTOList.get(i).getCategoryTitle();
            listDataChild.put(catName, subcategory);
        }
    }

    private void initToolBar() {
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        // The toolbar and its icons live in the activity's layout, and the casts require the host
        // to be MainActivity.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.discussion_forum));
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        fiSetting = getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = getActivity().findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(getResources().getString(R.string.discussion_forum));
        // Only the left icon is shown; the right one is hidden and, although it has a listener,
        // onClick only acts on fi_setting.
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.GONE);
        fiSetting.setIcon(59672);
        fiSettingRight.setIcon(59655);
        fiSettingRight.setTextSize(24);
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        actionBar.show();
    }

    private void initiView() {
        expListView = rootView.findViewById(R.id.lvExp);

    }


    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        // ProgressDialog.show builds and displays the dialog. Its content is then swapped for the
        // loader layout on a transparent, non-cancelable window, and it is dismissed at once so it
        // stays hidden until onPreExecute.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fi_setting) {
            // Makes the fifth bottom-navigation item non-checkable, then swaps to the dashboard
            // without a back-stack entry, so Back does not return here.
            MainActivity.navigation.getMenu().getItem(4).setCheckable(false);
            replaceFragmentWithoutBack(new DashBoardFragment(), "DashBoardFragment");
        }
    }

    private void setExpandablelstView() {

        try {
            // setting list adapter
            listAdapter = new ExpandableListAdapter(context, listDataHeader, listDataChild);
            expListView.setAdapter(listAdapter);
            // The default indicators are removed because each group row has its own iv_open image;
            // a divider height of 0 hides the dividers.
            expListView.setGroupIndicator(null);
            expListView.setChildIndicator(null);
            expListView.setChildDivider(getResources().getDrawable(R.color.white_color));
            expListView.setDivider(getResources().getDrawable(R.color.white_color));
            expListView.setDividerHeight(0);

            // Listview Group click listener
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Stores the tapped group's icon view and returns false, so the list still
                    // expands or collapses the group. That in turn fires the expand or collapse
                    // listener, which swaps the icon on this stored view.
                    ivOpen = (ImageView) v.findViewById(R.id.iv_open);
                    return false;
                }
            });

            // Listview Group expanded listener
            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // A minus icon marks an expanded group and a plus icon a collapsed one.
                    ivOpen.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_minus));
                }
            });

            // Listview Group collapsed listener
            expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    ivOpen.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_plus));
                }
            });

            // Listview on child click listener
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    ForumSubCategoryFragment forumSubCategoryFragment = new ForumSubCategoryFragment();
                    Bundle bundle = new Bundle();
                    // Positions are passed as strings; for example, the third subcategory of the
                    // first group sends "0" and "2".
                    bundle.putString("groupPosition",""+groupPosition);
                    bundle.putString("childPosition",""+childPosition);
                    forumSubCategoryFragment.setArguments(bundle);
                    // Added to the back stack, so Back returns to this forum list.
                    replaceFragmentWithBack(forumSubCategoryFragment, "ForumSubCategoryFragment");
                    return false;
                }
            });
        } catch (Exception e) {
            // Any failure during setup is only logged, and the list is left without its adapter or
            // listeners.
            e.printStackTrace();
        }
    }

}
