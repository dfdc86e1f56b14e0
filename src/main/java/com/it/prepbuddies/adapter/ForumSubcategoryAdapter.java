/*
 * Shows forum subjects as RecyclerView rows, each with the subject name, its post count, a fixed
 * subject icon and a rotated font icon. Binding reads the subject at the row's position and
 * attaches two click wrappers that report that position to the shared callback: the whole row with
 * an empty tag and the font icon with "Topic". The constructor keeps the list by reference and
 * creates and dismisses a progress dialog, so it needs a context that can host a dialog.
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

public class ForumSubcategoryAdapter extends RecyclerView.Adapter<ForumSubcategoryAdapter.ViewHolder> implements AppConstants {

    private Context context;
    /**
     * Kept by reference, so changes made by the caller need an adapter notification before they
     * show.
     */
    private List<ForumDTO.Subject> arrarList;
    private OnClickListener.OnClickCallback onClickCallback;
    private int READMORE_LENGTH = 90;
    private int pos;
    private ViewHolder mViewHolder;

    private AppSession appSession;
    private ProgressDialog progressBar;

    public ForumSubcategoryAdapter(Context context, List<ForumDTO.Subject> arrarList, OnClickListener.OnClickCallback onClickCallback) {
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
        // The topic list adapter inflates this same layout, so both adapters look up the same view
        // ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_forum_subcategory, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ForumDTO.Subject subject = arrarList.get(position);
        // A null name or post count clears that view's text.
        if (subject.getName() != null) {
            holder.tvSubjectRefrence.setText(subject.getName());
        } else {
            holder.tvSubjectRefrence.setText("");
        }
        if (subject.getTotalPost() != null) {
            holder.tvPosts.setText("Posts: " + subject.getTotalPost());
        } else {
            holder.tvPosts.setText("");
        }

        // The glyph code and the 90 degree rotation are set on every bind, so each recycled row
        // shows the same icon.
        holder.fiTopic.setIcon(59649);
        holder.fiTopic.setRotation(90);

        holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_subject3x));

        // The empty tag marks a plain row click. The icon has its own listener, so a tap on it is
        // reported with "Topic" and not as a row click.
        holder.itemView.setOnClickListener(new OnClickListener(position, onClickCallback, ""));

        holder.fiTopic.setOnClickListener(new OnClickListener(position, onClickCallback, "Topic"));
    }


    @Override
    public int getItemCount() {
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
     * Shows a dialog with the loader layout on a transparent window, makes it non-cancellable and
     * dismisses it at once. The field keeps the dismissed dialog.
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
     * Needs a MainActivity context for the cast. It adds the fragment on top of the container,
     * records it on the back stack under tag, and allows the commit after state is saved.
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
