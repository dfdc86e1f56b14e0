/*
 * Binds each forum comment to a card showing the author name, rating, review, post and comment
 * counts, a reformatted date, the comment body, like count and state, an avatar and an optional
 * attached image. Taps on the like box, body, rating box and edit/delete icon are wired through
 * OnClickListener objects carrying the row position, the caller's callback and an action label. A
 * tap on the attached image opens it in a DialogeImage. Image URLs join base paths from AppSession
 * with file names from each comment, and the edit/delete icon is shown only to the comment's
 * author. A hidden progress dialog is prepared at construction, and a helper pushes fragments onto
 * MainActivity's container.
 */
package com.it.prepbuddies.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.MainActivity;
import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.ForumPostDetailDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.DialogeImage;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.Utilities;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.List;

public class ForumCommentAdapter extends RecyclerView.Adapter<ForumCommentAdapter.ViewHolder> implements AppConstants {

    private Context context;
    private List<ForumPostDetailDTO.Comment> arrarList;
    private OnClickListener.OnClickCallback onClickCallback;
    private AppSession appSession;
    /**
     * Prepared once in the constructor by initiProgress with a custom loader layout, and left
     * dismissed.
     */
    private ProgressDialog progressBar;
    private Utilities utilities;
    View popupView;
    PopupWindow popupWindow;

    public ForumCommentAdapter(Context context, List<ForumPostDetailDTO.Comment> arrarList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.arrarList = arrarList;
        this.onClickCallback = onClickCallback;
        appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);
        // The dialog is created and shown here, so the context passed in must be able to host a
        // window, such as an Activity.
        initiProgress();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_forum_comment, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ForumPostDetailDTO.Comment forumPostDTO = arrarList.get(position);

        // Every field is either set or cleared to empty, because the holder may still carry values
        // from a row bound earlier.
        if (forumPostDTO.getFirstName() != null){
            holder.tvName.setText(forumPostDTO.getFirstName()+" "+forumPostDTO.getLastName());
        }else {
            holder.tvName.setText("");
        }

        if (forumPostDTO.getAvgRating() != null){
            holder.tvRating.setText(forumPostDTO.getAvgRating() + "");
        }else {
            holder.tvRating.setText("");
        }

        if (forumPostDTO.getTotalUserRate() != null){
            holder.tvReview.setText("Review: " + forumPostDTO.getTotalUserRate());
        }else {
            holder.tvReview.setText("");
        }

        if (forumPostDTO.getTotalPost() != null){
            holder.tvPosts.setText("Posts: " + forumPostDTO.getTotalPost());
        }else {
            holder.tvPosts.setText("");
        }

        if (forumPostDTO.getTotalComment() != null){
            holder.tvCommentsTop.setText("Comments: " + forumPostDTO.getTotalComment());
        }else {
            holder.tvCommentsTop.setText("");
        }

