/*
 * Shows a list of lecture rows, each with a title, subject, topic, a view count against its limit,
 * an expandable comment, a colored play icon and a favorite star. Tapping the play icon while
 * views remain opens VideoLectureFragment on the back stack. When the session's lecture timer runs
 * out, it starts AsyncLectureViewCount, which reports the view to the server through UrlDAO. The
 * click stores the row and holder in pos and mViewHolder; the task copies them when it is created
 * and, on success, raises that row's count both in the list and on screen. A used-up limit, server
 * errors and a null response each end in dialogMessage, and status 3 also logs out through
 * MainActivity.
 */
package com.it.prepbuddies.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.MainActivity;
import com.it.prepbuddies.R;
import com.it.prepbuddies.VideoLectureFragment;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.LectureDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;

import java.util.List;

public class LectureFavoriteAdapter extends RecyclerView.Adapter<LectureFavoriteAdapter.ViewHolder> implements AppConstants {
    /**
     * Holds the most recently built message dialog, so the Yes click handler in dialogMessage can
     * dismiss it.
     */
    Dialog dialogMessage;
    private Context context;
    private List<LectureDTO> arrarList;
    /**
     * Receives favorite-star taps through the shared OnClickListener built in onBindViewHolder.
     */
    private OnClickListener.OnClickCallback onClickCallback;
    private String strId = "", strType = "";

