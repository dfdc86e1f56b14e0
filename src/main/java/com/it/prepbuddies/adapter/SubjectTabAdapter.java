/*
 * Binds subject entries into adapter_batch rows. Each row shows the subject name, faculty names
 * and one faculty photo, which Picasso loads from the session's profile-image base URL. Every bind
 * first cancels any Picasso request still aimed at the row's image view and resets the image and
 * name, so a recycled row never keeps the previous subject's faculty.
 */
package com.it.prepbuddies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.DashboardDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.OnClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubjectTabAdapter extends RecyclerView.Adapter<SubjectTabAdapter.ViewHolder> implements AppConstants {
    private Context context;
    private List<DashboardDTO.SubjectInfoNew> batchList;
    private OnClickListener.OnClickCallback onClickCallback;
    private AppSession appSession;


    private String strId = "";
    private String strType = "";


    /**
     * The AppSession supplies the profile-image base URL used when loading faculty photos.
     */
    public SubjectTabAdapter(Context context, List<DashboardDTO.SubjectInfoNew> batchList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.batchList = batchList;
        this.onClickCallback = onClickCallback;
        appSession = new AppSession(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_batch, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DashboardDTO.SubjectInfoNew batch = batchList.get(position);
        // Cancelling before the reset stops an earlier, slower load from landing on this row after
        // it has been rebound.
        Picasso.with(context).cancelRequest(holder.ivFaculty);
        holder.ivFaculty.setImageResource(R.drawable.img_default_faculty);
        holder.tvFaculty.setText("");
        // A null faculty list leaves the blank name and the default image.
        if (batch.getFaculty() != null) {
            // With two or more faculty, only the first two are named, joined by a comma and a line
            // break, e.g. "A B,\nC D", and only the first member's photo is loaded.
            if (batch.getFaculty().size() > 1) {
                String facultyNames=batch.getFaculty().get(0).getFirstName() + " " + batch.getFaculty().get(0).getLastName();
                String facultyNameOne=",\n"+batch.getFaculty().get(1).getFirstName() + " " + batch.getFaculty().get(1).getLastName();
                holder.tvFaculty.setText(facultyNames+facultyNameOne);
                if (batch.getFaculty().get(0).getProfileImage() != null) {
                    // The photo URL is the base URL followed by the stored path. Picasso shows the
                    // default image while loading and on error, and scales and centre-crops the
                    // result to 200 by 200 pixels.
                    Picasso.with(context).load(appSession.getUrlDto().getProfileImage() + batch.getFaculty().get(0).getProfileImage()).placeholder(R.drawable.img_default_faculty).resize(200, 200).centerCrop().error(R.drawable.img_default_faculty).into(holder.ivFaculty);
                }

            } else {
                // An empty faculty list makes get(0) throw. The catch absorbs it, and the faculty
                // views keep the blank text and default image set above.
                try {
                    if (batch.getFaculty().get(0).getProfileImage() != null) {
                        Picasso.with(context).load(appSession.getUrlDto().getProfileImage() + batch.getFaculty().get(0).getProfileImage()).placeholder(R.drawable.img_default_faculty).resize(200, 200).centerCrop().error(R.drawable.img_default_faculty).into(holder.ivFaculty);
                    }
                    holder.tvFaculty.setText(batch.getFaculty().get(0).getFirstName() + " " + batch.getFaculty().get(0).getLastName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The subject name is set on every row, whether or not faculty data exists.
        holder.tvSubject.setText(batch.getName());
    }

    @Override
    public int getItemCount() {
        return batchList.size();
    }

    /**
     * Holds the three views, found once per inflated row.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivFaculty;
        private TextView tvFaculty;
        private TextView tvSubject;


        public ViewHolder(View view) {
            super(view);
            ivFaculty = view.findViewById(R.id.iv_faculty);
            tvFaculty = view.findViewById(R.id.tv_faculty);
            tvSubject = view.findViewById(R.id.tv_subject);


        }
    }
}
