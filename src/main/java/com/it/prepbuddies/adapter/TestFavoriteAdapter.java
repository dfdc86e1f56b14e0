/*
 * Binds PracticeDTO entries for attempted tests into rows of the adapter_review_all layout,
 * showing title, subject, first topic, duration and time taken, with a play icon whose color
 * cycles every four rows. Tapping the play icon replaces the current screen with
 * ResultReviewTestFragment for that attempt. The star forwards taps to the supplied callback with
 * the tag Favorite but is hidden in each row. Read-more and read-less helpers toggle a TextView
 * between truncated and full text.
 */
package com.it.prepbuddies.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.it.prepbuddies.ResultReviewTestFragment;
import com.it.prepbuddies.dto.PracticeDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;

import java.util.List;

/**
 * Favorite handling goes to the callback passed in rather than to a request made inside this
 * adapter.
 */
public class TestFavoriteAdapter extends RecyclerView.Adapter<TestFavoriteAdapter.ViewHolder> implements AppConstants {

    private Context context;
    private List<PracticeDTO> arrarList ;
    private OnClickListener.OnClickCallback onClickCallback;
    private String strId="",strType="";
    private AppSession appSession;
    private ProgressDialog progressBar;
    private ViewHolder mViewHolder;
    private int pos;
    /**
     * Characters kept by addReadMore before the link; its substring is not guarded, so a shorter
     * text throws out of addReadMore.
     */
    private int READMORE_LENGTH=90;
    Dialog dialogMessage;

    /**
     * initiProgress shows and dismisses a dialog during construction, so the context must be able
     * to host a dialog window.
     */
    public TestFavoriteAdapter(Context context, List<PracticeDTO> arrarList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.arrarList = arrarList;
        this.onClickCallback = onClickCallback;
        appSession=new AppSession(context);
        initiProgress();

    }

    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the review row layout, which adds a time-taken field.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_review_all, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each field is set when non-null; a null field clears the view's text.
        if (arrarList.get(position).getTitle()!=null)
            holder.tvSubjectRefrence.setText(arrarList.get(position).getTitle());
        else
            holder.tvSubjectRefrence.setText("");

        if (arrarList.get(position).getSubjectName()!=null)
            holder.tvSubject.setText("Subject: "+arrarList.get(position).getSubjectName());

        // This second check sets the final subject text, clearing it when the name is null.
        if (arrarList.get(position).getSubjectName()!=null)
            holder.tvSubject.setText("Subject: "+arrarList.get(position).getSubjectName());
        else
            holder.tvSubject.setText("");


        // Only the first topic is shown; an empty list shows none.
        if (arrarList.get(position).getTopicInfo()!=null && !arrarList.get(position).getTopicInfo().isEmpty())
            holder.tvFaculty.setText("Topic: "+arrarList.get(position).getTopicInfo().get(0).getTopicName());

        // The duration is shown without a label, through tvReadMore, which holds the tv_desc view.
        if (arrarList.get(position).getDuration()!=null)
            holder.tvReadMore.setText(arrarList.get(position).getDuration());
        else
            holder.tvReadMore.setText("");

        // Appending an empty string turns the time taken into text whatever its type.
        if (arrarList.get(position).getTimeTaken()!=null)
            holder.tvTakenTime.setText(arrarList.get(position).getTimeTaken()+"");
        else
            holder.tvTakenTime.setText("");

        arrarList.get(position).getNoOfQuestions();

