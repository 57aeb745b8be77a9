/*
 * Shows a list of PermissionInfoPojo entries, each row giving an icon, a title and a description
 * inflated from permission_info_cell. The inflater comes from the caller, and the view holder
 * caches the three views when the row is created. onBindViewHolder copies the entry at the row's
 * position into those views.
 */
package com.ixlalor.searchplus.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.pojos.PermissionInfoPojo;

import java.util.List;

public class PermissionInfoAdapter extends RecyclerView.Adapter<PermissionInfoAdapter.PermissionInfoViewHolder> {
    private List<PermissionInfoPojo> permissionInfoPojos;
    private LayoutInflater inflater;

    /**
     * Holds the icon, title and description views of one row, found once when the row is inflated.
     */
    class PermissionInfoViewHolder extends RecyclerView.ViewHolder{

        private ImageView ivPermsionCel;
        private TextView tvTitlePermsionCel;
        private TextView tvInfoPermsionCel;

        PermissionInfoViewHolder(View itemView) {
            super(itemView);

            ivPermsionCel = itemView.findViewById(R.id.img_PermsionCel);
            tvTitlePermsionCel = itemView.findViewById(R.id.tvTitle_PermsionCel);
            tvInfoPermsionCel = itemView.findViewById(R.id.tvInfo_PermsionCel);

        }
    }

    /**
     * Rows are inflated with the caller's inflater, so they take that inflater's context and
     * theme.
     */
    public PermissionInfoAdapter(LayoutInflater inflater, List<PermissionInfoPojo>permissionInfoPojos) {
        this.inflater = inflater;
        this.permissionInfoPojos = permissionInfoPojos;
    }

    @NonNull
    @Override
    public PermissionInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PermissionInfoViewHolder(inflater.inflate(R.layout.permission_info_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionInfoViewHolder holder, int position) {
        PermissionInfoPojo permissionInfoPojo = permissionInfoPojos.get(position);
        // The icon value is used as a drawable resource id.
        holder.ivPermsionCel.setImageResource(permissionInfoPojo.getIcon());
        holder.tvTitlePermsionCel.setText(permissionInfoPojo.getTitle());
        holder.tvInfoPermsionCel.setText(permissionInfoPojo.getDescription());
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return null != permissionInfoPojos ? permissionInfoPojos.size() : 0;
    }
}
