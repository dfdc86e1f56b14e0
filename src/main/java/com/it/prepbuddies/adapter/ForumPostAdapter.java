/*
 * Binds a list of forum posts into RecyclerView rows. Each row shows the author, the rating and
 * activity counts, a reformatted date and a math-capable description, plus subject and topic
 * labels only in one display mode, a profile image loaded with Picasso and a like indicator. The
 * constructor stores the list and the shared click callback, picks up session and utility helpers,
 * and creates and dismisses a progress dialog. Every row uses one layout. Binding fills the cached
 * views from the post at that position, then attaches click wrappers for the like area, the whole
 * row and the topic label, which all feed the same callback with different tags.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.MainActivity;
import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.ForumPostDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.Utilities;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.List;

public class ForumPostAdapter extends RecyclerView.Adapter<ForumPostAdapter.ViewHolder> implements AppConstants {

    private Context context;
    private Utilities utilities;
    /**
     * Held by reference and not copied, so a caller that changes the list must notify the adapter
     * before rows are bound again.
     */
    private List<ForumPostDTO> arrarList;
    /**
     * One callback is shared by every row, and each click wrapper pairs it with the row position
     * and a tag that names the action.
     */
    private OnClickListener.OnClickCallback onClickCallback;
    private AppSession appSession;
    private ProgressDialog progressBar;
    /**
     * Display mode: only the exact value "Subject" turns on the subject and topic labels. A null
     * value makes the equals call throw, and the catch in onBindViewHolder absorbs it.
     */
    private String type = "";

    public ForumPostAdapter(Context context, List<ForumPostDTO> arrarList, OnClickListener.OnClickCallback onClickCallback, String type) {
        this.context = context;
        this.arrarList = arrarList;
        this.onClickCallback = onClickCallback;
        this.appSession = new AppSession(context);
        this.utilities = Utilities.getInstance(context);

        this.type = type;

        // Showing a dialog needs a context that can host one, such as an activity, at the moment
        // the adapter is built.
        initiProgress();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so a single view type of 0 is enough.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_forum_posts, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        try {
            // If any step before the catch throws, views set earlier keep their new values and
            // later ones keep whatever this recycled holder showed last.
            final ForumPostDTO postDTO = arrarList.get(position);
            holder.tvName.setText(postDTO.getFirstName() + " " + postDTO.getLastName());
            // Prefixing an empty string turns the value into text whatever its type, so 4.5
            // becomes "4.5".
            holder.tvRating.setText("" + postDTO.getAvgRating());
            holder.tvReview.setText("Review: " + postDTO.getTotalUserRate());
            holder.tvPosts.setText("Posts: " + postDTO.getTotalPost());
            holder.tvCommentsTop.setText("Comments: " + postDTO.getTotalUserComment());
            // The server time arrives as "yyyy-MM-dd HH:mm:ss" and is shown using the "MMM dd,
            // yyyy, hh:mm a" pattern.
            String date = utilities.convertTime(postDTO.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy, hh:mm a");
            holder.tvDate.setText("" + date);

            // The font size is set before the text so that the description renders at 14.
            holder.tvDescription.getSettings().setDefaultFontSize(14);
            holder.tvDescription.setText(postDTO.getShortDescription());

            // Subject and topic labels appear only when type is exactly "Subject" (case-sensitive)
            // and the topic name is non-null and non-empty. In every other case both views are
            // hidden.
            if (type.equals("Subject")) {
                if (postDTO.getTopicName() != null) {
                    if (!postDTO.getTopicName().toString().isEmpty()) {
                        holder.tvSubject.setVisibility(View.VISIBLE);
                        holder.tvTopic.setVisibility(View.VISIBLE);
                        holder.tvSubject.setText("" + postDTO.getSubjectName());
                        holder.tvTopic.setText("" + postDTO.getTopicName());
                    } else {
                        holder.tvSubject.setVisibility(View.GONE);
                        holder.tvTopic.setVisibility(View.GONE);
                    }
                } else {
                    holder.tvSubject.setVisibility(View.GONE);
                    holder.tvTopic.setVisibility(View.GONE);
                }
            } else {
                holder.tvSubject.setVisibility(View.GONE);
                holder.tvTopic.setVisibility(View.GONE);
            }

            holder.tvLikes.setText("" + postDTO.getTotalLike());
            holder.tvViews.setText("" + postDTO.getViewCount());
            holder.tvCommentsBottom.setText("" + postDTO.getTotalComment());

            // A null image name and an empty one both lead to the default avatar.
            if (postDTO.getProfileImage() != null) {
                if (!postDTO.getProfileImage().toString().isEmpty()) {
                    // The URL is the session's profile-image prefix followed by the post's image
                    // name. Picasso scales the image to 200 by 200 with a center crop and shows
                    // the default avatar while loading and on error.
                    String image = appSession.getUrlDto().getProfileImage() + postDTO.getProfileImage();
                    Picasso.with(context)
                            .load(image)
                            .resize(200, 200)
                            .centerCrop()
                            .placeholder(R.drawable.img_default_user) //this is optional the image to display while the url image is downloading
                            .error(R.drawable.img_default_user)
                            .into(holder.ivProfile);
                } else {
                    // Cancelling first stops a load started for an earlier post on this recycled
                    // view from replacing the default avatar when it finishes.
                    Picasso.with(context).cancelRequest(holder.ivProfile);
                    holder.ivProfile.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default_user));
                }
            } else {
                Picasso.with(context).cancelRequest(holder.ivProfile);
                holder.ivProfile.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default_user));
            }

            // "0" selects the unfilled like icon and any other non-null value the filled one. When
            // the value is null the icon is left as the recycled view last had it.
            if (postDTO.getIsLike() != null) {
                if (postDTO.getIsLike().equals("0")) {
                    holder.tvLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_sml_unfilled, 0, 0, 0);
                } else {
                    holder.tvLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_sml_fill, 0, 0, 0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These are attached outside the try, so rows stay clickable even when filling them
        // failed. Each wrapper captures the position at bind time.
        holder.llLikes.setOnClickListener(new OnClickListener(position, onClickCallback, "Likes"));

        holder.itemView.setOnClickListener(new OnClickListener(position, onClickCallback, "Detail"));

        holder.tvTopic.setOnClickListener(new OnClickListener(position, onClickCallback, "TopicClick"));
    }


    @Override
    public int getItemCount() {
        // Reads the live size of the shared list.
        return arrarList.size();
    }

    /**
     * Looks up each child view once per inflated row so that binds avoid repeated findViewById
     * calls.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvRating;
        TextView tvReview;
        TextView tvPosts;
        TextView tvCommentsTop;
        TextView tvDate;
        MathView tvDescription;
        TextView tvSubject;
        TextView tvTopic;
        TextView tvLikes;
        TextView tvViews;
        TextView tvCommentsBottom;

        ImageView ivProfile;

        LinearLayout llLikes;

        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvRating = (TextView) v.findViewById(R.id.tv_rating);
            tvReview = (TextView) v.findViewById(R.id.tv_review);
            tvPosts = (TextView) v.findViewById(R.id.tv_posts);
            tvCommentsTop = (TextView) v.findViewById(R.id.tv_comments_top);
            tvDate = (TextView) v.findViewById(R.id.tv_date);
            tvDescription = (MathView) v.findViewById(R.id.tv_description);
            tvSubject = (TextView) v.findViewById(R.id.tv_subject);
            tvTopic = (TextView) v.findViewById(R.id.tv_topic);
            tvLikes = (TextView) v.findViewById(R.id.tv_likes);
            tvViews = (TextView) v.findViewById(R.id.tv_viewed);
            tvCommentsBottom = (TextView) v.findViewById(R.id.tv_comment_bottom);

            ivProfile = (ImageView) v.findViewById(R.id.iv_profile);

            llLikes = (LinearLayout) v.findViewById(R.id.ll_likes);
        }
    }

    /**
     * The first dialog is replaced by the one show returns. That dialog gets the loader layout on
     * a transparent window, cannot be cancelled by the user, and is dismissed at once.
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
     * The context must be a MainActivity or the cast throws ClassCastException. The fragment is
     * added over the container's current content, and its back stack entry under tag lets Back
     * remove it. commitAllowingStateLoss lets the commit run after state is saved, and the change
     * may then be lost on restore.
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