        if (forumPostDTO.getCreatedAt() != null){
            // Utilities.convertTime turns the server's year-month-day 24-hour stamp into a
            // month-name form with 12-hour time and AM/PM.
            String date = utilities.convertTime(forumPostDTO.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy, hh:mm a");
            holder.tvDate.setText(date + "");
        }else {
            holder.tvDate.setText("");
        }

        if (forumPostDTO.getComment() != null) {
            // MathView renders the comment through a web view, so its default font size is set to
            // 14 before the text is loaded.
            holder.tvDescription.getSettings().setDefaultFontSize(14);
            holder.tvDescription.setText(forumPostDTO.getComment());
        }else {
            holder.tvDescription.setText("");
        }

        if (forumPostDTO.getTotalLike() != null){
            holder.tvLikes.setText(forumPostDTO.getTotalLike()+"");
        }else {
            holder.tvLikes.setText("");
        }

        // A null or empty image name falls back to the default avatar set directly. Otherwise
        // Picasso loads the session's profile-image base URL followed by the file name, cropped to
        // 200 by 200, with the default avatar as placeholder and on error.
        if (forumPostDTO.getProfileImage() != null) {
            if (!forumPostDTO.getProfileImage().toString().isEmpty()) {
                String image_url = appSession.getUrlDto().getProfileImage() + forumPostDTO.getProfileImage();
                Log.e("image_is" , image_url);
                Picasso.with(context)
                        .load(image_url)
                        .resize(200, 200)
                        .centerCrop()
                        .placeholder(R.drawable.img_default_user)
                        .error(R.drawable.img_default_user)
                        .into(holder.ivProfile);

            }else {
                holder.ivProfile.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default_user));
            }
        }else {
            holder.ivProfile.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default_user));
        }

        // An attached image is shown only for a non-empty name, using the forum-image base URL and
        // a 250 by 250 crop. Otherwise the view is set to GONE, so the row collapses without
        // leaving its space.
        if (forumPostDTO.getImage() != null) {
            if (!forumPostDTO.getImage().toString().isEmpty()) {
                String image_url = appSession.getUrlDto().getForumImage() + forumPostDTO.getImage();
                Log.e("image_is" , image_url);
                Picasso.with(context)
                        .load(image_url)
                        .resize(250, 250)
                        .centerCrop()
                        .placeholder(R.drawable.img_defaultuser)
                        .error(R.drawable.img_defaultuser)
                        .into(holder.ivPostImage);
                holder.ivPostImage.setVisibility(View.VISIBLE);

            }else {
                holder.ivPostImage.setVisibility(View.GONE);
            }
        }else {
            holder.ivPostImage.setVisibility(View.GONE);
        }

        // Any non-null value other than "0" counts as liked and gets the filled icon, green
        // background and white text. Both "0" and null get the outlined, unliked look.
        if (forumPostDTO.getIsLike() != null) {
            if (forumPostDTO.getIsLike().equals("0")) {
                holder.tvLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_sml_unfilled, 0, 0, 0);
                holder.llLikes.setBackground(context.getResources().getDrawable(R.drawable.text_border_comment_like));
                holder.tvLikes.setTextColor(context.getResources().getColor(R.color.secondary_font_color));
            } else {
                holder.tvLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_w_sml_fill, 0, 0, 0);
                holder.llLikes.setBackground(context.getResources().getDrawable(R.drawable.gradient_green_like));
                holder.tvLikes.setTextColor(context.getResources().getColor(R.color.white_color));
            }
        }else {
            holder.tvLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_sml_unfilled, 0, 0, 0);
            holder.llLikes.setBackground(context.getResources().getDrawable(R.drawable.text_border_comment_like));
            holder.tvLikes.setTextColor(context.getResources().getColor(R.color.secondary_font_color));
        }

        // Listeners are replaced on every bind with the current position, the shared callback and
        // a label (Likes, Detail, Rating or EditDelete), so a recycled row reports the item it now
        // shows.
        holder.llLikes.setOnClickListener(new OnClickListener(position, onClickCallback, "Likes"));
        holder.tvDescription.setOnClickListener(new OnClickListener(position, onClickCallback,"Detail"));
        holder.llRating.setOnClickListener(new OnClickListener(position, onClickCallback, "Rating"));
        holder.ivCommentOption.setOnClickListener(new OnClickListener(position, onClickCallback, "EditDelete"));
        holder.ivPostImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-size URL is built at tap time from the forum-image base and the image
                // name of the comment bound when this listener was set.
                String image_url = appSession.getUrlDto().getForumImage()+forumPostDTO.getImage();
                new DialogeImage(context, image_url).show();
            }
        });

        // The edit/delete icon appears only when the logged-in user's id equals the comment's
        // userId. equals is called on the session id, so a null session id throws here.
        if (appSession.getUserDTO().getId().equals(arrarList.get(position).getUserId())){
            holder.ivCommentOption.setVisibility(View.VISIBLE);
        }else {
            holder.ivCommentOption.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return arrarList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Looks up the row's views once when a row is inflated, so onBindViewHolder only sets data and
     * listeners.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvRating, tvReview, tvPosts, tvCommentsTop, tvDate, tvSubject, tvTopic, tvLikes, tvViews, tvCommentsBottom;
        ImageView ivProfile, ivPostImage, ivCommentOption;
        MathView tvDescription;
        LinearLayout llLikes, llRating;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRating = itemView.findViewById(R.id.tv_rating);
            tvReview = itemView.findViewById(R.id.tv_review);
            tvPosts = itemView.findViewById(R.id.tv_posts);
            tvCommentsTop = itemView.findViewById(R.id.tv_comments_top);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvSubject = itemView.findViewById(R.id.tv_subject);
            tvTopic = itemView.findViewById(R.id.tv_topic);
            tvLikes = itemView.findViewById(R.id.tv_likes);
            tvViews = itemView.findViewById(R.id.tv_viewed);
            tvCommentsBottom = itemView.findViewById(R.id.tv_comment_bottom);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            ivPostImage = itemView.findViewById(R.id.iv_post_image);
            ivCommentOption = itemView.findViewById(R.id.iv_comment_option);
            llLikes = itemView.findViewById(R.id.ll_likes);
            llRating = itemView.findViewById(R.id.ll_rating);
        }
    }


    /**
     * Builds the dialog by showing it, swaps in the progress_loader layout with a transparent
     * window and back-button cancel turned off, then dismisses it at once so it is ready but not
     * visible.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(context);
        progressBar = ProgressDialog.show(context, "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }


    /**
     * Adds the fragment on top of main_activity_container instead of replacing it, and records the
     * transaction on the back stack under the tag so Back removes it. The context must be a
     * MainActivity or the cast throws. commitAllowingStateLoss lets the commit go through after
     * state was saved, though it may be lost if the activity is later restored.
     */
    public void replaceFragmentWithBack(Fragment fragment, String tag) {
        FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.main_activity_container, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }



}
