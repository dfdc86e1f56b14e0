/*
 * Shows practice papers in a RecyclerView and lets the user open a paper or mark it as a favorite.
 * onBindViewHolder fills each row from the PracticeDTO at its position and attaches two tap
 * handlers. The play icon adds a PracticeTestHome fragment over MainActivity's container, passing
 * the paper id and title. The star saves its row in the pos and mViewHolder fields and starts
 * AsyncPracitceFavourite, which reads them to call the server and, on success, flips that row's
 * favoriteStatus and icon. A single ProgressDialog, built in the constructor, shows while the
 * request runs, and failures are reported through dialogMessage.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.MainActivity;
import com.it.prepbuddies.PracticeTestHome;
import com.it.prepbuddies.R;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.PracticeDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;

import java.util.List;

public class PracticeAllAdapter extends RecyclerView.Adapter<PracticeAllAdapter.ViewHolder> implements AppConstants {

    private String strId = "";
    private String strType = "";
    /**
     * Loader dialog that is created once and then shown and dismissed around each favorite
     * request.
     */
    private ProgressDialog progressBar;
    Dialog dialogMessage;
    /**
     * Row index of the last star tap, shared with AsyncPracitceFavourite, which reads it when its
     * background work starts and again when the result arrives.
     */
    private int pos;
    private ViewHolder mViewHolder;
    /**
     * Number of characters addReadMore keeps before appending its "... read more" link.
     */
    private int READMORE_LENGTH = 90;
    private Context context;
    /**
     * The list is kept by reference, and a successful favorite toggle writes the new status back
     * into its elements.
     */
    private List<PracticeDTO> arrarList;
    private AppSession appSession;

    public PracticeAllAdapter(Context context1, List<PracticeDTO> data,
                              OnClickListener.OnClickCallback onClickCallback) {
        context = context1;
        arrarList = data;
        this.onClickCallback = onClickCallback;
        appSession = new AppSession(context);
        // Must run before any star tap, because the task's onPreExecute calls progressBar.show()
        // on the dialog built here.
        initiProgress();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_practice_all, parent, false);
        ViewHolder pvh = new ViewHolder(view);
        return pvh;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type covers all positions.
        return 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each field is written only when it is non-null. A null title, subject, duration or
        // question count clears its view, so a recycled holder does not keep the previous text.
        if (arrarList.get(position).getTitle() != null)
            holder.tvSubjectRefrence.setText(arrarList.get(position).getTitle());
        else
            holder.tvSubjectRefrence.setText("");

        if (arrarList.get(position).getSubjectName() != null)
            holder.tvSubject.setText("Subject: " + arrarList.get(position).getSubjectName());
        else
            holder.tvSubject.setText("");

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

        // The play icon colour repeats every four rows. For example, position 6 gives 6 % 4 = 2
        // and a cyan icon, and position 9 gives 1 and a purple icon.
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

        // Any nonzero status shows the active star, so only 0 counts as not a favorite.
        if (arrarList.get(position).getFavoriteStatus() == 0) {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));
        } else {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
        }

        // The last row hides viewFooter. Every other row sets it visible again, which matters when
        // a holder that was last is reused for a middle row.
        if (position == (arrarList.size() - 1)) {
            holder.viewFooter.setVisibility(View.GONE);
        } else {
            holder.viewFooter.setVisibility(View.VISIBLE);
        }

        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. The task reads these fields when it
                // runs, so they hold the row of the most recent star tap.
                pos = position;
                mViewHolder = holder;
                new AsyncPracitceFavourite().execute();
            }
        });

        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new PracticeTestHome();
                Bundle bundle = new Bundle();
                // Concatenating with "" turns the id into a String. A null title becomes the text
                // "null".
                bundle.putString("paperId", arrarList.get(position).getId() + "");
                bundle.putString("paperName", arrarList.get(position).getTitle() + "");

                fragment.setArguments(bundle);
                replaceFragmentWithBack(fragment, "PracticeTestHome");
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrarList.size();
    }

    private void initiProgress() {
        progressBar = new ProgressDialog(context);
        // ProgressDialog.show creates and displays a new dialog, which takes the place of the one
        // made on the line above. Setting the content view afterwards swaps in the loader layout.
        progressBar = ProgressDialog.show(context, "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        // Dismissed at once so nothing shows while the adapter is built. Later show() calls reuse
        // this configured dialog.
        progressBar.dismiss();
    }

    /**
     * add keeps the current fragment in the container under the new one, and the named back-stack
     * entry lets Back remove it. commitAllowingStateLoss commits even after state is saved, in
     * which case the change may be lost on restore. context must be a MainActivity, or the cast
     * throws ClassCastException.
     */
    public void replaceFragmentWithBack(Fragment fragment, String backStateName) {
        ((MainActivity) context).getSupportFragmentManager().beginTransaction()
                .add(R.id.main_activity_container, fragment, backStateName)
                .addToBackStack(backStateName)
                .commitAllowingStateLoss();
    }

    /**
     * Only the Yes view is wired: it calls listener.onYes() and then dismisses. Back cancels the
     * dialog without calling the listener, and taps outside it are ignored.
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
     * Shows the first READMORE_LENGTH characters plus "... read more", with a link on the last 10
     * characters, " read more". For a 120-character text the result has 90 + 13 = 103 characters
     * and the span covers 93 to 103. Text shorter than 90 characters makes substring throw. The
     * catch then only prints the error, and the TextView keeps its previous text.
     */
    private void addReadMore(final String text, final TextView textView) {
        try {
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
            // A ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Shows the full text plus " read less", with a link on the last 10 characters, which are
     * exactly " read less". Tapping it switches back to the shortened form.
     */
    private void addReadLess(final String text, final TextView textView) {
        try {
            SpannableString ss = new SpannableString(text + " read less");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The Handler posts to the calling thread's Looper, so the text is replaced
                    // only after the current click has finished being handled.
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
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Background work calls UrlDAO for the row in pos. On the UI thread, the result updates
     * mViewHolder and the list.
     */
    public class AsyncPracitceFavourite extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // Sends the id and the status from before the tap, both as strings. The local status
            // changes only after a successful reply.
            return new UrlDAO(context).practiceFavoriteTask("" + arrarList.get(pos).getId(), "" + arrarList.get(pos).getFavoriteStatus());
        }

        @Override
        protected void onPostExecute(ResponseDTO result) {
            super.onPostExecute(result);
            // Dismissed before the branches, so the loader closes whatever the result is.
            progressBar.dismiss();
            if (result != null) {
                // Code 1 flips the status. For example, 0 becomes 1 with the active star, and any
                // other value becomes 0 with the inactive star. The server's message then shows as
                // a toast.
                if (result.getStatusCode() == 1) {
                    PracticeDTO bio = arrarList.get(pos);
                    if (arrarList.get(pos).getFavoriteStatus() == 0) {
                        mViewHolder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
                        bio.setFavoriteStatus(1);
                        // bio is the same object that was just changed, so this set puts back the
                        // element already at pos.
                        arrarList.set(pos, bio);
                    } else {
                        mViewHolder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));
                        bio.setFavoriteStatus(0);
                        arrarList.set(pos, bio);
                    }
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (result.getStatusCode() == 0) {
                    // Code 0 shows the server's message and leaves the list unchanged. All of the
                    // listener's methods do nothing.
                    dialogMessage(context, "Whoops", result.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                } else if (result.getStatusCode() == 3) {
                    // Code 3 shows the message and then calls logout() straight away, without
                    // waiting for Yes. Codes other than 0, 1 and 3 do nothing beyond closing the
                    // loader.
                    dialogMessage(context, "Whoops", "" + result.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                    ((MainActivity) context).logout();
                }
            } else {
                try {
                    // A null result shows a generic message from resources. The try means an error
                    // while building the dialog is only printed.
                    dialogMessage(context, "Whoops", context.getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

        }
    }

    /**
     * Caches the row's views so that binding does not look them up again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubjectRefrence, tvSubject, tvFaculty, tvDesc, tvReadMore, tvTotalQuestion;
        ImageView ivFav, ivDownload;
        View viewFooter;
        LinearLayout llRefrence;

        public ViewHolder(View view) {
            super(view);
            tvSubjectRefrence = view.findViewById(R.id.tv_subject_refrence);
            tvSubject = view.findViewById(R.id.tv_subject);
            tvFaculty = view.findViewById(R.id.tv_topic);
            tvDesc = view.findViewById(R.id.tv_desc);
            tvTotalQuestion = view.findViewById(R.id.tv_total_question);
            ivFav = view.findViewById(R.id.iv_fav);
            ivDownload = view.findViewById(R.id.iv_download);
            viewFooter = view.findViewById(R.id.view_footer);
            llRefrence = view.findViewById(R.id.ll_refrence);
            // tvReadMore and tvDesc both resolve R.id.tv_desc, so they are the same TextView, and
            // the duration text goes there.
            tvReadMore = view.findViewById(R.id.tv_desc);
        }
    }


    private OnClickListener.OnClickCallback onClickCallback;

}
