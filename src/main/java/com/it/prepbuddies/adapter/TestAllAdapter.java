/*
 * Binds PracticeDTO test papers into rows of the adapter_test_all layout, showing title, subject,
 * first topic, duration and question count, with a play icon whose color cycles every four rows.
 * Tapping the play icon opens TestQuestionsHome over the list with the paper's id and title.
 * Tapping the star saves the row's position and holder in pos and mViewHolder and starts
 * AsyncPracitceFavourite, which sends the current status to the server and on success flips it in
 * the list and on the star. Server errors appear in a custom message dialog, and status 3 also
 * logs out through MainActivity.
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
import com.it.prepbuddies.R;
import com.it.prepbuddies.TestQuestionsHome;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.PracticeDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;

import java.util.List;

/**
 * One ProgressDialog is built at construction and reused by each favorite request; navigation and
 * logout cast the context to MainActivity, so the adapter must be created with that activity as
 * its context.
 */
public class TestAllAdapter extends RecyclerView.Adapter<TestAllAdapter.ViewHolder> implements AppConstants {

    private Context context;
    /**
     * Backing list read by binding, by the click listeners and by the async task; onPostExecute
     * writes the toggled favorite status back into it.
     */
    private List<PracticeDTO> arrarList ;
    private OnClickListener.OnClickCallback onClickCallback;
    private String strId="",strType="";
    private AppSession appSession;
    private ProgressDialog progressBar;
    /**
     * Holder and position of the row whose star was last tapped; set just before
     * AsyncPracitceFavourite starts and read by it in the background and when it finishes.
     */
    private ViewHolder mViewHolder;
    private int pos;
    /**
     * Number of leading characters addReadMore keeps before appending the read-more link.
     */
    private int READMORE_LENGTH=90;
    /**
     * Last dialog built by dialogMessage; its Yes handler dismisses it through this field.
     */
    Dialog dialogMessage;

    /**
     * initiProgress briefly shows a dialog, so construction needs a context able to host a dialog
     * window, such as an Activity.
     */
    public TestAllAdapter(Context context, List<PracticeDTO> arrarList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.arrarList = arrarList;
        this.onClickCallback = onClickCallback;
        appSession=new AppSession(context);
        initiProgress();

    }

    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_test_all, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each field is set only when non-null; a null field clears the view's text.
        if (arrarList.get(position).getTitle()!=null)
            holder.tvSubjectRefrence.setText(arrarList.get(position).getTitle());
        else holder.tvSubjectRefrence.setText("");

        if (arrarList.get(position).getSubjectName()!=null)
            holder.tvSubject.setText("Subject: "+arrarList.get(position).getSubjectName());
        else holder.tvSubject.setText("");

        // Only the first topic is shown, so it is set only when the topic list has an entry.
        if (arrarList.get(position).getTopicInfo()!=null && !arrarList.get(position).getTopicInfo().isEmpty())
            holder.tvFaculty.setText("Topic: "+arrarList.get(position).getTopicInfo().get(0).getTopicName());
        else holder.tvFaculty.setText("");

        if (arrarList.get(position).getDuration()!=null)
            holder.tvReadMore.setText("Duration: "+arrarList.get(position).getDuration());
        else holder.tvReadMore.setText("");

        if (arrarList.get(position).getNoOfQuestions()!=null)
            holder.tvTotalQuestion.setText("Total Questions: "+arrarList.get(position).getNoOfQuestions());
        else holder.tvTotalQuestion.setText("");

