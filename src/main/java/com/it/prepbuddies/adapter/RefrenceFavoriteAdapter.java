/*
 * Shows favourite reference entries in a RecyclerView, one adapter_reference_all row per
 * ReferenceDTO in the list passed to the constructor, which is kept as given. Binding fills the
 * title, subject and topic lines. It then posts a task that writes the comment in full, or cut to
 * READMORE_LENGTH characters with a clickable "read more"/"read less" toggle. The star icon shows
 * favourite status and passes taps to the caller's callback. The download icon opens the document
 * at a URL built from the session's reference base.
 */
package com.it.prepbuddies.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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

import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.ReferenceDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;

import java.util.List;

public class RefrenceFavoriteAdapter extends RecyclerView.Adapter<RefrenceFavoriteAdapter.ViewHolder> implements AppConstants {
    private Context context;
    private java.util.List<ReferenceDTO> arrarList;
    private OnClickListener.OnClickCallback onClickCallback;
    private ViewHolder mViewHolder;
    private int pos;
    private AppSession appSession;
    private String strId = "";
    private String strType = "";
    private ProgressDialog progressBar;
    Dialog dialogMessage;
    /**
     * Cut-off in characters: a comment longer than 90 shows its first 90 characters plus "... read
     * more", and a comment of 90 or fewer shows whole.
     */
    private int READMORE_LENGTH =90;


    /**
     * Creates the AppSession used for download URLs and builds the loader dialog at once, so
     * construction shows and dismisses a dialog on this context.
     */
    public RefrenceFavoriteAdapter(Context context, java.util.List<ReferenceDTO> arrarList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.arrarList = arrarList;
        this.onClickCallback = onClickCallback;
        appSession = new AppSession(context);
        initiProgress();

    }

