/*
 * Shows the subjects of one forum subcategory as a vertical list and sends a tap on a subject
 * either to its topic list or to its posts. onViewCreated reads group and child indexes from the
 * fragment arguments. It uses them to pick the subject list out of the shared static
 * ForumFragment.forumDTOList and to fill the breadcrumb labels with the category and subcategory
 * titles. The adapter reports taps through onClickCallback, which passes the same two indexes plus
 * the tapped row on to the next fragment as string arguments. Views must be looked up before the
 * adapter is attached, so the call order in onViewCreated matters.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.adapter.ForumSubcategoryAdapter;
import com.it.prepbuddies.dto.ForumDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ForumSubCategoryFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private Utilities utilities;
    private AppSession appSession;
    private Bundle bundle;
    /**
     * Indexes into ForumFragment.forumDTOList and into that category's subcategories; each stays 0
     * when its argument is missing.
     */
    private int groupPosition, childPosition;

    private View rootView;
    /**
     * Replaced in onViewCreated by the list held inside the shared forum data, and that
     * replacement is the list the adapter receives.
     */
    private List<ForumDTO.Subject> subjectList = new ArrayList<>();
    private ForumSubcategoryAdapter forumSubcategoryAdapter;

    private TextView tvLogout, tvName, tvViewProfile;
    private ImageView ivProfile;
    private RecyclerView rvSubcategory;
    private LinearLayoutManager linearLayoutManager;

    private TextView tvSubcategory, tvSubcategoryNext, tvSubcategoryTopic;
    private RelativeLayout rlToolbar;
    private TextView tvToolBarTitle;
    private FontIcon fiSetting, fiSettingRight;
    private ProgressDialog progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.forum_subcategory_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);

        // Positions arrive as strings, so "2" becomes 2; a key that is present but not numeric
        // makes Integer.parseInt throw NumberFormatException.
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("groupPosition")) {
                String name = bundle.getString("groupPosition");
                groupPosition = Integer.parseInt(name);
            }
            if (bundle.containsKey("childPosition")) {
                String name = bundle.getString("childPosition");
                childPosition = Integer.parseInt(name);
            }
        }
        // Hides the bottom navigation and the app bar; initToolBar below makes the app bar visible
        // again, so only the navigation stays hidden.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);

        initToolBar();
        initiProgress();
        initiView();
        // Both indexes must be in range for the shared list, or get throws
        // IndexOutOfBoundsException. This must run before setrecyclerViewRefrence so the adapter
        // receives this list.
        subjectList = ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects();
        setrecyclerViewRefrence();
        tvSubcategory.setText(ForumFragment.forumDTOList.get(groupPosition).getCategoryTitle());
        tvSubcategoryNext.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getTitle());
        // Only two breadcrumb levels exist at this screen, so the topic label is removed from the
        // layout.
        tvSubcategoryTopic.setVisibility(View.GONE);
    }

    /**
     * Takes over the activity's shared toolbar as the support action bar and restyles it for this
     * screen. It sets a white background and the R.string.subject title, shows the left icon as
     * the back control and hides the right "Edit" control.
     */
    private void initToolBar() {
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.subject));
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();

        rlToolbar = getActivity().findViewById(R.id.rl_toolbar);
        fiSetting = getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = getActivity().findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(getResources().getString(R.string.subject));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.GONE);
        fiSetting.setIcon(0xea40);
        fiSetting.setTextSize(20);
        fiSettingRight.setText("Edit");
        fiSettingRight.setTextSize(18);

        // fiSettingRight gets a listener too, but it is hidden and onClick has no case for its id.
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);

        ab.show();
    }

    private void initiView() {
        rvSubcategory = rootView.findViewById(R.id.rv_sub_category);

        tvSubcategory = rootView.findViewById(R.id.tv_subcategory);
        tvSubcategoryNext = rootView.findViewById(R.id.tv_subcategory_next);
        tvSubcategoryTopic = rootView.findViewById(R.id.tv_subcategory_topic);
    }

    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    /**
     * Only the left toolbar icon is handled, and it triggers the activity's back press.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Needs rvSubcategory from initiView and subjectList already assigned; the adapter gets
     * onClickCallback so it can report taps.
     */
    private void setrecyclerViewRefrence() {

        linearLayoutManager = new LinearLayoutManager(context);
        forumSubcategoryAdapter = new ForumSubcategoryAdapter(context, subjectList, onClickCallback);

        rvSubcategory.setLayoutManager(linearLayoutManager);
        rvSubcategory.setAdapter(forumSubcategoryAdapter);
    }

    /**
     * Receives the tapped row position and a tag from the adapter. The tag "Topic" opens
     * ForumSubCategoryTopicFragment, and any other tag opens ForumPostsFragment with type
     * "Subject". For group 1, child 2 and a tap on row 3, both branches pass "1", "2" and "3" as
     * groupPosition, childPosition and subjectPosition.
     */
    OnClickListener.OnClickCallback onClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String callback) {
            if (callback.equals("Topic")) {
                Bundle bundle = new Bundle();
                bundle.putString("groupPosition", "" + groupPosition);
                bundle.putString("childPosition", "" + childPosition);
                bundle.putString("subjectPosition", "" + position);

                ForumSubCategoryTopicFragment forumPostsFragment = new ForumSubCategoryTopicFragment();
                forumPostsFragment.setArguments(bundle);
                replaceFragmentWithBack(forumPostsFragment, "ForumSubCategoryTopicFragment");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("groupPosition", "" + groupPosition);
                bundle.putString("childPosition", "" + childPosition);
                bundle.putString("subjectPosition", "" + position);
                bundle.putString("type", "Subject");

                ForumPostsFragment forumPostsFragment = new ForumPostsFragment();
                forumPostsFragment.setArguments(bundle);
                replaceFragmentWithBack(forumPostsFragment, "ForumPostsFragment");
            }
        }
    };
}
