/*
 * Adapts a list of AppData to the rows of an app history list. A row layout is inflated only when
 * no recycled view is offered, and its icon and title views are cached in a holder stored as the
 * view's tag.
 */
package net.ixlalor.launcher.globalsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ixlalor.launcher.R;

public class AppSearchHistoryAdapter extends BaseAdapter {
    private final List<AppData> apps;
    private final LayoutInflater inflater;
    /**
     * Decoded once per adapter from a drawable resource and reused for every row whose app has no
     * icon.
     */
    Bitmap defaultIcon;

    public AppSearchHistoryAdapter(Context context, List<AppData> mApps) {
        apps = mApps;
        inflater = LayoutInflater.from(context);
        defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_icon);
    }

    static class AppViewHolder {
        private ImageView iconView;
        private TextView titleView;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list view shows no rows and asks for no items.
        return apps != null ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppViewHolder holder;

        // New rows are inflated and their child views looked up once. Recycled rows reuse the
        // holder from their tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.global_search_app_item_layout, null /* root */);
            holder = new AppViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.app_title);
            holder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder)convertView.getTag();
        }

        final AppData appData = (AppData)getItem(position);

        // Placeholder entries, such as those from the no-arg AppData constructor, show no icon.
        // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned with other
        // rows.
        if (appData.getComponentName() == null) {
            holder.iconView.setVisibility(View.INVISIBLE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            Bitmap icon = appData.getIcon();

            // Fall back to the default icon when the app has none.
            if (icon == null) {
                icon = defaultIcon;
            }
            holder.iconView.setImageBitmap(icon);
        }
        holder.titleView.setText(appData.getTitle());
        return convertView;
    }
}
