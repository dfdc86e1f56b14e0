/*
 * Fills a RecyclerView of latest lectures, each row showing title, name, creation date and a
 * used/allowed view counter, and gates playback on that counter. Tapping play records the row and
 * its holder in adapter fields, opens a VideoLectureFragment over MainActivity's container, and
 * after a session-configured delay runs an AsyncLectureViewCount task. That task reports the view
 * to the server through UrlDAO, and on success raises the row's local count and rewrites its label
 * in place. Failure codes or a missing response show the shared message dialog, and code 3 also
 * logs the user out. The context must be a MainActivity, since navigation and logout both cast it.
 */
package com.it.prepbuddies.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.MainActivity;
import com.it.prepbuddies.R;
import com.it.prepbuddies.VideoLectureFragment;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.DashboardDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;

import java.util.List;

public class LectureDashBoardAdapter extends RecyclerView.Adapter<LectureDashBoardAdapter.ViewHolder> implements AppConstants {

    private List<DashboardDTO.LatestLecture> lectureList;
    private Context context;
    private AppSession appSession;
    private Utilities utilities;
    private OnClickListener.OnClickCallback onClickCallback;
    /**
     * Holds the most recently built message dialog; each call to dialogMessage overwrites it.
     */
    Dialog dialogMessage;
    /**
     * Hold the last tapped row. Each view-count task copies them when it is created at tap time,
     * so a second tap before the timer fires does not change which row the first task counts.
     */
    private int pos=0;
    private ViewHolder mViewHolder;  //   for update of. text on VIEW

    /**
     * The list is kept by reference, so the view-count task edits the caller's objects directly.
     */
    public LectureDashBoardAdapter(Context context, List<DashboardDTO.LatestLecture> lectureList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.lectureList = lectureList;
        this.onClickCallback = onClickCallback;
        this.appSession = new AppSession(context);
        utilities = Utilities.getInstance(context);
    }

