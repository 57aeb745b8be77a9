package net.ixlalor.launcher.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.FastBitmapDrawable;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.WidgetCache;
import net.ixlalor.launcher.model.WidgetItem;

/**
 * Binds the rows of a list of widgets: the app's icon and name, then a cell for each of its
 * widgets, which hands its clicks and long presses on.
 */
public class WidgetsListAdapter extends RecyclerView.Adapter<WidgetsListAdapter.RowHolder> {

    private final LayoutInflater mInflater;
    private final WidgetCache mWidgetCache;
    private final View.OnClickListener mIconClickListener;
    private final View.OnLongClickListener mIconLongClickListener;
    private final int mIconSize;
    private ArrayList<WidgetListRowEntry> mEntries = new ArrayList<>();

    public WidgetsListAdapter(Context context, LayoutInflater layoutInflater,
            WidgetCache widgetCache, AssetCache assetCache,
            View.OnClickListener iconClickListener, View.OnLongClickListener iconLongClickListener) {
        mInflater = layoutInflater;
        // 48 dp in pixels, e.g. 144 px at density 3; the app icon is drawn at that square size.
        mIconSize = (int) (48 * context.getResources().getDisplayMetrics().density);
        mWidgetCache = widgetCache;
        mIconClickListener = iconClickListener;
        mIconLongClickListener = iconLongClickListener;
    }

    public void setWidgets(ArrayList<WidgetListRowEntry> entries) {
        // The list is held, not copied, and no change is notified here. The caller must notify the
        // adapter for the rows to redraw.
        mEntries = entries;
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(mInflater.inflate(R.layout.widgets_list_row_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        WidgetListRowEntry entry = mEntries.get(position);
        holder.title.setText(entry.pkgItem.title);
        FastBitmapDrawable icon = new FastBitmapDrawable(entry.pkgItem);
        icon.setBounds(0, 0, mIconSize, mIconSize);
        // The relative variant without intrinsic bounds keeps the bounds set just above.
        holder.title.setCompoundDrawablesRelative(icon, null, null, null);
        // Rows are recycled, so the previous app's cells are removed before this app's cells are
        // added.
        holder.cells.removeAllViews();
        for (WidgetItem item : entry.widgets) {
            WidgetCell cell = new WidgetCell(holder.cells.getContext());
            cell.applyFromWidgetItem(item, mWidgetCache);
            // All cells share the constructor's listeners; the cell's tag tells them which widget
            // was touched.
            cell.setOnClickListener(mIconClickListener);
            cell.setOnLongClickListener(mIconLongClickListener);
            holder.cells.addView(cell);
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout cells;

        RowHolder(View v) {
            super(v);
            // The app title is the view with id section.
            title = v.findViewById(R.id.section);
            cells = v.findViewById(R.id.widgets_cell_list);
        }
    }
}
