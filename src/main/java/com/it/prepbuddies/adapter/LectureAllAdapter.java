/*
 * Binds a list of LectureDTO rows into a RecyclerView, showing title, subject, topic, a
 * collapsible comment, a views-used/views-allowed count, a play icon and a favourite star for each
 * row. Tapping the star records the row in the shared pos and mViewHolder fields and runs
 * AsyncLectureFavourite, which sends the current favourite state through UrlDAO and flips the star
 * and the DTO only when the reply's status code is 1. Tapping play, while views remain, adds
 * VideoLectureFragment over the main container and, after the session's lecture timer in seconds,
 * runs AsyncLectureViewCount to report one view and raise the shown count. Both tasks share one
 * loader dialog built in the constructor and send status 0, status 3 and null replies to
 * dialogMessage, with status 3 also calling MainActivity.logout().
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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

public class LectureAllAdapter extends RecyclerView.Adapter<LectureAllAdapter.ViewHolder> implements AppConstants {

    //list of our CustomClass
    private List<LectureDTO> arrarList;
    private String strId = "", strType = "";
    /**
     * Must be a MainActivity, because replaceFragmentWithBack and the status 3 branches cast it;
     * it also supplies resources and the dialogs' windows.
     */
    private Context context;
    private OnClickListener.OnClickCallback onClickCallback;
    /**
     * Single loader shared by both tasks; it is built and dismissed once in initiProgress, shown
     * in AsyncLectureFavourite.onPreExecute, and dismissed in each task's onPostExecute.
     */
    private ProgressDialog progressBar;
    private ViewHolder mViewHolder;
    /**
     * pos and mViewHolder hold the last tapped row and are set by both click listeners;
     * AsyncLectureViewCount copies them only as field defaults before the play listener assigns
     * its own values.
     */
    private int pos;
    /**
     * Holds the dialog last built by dialogMessage, which its OK button dismisses.
     */
    Dialog dialogMessage;
    private AppSession appSession;
    /**
     * Comments longer than this many characters are cut to this length plus a read more link; e.g.
     * a 120-character comment shows its first 90.
     */
    private int READMORE_LENGTH = 90;


    public LectureAllAdapter(Context context, List<LectureDTO> listdata, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.arrarList = listdata;
        this.onClickCallback = onClickCallback;
        appSession = new AppSession(context);
        // The loader is built here, so later tasks can call show and dismiss on it without a null
        // check.
        initiProgress();
    }

    @Override
    public LectureAllAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lecture_all, parent, false);
        LectureAllAdapter.ViewHolder holder = new LectureAllAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LectureAllAdapter.ViewHolder holder, final int position) {

        // Each text is set only when its value is non-null; on a null, a recycled row keeps
        // whatever text it showed last.
        if (arrarList.get(position).getTitle() != null) {
            holder.tvSubjectRefrence.setText(arrarList.get(position).getTitle());
        }

        if (arrarList.get(position).getSubjectName() != null) {
            holder.tvSubject.setText("Subject: " + arrarList.get(position).getSubjectName());
        }

        if (arrarList.get(position).getTopicTitle() != null) {
            holder.tvFaculty.setText("Topic: " + arrarList.get(position).getTopicTitle());
        }

        if (arrarList.get(position).getComment() != null) {
            try {
                // Handler() uses the current thread's looper, so the read-more setup runs in a
                // later pass of the main message queue after this bind returns, and it reads the
                // list again at that point.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        //check length of text for read more
                        if (arrarList.get(position).getComment().length() > READMORE_LENGTH) {
                            // Only comments over READMORE_LENGTH reach addReadMore, whose
                            // substring(0, 90) needs at least 90 characters.
                            addReadMore(arrarList.get(position).getComment(), holder.tvReadMore);
                        } else {
                            //set full  text if too  short
                            holder.tvReadMore.setText(arrarList.get(position).getComment());
                        }
                        // An empty comment hides the description view; a non-empty one shows it
                        // again, since a recycled row may have been hidden.
                        if (arrarList.get(position).getComment().isEmpty()) {
                            holder.tvReadMore.setVisibility(View.GONE);
                        } else {
                            holder.tvReadMore.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (arrarList.get(position).getViewTime() != null) {
            // Shows used over allowed, e.g. viewTime 2 and allowLectureView 5 give "Views: 2/5";
            // AsyncLectureViewCount rewrites this text after a reported view.
            holder.tvLectureCount.setText("Views: " + arrarList.get(position).getViewTime() + "/" + arrarList.get(position).getAllowLectureView());
        }


        //cycle through four play icon colors by position
        int colorIndex = position % 4;
        // E.g. position 6 gives 6 % 4 = 2, the cyan icon; adapter positions are non-negative, so
        // colorIndex is 0 to 3 and one branch always matches.
        if(colorIndex == 0)
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_pink));
        else if(colorIndex == 1)
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_purple));
        else if(colorIndex ==2)
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_cyan));
        else if(colorIndex == 3)
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_blue));

        // 0 shows the inactive star and any other value shows the active one, which matches the
        // toggle in AsyncLectureFavourite.
        if (arrarList.get(position).getFavoriteStatus() == 0) {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));

        } else {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
        }

        // Only the last row hides its footer view; other rows set it visible again in case the
        // view was recycled from the last position.
        if (position == arrarList.size() - 1) {
            holder.viewFooter.setVisibility(View.GONE);
        } else {
            holder.viewFooter.setVisibility(View.VISIBLE);
        }

        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite task reads pos and mViewHolder when it runs, not when it is
                // created, so it acts on whichever row was tapped last.
                pos = position;
                mViewHolder = holder;
                // Each tap starts a new task, and the request carries the row's current status,
                // not the toggled one.
                new AsyncLectureFavourite().execute();
            }
        });
        //this has been implemented to make user limit in as per the value recived from server
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = position;
                mViewHolder = holder;
                //here we check how many times user already seen the lecture and condition is based on it
                if (arrarList.get(position).getViewTime() != null && arrarList.get(position).getViewTime() < arrarList.get(position).getAllowLectureView()) {
                    //this has been used to send type and video path to next screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "LECTURES");
                    Log.e("getSource_type()", "" + arrarList.get(position).getSource_type());
                    // VIMEO lectures pass getVideoUrl() as the URL; every other source type passes
                    // getVideo().
                    if (arrarList.get(position).getSource_type().equals("VIMEO"))
                        bundle.putString("URL", arrarList.get(position).getVideoUrl().toString());
                    else
                        bundle.putString("URL", arrarList.get(position).getVideo());
                    VideoLectureFragment videoLectureFragment = new VideoLectureFragment();
                    videoLectureFragment.setArguments(bundle);
                    replaceFragmentWithBack(videoLectureFragment, "VideoLectureFragment");
                    //the view is counted only after the lecture timer given by the service has passed.
                    int millisecond = Integer.parseInt(appSession.getUrlDto().getLecture_timer()) * 1000;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The task's own viewPos and viewHolder are set from this row's
                            // captured position and holder, which overrides the defaults it copied
                            // from pos and mViewHolder, so a later tap on another row cannot
                            // redirect this report.
                            AsyncLectureViewCount viewCountTask = new AsyncLectureViewCount();
                            viewCountTask.viewPos = position;
                            viewCountTask.viewHolder = holder;
                            viewCountTask.execute();
                        }
                    }, millisecond);
                } else {
                    //check if maximum lecture show count is hit or not and if yes user will not able see any video.
                    dialogMessage(context, "Whoops", "You have viewed the video for maximum number of times.", new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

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
    public int getItemCount() {
        return arrarList.size();
    }

    /**
     * Caches the row's child views by id, so binding does no lookups.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSubjectRefrence;
        TextView tvSubject;
        TextView tvFaculty;
        TextView tvDesc;
        ImageView ivFav;
        ImageView ivDownload;
        View viewFooter;
        LinearLayout llRefrence;
        TextView tvReadMore;
        TextView tvLectureCount;


        public ViewHolder(View itemView) {
            super(itemView);
            tvSubjectRefrence = (TextView) itemView.findViewById(R.id.tv_subject_refrence);
            tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
            // tvFaculty holds the tv_topic view, which onBindViewHolder fills with "Topic: ...".
            tvFaculty = (TextView) itemView.findViewById(R.id.tv_topic);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            ivFav = (ImageView) itemView.findViewById(R.id.iv_fav);
            ivDownload = (ImageView) itemView.findViewById(R.id.iv_download);
            viewFooter = (View) itemView.findViewById(R.id.view_footer);
            llRefrence = (LinearLayout) itemView.findViewById(R.id.ll_refrence);
            // tvReadMore is the same tv_desc view as tvDesc; onBindViewHolder writes the comment
            // through tvReadMore.
            tvReadMore = (TextView) itemView.findViewById(R.id.tv_desc);
            tvLectureCount = (TextView) itemView.findViewById(R.id.tv_lecture_count);

        }
    }

    /**
     * ProgressDialog.show creates and displays a dialog with an empty title and message. The
     * loader layout and a transparent window background are applied to it, it is made
     * non-cancelable, and it is dismissed at once, leaving a configured dialog that the tasks show
     * again.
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
     * Toggles the favourite state of the row at pos on the server and, on status 1, also in the
     * list and on mViewHolder's star.
     */
    public class AsyncLectureFavourite extends AsyncTask<Void, ResponseDTO, ResponseDTO> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is non-cancelable, so it blocks further taps until onPostExecute
            // dismisses it.
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            // Runs off the main thread and sends the id and the pre-toggle status as strings, e.g.
            // id 12 with status 0 sends "12" and "0".
            ResponseDTO objResponseDTO = new UrlDAO(context).lectureFavoriteTask(arrarList.get(pos).getId() + "", arrarList.get(pos).getFavoriteStatus() + "");
            return objResponseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO objResponseDTO) {
            super.onPostExecute(objResponseDTO);
            // Dismissed before any branch, so every reply, null included, leaves the loader
            // closed.
            progressBar.dismiss();
            if (objResponseDTO != null) {

                if (objResponseDTO.getStatusCode() == 1) {

                    // The DTO is changed in place, and the set calls store the same object back at
                    // pos.
                    LectureDTO objLectureDTO = arrarList.get(pos);

                    // Flips the local state: 0 becomes 1 with the active star, and any other value
                    // becomes 0 with the inactive star.
                    if (arrarList.get(pos).getFavoriteStatus() == 0) {
                        mViewHolder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
                        objLectureDTO.setFavoriteStatus(1);

                        arrarList.set(pos, objLectureDTO);
                    } else {
                        mViewHolder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));
                        objLectureDTO.setFavoriteStatus(0);

                        arrarList.set(pos, objLectureDTO);
                    }
                    Toast.makeText(context, objResponseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (objResponseDTO.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", objResponseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                } else if (objResponseDTO.getStatusCode() == 3) {
                    // Status 3 shows the server message and then calls logout at once, without
                    // waiting for OK; any code other than 0, 1 or 3 only closes the loader.
                    dialogMessage(context, "Whoops", objResponseDTO.getMessage() + "", new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                    ((MainActivity) context).logout();
                }
            } else {
                try {
                    // A null reply shows the generic retrieval error string from resources, and
                    // the try guards the dialog setup.
                    dialogMessage(context, "Whoops", context.getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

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

    public void replaceFragmentWithBack(Fragment fragment, String tag) {
        // add keeps the current fragment under the new one instead of replacing it; addToBackStack
        // with the tag lets Back remove the video, and commitAllowingStateLoss commits even after
        // the activity has saved its state.
        FragmentTransaction fragmentSettings = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentSettings.add(R.id.main_activity_container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Builds a new untitled dialog from dialog_box_message on each call; Back cancels it, but a
     * touch outside does not. Only the title, message and OK button are wired, and OK calls
     * callback.onYes() before dismissing.
     */
    public void dialogMessage(Context context, String title, String text, OnDialogConfirmListenerValidation callback) {

        dialogMessage = new Dialog(context);
        Window window = dialogMessage.getWindow();
        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_message);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
        TextView tvHeading = (TextView) window.findViewById(R.id.tv_heading);
        TextView tvDesc = (TextView) window.findViewById(R.id.tv_message);
        tvTitle.setText(title);
        TextView tvOk = (TextView) window.findViewById(R.id.tv_yes);
        tvDesc.setText(text);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onYes();
                dialogMessage.dismiss();
            }
        });

        dialogMessage.show();

    }

    /*
     * this method used to create read more box
     * */
    private void addReadMore(final String text, final TextView textView) {
        try {
            // Needs a text of at least 90 characters, otherwise substring throws and the catch
            // leaves the view unchanged; e.g. a 120-character comment becomes 90 characters plus
            // "... read more", 103 characters in all.
            SpannableString ss = new SpannableString(text.substring(0, READMORE_LENGTH) + "... read more");
            ClickableSpan spannable = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    addReadLess(text, textView);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // Both branches set the same footer green, and the link is drawn without an
                    // underline.
                    if (Build.VERSION.SDK_INT >= 23) {
                        ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                    } else {
                        ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                    }
                }
            };
            // The last 10 characters, " read more" with its leading space, form the link while the
            // dots stay plain text; tapping it swaps in the full text via addReadLess.
            ss.setSpan(spannable, ss.length() - 10, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            // LinkMovementMethod lets the TextView deliver taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * added clickable span on read less for open and close
     * */
    private void addReadLess(final String text, final TextView textView) {
        try {
            // " read less" is exactly 10 characters, so the span at length - 10 covers the whole
            // suffix.
            SpannableString ss1 = new SpannableString(text + " read less");
            ClickableSpan spannable1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Collapsing is posted, so addReadMore runs after this click callback returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            addReadMore(text, textView);
                        }
                    });
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    if (Build.VERSION.SDK_INT >= 23) {
                        ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                    } else {
                        ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                    }
                }
            };
            ss1.setSpan(spannable1, ss1.length() - 10, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss1);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row uses the single adapter_lecture_all layout, so one view type is enough.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Reports one view of the lecture at viewPos once the lecture timer has passed after playback
     * starts.
     */
    public class AsyncLectureViewCount extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        /**
         * These defaults copy the shared pos and mViewHolder when the task is constructed, and the
         * play listener then overwrites both with its own row.
         */
        private int viewPos = pos;
        private ViewHolder viewHolder = mViewHolder;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // hide() instead of show(): the view report runs without the loader, and onPostExecute
            // still dismisses it.
            progressBar.hide();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            // Sends only the lecture id, as a string.
            ResponseDTO objResponseDTO = new UrlDAO(context).lectureViewCountTask(arrarList.get(viewPos).getId() + "");
            return objResponseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO objResponseDTO) {
            super.onPostExecute(objResponseDTO);
            progressBar.dismiss();
            if (objResponseDTO != null) {

                if (objResponseDTO.getStatusCode() == 1) {
                    LectureDTO objLectureDTO = arrarList.get(viewPos);
                    // Adds one to the local count, e.g. 2 becomes 3, and rewrites the captured
                    // row's text to "Views: 3/5" when 5 are allowed.
                    objLectureDTO.setViewTime(objLectureDTO.getViewTime() + 1);
                    arrarList.set(viewPos, objLectureDTO);
                    viewHolder.tvLectureCount.setText("Views: " + arrarList.get(viewPos).getViewTime() + "/" + arrarList.get(viewPos).getAllowLectureView());
                } else if (objResponseDTO.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", objResponseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                } else if (objResponseDTO.getStatusCode() == 3) {
                    // As in the favourite task, status 3 shows the message and then logs out at
                    // once.
                    dialogMessage(context, "Whoops", objResponseDTO.getMessage() + "", new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    });
                    ((MainActivity) context).logout();
                }
            } else {
                try {
                    dialogMessage(context, "Whoops", context.getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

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

}
