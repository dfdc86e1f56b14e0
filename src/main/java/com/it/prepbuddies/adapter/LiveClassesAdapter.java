/*
 * Binds a list of live-class records to rows that show the subject, topic, faculty, class date and
 * a start–end time, and colours each row's join button by whether the current time falls before,
 * inside or after the class window. onBindViewHolder calls compareDates and getEndDate for each
 * row. Both of them parse the start as a UTC timestamp and add the duration in seconds. Only rows
 * in the "Join" state get the caller's click callback. The class also holds a progress dialog that
 * it builds in the constructor, a one-button message dialog, and a pair of read more/read less
 * helpers that swap a TextView's text back and forth by calling each other.
 */
package com.it.prepbuddies.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.LiveClassesDTO;
import com.it.prepbuddies.roundview.RoundTextView;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LiveClassesAdapter extends RecyclerView.Adapter<LiveClassesAdapter.ViewHolder> implements AppConstants {

    /**
     * The caller's list is kept by reference, so getItemCount and onBindViewHolder always read its
     * current contents.
     */
    private List<LiveClassesDTO> arrarList;
    private Context context;
    private OnClickListener.OnClickCallback onClickCallback;
    private ViewHolder mViewHolder;
    /**
     * Reassigned on every dialogMessage call and read by its yes handler to dismiss the dialog.
     */
    Dialog dialogMessage;
    private AppSession appSession;
    private Utilities utilities;
    private ProgressDialog progressBar;
    private int pos;
    private String strId = "";
    private String strType = "";
    /**
     * Number of characters kept before "... read more". Text shorter than this makes substring
     * throw, and addReadMore then catches it and leaves the TextView unchanged.
     */
    private int READMORE_LENGTH = 90;

    /**
     * Runs initiProgress right away, which calls ProgressDialog.show, so the context must be one
     * that can show a dialog at construction time.
     */
    public LiveClassesAdapter(Context context, List<LiveClassesDTO> arrarList, OnClickListener.OnClickCallback onClickCallback, Utilities utilities) {
        this.context = context;
        this.arrarList = arrarList;
        this.onClickCallback = onClickCallback;
        this.utilities = utilities;
        appSession = new AppSession(context);
        initiProgress();
    }

    @Override
    public LiveClassesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_class, parent, false);
        LiveClassesAdapter.ViewHolder vh = new LiveClassesAdapter.ViewHolder(v);
        return vh;
    }

    /**
     * There is only one row layout, so onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(LiveClassesAdapter.ViewHolder holder, final int position) {
        final LiveClassesDTO liveClassesDTO = arrarList.get(position);

        holder.tv_subject.setText("Subject: " + liveClassesDTO.getSubjectName());
        holder.tv_topic.setText("Topic: " + liveClassesDTO.getTopic());

        String name = liveClassesDTO.getFacultyFirstName();
        // Upper-cases the first letter and lower-cases the rest, so "aNITA" becomes "Anita". An
        // empty first name makes substring(0, 1) throw.
        name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();

        holder.tv_faculty.setText("Faculty: " + name + " " + liveClassesDTO.getFacultyLastName());
        // The id and password rows are hidden for every item.
        holder.tv_id.setVisibility(View.GONE);
        holder.tv_password.setVisibility(View.GONE);


        // The date and time are written only when both fields are non-empty; otherwise a recycled
        // holder keeps whatever text it had before.
        if (!TextUtils.isEmpty(liveClassesDTO.getDate()) && !TextUtils.isEmpty(liveClassesDTO.getDuration())) {
            String date = utilities.convertTimeClass(liveClassesDTO.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy");
            String time = utilities.convertTimeClass(liveClassesDTO.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", " hh:mm a");

            // The end time is the start plus the duration in seconds. For example, a start of
            // 10:00:00.000Z with duration "5400" gives 11:30 UTC, formatted in the device's time
            // zone.
            String endDate = getEndDate(liveClassesDTO.getDate(), liveClassesDTO.getDuration());

            holder.tv_class_date.setText("Class Date: " + date);
            holder.tv_class_time.setText("Time: " + time + " - " + endDate);
        }

        holder.tv_name.setText(liveClassesDTO.getClassName());


        // The footer divider is hidden only under the last row.
        if (position == arrarList.size() - 1)
            holder.viewFooter.setVisibility(View.GONE);
        else
            holder.viewFooter.setVisibility(View.VISIBLE);


        // compareDates returns "" when the date or duration cannot be parsed, and that case falls
        // into the gray branch below.
        String type = compareDates(liveClassesDTO.getDate(), liveClassesDTO.getDuration());
        if (type.equals("Join")) {
            holder.tv_join.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.bg_live_green_color));
            // The click listener carries the row position and the caller's callback, so the caller
            // learns which class was tapped.
            holder.tv_join.setOnClickListener(new OnClickListener(position, onClickCallback, ""));
        } else {
            if (type.equals("Upcoming")) {
                holder.tv_join.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.bg_live_blue_color));
            } else {
                holder.tv_join.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.bg_live_gray_color));
            }
            // The empty listener replaces any join listener this recycled holder carried from an
            // earlier "Join" row, so tapping an upcoming or ended class does nothing.
            holder.tv_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return arrarList.size();
    }

    /**
     * Looks up each child view once per inflated row, so rebinding only sets text, colours and
     * listeners.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        View viewFooter;
        TextView tv_name, tv_subject, tv_topic, tv_id, tv_password, tv_class_date;
        RoundTextView tv_join;
        TextView tv_faculty, tv_class_time;

        public ViewHolder(View view) {
            super(view);

            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.tv_subject = (TextView) view.findViewById(R.id.tv_subject);
            this.tv_topic = (TextView) view.findViewById(R.id.tv_topic);
            this.tv_id = (TextView) view.findViewById(R.id.tv_id);
            this.tv_password = (TextView) view.findViewById(R.id.tv_password);
            this.tv_class_date = (TextView) view.findViewById(R.id.tv_class_date);
            this.tv_join = (RoundTextView) view.findViewById(R.id.tv_join);
            this.tv_faculty = (TextView) view.findViewById(R.id.tv_faculty);
            this.tv_class_time = (TextView) view.findViewById(R.id.tv_class_time);
            this.viewFooter = (View) view.findViewById(R.id.view_footer);

        }
    }

    /**
     * The ProgressDialog built first is replaced by the one ProgressDialog.show returns. That
     * dialog has its content swapped for progress_loader on a transparent background and is then
     * dismissed right away.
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
     * Builds a dialog with no title bar that the back key can cancel but a touch outside cannot.
     * Tapping yes calls listener.onYes before dismissing the dialog.
     */
    public void dialogMessage(Context context, String title, String message, final OnDialogConfirmListenerValidation listener) {
        dialogMessage = new Dialog(context);
        final Window window = dialogMessage.getWindow();
        dialogMessage.setCancelable(true);
        dialogMessage.setCanceledOnTouchOutside(false);
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_message);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView header = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_heading = (TextView) window.findViewById(R.id.tv_heading);
        TextView tv_message = (TextView) window.findViewById(R.id.tv_message);

        header.setText(title);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        tv_message.setText(message);

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYes();
                dialogMessage.dismiss();
            }
        });

        dialogMessage.show();
    }

    private void addReadMore(final String text, final TextView textView) {
        try {

            // The last 10 characters of "... read more" are " read more", which is the range the
            // span below covers.
            SpannableString ss = new SpannableString(text.substring(0, READMORE_LENGTH) + "... read more");

            // Tapping the span replaces the truncated text with the full text plus "read less".
            ClickableSpan readMoreClickableSpan = new ClickableSpan() {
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
            ss.setSpan(readMoreClickableSpan, ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the full text followed by " read less", which is exactly 10 characters, so the span
     * covers just that suffix.
     */
    private void addReadLess(final String text, final TextView textView) {

        try {
            SpannableString ss = new SpannableString(text + " read less");

            ClickableSpan readLessClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Posting to a Handler defers the swap back to addReadMore until the current
                    // click has finished dispatching, instead of replacing the text from inside
                    // the span's own onClick.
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
            ss.setSpan(readLessClickableSpan, ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Returns "Join", "Upcoming" or "End" for a class start date and a duration in seconds
    public String compareDates(String sDate1, String duration) {

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The trailing Z is quoted as a literal in the pattern, so without a UTC zone the
            // timestamp would be read in the device's zone and shift the class window.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = format.parse(sDate1);
            // The current instant, which is compared against the class start and end below.
            Date date2 = Calendar.getInstance().getTime();
            System.out.println("Date1" + format.format(date1));
            System.out.println("Date2" + format.format(date2));

            if (date1.equals(date2)) {
                System.out.println("Date1 is equal Date2");
            }

            // Parsed a second time so that endtime is a separate Date that can be moved forward
            // without changing date1.
            Date endtime = format.parse(sDate1);
            int seconds = Integer.parseInt(duration);
            // setSeconds normalises values past 59. For example, a start at 10:00:30Z with
            // duration "3600" gives 3630 seconds, which rolls over to 11:00:30Z.
            endtime.setSeconds(endtime.getSeconds() + seconds);

            // All comparisons are strict, so a current time exactly equal to the start or end
            // matches none of the branches and the method returns "".
            if (date2.after(date1) && date2.before(endtime)) {
                return "Join";
            } else if (date2.before(date1)) {
                return "Upcoming";
            } else if (date2.after(endtime)) {
                return "End";
            } else {

                System.out.println();
            }
        } catch (ParseException | NumberFormatException exception) {
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Repeats compareDates' parsing and duration arithmetic, but returns only the end time as
     * text, or "" when parsing fails.
     */
    public String getEndDate(String sDate1, String duration) {

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = format.parse(sDate1);
            Date endTime = format.parse(sDate1);
            int seconds = Integer.parseInt(duration);
            endTime.setSeconds(endTime.getSeconds() + seconds);

            // No time zone is set on this formatter, so the UTC end instant is printed in the
            // device's default zone. The leading space in the pattern matches the start time's "
            // hh:mm a" pattern used in onBindViewHolder.
            SimpleDateFormat simpleTimeFormat = new SimpleDateFormat(" hh:mm a", Locale.US);
            String endTimeText = simpleTimeFormat.format(endTime);

            return endTimeText;

        } catch (ParseException | NumberFormatException exception) {
            exception.printStackTrace();
        }
        return "";
    }

}
