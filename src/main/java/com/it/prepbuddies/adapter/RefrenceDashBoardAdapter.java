package com.it.prepbuddies.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.it.prepbuddies.utils.Utilities;

import java.util.List;

/**
 * Shows the latest references as adapter_reference rows with a title, a name and a reformatted
 * creation date. The download icon opens the document URL.
 */
public class RefrenceDashBoardAdapter extends RecyclerView.Adapter<RefrenceDashBoardAdapter.ViewHolder> implements AppConstants {
    private String strId, strType;
    private Context context;
    private List<DashboardDTO.LatestReference> arrarList;
    private OnClickListener.OnClickCallback onClickCallback;
    private Utilities utilities;
    private AppSession appSession;

    public RefrenceDashBoardAdapter(Context context, List<DashboardDTO.LatestReference> arrarList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.arrarList = arrarList;
        this.onClickCallback = onClickCallback;
        this.strId = "";
        this.strType = "";
        // Utilities comes from getInstance and is used here for date conversion.
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);

    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvSubjectRefrence, tvSubject;
        ImageView ivDownload;

        public ViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvSubjectRefrence = (TextView) view.findViewById(R.id.tv_subject_refrence);
            tvSubject = (TextView) view.findViewById(R.id.tv_subject);
            ivDownload = (ImageView) view.findViewById(R.id.iv_download);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RefrenceDashBoardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // create a new view
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_reference, parent, false);
        RefrenceDashBoardAdapter.ViewHolder vh = new RefrenceDashBoardAdapter.ViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RefrenceDashBoardAdapter.ViewHolder holder, final int position) {
        DashboardDTO.LatestReference latestReference = arrarList.get(position);
        // A null field clears the text, so a recycled row does not keep the text of its previous item.
        if (latestReference.getTitle() != null) {
            holder.tvSubjectRefrence.setText(latestReference.getTitle());
        } else {
            holder.tvSubjectRefrence.setText("");
        }

        if (latestReference.getName() != null) {
            holder.tvSubject.setText(latestReference.getName());
        } else {
            holder.tvSubject.setText("");
        }


        if (latestReference.getCreatedAt() != null) {
            // The stored timestamp is expected as "yyyy-MM-dd HH:mm:ss" and is shown as "MMM dd,
            // yyyy, hh:mm a".
            String date = utilities.convertTime(latestReference.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy, hh:mm a");
            holder.tvDate.setText(date);
        } else {
            holder.tvDate.setText("");
        }

        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time using the position captured at bind time. The
                // base and the document name are joined as-is, with no separator.
                if (arrarList.get(position).getDocument() != null) {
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

}
