/*
 * Shows favorite practice papers in a RecyclerView, using the same row layout and field binding as
 * the full practice list. Each row is filled from its PracticeDTO. The play icon adds a
 * PracticeTestHome fragment that carries only the paper id. A star tap is passed to the
 * OnClickCallback given to the constructor, together with the row position and the label
 * "Favorite". This adapter never writes favoriteStatus, so the star changes only when the list is
 * rebound after whoever handles that callback updates it.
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
import com.it.prepbuddies.PracticeTestHome;
import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.PracticeDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;

import java.util.List;

public class PracticeFavoriteAdapter extends RecyclerView.Adapter<PracticeFavoriteAdapter.ViewHolder> implements AppConstants {

    private String strId = "";
    private String strType = "";
    private ProgressDialog progressBar;
    Dialog dialogMessage;
    /**
     * Row index and holder fields that this file declares but never assigns.
     */
    private int pos;
    private ViewHolder mViewHolder;
    /**
     * Number of characters addReadMore keeps before its "... read more" link.
     */
    private int READMORE_LENGTH = 90;
    private Context context;
    private List<PracticeDTO> arrarList;
    private AppSession appSession;

    /**
     * The callback is kept for star taps. initiProgress builds the loader dialog once, up front.
     */
    public PracticeFavoriteAdapter(Context context1, List<PracticeDTO> data,
                                   OnClickListener.OnClickCallback onClickCallback) {
        context = context1;
        arrarList = data;
        this.onClickCallback = onClickCallback;
        appSession = new AppSession(context);
        initiProgress();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same row layout as the full practice list, so the view ids found in
        // ViewHolder match it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_practice_all, parent, false);
        ViewHolder pvh = new ViewHolder(view);
        return pvh;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so there is a single view type.
        return 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null title, subject, duration or question count clears its view, so a recycled
        // holder does not keep the text from the row it showed before.
        if (arrarList.get(position).getTitle() != null)
            holder.tvSubjectRefrence.setText(arrarList.get(position).getTitle());
        else
            holder.tvSubjectRefrence.setText("");

        if (arrarList.get(position).getSubjectName() != null)
            holder.tvSubject.setText("Subject: " + arrarList.get(position).getSubjectName());
        else
            holder.tvSubject.setText("");

        if (arrarList.get(position).getSubjectName() != null)
            holder.tvSubject.setText("Subject: " + arrarList.get(position).getSubjectName());

        // Only the first topic is shown; an empty list shows none.
        if (arrarList.get(position).getTopicInfo() != null && !arrarList.get(position).getTopicInfo().isEmpty())
            holder.tvFaculty.setText("Topic: " + arrarList.get(position).getTopicInfo().get(0).getTopicName());

        if (arrarList.get(position).getDuration() != null)
            holder.tvReadMore.setText("Duration: " + arrarList.get(position).getDuration());
        else
            holder.tvReadMore.setText("");

        if (arrarList.get(position).getNoOfQuestions() != null)
            holder.tvTotalQuestion.setText("Total Questions: " + arrarList.get(position).getNoOfQuestions());
        else
            holder.tvTotalQuestion.setText("");

        // The play icon colour cycles every four rows. For example, position 5 gives 5 % 4 = 1 and
        // a purple icon.
        int posI = position % 4;

        if (posI == 0) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_pink));
        } else if (posI == 1) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_purple));
        } else if (posI == 2) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_cyan));
        } else if (posI == 3) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_blue));
        }

        // Only status 0 shows the inactive star. Any other value shows it as active.
        if (arrarList.get(position).getFavoriteStatus() == 0) {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));
        } else {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
        }

        // The last row hides viewFooter, and each other row shows it again in case its holder was
        // last before.
        if (position == (arrarList.size() - 1)) {
            holder.viewFooter.setVisibility(View.GONE);
        } else {
            holder.viewFooter.setVisibility(View.VISIBLE);
        }

        // The row position is captured when the row is bound. What happens on tap is decided by
        // the callback owner, not here.
        holder.ivFav.setOnClickListener(new OnClickListener(position,
                onClickCallback, "Favorite"));

        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new PracticeTestHome();
                Bundle bundle = new Bundle();
                // Only paperId goes into the bundle, so PracticeTestHome gets no paperName when
                // opened from this list.
                bundle.putString("paperId", arrarList.get(position).getId() + "");
                fragment.setArguments(bundle);
                replaceFragmentWithBack(fragment, "PracticeTestHome");
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrarList.size();
    }

    /**
     * ProgressDialog.show creates and shows a new dialog, taking the place of the one made just
     * before. The loader layout and transparent background are applied, and the dialog is
     * dismissed at once so it is ready for later show() calls.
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
     * Adds the fragment on top of the current one, with a named back-stack entry for Back. context
     * must be a MainActivity, or the cast throws.
     */
    public void replaceFragmentWithBack(Fragment fragment, String backStateName) {
        ((MainActivity) context).getSupportFragmentManager().beginTransaction()
                .add(R.id.main_activity_container, fragment, backStateName)
                .addToBackStack(backStateName)
                .commitAllowingStateLoss();
    }

    /**
     * Only Yes is wired: it runs listener.onYes() and then dismisses. Back cancels without calling
     * the listener, and outside taps are ignored.
     */
    public void dialogMessage(Context context, String strTitle, String strMessage, final OnDialogConfirmListenerValidation listener) {
        dialogMessage = new Dialog(context);
        Window window = dialogMessage.getWindow();

        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_message);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tvTitle = window.findViewById(R.id.tv_title);
        TextView tvHeading = window.findViewById(R.id.tv_heading);
        TextView tvMessage = window.findViewById(R.id.tv_message);

        tvTitle.setText(strTitle);
        TextView tvYes = window.findViewById(R.id.tv_yes);
        tvMessage.setText(strMessage);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onYes();
                dialogMessage.dismiss();
            }
        });
        dialogMessage.show();
    }

    /**
     * There is no try here, so text shorter than 90 characters makes substring throw out of this
     * method. The link covers the last 10 characters, " read more". A 100-character text gives 103
     * characters with the span from 93 to 103.
     */
    private void addReadMore(final String text, final TextView textView) {
        SpannableString ss = new SpannableString(text.substring(0, READMORE_LENGTH) + "... read more");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                addReadLess(text, textView);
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
        ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // ClickableSpan taps reach the span only through LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Appends " read less", whose 10 characters are exactly the span range set below. Tapping the
     * link restores the shortened form.
     */
    private void addReadLess(final String text, final TextView textView) {
        SpannableString ss = new SpannableString(text + " read less");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Posting through a Handler on the current Looper delays the swap until the
                // current click has finished.
                final Handler h = new Handler();
                h.post(new Runnable() {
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
        ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Looks up the row's views once per holder, so binding only sets their content.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubjectRefrence, tvSubject, tvFaculty, tvReadMore, tvTotalQuestion;
        ImageView ivFav, ivDownload;
        View viewFooter;
        LinearLayout llRefrence;

        public ViewHolder(View view) {
            super(view);
            tvSubjectRefrence = view.findViewById(R.id.tv_subject_refrence);
            tvSubject = view.findViewById(R.id.tv_subject);
            tvFaculty = view.findViewById(R.id.tv_topic);
            tvTotalQuestion = view.findViewById(R.id.tv_total_question);
            ivFav = view.findViewById(R.id.iv_fav);
            ivDownload = view.findViewById(R.id.iv_download);
            viewFooter = view.findViewById(R.id.view_footer);
            llRefrence = view.findViewById(R.id.ll_refrence);
            // tvReadMore is bound to R.id.tv_desc, the view where onBindViewHolder writes the
            // duration.
            tvReadMore = view.findViewById(R.id.tv_desc);
        }
    }


    /**
     * Passed to each star's OnClickListener in onBindViewHolder. It can be null only if the
     * constructor was given null.
     */
    private OnClickListener.OnClickCallback onClickCallback;

}
