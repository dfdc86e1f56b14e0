/*
 * Shows reference items in a RecyclerView list, one row each, with title, subject, topic and
 * comment text, a star for the favourite state and a download icon. Comments longer than
 * READMORE_LENGTH are cut short with a clickable "read more" link, which swaps to the full text
 * and a "read less" link and back. Tapping the star stores the row's position and holder in shared
 * fields, then runs AsyncRefrenceFavouriteAll, which sends the item's id and current status
 * through UrlDAO. On success the task flips the status in the list and the star icon. Error codes
 * show a message through dialogMessage, and code 3 also logs the user out through MainActivity.
 * One ProgressDialog, built in the constructor, is shown and dismissed around each favourite
 * request.
 */
package com.it.prepbuddies.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.MainActivity;
import com.it.prepbuddies.R;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ReferenceDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;

import java.util.List;

public class RefrenceAllAdapter extends RecyclerView.Adapter<RefrenceAllAdapter.ViewHolder> implements AppConstants {
    private String strId, strType;
    private Context context;
    private List<ReferenceDTO> arrarList;
    private OnClickListener.OnClickCallback onClickCallback;
    /**
     * Built once by initiProgress and reused by every favourite request, shown in onPreExecute and
     * dismissed in onPostExecute.
     */
    private ProgressDialog progressBar;
    /**
     * Position of the row whose star was tapped last; AsyncRefrenceFavouriteAll reads it when it
     * runs rather than taking it as a parameter.
     */
    private int pos;
    /**
     * Holds the dialog most recently built by dialogMessage so its Yes click handler can dismiss
     * it.
     */
    Dialog dialogMessage;
    private AppSession appSession;
    /**
     * Holder of the row whose star was tapped last, so onPostExecute can swap that row's star icon
     * without rebinding it.
     */
    private ViewHolder mViewHolder;
    /**
     * Comments longer than this many characters are cut short by addReadMore; a comment of exactly
     * 90 characters is shown in full.
     */
    private int READMORE_LENGTH = 90;