        // The play icon color cycles with position: position 5 gives 5 % 4 = 1, the purple icon,
        // and position 8 gives 0, pink.
        if ((position%4)==0){
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_pink));
        }else if ((position%4)==1){
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_purple));
        }else if ((position%4)==2){
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_cyan));
        } else if ((position%4)==3){
            holder.ivDownload.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_blue));
        }

        // Any status other than 0 shows the active star; only 0 shows the inactive one.
        if (arrarList.get(position).getFavoriteStatus()==0){
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));
        }else {
            holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
        }

        // The divider below a row is hidden only on the last row, so the list ends without a
        // trailing line.
        if (position == arrarList.size() - 1) {
            holder.viewFooter.setVisibility(View.GONE);
        } else {
            holder.viewFooter.setVisibility(View.VISIBLE);
        }

        // The listener captures this bind's position; it copies it and the holder into the shared
        // fields because the async task takes no parameters and reads them from there.
        holder.ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos=position;
                mViewHolder=holder;
                new AsyncPracitceFavourite().execute();
            }
        });

        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The question screen receives the paper id and title as strings built by
                // concatenation with an empty string.
                Fragment fragment=new TestQuestionsHome();
                Bundle args = new Bundle();
                args.putString("paperId", "" + arrarList.get(position).getId());
                args.putString("paperName", "" +  arrarList.get(position).getTitle());
                fragment.setArguments(args);
                // Adds the screen over the list rather than replacing it, so back returns to this
                // list.
                replaceFragmentWithBack(fragment,"TestQuestionsHome");
            }
        });

        // The star is hidden in every row after its icon and listener are set.
        holder.ivFav.setVisibility(View.GONE);
    }
    @Override
    public int getItemCount() {
        return arrarList.size();
    }


    /**
     * Caches the view lookups for one row; tvDesc and tvReadMore both hold the same tv_desc view,
     * and binding writes the duration through tvReadMore.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSubjectRefrence;
        TextView tvSubject;
        TextView tvFaculty;
        TextView tvDesc;
        TextView tvTotalQuestion;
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
            tvDesc= (TextView) view.findViewById(R.id.tv_desc);
            tvTotalQuestion= (TextView) view.findViewById(R.id.tv_total_question);
            ivFav= (ImageView) view.findViewById(R.id.iv_fav);
            ivDownload= (ImageView) view.findViewById(R.id.iv_download);
            viewFooter=(View) view.findViewById(R.id.view_footer);
            llRefrence= (LinearLayout) view.findViewById(R.id.ll_refrence);
            tvReadMore=(TextView)view.findViewById(R.id.tv_desc);
        }
    }


    /**
     * ProgressDialog.show creates and displays the dialog so its window exists for styling; it
     * gets the progress_loader layout on a transparent background, is made non-cancelable, then is
     * dismissed at once so each favorite request only needs show and dismiss.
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
     * Casts context to MainActivity, adds the fragment to main_activity_container under the given
     * tag and back-stack name, and commits even if the activity state is already saved, in which
     * case the change can be lost on restore.
     */
    public void replaceFragmentWithBack(Fragment fragment, String title) {
        ((MainActivity) context)
                .getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_activity_container, fragment, title).addToBackStack(title).commitAllowingStateLoss();
    }
    /*Dialog for Message*/
    public void dialogMessage(Context context, String title, String message, final OnDialogConfirmListenerValidation listener) {
        // Each call builds a new dialog and keeps it in the field so the Yes handler can dismiss
        // it.
        dialogMessage = new Dialog(context);
        Window window = dialogMessage.getWindow();
        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        // Android requires the title feature to be requested before setContentView, so this call
        // must stay ahead of it.
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_message);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets the layout's own shape show; back dismisses the
        // dialog but a touch outside does not.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
        TextView tvHeading = (TextView) window.findViewById(R.id.tv_heading);
        TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);

        tvTitle.setText(title);
        TextView btnYes = (TextView) window.findViewById(R.id.tv_yes);
        tvMessage.setText(message);

        // Only the Yes button is wired: it runs the listener's onYes and then dismisses, so onNo
        // and onRateUs are not called from this dialog.
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onYes();
                dialogMessage.dismiss();
            }
        });
        dialogMessage.show();
    }
    /**
     * Shows the first READMORE_LENGTH characters plus "... read more", whose last ten characters,
     * " read more", become a green, non-underlined link to addReadLess. For a 200-character text
     * the result has 90 + 13 = 103 characters and the span covers 93 to 103. A text shorter than
     * 90 characters makes substring throw; the catch prints the trace and the view keeps its old
     * text.
     */
    private void addReadMore(final String text, final TextView textView) {
        try {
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
                    // Both branches apply the same color, so the version check does not change the
                    // result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ds.setColor(context.getResources().getColor(R.color.footer_green_color));// specific color for this link
                    } else {
                        ds.setColor(context.getResources().getColor(R.color.footer_green_color));// specific color for this link
                    }
                }
            };
            ss.setSpan(clickableSpan, ss.length()-10, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            // LinkMovementMethod is what makes the ClickableSpan respond to taps in a plain
            // TextView.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows the full text plus " read less", whose ten characters are the link; tapping it posts
     * addReadMore to a Handler so the text is swapped after the current click handling finishes
     * rather than inside it.
     */
    private void addReadLess(final String text, final TextView textView) {
        try{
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Toggles the favorite status of the row at pos: onPreExecute shows the shared progress dialog
     * on the UI thread, doInBackground calls the server off it, and onPostExecute updates the list
     * and star back on the UI thread.
     */
    public class AsyncPracitceFavourite extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {

            UrlDAO urlDAO = new UrlDAO(context);
            // Sends the id and the status as it is before the toggle, both as strings; the
            // server's reply decides whether the local status flips.
            ResponseDTO responseDTO = urlDAO.practiceFavoriteTask( ""+arrarList.get(pos).getId(),""+arrarList.get(pos).getFavoriteStatus());
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // The progress dialog is dismissed before any result handling, including a null
            // response.
            progressBar.dismiss();

            if (responseDTO != null) {
                // Status 1 is success; statuses 0 and 3 show the server's message in a dialog, 3
                // also logging out; any other code only closes the progress dialog.
                if (responseDTO.getStatusCode()== 1) {
                    PracticeDTO practiceDTO=arrarList.get(pos);
                    // Flips the status locally to match the request: 0 becomes 1 with the active
                    // star, any other value becomes 0 with the inactive star, on the holder saved
                    // when the star was tapped.
                    if (arrarList.get(pos).getFavoriteStatus()==0){
                        mViewHolder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_active));
                        practiceDTO.setFavoriteStatus(1);
                        arrarList.set(pos,practiceDTO);
                    }else {
                        mViewHolder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_inactive));
                        practiceDTO.setFavoriteStatus(0);
                        arrarList.set(pos,practiceDTO);
                    }
                    Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (responseDTO.getStatusCode() == 0) {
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
                    // The dialog is shown and logout runs right after, without waiting for the
                    // user to press Yes.
                    dialogMessage(context, "Whoops", responseDTO.getMessage()+"", new OnDialogConfirmListenerValidation() {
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
                    // A null response shows the app's generic retrieval error; the try keeps a
                    // failure while building the dialog from escaping the callback.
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

}
