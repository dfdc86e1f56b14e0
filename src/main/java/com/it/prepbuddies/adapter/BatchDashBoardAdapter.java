/*
 * Fills a RecyclerView with subject rows from a list of DashboardDTO.SubjectInfo. Each row shows
 * the subject name, at most two faculty names and the first faculty member's photo. RecyclerView
 * calls onCreateViewHolder to inflate adapter_batch and onBindViewHolder to fill it. Faculty photo
 * URLs join the profile-image base path from AppSession with each entry's file name.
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

public class BatchDashBoardAdapter extends RecyclerView.Adapter<BatchDashBoardAdapter.ViewHolder> implements AppConstants {

    private String strId = "", strType = "";
    private Context context;
    /**
     * Stored by reference, not copied, so changes the caller makes to this list show up once the
     * adapter is notified and rows rebind; getItemCount and onBindViewHolder both read it.
     */
    private List<DashboardDTO.SubjectInfo> batchList;
    private OnClickListener.OnClickCallback onClickCallback;
    private AppSession appSession;

    public BatchDashBoardAdapter(Context context, List<DashboardDTO.SubjectInfo> batchList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.batchList = batchList;
        this.onClickCallback = onClickCallback;
        appSession = new AppSession(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_batch, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DashboardDTO.SubjectInfo batch = batchList.get(position);

        // Rows are recycled, so any Picasso load still pending for this ImageView is cancelled and
        // the default photo and empty name are restored first. Otherwise an earlier row's image
        // could arrive late in this row, and a row with no faculty would keep old text.
        Picasso.with(context).cancelRequest(holder.ivFaculty);
        holder.ivFaculty.setImageResource(R.drawable.img_default_faculty);
        holder.tvFaculty.setText("");
        if (batch.getFaculty()!= null){
            // With two or more faculty only the first two are named, joined by a comma and a line
            // break, so [A B, C D, E F] shows "A B," over "C D"; in this branch the photo comes
            // from the first entry.
            if (batch.getFaculty().size()>1){
                String name = batch.getFaculty().get(0).getFirstName() + " " + batch.getFaculty().get(0).getLastName();
                name = name + "," + "\n" + batch.getFaculty().get(1).getFirstName() + " " + batch.getFaculty().get(1).getLastName();
                holder.tvFaculty.setText(name);

                // A null image name keeps the default photo set above; placeholder and error show
                // that same default while loading or when the fetch fails, and the image is scaled
                // to 200 by 200 and center-cropped.
                if (batch.getFaculty().get(0).getProfileImage() != null) {
                    Picasso.with(context)
                            .load(appSession.getUrlDto().getProfileImage() + batch.getFaculty().get(0).getProfileImage())
                            .placeholder(R.drawable.img_default_faculty)
                            .resize(200, 200)
                            .centerCrop()
                            .error(R.drawable.img_default_faculty)
                            .into(holder.ivFaculty);
                }
            }else if (batch.getFaculty().size() == 1) {
                if (batch.getFaculty().get(0).getProfileImage() != null) {
                    Picasso.with(context)
                            .load(appSession.getUrlDto().getProfileImage() + batch.getFaculty().get(0).getProfileImage())
                            .placeholder(R.drawable.img_default_faculty)
                            .resize(200, 200)
                            .centerCrop()
                            .error(R.drawable.img_default_faculty)
                            .into(holder.ivFaculty);
                }
                holder.tvFaculty.setText(batch.getFaculty().get(0).getFirstName()+" "+batch.getFaculty().get(0).getLastName());
            }
        }
        holder.tvSubject.setText(batch.getSubjectName());
    }


    @Override
    public int getItemCount() {
        return batchList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivFaculty;
        private TextView tvFaculty, tvSubject;


        public ViewHolder(View itemView) {
            super(itemView);
            ivFaculty = itemView.findViewById(R.id.iv_faculty);
            tvFaculty = itemView.findViewById(R.id.tv_faculty);
            tvSubject = itemView.findViewById(R.id.tv_subject);
        }
    }
}