    public RefrenceAllAdapter(Context context, List<ReferenceDTO> arrarList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.arrarList = arrarList;
        this.onClickCallback = onClickCallback;
        this.strId = "";
        this.strType = "";

        // The session supplies the base reference URL used when a download icon is tapped.
        appSession = new AppSession(context);
        // Builds the loader here so the favourite task can call show() on it later.
        initiProgress();
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubjectRefrence, tvSubject, tvFaculty, tvDesc, tvReadMore;
        ImageView ivFav, ivDownload;
        View viewFooter;
        LinearLayout llRefrence;

        public ViewHolder(View view) {
            super(view);
            tvSubjectRefrence = (TextView) view.findViewById(R.id.tv_subject_refrence);
            tvSubject = (TextView) view.findViewById(R.id.tv_subject);
            tvFaculty = (TextView) view.findViewById(R.id.tv_topic);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            ivFav = (ImageView) view.findViewById(R.id.iv_fav);
            ivDownload = (ImageView) view.findViewById(R.id.iv_download);
            viewFooter = (View) view.findViewById(R.id.view_footer);
            llRefrence = (LinearLayout) view.findViewById(R.id.ll_refrence);
            // Looks up the same id as tvDesc, so tvReadMore and tvDesc refer to the same TextView
            // and the comment text goes into that view.
            tvReadMore = (TextView) view.findViewById(R.id.tv_desc);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single layout inflated in onCreateViewHolder.
        return 0;
    }

    @Override
    public RefrenceAllAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // create a new view
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_reference_all, parent, false);
        RefrenceAllAdapter.ViewHolder vh = new RefrenceAllAdapter.ViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RefrenceAllAdapter.ViewHolder holder, final int position) {
        // A null field clears the text, so a recycled row does not keep the text of its previous item.
        if (arrarList.get(position).getTitle() != null) {
            holder.tvSubjectRefrence.setText(arrarList.get(position).getTitle());
        } else {
            holder.tvSubjectRefrence.setText("");
        }
        if (arrarList.get(position).getSubjectName() != null) {
            holder.tvSubject.setText("Subject: " + arrarList.get(position).getSubjectName());
        } else {
            holder.tvSubject.setText("");
        }
        if (arrarList.get(position).getTopicTitle() != null) {
            holder.tvFaculty.setText("Topic: " + arrarList.get(position).getTopicTitle());
        } else {
            holder.tvFaculty.setText("");
        }
        if (arrarList.get(position).getComment() != null) {
            try {
                // The Handler is made on the thread that binds rows, and the posted block runs on
                // a later pass of that thread's message loop, not during this bind call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A 120-character comment takes the addReadMore path; a 60-character
                        // comment is set as plain text.
                        if (arrarList.get(position).getComment().length() > READMORE_LENGTH) {
                            addReadMore(arrarList.get(position).getComment(), holder.tvReadMore);
                        } else {
                            holder.tvReadMore.setText(arrarList.get(position).getComment());
                        }
                        // An empty comment is set as "" and hidden with GONE; any other comment
                        // makes the view VISIBLE again, which a recycled row needs.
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
        } else {
            // A null comment clears the text but leaves the view's visibility as the previous bind
            // left it.
            holder.tvReadMore.setText("");
        }

        // The icon cycles through four drawables by position: position 5 gives 5 % 4 = 1, so it
        // gets the second drawable, and position 8 gives 0, so it gets the first.
        if (position % 4 == 0) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_orange));
        } else if (position % 4 == 1) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.urpleic_download_purple));
        } else if (position % 4 == 2) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.urpleic_download_green));
        } else if (position % 4 == 3) {
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.urpleic_download_blue));
        }

        // Status 0 means not a favourite; any other value shows the active star.
        if (arrarList.get(position).getFavoriteStatus() == 0) {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));
        } else {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
        }

        // The last row hides its footer view; every other row shows it again, which a recycled row
        // needs.
        if (position == arrarList.size() - 1) {
            holder.viewFooter.setVisibility(View.GONE);
        } else {
            holder.viewFooter.setVisibility(View.VISIBLE);
        }

        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both shared fields must be set before execute(), because the task reads them in
                // doInBackground and onPostExecute.
                pos = position;
                mViewHolder = holder;
                new AsyncRefrenceFavouriteAll().execute();
            }
        });

        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrarList.get(position).getDocument() != null) {
                    // The link is the session's base reference URL joined to the item's document
                    // path, opened with an ACTION_VIEW intent; a null document makes the tap do
                    // nothing.
                    String url = appSession.getUrlDto().getReference() + arrarList.get(position).getDocument();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return arrarList.size();
    }

    private void initiProgress() {
        progressBar = new ProgressDialog(context);
        // ProgressDialog.show both creates and displays a dialog, and this one replaces the
        // instance made on the line above.
        progressBar = ProgressDialog.show(context, "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        // Dismissed at once, so the styled, non-cancelable dialog is ready for later show() calls
        // without appearing now.
        progressBar.dismiss();
    }


    /**
     * Runs one favourite toggle for the item at pos. The network call runs in doInBackground, and
     * onPreExecute and onPostExecute show and hide the loader and update the UI.
     */
    public class AsyncRefrenceFavouriteAll extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... voids) {
            // Sends the status as it is before the toggle, so an item with status 0 sends "0" and
            // becomes 1 only after the server answers with code 1.
            ResponseDTO responseDTO = new UrlDAO(context).referenceFavoriteTask("" + arrarList.get(pos).getId(), arrarList.get(pos).getFavoriteStatus() + "");
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                // Code 1 means success: the status is flipped locally (0 to 1, anything else to 0)
                // and the star on mViewHolder is swapped to match.
                if (responseDTO.getStatusCode() == 1) {
                    ReferenceDTO bookmarkDtoChild = arrarList.get(pos);
                    if (arrarList.get(pos).getFavoriteStatus() == 0) {
                        mViewHolder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));

                        bookmarkDtoChild.setFavoriteStatus(1);
                        // Sets the same item object back at the same index; the status change is
                        // already made on that object.
                        arrarList.set(pos, bookmarkDtoChild);
                    } else {
                        mViewHolder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));
                        bookmarkDtoChild.setFavoriteStatus(0);
                        arrarList.set(pos, bookmarkDtoChild);
                    }


                    // Shows the server's own message for a successful toggle.
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (responseDTO.getStatusCode() == 0) {
                    // Code 0 shows the server message in a dialog, and the item's status and star
                    // stay as they were.
                    dialogMessage(context, "Whoops", responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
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
                } else if (responseDTO.getStatusCode() == 3) {
                    // Code 3 shows the message and then calls logout on the context, which must be
                    // a MainActivity for that cast to work.
                    dialogMessage(context, "Whoops", "" + responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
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
                    // A null response means no usable reply came back, so a fixed string resource
                    // is shown instead of a server message.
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a new dialog from the dialog_box_message layout each time it is called, sets its
     * title and message, and stores it in the dialogMessage field.
     */
    public void dialogMessage(final Context context, String header, String message, final OnDialogConfirmListenerValidation onListener) {
        dialogMessage = new Dialog(context);
        Window v = dialogMessage.getWindow();
        // Back can close the dialog, but a touch outside it cannot.
        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_message);
        v.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        v.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own shape show as the dialog's
        // outline.
        v.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvHeading = (TextView) v.findViewById(R.id.tv_title);
        TextView tvOptional = (TextView) v.findViewById(R.id.tv_heading);
        TextView tvMessage = (TextView) v.findViewById(R.id.tv_message);
        tvHeading.setText(header);
        TextView tv = (TextView) v.findViewById(R.id.tv_yes);
        tvMessage.setText(message);
        // Only the tv_yes view gets a click handler: it calls onYes and then closes the dialog.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListener.onYes();
                dialogMessage.dismiss();
            }
        });

        dialogMessage.show();
    }

    private void addReadMore(final String text, final TextView textView) {
        try {
            // Keeps the first 90 characters and adds "... read more"; a 120-character comment
            // becomes 90 + 13 = 103 characters.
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
            // The last 10 characters are " read more" with its leading space, so for the
            // 103-character example the span covers 93 to 103 and the dots stay plain text.
            ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            // LinkMovementMethod is needed for taps on the ClickableSpan to reach its onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the full comment followed by a clickable " read less" that goes back to the shortened
     * form.
     */
    private void addReadLess(final String text, final TextView textView) {
        try {
            // " read less" is exactly 10 characters, so the span set below covers just this
            // suffix.
            SpannableString ss = new SpannableString(text + " read less");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // Posts the switch back to the short form to the message loop, so it runs
                    // after this click has been handled instead of inside it.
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
            ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
