/*
 * Shows a search result's item list as launcher app icons inside a RecyclerView. The list comes
 * from the SearchResult passed to the constructor or to setSearchResult, which replaces it and
 * redraws everything. Each holder inflates the all-apps icon layout at the device profile's cell
 * height. Binding resets the recycled BubbleTextView and fills it only for AppInfo items. A click
 * first publishes an OPEN_APP event with the app's package name, then hands the view to the
 * launcher's shared click handler.
 */
package net.ixlalor.searchplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.model.SearchResult;

import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.touch.ItemClickHandler;
import net.ixlalor.launcher.touch.ItemLongClickListener;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.AppInfoHolder> {
    private List<Object> items;

    private Context mContext;
    private LayoutInflater mInflater;
    private SearchResult<List<Object>> searchResult;

    public AppInfoAdapter(Context context, LayoutInflater inflater, SearchResult<List<Object>> searchResult) {
        mContext = context;
        mInflater = inflater;
        this.searchResult = searchResult;
        if (searchResult != null) {
            this.items = searchResult.getItem();
        }
    }


    @Override
    public AppInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppInfoHolder(mInflater.inflate(R.layout.all_apps_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(AppInfoHolder holder, int position) {
        // items cannot be null here, because getItemCount reports zero for a null list and so no
        // position is ever bound.
        Object item = items.get(position);
        Launcher launcher = Launcher.getLauncher(holder.itemView.getContext());
        BubbleTextView btv = (BubbleTextView) holder.itemView;
        // Holders are recycled, so the view is reset before binding; an item that is not an
        // AppInfo is left in this reset state with only the text colour applied.
        btv.reset();
        btv.setTextColor(launcher.getResources().getColor(R.color.quantum_panel_text_color, null));
        if (item instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) item;
            btv.applyFromApplicationInfo(appInfo);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, from a null result, counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    static class AppInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppInfoHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS_ITEM);
            Launcher launcher = Launcher.getLauncher(itemView.getContext());
            // The parent's layout params exist because the view was inflated with parent and
            // attachToRoot false, so only the height is overridden here.
            itemView.getLayoutParams().height = launcher.getDeviceProfile().allAppsCellHeightPx;
        }

        @Override
        public void onClick(View v) {
            // Relies on the clicked view's tag holding an AppInfo; any other tag fails at this
            // cast before anything is published.
            AppInfo appInfo = (AppInfo) v.getTag();
            EventBus.getInstance().triggerEvent(EventBus.EventType.OPEN_APP, appInfo.componentName.getPackageName());
            ItemClickHandler.INSTANCE.onClick(v);
        }
    }

    public void setSearchResult(SearchResult<List<Object>> searchResult) {
        this.searchResult = searchResult;
        if (searchResult != null) {
            this.items = searchResult.getItem();
        } else {
            this.items = null;
        }
        // The whole list is swapped with no diff, so every visible row is rebound.
        notifyDataSetChanged();
    }

}