    /**
     * Returns the default type, so all rows share one view type and the single layout inflated
     * below.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_reference_all, parent, false);
        return new ViewHolder(v);

    }

    /**
     * Title, subject and topic are written only when non-null, and the subject and topic get
     * "Subject: " and "Topic: " prefixes.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (arrarList.get(position).getTitle() != null) {
            holder.tvSubjectRefrence.setText(arrarList.get(position).getTitle());
        }
        if (arrarList.get(position).getSubjectName() != null)
            holder.tvSubject.setText("Subject: " + arrarList.get(position).getSubjectName());
        if (arrarList.get(position).getTopicTitle() != null) {
            holder.tvFaculty.setText("Topic: " + arrarList.get(position).getTopicTitle());
        }
        if (arrarList.get(position).getComment() != null) {

            try {
                // The description is set in a posted Runnable, so it runs on a later main-loop
                // pass after this bind returns. Only rows with a comment reach this block.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only comments strictly longer than READMORE_LENGTH go through
                        // addReadMore, which needs that to take a 90-character substring; e.g. a
                        // 120-character comment shows 90 characters plus "... read more".
                        if (arrarList.get(position).getComment().length() > READMORE_LENGTH) {
                            addReadMore(arrarList.get(position).getComment(), holder.readMoreTextView);
                        } else {
                            holder.readMoreTextView.setText(arrarList.get(position).getComment());
                        }
                        // An empty comment hides the description view, and a non-empty one makes
                        // it visible again, which matters when a row is recycled.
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


        // The download icon cycles through four drawables by position: position 6 gives 6 % 4 = 2
        // and the ..._green icon, and position 9 gives 1 and the ..._purple icon.
        if (position % 4 == 0) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_orange));
        } else if (position % 4 == 1) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.urpleic_download_purple));
        } else if (position % 4 == 2) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.urpleic_download_green));
        } else if (position % 4 == 3) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.urpleic_download_blue));
        }
        // Status 0 shows the inactive star, and any other value shows the active one.
        if(arrarList.get(position).getFavoriteStatus()==0){
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));
        }
        else {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
        }
        // The divider under a row is hidden only on the last row, e.g. position 4 of a 5-item
        // list.
        if (position == arrarList.size() - 1) {
            holder.viewFooter.setVisibility(View.GONE);
        } else {
            holder.viewFooter.setVisibility(View.VISIBLE);
        }
        // The project's OnClickListener receives the row position, the constructor's callback and
        // the tag "Favorite"; the adapter itself changes neither the favourite state nor the list.
        holder.ivFav.setOnClickListener(new OnClickListener(position, onClickCallback, "Favorite"));
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when the entry has no document. Otherwise the URL is the session
                // DTO's reference base followed by the document path, and ACTION_VIEW lets the
                // system choose an app to open it.
                if(arrarList.get(position).getDocument()!=null) {
                    String url = appSession.getUrlDto().getReference() + arrarList.get(position).getDocument();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(i);
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrarList.size();
    }

    /**
     * Looks up each row's views once per inflated layout; the topic line is held in tvFaculty,
     * bound to tv_topic.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSubjectRefrence;
        TextView tvSubject;
        TextView tvFaculty;
        TextView readMoreTextView;
        ImageView ivFav;
        ImageView ivDownload;
        View viewFooter;
        LinearLayout llRefrence;

        public ViewHolder(View view) {
            super(view);
            tvSubjectRefrence = view.findViewById(R.id.tv_subject_refrence);
            tvSubject = view.findViewById(R.id.tv_subject);
            tvFaculty = view.findViewById(R.id.tv_topic);
            readMoreTextView = view.findViewById(R.id.tv_desc);
            ivFav = view.findViewById(R.id.iv_fav);
            ivDownload = view.findViewById(R.id.iv_download);
            viewFooter = view.findViewById(R.id.view_footer);
            llRefrence=view.findViewById(R.id.ll_refrence);

        }
    }



    /**
     * show() creates and displays a dialog with an empty title and message. Its content is swapped
     * for progress_loader on a transparent, non-cancelable window, and it is dismissed at once,
     * leaving progressBar set up but hidden.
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
     * Shows a title-less message box with a transparent background, sized to its content. The back
     * button can cancel it, but a touch outside cannot. The OK view calls onYes and then dismisses
     * the dialog held in the dialogMessage field.
     */
    public void dialogMessage(Context context, String strTitle, String strMessage, OnDialogConfirmListenerValidation dialogConfirmListenerValidation) {
        dialogMessage = new Dialog(context);
        final Window window = dialogMessage.getWindow();
        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_message);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = window.findViewById(R.id.tv_title);
        TextView tv_heading = window.findViewById(R.id.tv_heading);
        TextView tv_message = window.findViewById(R.id.tv_message);
        tv_title.setText(strTitle);
        TextView tv_oK = window.findViewById(R.id.tv_yes);
        tv_message.setText(strMessage);
        tv_oK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirmListenerValidation.onYes();
                dialogMessage.dismiss();
            }
        });

        dialogMessage.show();

    }


    /**
     * Precondition: text is longer than READMORE_LENGTH, or substring throws. The suffix "... read
     * more" has 13 characters, so the span over the last 10 covers " read more" and not the dots;
     * e.g. a 120-character comment becomes 103 characters, with the span on 93 to 103.
     */
    private void addReadMore(final String text, final TextView textView) {
        SpannableString ss = new SpannableString(text.substring(0, READMORE_LENGTH) + "... read more");
        ClickableSpan clickableSpanRead = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                addReadLess(text, textView);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn without underline in footer_green_color, and both API branches
                // pick the same colour.
                ds.setUnderlineText(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                } else {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                }            }

        };
        ss.setSpan(clickableSpanRead, ss.length() - 10, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the "read more" text
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the whole text followed by " read less", which is exactly 10 characters, so the span
     * covers all of it.
     */
    private void addReadLess(final String text, final TextView textView) {
        SpannableString ss = new SpannableString(text + " read less");
        ClickableSpan clickableSpanLess = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The switch back to the collapsed form is posted to the main-loop handler instead
                // of running inside the click.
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                } else {
                    ds.setColor(context.getResources().getColor(R.color.footer_green_color));
                }            }

        };
        ss.setSpan(clickableSpanLess, ss.length() - 10, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
