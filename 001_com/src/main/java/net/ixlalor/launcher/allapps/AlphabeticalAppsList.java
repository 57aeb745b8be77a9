package net.ixlalor.launcher.allapps;

import android.os.LocaleList;

import androidx.recyclerview.widget.RecyclerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.compat.AlphabeticIndexCompat;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * The apps of the store in alphabetical order, each under the section of its first letter, and
 * the items the list adapter shows: all apps, or the apps of a search in the order found.
 */
public class AlphabeticalAppsList implements AllAppsStore.OnUpdateListener {

    /** How the adapter is told of the next changes of the items. */
    public enum AnimationUpdateStyle {
        /** The items are replaced at once. */
        NONE,
        /** All items leave and the new ones come in, animated. */
        FULL_REFRESH
    }

    /** One row of the list adapter: an app with the section it is under. */
    public static class AdapterItem {
        /** Position of the item in the adapter. */
        public int position;
        public String sectionName;
        public AppInfo appInfo;
        /** Position of the app among the apps shown. */
        public int appIndex;

        public static AdapterItem asApp(int pos, String sectionName, AppInfo appInfo, int appIndex) {
            AdapterItem item = new AdapterItem();
            item.position = pos;
            item.sectionName = sectionName;
            item.appInfo = appInfo;
            item.appIndex = appIndex;
            return item;
        }
    }

    private final AllAppsStore mAllAppsStore;
    private final List<AppInfo> mApps = new ArrayList<>();
    private final List<AdapterItem> mAdapterItems = new ArrayList<>();
    private final Comparator<AppInfo> mAppNameComparator;
    private AlphabeticIndexCompat mIndexer;
    private ArrayList<ComponentKey> mSearchResults;
    private RecyclerView.Adapter<?> mAdapter;
    private AnimationUpdateStyle mAnimationUpdateStyle = AnimationUpdateStyle.NONE;
    /** Whether the list holds only the apps kept in the hidden space. */
    private final boolean mHiddenApps;

    public AlphabeticalAppsList(AllAppsStore appsStore) {
        this(appsStore, false);
    }

    /** The apps of the store; with hiddenApps only those kept in the hidden space. */
    public AlphabeticalAppsList(AllAppsStore appsStore, boolean hiddenApps) {
        mAllAppsStore = appsStore;
        mHiddenApps = hiddenApps;
        Collator collator = Collator.getInstance();
        // Ties on title fall back to the component, so apps with equal titles keep a fixed order.
        mAppNameComparator = (a, b) -> {
            int result = collator.compare(title(a), title(b));
            return result != 0 ? result : a.componentName.compareTo(b.componentName);
        };
        mAllAppsStore.addUpdateListener(this);
    }

    private static String title(AppInfo info) {
        // A null title counts as the empty string; surrounding spaces are ignored for sorting and
        // sections.
        return info.title == null ? "" : info.title.toString().trim();
    }

    /** The section of an app: the upper-case first letter of its title, else "#". */
    public static String getSectionName(AppInfo info) {
        String title = title(info);
        // charAt looks at one UTF-16 unit, so a title starting with a supplementary character also
        // gets "#".
        if (title.isEmpty() || !Character.isLetter(title.charAt(0))) {
            return "#";
        }
        return title.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /** The order of the apps: by title, then by component. */
    public Comparator<AppInfo> getAppNameComparator() {
        return mAppNameComparator;
    }

    /** The section names of the user's locales, for lists sorted like the apps. */
    public AlphabeticIndexCompat getAlphabeticIndexCompat() {
        // Built on the first call, with the locales current then, and kept from then on.
        if (mIndexer == null) {
            mIndexer = new AlphabeticIndexCompat(LocaleList.getDefault());
        }
        return mIndexer;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
    }

    public void setAnimationUpdateStyle(AnimationUpdateStyle style) {
        mAnimationUpdateStyle = style;
    }

    /** All apps, in alphabetical order. */
    public List<AppInfo> getApps() {
        return mApps;
    }

    public List<AdapterItem> getAdapterItems() {
        return mAdapterItems;
    }

    public boolean hasFilter() {
        return mSearchResults != null;
    }

    /**
     * Shows only the apps of the keys, in their order; null shows all apps again.
     *
     * @return whether the items changed
     */
    public boolean setOrderedFilter(ArrayList<ComponentKey> f) {
        // The same list instance changes nothing. A new list equal to the old one rebuilds the
        // items but reports no change.
        if (mSearchResults != f) {
            boolean same = mSearchResults != null && mSearchResults.equals(f);
            mSearchResults = f;
            updateAdapterItems();
            return !same;
        }
        return false;
    }

    @Override
    public void onAppsUpdated() {
        mApps.clear();
        for (AppInfo app : mAllAppsStore.getApps()) {
            // A hidden app is in the hidden space's list only, not in the drawer's.
            if (app.hidden == mHiddenApps) {
                mApps.add(app);
            }
        }
        // Sorted before the items are built, since without a filter the items follow this order.
        mApps.sort(mAppNameComparator);
        updateAdapterItems();
    }

    private void updateAdapterItems() {
        // Read before clearing: FULL_REFRESH has to report the old count as removed.
        int oldCount = mAdapterItems.size();
        mAdapterItems.clear();
        List<AppInfo> shown;
        if (mSearchResults == null) {
            shown = mApps;
        } else {
            // Keys not among these apps, such as ones from the other list or removed apps, are
            // dropped from the result.
            HashMap<ComponentKey, AppInfo> byKey = new HashMap<>();
            for (AppInfo app : mApps) {
                byKey.put(app.toComponentKey(), app);
            }
            shown = new ArrayList<>();
            for (ComponentKey key : mSearchResults) {
                AppInfo app = byKey.get(key);
                if (app != null) {
                    shown.add(app);
                }
            }
        }
        for (AppInfo app : shown) {
            // Every item is an app, so its adapter position and app index are both its index.
            mAdapterItems.add(AdapterItem.asApp(mAdapterItems.size(), getSectionName(app), app,
                    mAdapterItems.size()));
        }
        // Without an adapter the items are still rebuilt, just not announced.
        if (mAdapter != null) {
            if (mAnimationUpdateStyle == AnimationUpdateStyle.FULL_REFRESH) {
                mAdapter.notifyItemRangeRemoved(0, oldCount);
                mAdapter.notifyItemRangeInserted(0, mAdapterItems.size());
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