    public LectureFavoriteAdapter(Context context, List<LectureDTO> arrarList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.arrarList = arrarList;
        this.onClickCallback = onClickCallback;
        // Must be set before any play tap, because the click handler reads the lecture timer from
        // appSession.getUrlDto().
        appSession = new AppSession(context);
        // Prepares progressBar now so that AsyncLectureViewCount can call hide and dismiss on it
        // later.
        initiProgress();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every row uses adapter_lecture_all, which matches getItemViewType returning 0 for all
        // positions.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lecture_all, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Written by the play click and by its delayed runnable, then copied by each new
     * AsyncLectureViewCount; they are not read anywhere else.
     */
    private ViewHolder mViewHolder;
    private int pos;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each text field is set only when its value is non-null, so a null value leaves whatever
        // a reused holder showed before.
        if (arrarList.get(position).getTitle() != null) {
            holder.tvSubjectRefrence.setText(arrarList.get(position).getTitle());
        }
        if (arrarList.get(position).getSubjectName() != null) {
            holder.tvSubject.setText("Subject: "+arrarList.get(position).getSubjectName());
        }
        if (arrarList.get(position).getTopicTitle() != null) {
            holder.tvFaculty.setText("Topic: "+arrarList.get(position).getTopicTitle());
        }
        if (arrarList.get(position).getViewTime() != null) {
            // Shows views used over views allowed, for example "Views: 2/5".
            holder.tvLectureCount.setText("Views: "+arrarList.get(position).getViewTime()+"/"+ arrarList.get(position).getAllowLectureView());
        }
        if (arrarList.get(position).getComment() != null) {
            try {
                Handler handler = new Handler();
                // The comment text is applied on a later main-thread pass, and the runnable reads
                // arrarList at position only when it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Comments longer than READMORE_LENGTH (90) characters get the collapsible
                        // form; at exactly 90 characters or fewer the full text is shown plainly.
                        if (arrarList.get(position).getComment().length() > READMORE_LENGTH) {
                            addReadMore(arrarList.get(position).getComment(), holder.readMoreTextView);
                        } else {
                            holder.readMoreTextView.setText(arrarList.get(position).getComment());
                        }
                        // Empty comments hide the description view. Other comments show it again
                        // because holders are reused.
                        if (arrarList.get(position).getComment().isEmpty()) {
                            holder.readMoreTextView.setVisibility(View.GONE);
                        } else {
                            holder.readMoreTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cycles the play icon through four colors by position; for example, position 5 gives 5 %
        // 4 = 1, which is purple.
        int imageTypes = position % 4;
        if (imageTypes == 0) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_pink));
        } else if (imageTypes == 1) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_purple));
        } else if (imageTypes == 2) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_cyan));
        } else if (imageTypes == 3) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_blue));
        }

        // A status of 0 shows the inactive star, and any other value shows the active one.
        if (arrarList.get(position).getFavoriteStatus() == 0) {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));
        } else {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
        }
        // Hides the divider on the last row only; with 5 items, position 4 hides it and positions
        // 0 to 3 show it.
        if (position == (arrarList.size()-1)) {
            holder.viewFooter.setVisibility(View.GONE);
        } else {
            holder.viewFooter.setVisibility(View.VISIBLE);
        }
        // Gives the favorite star this row's position, the adapter's callback and the tag
        // "Favorite".
        holder.ivFav.setOnClickListener(new OnClickListener(position, onClickCallback, "Favorite"));
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved for AsyncLectureViewCount. The delayed runnable sets them again for this
                // row, and the task copies them when it is created.
                pos = position;
                mViewHolder = holder;
                // Plays only while views used are below the limit: at 2 of 3 the video opens, at 3
                // of 3 the dialog appears. A null view count also leads to the dialog.
                if (arrarList.get(position).getViewTime() != null && arrarList.get(position).getViewTime() < arrarList.get(position).getAllowLectureView()){
                    // The session timer is in seconds, so a value of "30" gives 30000 ms before
                    // the view is counted.
                    int delay = Integer.parseInt(appSession.getUrlDto().getLecture_timer()) * 1000;
                    Bundle bundle = new Bundle();
                    bundle.putString("type","LECTURES");
                    // VIMEO sources pass getVideoUrl() as a string; every other source type passes
                    // getVideo().
                    if (arrarList.get(position).getSource_type().equals("VIMEO")){
                        bundle.putString("URL",arrarList.get(position).getVideoUrl().toString());
                    }else {
                        bundle.putString("URL", arrarList.get(position).getVideo());
                    }
                    VideoLectureFragment fragment = new VideoLectureFragment();
                    fragment.setArguments(bundle);
                    replaceFragmentWithBack(fragment, "VideoLectureFragment");

                    // The view is reported only after the delay. The runnable sets pos and
                    // mViewHolder again just before creating the task, so the task copies this row
                    // even if another row was tapped during the wait.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pos = position;
                            mViewHolder = holder;
                            new AsyncLectureViewCount().execute();
                        }
                    }, delay);
                }else {
                    // Shown when the limit is reached. The listener ignores Yes, so that button
                    // only closes the dialog.
                    dialogMessage(context, "Whoops", "You have viewed the video for maximum number of times."
                            , new OnDialogConfirmListenerValidation() {

                        @Override
                        public void onYes() {
                        }

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onNo() {
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so onCreateViewHolder never needs to branch.
        return 0;
    }

    @Override
    public int getItemCount() {
        return arrarList.size();
    }

    /**
     * Looks up the row's views once at creation so that binding only sets content on them.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSubjectRefrence, tvSubject, tvFaculty, readMoreTextView;

        ImageView ivFav, ivDownload;
        View viewFooter;
        LinearLayout llRefrence;
        TextView tvLectureCount;

        public ViewHolder(View view) {
            super(view);
            tvSubjectRefrence = view.findViewById(R.id.tv_subject_refrence);
            tvSubject = view.findViewById(R.id.tv_subject);
            tvFaculty = view.findViewById(R.id.tv_topic);
            readMoreTextView = view.findViewById(R.id.tv_desc);
            ivFav = view.findViewById(R.id.iv_fav);
            ivDownload = view.findViewById(R.id.iv_download);
            viewFooter = view.findViewById(R.id.view_footer);
            llRefrence = view.findViewById(R.id.ll_refrence);
            tvLectureCount = view.findViewById(R.id.tv_lecture_count);
        }
    }

    private ProgressDialog progressBar;
    private AppSession appSession;

    /**
     * Builds the loader dialog with the progress_loader layout, a transparent background and no
     * cancel, then dismisses it at once, so it exists but is not visible until it is shown again.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(context);
        progressBar = ProgressDialog.show(context, "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    /**
     * Adds the fragment on top of main_activity_container rather than replacing it, and puts it on
     * the back stack so Back returns to this list. The context must be a MainActivity.
     * commitAllowingStateLoss lets the commit run after the activity has saved its state, at the
     * cost of possibly losing this transaction on restore.
     */
    public void replaceFragmentWithBack(Fragment frag, String tag) {
        ((MainActivity) context).getSupportFragmentManager().beginTransaction()
                .add(R.id.main_activity_container, frag, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void dialogMessage(Context context, String title, final String message,
                              final OnDialogConfirmListenerValidation listener) {
        // A new dialog is built on each call and stored in the dialogMessage field, replacing the
        // reference to any earlier one.
        dialogMessage = new Dialog(context);
        Window window = dialogMessage.getWindow();
        // Back can close the dialog, but a touch outside it cannot.
        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_message);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
        TextView tvHeading = (TextView) window.findViewById(R.id.tv_heading);
        TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);
        tvTitle.setText(title);
        TextView tvYes = (TextView) window.findViewById(R.id.tv_yes);

        tvMessage.setText(message);
        // Only the Yes view is wired: it runs listener.onYes first, then dismisses the dialog that
        // the field holds at that moment.
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYes();
                dialogMessage.dismiss();
            }
        });


        dialogMessage.show();
    }

    /**
     * Counts one view for the row in pos. The task copies pos and mViewHolder when it is created,
     * so a later tap does not change which row it updates.
     */
    public class AsyncLectureViewCount extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        private final int pos = LectureFavoriteAdapter.this.pos;
        private final ViewHolder mViewHolder = LectureFavoriteAdapter.this.mViewHolder;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request.
            progressBar.hide();
        }

        @Override
        protected ResponseDTO doInBackground(Void... strings) {
            // Runs off the main thread and sends this row's id as a string. The result is passed
            // to onPostExecute and may be null.
            return new UrlDAO(context).lectureViewCountTask("" + arrarList.get(pos).getId());
        }

        @Override
        protected void onPostExecute(ResponseDTO result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the views and dialogs below can be touched directly.
            progressBar.dismiss();
            if (result != null) {
                // Status 1 means the view was counted: the count goes up by one in the list, and
                // the copied holder's text is updated, for example from 2/5 to 3/5.
                if (result.getStatusCode() == 1) {
                    LectureDTO dto = arrarList.get(pos);
                    dto.setViewTime(dto.getViewTime()+1);
                    arrarList.set(pos,dto);
                    mViewHolder.tvLectureCount.setText("Views: "+arrarList.get(pos).getViewTime()+"/"+ arrarList.get(pos).getAllowLectureView());
                }else if (result.getStatusCode() == 0){
                    dialogMessage(context,"Whoops",result.getMessage(),new OnDialogConfirmListenerValidation() {

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                }else if (result.getStatusCode() == 3){
                    dialogMessage(context,"Whoops",""+result.getMessage(),new OnDialogConfirmListenerValidation() {

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                    ((MainActivity) context).logout();
                }
            } else {
                try {
                    dialogMessage(context, "Whoops", context.getResources().getString(R.string.problem_retriving_data),
                            new OnDialogConfirmListenerValidation() {

                                @Override
                                public void onYes() {

                                }

                                @Override
                                public void onRateUs() {

                                }

                                @Override
                                public void onNo() {

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * An instance field, so it is set before the constructor body runs and is ready for every
     * bind.
     */
    private int READMORE_LENGTH = 90;

    /**
     * Only called with text longer than READMORE_LENGTH, so substring(0, 90) stays in bounds. A
     * 120-character comment shows its first 90 characters followed by "... read more".
     */
    private void addReadMore(final String text, final TextView textView) {
        SpannableString ss = new SpannableString(text.substring(0, READMORE_LENGTH) + "... read more");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping "read more" swaps in the full text with a "read less" link.
                addReadLess(text, textView);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                } else {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                }

            }
        };
        // The last 10 characters of "... read more" are " read more", so only that part is
        // clickable.
        ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addReadLess(final String text, final TextView textView) {
        // Appends " read less", which is 10 characters, the same length that the span below
        // covers.
        SpannableString ss = new SpannableString(text + " read less");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Posting defers the switch back to the collapsed text until after the current
                // click has been handled.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addReadMore(text, textView);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                } else {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                }

            }
        };
        ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaces the text and its span, so each tap toggles the view between the collapsed and
        // expanded forms.
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
