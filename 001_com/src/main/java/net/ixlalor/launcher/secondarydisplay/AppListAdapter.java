package net.ixlalor.launcher.secondarydisplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import net.ixlalor.launcher.R;

import java.util.List;

/**
 * Grid adapter of the pinned-app picker: shows each launchable app of {@link AppListLiveData}
 * with its icon above its label, and refreshes whenever the list is loaded again.
 */
class AppListAdapter extends ArrayAdapter<AppEntry> {

    private final AppListLiveData mAppList;

    AppListAdapter(Context context, LifecycleOwner owner) {
        super(context, 0);
        mAppList = new AppListLiveData(context);
        // Updates follow the owner's lifecycle, and each list delivered replaces the adapter's
        // contents.
        mAppList.observe(owner, this::setData);
    }

    void setData(List<AppEntry> apps) {
        clear();
        if (apps != null) {
            addAll(apps);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView, so the item layout's root must be a TextView.
        final TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.app_sdl_picker_item, parent, false);
        final AppEntry app = getItem(position);
        view.setText(app.getLabel());
        // The icon goes above the label at its intrinsic size.
        view.setCompoundDrawablesWithIntrinsicBounds(null, app.getIcon(), null, null);
        return view;
    }
}
