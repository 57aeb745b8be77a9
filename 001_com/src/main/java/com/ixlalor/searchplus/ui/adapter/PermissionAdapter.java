/*
 * Lists Permission entries as rows with a name, a description and an icon. Each of those views has
 * its activated state set from whether the permission is accepted, so state-list resources can
 * style accepted and pending rows differently. PermissionItemVH looks up the row's views once,
 * when the row is inflated. setPermissionsList swaps the list without notifying RecyclerView.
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
import com.ixlalor.searchplus.pojos.Permission;

import java.util.ArrayList;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionItemVH> {
    private ArrayList<Permission> permissionsList;

    public PermissionAdapter(ArrayList<Permission> permissionsList) {
        this.permissionsList = permissionsList;
    }

    @NonNull
    @Override
    public PermissionItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new PermissionItemVH(layoutInflater.inflate(R.layout.permission_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionItemVH holder, int position) {
        // Every bind reads the entry from the current list and sets text, icon and activated state
        // on all three views, so a reused row shows no leftover state.
        Permission permision = permissionsList.get(position);

        holder.tvForInfo.setText(permision.getInfo());
        holder.tvForInfo.setActivated(permision.isAccepted());
        holder.tvForName.setText(permision.getName());
        holder.tvForName.setActivated(permision.isAccepted());
        // The gap between the name text and its compound drawable is set in pixels on every bind.
        holder.tvForName.setCompoundDrawablePadding(10);
        holder.imgForIcon.setImageResource(permision.getIcon());
        holder.imgForIcon.setActivated(permision.isAccepted());
    }

    @Override
    public int getItemCount() {
        return permissionsList.size();
    }

    /**
     * Static holder that caches the row's views by id when the permission_cell layout is inflated.
     */
    static class PermissionItemVH extends RecyclerView.ViewHolder {

        final TextView tvForName, tvForInfo;
        final ImageView imgForIcon, ivStatusPermsionCel;
        final View imgBackground;

        PermissionItemVH(View itemView) {
            super(itemView);
            imgBackground = itemView.findViewById(R.id.imgBackground);
            imgForIcon = itemView.findViewById(R.id.img_PermsionCel);
            tvForName = itemView.findViewById(R.id.tvTitle_PermsionCel);
            tvForInfo = itemView.findViewById(R.id.tvInfo_PermsionCel);
            ivStatusPermsionCel = itemView.findViewById(R.id.imgStatus_PermsionCel);
        }
    }


    /**
     * Only swaps the list; the caller must notify the adapter for the rows to redraw.
     */
    public void setPermissionsList(ArrayList<Permission> permissionsList){
        this.permissionsList = permissionsList;
    }
}
