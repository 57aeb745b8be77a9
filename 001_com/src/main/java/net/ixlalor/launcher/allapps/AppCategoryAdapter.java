/*
 * Adapter for one column of the draggable category board, binding each CategoryEntity to a
 * tag-like item view. An item looks selected when its id matches the panel's selected id, so the
 * panel re-binds the changed rows to move the highlight. Each item view carries its entity as its
 * tag, so the holder's click handler can hand that entity to the callback.
 */
package net.ixlalor.launcher.allapps;

import android.support.v4.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ixlalor.launcher.category.dragpagedview.DragItemAdapter;
import net.ixlalor.launcher.category.room.local.CategoryEntity;

public class AppCategoryAdapter extends
        DragItemAdapter<CategoryEntity, AppCategoryAdapter.CategoryViewHolder> {
    private int layoutResId;
    private int columnWidth;
    private boolean showLabels;
    private AppCategoryCallback categoryCallback;
    private AppCategoryPanel categoryPanel;

    AppCategoryAdapter(
            List<CategoryEntity> list, int resId, int colWidth, boolean showLabel,
            AppCategoryPanel panel, AppCategoryCallback callback) {
        this.layoutResId = resId;
        this.columnWidth = colWidth;
        this.showLabels = showLabel;
        this.categoryPanel = panel;
        this.categoryCallback = callback;
        setItemList(list);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(layoutResId, parent, false);
        return new CategoryViewHolder(view, columnWidth, showLabels, categoryCallback);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // An item is drawn as selected when its id equals the panel's current selection. With no
        // selection the panel holds -999.
        boolean selected = mItemList.get(position).category_id
                == categoryPanel.getSelectedCategoryId();
        holder.label.setText(mItemList.get(position).category_name);
        holder.label.setSelected(selected);
        // Storing the entity on the view lets onItemClicked, and the panel's hierarchy listener,
        // find the entity from the view alone.
        holder.itemView.setTag(mItemList.get(position));
        holder.itemView.setSelected(selected);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The category id serves as the item's unique id for dragging, so ids are expected to be
        // distinct within a list.
        return mItemList.get(position).category_id;
    }

    public interface AppCategoryCallback {
        void onCategorySelected(CategoryEntity entity);
    }

    static class CategoryViewHolder extends ViewHolder {
        TextView label;
        private final AppCategoryCallback callback;

        CategoryViewHolder(
                View itemView, int width, boolean showLabel, AppCategoryCallback callback) {
            super(itemView, width, showLabel);
            label = (TextView) itemView.findViewById(R.id.text);
            this.callback = callback;
        }

        @Override
        public void onItemClicked(View view) {
            // The entity is read back from the tag set during binding. If the callback is null,
            // the click does nothing.
            CategoryEntity entity = (CategoryEntity) view.getTag();
            if (callback != null) {
                callback.onCategorySelected(entity);
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Long clicks are reported as handled without any action here.
            return true;
        }
    }
}