        // Same four-color cycle as the test list: position 6 gives 6 % 4 = 2, the cyan icon.
        if ((position%4)==0){
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_pink));
        }else if ((position%4)==1){
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_purple));
        }else if ((position%4)==2){
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_cyan));
        } else if ((position%4)==3){
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_blue));
        }

        // Hides the divider only under the last row.
        if (position == arrarList.size() - 1) {
            holder.viewFooter.setVisibility(View.GONE);
        } else {
            holder.viewFooter.setVisibility(View.VISIBLE);
        }


        // The shared OnClickListener receives the row position, the callback and the tag Favorite,
        // so the callback's owner handles the favorite action.
        holder.ivFav.setOnClickListener(new OnClickListener(position, onClickCallback, "Favorite"));
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment=new ResultReviewTestFragment();
                Bundle args = new Bundle();
                // The review screen is keyed by this attempt's student paper id and receives no
                // paper name.
                args.putString("paperId", "" + arrarList.get(position).getStudentPaperId());
                fragment.setArguments(args);
                replaceFragmentWithBack(fragment,"ResultReviewTestFragment");
            }
        });


        holder.ivFav.setVisibility(View.GONE);
    }
    @Override
    public int getItemCount() {
        return arrarList.size();
    }


    /**
     * tvReadMore holds tv_desc, the view that binding fills with the duration.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubjectRefrence;
        TextView tvSubject;
        TextView tvFaculty;
        TextView tvTotalQuestion;
        TextView tvTakenTime;
        ImageView ivFav;
        ImageView ivDownload;
        View viewFooter;
        LinearLayout llRefrence;
        TextView tvReadMore;
        public ViewHolder(View view) {
            super(view);

            tvSubjectRefrence= (TextView) view.findViewById(R.id.tv_subject_refrence);
            tvSubject= (TextView) view.findViewById(R.id.tv_subject);
            tvFaculty= (TextView) view.findViewById(R.id.tv_topic);
            tvTotalQuestion= (TextView) view.findViewById(R.id.tv_total_question);
            tvTakenTime= (TextView) view.findViewById(R.id.tv_time_taken);
            ivFav= (ImageView) view.findViewById(R.id.iv_fav);
            ivDownload= (ImageView) view.findViewById(R.id.iv_download);
            viewFooter=(View) view.findViewById(R.id.view_footer);
            llRefrence= (LinearLayout) view.findViewById(R.id.ll_refrence);
            tvReadMore=(TextView)view.findViewById(R.id.tv_desc);

        }
    }



    /**
     * Creates the shared loader dialog with ProgressDialog.show so its window can be styled, then
     * dismisses it right away.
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
     * Replaces whatever is in main_activity_container and records the change on the back stack, so
     * back restores the previous screen; context must be a MainActivity.
     */
    public void replaceFragmentWithBack(Fragment fragment, String title) {
        ((MainActivity) context)
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_activity_container, fragment, title).addToBackStack(title).commitAllowingStateLoss();

    }
    /*Dialog for Message*/
    public void dialogMessage(Context context, String title, String message, final OnDialogConfirmListenerValidation listener) {
        // Each call builds a new dialog; the title feature is requested before setContentView as
        // Android requires, and only Yes is wired, running onYes before dismissing.
        dialogMessage = new Dialog(context);
        Window window = dialogMessage.getWindow();
        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_message);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
        TextView tvHeading = (TextView) window.findViewById(R.id.tv_heading);
        TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);

        tvTitle.setText(title);
        TextView btnYes = (TextView) window.findViewById(R.id.tv_yes);
        tvMessage.setText(message);

        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onYes();
                dialogMessage.dismiss();
            }
        });
        dialogMessage.show();
    }
    /**
     * Truncates to READMORE_LENGTH characters plus "... read more" and makes its last ten
     * characters, " read more", a link to addReadLess; with no try block here, a text under 90
     * characters lets the substring exception reach the caller.
     */
    private void addReadMore(final String text, final TextView textView) {

        SpannableString ss = new SpannableString(text.substring(0, READMORE_LENGTH)+"... read more");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                addReadLess(text, textView);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));// specific color for this link
                } else {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));// specific color for this link
                }
            }
        };
        ss.setSpan(clickableSpan, ss.length()-10, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Appends " read less" and links those ten characters; the click posts addReadMore through a
     * Handler so the text is rebuilt after the current touch event is done.
     */
    private void addReadLess(final String text, final TextView textView) {
        SpannableString ss = new SpannableString(text + " read less");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));// specific color for this link
                } else {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));// specific color for this link
                }
            }
        };
        ss.setSpan(clickableSpan, ss.length()-10, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

}
