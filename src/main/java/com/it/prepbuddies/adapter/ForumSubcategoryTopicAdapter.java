/*
 * Lists the topics of a forum subject as RecyclerView rows with the topic title, its post count
 * and a topic icon, using the same row layout as the subject list. The font icon that the subject
 * list uses as a second click target is hidden here, so the whole row is the only target. It
 * reports its position to the shared callback with an empty tag. The constructor keeps the list by
 * reference and creates and dismisses a progress dialog, so it needs a context that can host a
 * dialog.
 */
package com.it.prepbuddies.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.MainActivity;
import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.ForumDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnClickListener;

import java.util.List;

public class ForumSubcategoryTopicAdapter extends RecyclerView.Adapter<ForumSubcategoryTopicAdapter.ViewHolder> implements AppConstants {

    private Context context;
    private List<ForumDTO.Topic> arrarList;
    private OnClickListener.OnClickCallback onClickCallback;
    private int READMORE_LENGTH = 90;
    private int pos;
    private ViewHolder mViewHolder;

    private AppSession appSession;
    private ProgressDialog progressBar;

    public ForumSubcategoryTopicAdapter(Context context, List<ForumDTO.Topic> arrarList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.arrarList = arrarList;
        this.onClickCallback = onClickCallback;
        this.appSession = new AppSession(context);
        initiProgress();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the subject row layout, and the parts topics do not use are hidden during
        // binding.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_forum_subcategory, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ForumDTO.Topic topic = arrarList.get(position);
        // A null title or post count clears that view's text.
        if (topic.getTitle() != null) {
            holder.tvSubjectRefrence.setText(topic.getTitle());
        } else {
            holder.tvSubjectRefrence.setText("");
        }
        if (topic.getTotalPost() != null) {
            holder.tvPosts.setText("Posts: " + topic.getTotalPost());
        } else {
            holder.tvPosts.setText("");
        }

        // Hidden on every bind so that no recycled row shows it.
        holder.fiTopic.setVisibility(View.GONE);
        holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_topic3x));

        // The position is captured at bind time. The tag is empty, as for a row click in the
        // subject list, so the tag alone does not tell the two lists apart.
        holder.itemView.setOnClickListener(new OnClickListener(position, onClickCallback, ""));
    }


    @Override
    public int getItemCount() {
        // Reads the live size of the shared list, so the caller must notify the adapter after
        // changing it.
        return arrarList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubjectRefrence;
        TextView tvPosts;
        ImageView ivDownload;
        View viewFooter;

        FontIcon fiTopic;

        public ViewHolder(View v) {
            super(v);
            tvSubjectRefrence = (TextView) v.findViewById(R.id.tv_subject_name);
            tvPosts = (TextView) v.findViewById(R.id.tv_posts_name);
            ivDownload = (ImageView) v.findViewById(R.id.iv_download);
            viewFooter = (View) v.findViewById(R.id.view_footer);

            fiTopic = (FontIcon) v.findViewById(R.id.fi_topic);
        }
    }

    /**
     * The dialog is shown, given the loader layout and a transparent window, made non-cancellable
     * and dismissed at once.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(context);
        progressBar = ProgressDialog.show(context, "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    /**
     * The cast requires a MainActivity context. The fragment is added above the container's
     * current content and can be popped with Back under tag.
     */
    public void replaceFragmentWithBack(Fragment fragment, String tag) {
        ((MainActivity) context)
                .getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_activity_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }
}