    @NonNull
    @Override
    public LectureDashBoardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_latest_lecture, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one adapter_latest_lecture layout, so a single view type is enough.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull LectureDashBoardAdapter.ViewHolder holder, int position) {
        DashboardDTO.LatestLecture latestLecture = lectureList.get(position);
        // A null field skips its setText, leaving whatever text the view already holds.
        if (latestLecture.getTitle() != null) {
            holder.tvSubjectRefrence.setText(latestLecture.getTitle());
        }

        if (latestLecture.getName() != null) {
            holder.tvSubject.setText(latestLecture.getName());
        }

        if (latestLecture.getAllowLectureView() != null) {
            // For example, viewTime 2 and allowLectureView 5 give "Views: 2/5".
            holder.tvLectureCount.setText("Views: "+latestLecture.getViewTime() + "/" + latestLecture.getAllowLectureView());
        }

        if (latestLecture.getCreatedAt() != null) {
            // Turns the server format "yyyy-MM-dd HH:mm:ss" into a form such as "Mar 05, 2021,
            // 02:30 PM".
            String date = utilities.convertTime(lectureList.get(position).getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy, hh:mm a");
            holder.tvDate.setText(date);
        }

        // A new listener is bound on each bind, capturing this row's position and holder for the
        // tap.
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos=position;  //   for update of. text on VIEW
                mViewHolder=holder;  //   for update of. text on VIEW
                // A row with no video does nothing on tap, not even the limit dialog.
                if (lectureList.get(position).getVideo() != null) {
                    // Playback is allowed only while views used are below the limit: 4 of 5 plays,
                    // 5 of 5 shows the limit dialog instead.
                    if(lectureList.get(position).getAllowLectureView() != null && lectureList.get(position).getViewTime() <lectureList.get(position).getAllowLectureView()){
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "DASHBOARD");
                        // VIMEO rows pass their videoUrl, while any other source type passes the
                        // raw video field.
                        if(lectureList.get(position).getSource_type().equals("VIMEO")){
                            bundle.putString("URL", lectureList.get(position).getVideoUrl().toString());
                        }else{
                            bundle.putString("URL", lectureList.get(position).getVideo());
                        }

                        Fragment fragment = new VideoLectureFragment();
                        fragment.setArguments(bundle);
                        // The fragment is opened before the view is counted; the count is sent
                        // only after the timer, so it assumes the user is still watching.
                        replaceFragmentWithBack(fragment, "VideoLectureFragment");

                                //   for update of. text on VIEW
                         int timeView=Integer.parseInt(appSession.getUrlDto().getLecture_timer());
                        // lecture_timer is in seconds and must be a decimal integer string; "30"
                        // becomes a 30000 ms delay.
                        timeView=timeView*1000;
                        final AsyncLectureViewCount viewCountTask = new AsyncLectureViewCount();
                        // The Handler is created on the main thread inside the click, so the
                        // delayed execute also runs there, as AsyncTask requires; a fresh task per
                        // tap is needed because an AsyncTask runs only once.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //   for update of. text on VIEW
                                viewCountTask.execute();

                            }
                        }, timeView);   //   for update of. text on VIEW
                    }else {
                        // Only the Yes button exists in this dialog, and all three callbacks are
                        // empty, so it just informs and closes.
                        dialogMessage(context, "Whoops", "You have viewed the video for maximum number of times.", new OnDialogConfirmListenerValidation() {
                            @Override
                            public void onNo() {

                            }
                            @Override
                            public void onRateUs() {

                            }
                            @Override
                            public void onYes() {

                            }
                        });
                    }
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return lectureList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPlay;
        TextView tvDate, tvSubjectRefrence, tvSubject;
        private TextView tvLectureCount;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvSubjectRefrence = (TextView) itemView.findViewById(R.id.tv_subject_refrence);
            tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
            ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            tvLectureCount = (TextView) itemView.findViewById(R.id.tv_lecture_count);
        }
    }

    /**
     * Uses add rather than replace, so the lecture list stays underneath, and the back stack entry
     * lets Back return to it. commitAllowingStateLoss lets the commit go through even after the
     * activity has saved its state.
     */
    public void replaceFragmentWithBack(Fragment fragment, String tag) {
        ((MainActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.main_activity_container, fragment, tag).addToBackStack(tag)
                .commitAllowingStateLoss();
    }


    /**
     * Builds a title-less, transparent-backed dialog from dialog_box_message and wires only its
     * Yes button, which calls listener.onYes and then dismisses.
     */
    public void dialogMessage(Context context, String title, String messagee, final OnDialogConfirmListenerValidation listener) {

        //dialog_box_message box
        final Dialog dialog = new Dialog(context);
        dialogMessage = dialog;
        Window window = dialogMessage.getWindow();
        dialogMessage.setCancelable(true);
        // Back can close the dialog, but a touch outside it cannot.
        dialogMessage.setCanceledOnTouchOutside(false);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessage.setContentView(R.layout.dialog_box_message);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own shape and margins show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = window.findViewById(R.id.tv_title);
        final TextView tvHeading = window.findViewById(R.id.tv_heading);
        TextView tvMessage = window.findViewById(R.id.tv_message);
        tvTitle.setText(title);

        TextView btnYes = window.findViewById(R.id.tv_yes);
        tvMessage.setText(messagee);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onYes();
                dialog.dismiss();
            }
        });
        dialogMessage.show();
    }


    //--------------------------update text

    public class AsyncLectureViewCount extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        private final int taskPos = pos;
        /**
         * Writing to this holder updates the label directly, without notifying the adapter of a
         * change.
         */
        private final ViewHolder taskHolder = mViewHolder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResponseDTO doInBackground(Void... arr) {
            // Runs on a background thread, so the network call does not block the UI.
            UrlDAO urlDAO = new UrlDAO(context);
            // The numeric id is turned into a String by appending an empty string.
            return urlDAO.lectureViewCountTask(lectureList.get(taskPos).getId()+"");
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);

            if (responseDTO != null) {
                // Status 1 means the server counted the view; 0 and 3 show the server message, and
                // any other code is ignored.
                if (responseDTO.getStatusCode() == 1) {
                        DashboardDTO.LatestLecture latestLecture = lectureList.get(taskPos);
                        // The count is raised locally rather than reloaded, e.g. 2/5 becomes 3/5
                        // on the label.
                        latestLecture.setViewTime(latestLecture.getViewTime()+1);
                        lectureList.set(taskPos, latestLecture);
                        taskHolder.tvLectureCount.setText("Views: "+lectureList.get(taskPos).getViewTime() + "/" + lectureList.get(taskPos).getAllowLectureView());
                } else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }
                    });
                } else if (responseDTO.getStatusCode() == 3) {
                    // Appending "" makes a null message print as "null"; after this dialog opens,
                    // the user is logged out through MainActivity.
                    dialogMessage(context, "Whoops", responseDTO.getMessage()+"" , new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }
                    });
                    ((MainActivity) context).logout();
                }
            } else {
                // A null response means no usable reply came back; any exception while building or
                // showing the dialog is only printed.
                try {
                    dialogMessage(context, "Whoops", context.getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }

                        @Override
                        public void onYes() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
