/*
 * Shows the topics under one subject of a forum subcategory and opens the posts for a tapped
 * topic. onViewCreated reads group, child and subject indexes from the arguments. It walks the
 * shared static ForumFragment.forumDTOList down those three levels to get the topic list and fills
 * all three breadcrumb labels. Taps reported by the adapter go to onClickCallback, which forwards
 * the three indexes plus the tapped topic position to ForumPostsFragment. It inflates the same
 * layout as the subject screen, so the view ids match.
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

import com.it.prepbuddies.adapter.ForumSubcategoryTopicAdapter;
import com.it.prepbuddies.dto.ForumDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ForumSubCategoryTopicFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private Utilities utilities;
    private AppSession appSession;
    private Bundle bundle;
    /**
     * Path into the shared forum data by category, subcategory and subject; each stays 0 if its
     * argument is missing.
     */
    private int groupPosition, childPosition, subjectPosition;

    private View rootView;
    /**
     * Holds topics despite its name; onViewCreated replaces it with the chosen subject's topic
     * list before the adapter is built.
     */
    private List<ForumDTO.Topic> subjectList = new ArrayList<>();
    private ForumSubcategoryTopicAdapter forumSubcategoryTopicAdapter;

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

        // Each index is stored as a string, so "3" parses to 3; a present but non-numeric value
        // throws NumberFormatException.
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
            if (bundle.containsKey("subjectPosition")) {
                String name = bundle.getString("subjectPosition");
                subjectPosition = Integer.parseInt(name);
            }
        }
        MainActivity.navigation.setVisibility(View.GONE);
        // The app bar hidden here is shown again by initToolBar, while the bottom navigation stays
        // hidden.
        MainActivity.appBarLayout.setVisibility(View.GONE);

        initToolBar();
        initiProgress();
        initiView();
        // All three indexes must be in range at their level, or get throws
        // IndexOutOfBoundsException. This is assigned before setrecyclerViewRefrence so the
        // adapter gets this list.
        subjectList = ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects().get(subjectPosition).getTopics();
        setrecyclerViewRefrence();
        tvSubcategory.setText(ForumFragment.forumDTOList.get(groupPosition).getCategoryTitle());
        tvSubcategoryNext.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getTitle());
        // Unlike the subject screen, the third label stays visible and shows the chosen subject's
        // name.
        tvSubcategoryTopic.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects().get(subjectPosition).getName());
    }

    /**
     * Same shared-toolbar setup as the subject screen, but the title comes from R.string.topic.
     * The left icon acts as the back control and the right "Edit" control is hidden.
     */
    private void initToolBar() {
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.topic));
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();

        rlToolbar = getActivity().findViewById(R.id.rl_toolbar);
        fiSetting = getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = getActivity().findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(getResources().getString(R.string.topic));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.GONE);
        fiSetting.setIcon(0xea40);
        fiSetting.setTextSize(20);
        fiSettingRight.setText("Edit");
        fiSettingRight.setTextSize(18);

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
     * Only the left icon responds, by triggering the activity's back press; the hidden right
     * control has no case.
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
     * Relies on initiView having set rvSubcategory and on subjectList already holding the topics;
     * taps come back through onClickCallback.
     */
    private void setrecyclerViewRefrence() {

        linearLayoutManager = new LinearLayoutManager(context);
        forumSubcategoryTopicAdapter = new ForumSubcategoryTopicAdapter(context, subjectList, onClickCallback);

        rvSubcategory.setLayoutManager(linearLayoutManager);
        rvSubcategory.setAdapter(forumSubcategoryTopicAdapter);
    }

    /**
     * Every tap opens ForumPostsFragment whatever the callback tag is, adding type "Topic" and
     * topicPosition. For group 0, child 1, subject 2 and a tap on row 4, the arguments are "0",
     * "1", "2" and "4".
     */
    OnClickListener.OnClickCallback onClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String callback) {
            Bundle bundle = new Bundle();
            bundle.putString("groupPosition", "" + groupPosition);
            bundle.putString("childPosition", "" + childPosition);
            bundle.putString("subjectPosition", "" + subjectPosition);
            bundle.putString("topicPosition", "" + position);
            bundle.putString("type", "Topic");

            ForumPostsFragment forumPostsFragment = new ForumPostsFragment();
            forumPostsFragment.setArguments(bundle);
            replaceFragmentWithBack(forumPostsFragment, "ForumPostsFragment");
        }
    };
}
