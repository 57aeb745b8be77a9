/*
 * Backs a draggable list of app tags with one text view per tag. It highlights the tag whose id
 * matches the panel's selected id and picks the row background from the launcher's page-indicator
 * shape setting. Each bound row stores its AppTagItem as the view tag, which the holder reads back
 * on click and passes to the selection callback.
 */
package net.ixlalor.launcher.allapps.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.apptag.AppTagItem;

public class AppTagAdapter extends DragItemAdapter<AppTagItem, AppTagAdapter.ViewHolder> {
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;

    private AppTagPanel mPanel;
    private AppTagOnSelectedCallback mListener;

    /**
     * The list goes to the base adapter as is. Rows are identified by getUniqueItemId, so each tag
     * in it should have a distinct id.
     */
    AppTagAdapter(List<AppTagItem> categories, int layoutId,
                     int grabHandleId, boolean dragOnLongPress,
                     AppTagPanel panel, AppTagOnSelectedCallback listener) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        mPanel = panel;
        mListener = listener;

        setItemList(categories);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view, mGrabHandleId, mDragOnLongPress, mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final AppTagItem item = mItemList.get(position);
        // Selection is recomputed from the panel on every bind, so the highlight only moves when
        // rows are rebound; at most one row matches unless ids repeat.
        int selectedCategory = mPanel.getSelectedAppTagId();
        boolean selected = (item.getId() == selectedCategory);
        holder.mText.setText(item.getName());
        holder.mText.setSelected(selected);
        holder.itemView.setTag(mItemList.get(position));
        holder.itemView.setSelected(selected);

        String expectedShape = LauncherAppState.getInstance(mPanel.getContext())
                .getAssetCache()
                .getPageIndicatorShape();
        // The holder caches the last applied shape so a rebind does not reset the drawable.
        // Holders start at "circle", so a "circle" setting leaves the inflated background
        // untouched, and any value other than "square" falls to the round drawable.
        if (!expectedShape.equals(holder.mBackgroundShape)) {
            holder.mBackgroundShape = expectedShape;
            final int resId;
            switch (holder.mBackgroundShape) {
                case "square":
                    resId = R.drawable.bg_app_category_square;
                    break;
                case "circle":
                default:
                    resId = R.drawable.bg_app_category_round;
                    break;
            }
            holder.mText.setBackgroundResource(resId);
        }
    }

    @Override
    public long getUniqueItemId(int position) {
        // The tag id serves as the row's unique id, so two tags with the same id cannot be told
        // apart.
        return mItemList.get(position).getId();
    }

    static class ViewHolder extends DragItemAdapter.ViewHolder {
        TextView mText;
        String mBackgroundShape;

        private final AppTagOnSelectedCallback mListener;

        ViewHolder(final View itemView, int handleResId, boolean dragOnLongPress,
                   AppTagOnSelectedCallback listener) {
            super(itemView, handleResId, dragOnLongPress);
            mText = (TextView) itemView.findViewById(R.id.text);
            mListener = listener;
            mBackgroundShape = "circle";
        }

        @Override
        public void onItemClicked(View view) {
            // The item comes from the view tag set in onBindViewHolder, not from the adapter
            // position. A null listener makes clicks do nothing.
            AppTagItem item = (AppTagItem) view.getTag();
            if (mListener != null) {
                mListener.onAppTagSelected(item);
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long click, so it is not passed on to other long-click
            // handling.
            return true;
        }
    }

    public interface AppTagOnSelectedCallback {
        void onAppTagSelected(AppTagItem item);
    }
}
