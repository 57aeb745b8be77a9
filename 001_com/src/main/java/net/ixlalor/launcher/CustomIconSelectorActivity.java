/*
 * Shows the icons of one icon pack in a four-column grid and returns the one the user taps as the
 * result of this activity. onCreate reads the app package, the app component and the icon pack
 * package from the intent, sets up the grid and loads the pack's Resources, then starts
 * IconLoaderTask. That task runs in the background: it reads every drawable name the asset cache
 * lists for the pack, picks the names that look like the app, and reads the pack's dynamic icon
 * entry for the component. It then builds CustomIconAdapter, which onPostExecute attaches on the
 * main thread. Each cell loads its drawable in its own AsyncTask, and a tap calls setResult and
 * finishes.
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.ixlalor.launcher.dynamicicon.DynamicIconManager;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.views.BaseDragLayer;
import net.ixlalor.launcher.widget.OneplusActionBar;

public class CustomIconSelectorActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate: the target app's package, its component as a flattened
     * string, and the package of the icon pack to browse.
     */
    public static final String INTENT_EXTRA_APP_PACKAGE = "app_package";
    public static final String INTENT_EXTRA_APP_COMPONENT_NAME = "app_component_name";
    public static final String INTENT_EXTRA_ICON_PACK_PACKAGE = "icon_pack_package";
    /**
     * Keys of the RESULT_OK intent: the tapped drawable name, plus the dynamic icon xml name,
     * which is only added for the dynamic item.
     */
    public static final String RESOURCE_NAME_EXTRA = "res_name";
    public static final String RESOURCE_DYNAMIC_ICON_EXTRA = "dynamic_icon_config";
    /**
     * A resource name with fewer letters than this after filtering never matches, e.g. "ic_1"
     * filters to "ic" (2 letters) and is skipped, so tiny fragments don't match almost any label
     * by substring.
     */
    private static final int MIN_RES_NAME_LENGTH = 3;
    // define a stop list, will ignore the icon list if contains any key words in resource name
    private static final String[] IGNORE_RESOURCE_MATCHING_LIST = {
            "oppo", "vivo", "xiaomi", "huawei"
    };

    private Context mContext;
    private PackageManager mPackageManager;

    private String mIconPackPackageName;
    /**
     * Stays null if the pack package cannot be found; in that case onCreate shows an error and
     * finishes.
     */
    private Resources mIconPackResources;
    private String mAppPackageName;
    private ComponentName mAppComponentName;

    private RecyclerView mRecyclerView;

    /**
     * Filled by IconLoaderTask off the main thread, in pack order; each name here also appears
     * again in the all-icons section.
     */
    private List<String> mMatchingResources;
    /**
     * The app's label read in English, letters only and lower case, or null when it can't be read;
     * used by isResourceMatching.
     */
    private String mFilteredLabel;

    /**
     * Names taken from the pack's dynamic icon map for mAppComponentName; both stay null without
     * an entry, and the adapter adds the dynamic section only when both are set.
     */
    private String mDynamicIconDrawable;
    private String mDynamicIconXml;

    /**
     * Created in IconLoaderTask and read by the item decoration and GridSpanSizer; the grid has no
     * items until onPostExecute sets the adapter, so those readers don't run before then.
     */
    private CustomIconAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private GridSpanSizer mGridSpanSizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;

        mMatchingResources = new ArrayList<>();

        setContentView(R.layout.icon_selector_layout);

        // Chooses the dark or light customization style from the launcher's current theme.
        setTheme(Themes.isDarkTheme(this)
                ? R.style.CustomizationSettingsDarkTheme
                : R.style.CustomizationSettingsTheme);

        mDeviceProfile = LauncherAppState.getInstance(mContext).getInvariantDeviceProfile().portraitProfile;

        mPackageManager = getPackageManager();

        mAppPackageName = getIntent().getStringExtra(INTENT_EXTRA_APP_PACKAGE);
        mIconPackPackageName = getIntent().getStringExtra(INTENT_EXTRA_ICON_PACK_PACKAGE);
        // unflattenFromString parses the "package/class" form of a component name.
        mAppComponentName = ComponentName.unflattenFromString(getIntent().getStringExtra(INTENT_EXTRA_APP_COMPONENT_NAME));
        mFilteredLabel = getFilteredLabel();

        // itemOffset is both the grid's top padding and the gap above each icon; headItemOffset is
        // the gap above each header except the first.
        final int itemOffset = getResources().getDimensionPixelOffset(R.dimen.dynamic_grid_overview_bar_spacer_width);
        final int headItemOffset = getResources().getDimensionPixelOffset(R.dimen.notification_icon_size);

        mRecyclerView = (RecyclerView) findViewById(R.id.icons_grid);
        InvariantDeviceProfile profile = LauncherAppState.getInstance(mContext).getInvariantDeviceProfile();
        if (profile == null) {
            profile = new InvariantDeviceProfile(getApplicationContext());
        }
        // The layout manager reports the virtual key height as bottom padding and itemOffset as
        // top padding; its 4 spans match PER_ROW_ITEMS, so headers and the large item fill a whole
        // row.
        final int virtualKeyHeight = profile.portraitProfile.getVirtualKeyHeight();
        mGridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
            @Override
            public int getPaddingBottom() {
                return virtualKeyHeight;
            }

            @Override
            public int getPaddingTop() {
                return itemOffset;
            }
        };
        mGridSpanSizer = new GridSpanSizer();
        mGridLayoutManager.setSpanSizeLookup(mGridSpanSizer);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view,
                                               RecyclerView parent, RecyclerView.State state) {

                        super.getItemOffsets(outRect, view, parent, state);
                        int pos = mRecyclerView.getChildAdapterPosition(view);
                        // Position 0 always holds a header, since every section the adapter builds
                        // starts with one.
                        if (pos == 0) return; // no top padding for first item (title)
                        // The header-or-icon choice is made from the adapter's list entry at this
                        // position.
                        boolean isHeader = mAdapter.mCustomIconDataList.get(pos).isHeader();
                        if (isHeader) {
                            outRect.set(0, headItemOffset, 0, 0);
                        } else {
                            outRect.set(0, itemOffset, 0, 0);
                        }
                    }
                }
        );

        try {
            // getResourcesForApplication throws NameNotFoundException when the pack isn't
            // installed.
            mIconPackResources = mPackageManager.getResourcesForApplication(mIconPackPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(mContext, R.string.icon_selector_error_loading, Toast.LENGTH_SHORT).show();
            finish();
        }

        final OneplusActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setBackButtonOnClickListener(view -> CustomIconSelectorActivity.this.onBackPressed());
        // Loading runs in the background; its outcome is handled in onPostExecute on the main
        // thread.
        new IconLoaderTask().execute();

        // Status bar appearance follows the theme
        if (Themes.isWhiteTheme(this)) {
            getSystemUiController().updateUiState(0, SystemUiController.FLAG_LIGHT_STATUS);
        } else {
            getSystemUiController().updateUiState(0, SystemUiController.FLAG_DARK_STATUS);
        }
    }

    /**
     * Loads the app's own Resources, switches their configuration to English and reads labelRes,
     * falling back to the PackageManager label when labelRes is 0. The label is reduced to
     * lower-case letters, e.g. "My Clock 2" becomes "myclock". Returns null when the package is
     * not found or the label is null or empty.
     */
    private String getFilteredLabel() {
        // English label with only letters, converted to lower case
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mPackageManager.getApplicationInfo(mAppPackageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                String label;
                Configuration configuration = new Configuration();
                configuration.locale = Locale.ENGLISH;
                Resources resources = mPackageManager.getResourcesForApplication(mAppPackageName);
                resources.updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                if (applicationInfo.labelRes != 0) {
                    label = resources.getString(applicationInfo.labelRes);
                } else {
                    label = (String) mPackageManager.getApplicationLabel(applicationInfo);
                }
                if (label != null && !label.isEmpty()) {
                    return label.replaceAll("[^a-zA-Z]", "").toLowerCase();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reduces the resource name to lower-case letters and matches when it and the label, or it and
     * the package name, contain one another. With label "clock" and package
     * "com.android.deskclock", "deskclock_icon" becomes "deskclockicon", which contains "clock",
     * so it matches. The package keeps its dots, so on that side a name mostly matches by being a
     * substring of it, e.g. "deskclock".
     */
    public boolean isResourceMatching(String resource) {

        String filteredResource = resource.replaceAll("[^a-zA-Z]", "").toLowerCase().trim();

        // The stop list is checked against the raw name, not the filtered one.
        if (isIgnoreMatchingResource(resource)) return false;
        if (filteredResource.length() < MIN_RES_NAME_LENGTH) return false;
        boolean isMatching = mFilteredLabel != null && (mFilteredLabel.contains(filteredResource) || filteredResource.contains(mFilteredLabel));
        isMatching = isMatching
                || (mAppPackageName != null && (mAppPackageName.contains(filteredResource) || filteredResource.contains(mAppPackageName)));
        return isMatching;
    }

    /**
     * Case-sensitive substring test, e.g. "oppo_clock" is excluded but "OPPO_clock" is not.
     */
    private boolean isIgnoreMatchingResource(String resource) {
        for (String ignoreKeyWord: IGNORE_RESOURCE_MATCHING_LIST) {
            if (resource.contains(ignoreKeyWord)) return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the status bar state set at index 0 in onCreate.
        getSystemUiController().clearUiState(0);
    }

    /**
     * Looks up the drawable id by name in the pack's package and draws it with this activity's
     * theme; returns null when the id is 0 or the resource is not found. Called from the per-cell
     * background tasks of the adapter.
     */
    private Drawable getDrawableFromName(String resName) {
        synchronized(resName) {
            try {
                final int id = mIconPackResources.getIdentifier(resName,
                        "drawable", mIconPackPackageName);
                if (id != 0) {
                    return mIconPackResources.getDrawable(id, this.getTheme());
                }
            } catch (Resources.NotFoundException e) {
                // Icon not found in this pack.
            }
        }
        return null;
    }

    /**
     * Returns false only when the asset cache has no icon pack resources for the package;
     * onPostExecute then shows an error and finishes.
     */
    private class IconLoaderTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            IconPackHelper.IconpackResources resources =
                    LauncherAppState.getInstance(mContext).getAssetCache()
                    .loadAssetPack(mIconPackPackageName).getIconpackResources();
            if (resources == null) {
                return false;
            }
            // Copies every drawable name into allIcons in pack order and collects the matching
            // ones on the way.
            String[] allIcons = new String[resources.drawableResources.length];
            for (int i = 0; i < resources.drawableResources.length; i++) {
                allIcons[i] = resources.drawableResources[i];
                if (isResourceMatching(allIcons[i])) {
                    mMatchingResources.add(allIcons[i]);
                }
            }
            // fetch dynamic icon info
            if (DynamicIconManager.isDynamicIcon(mAppComponentName)) {
                IconPackHelper.DynamicIconResource res = resources.dynamicIconResourceMap.get(mAppComponentName);
                if (res != null) {
                    mDynamicIconXml = res.xmlResource;
                    mDynamicIconDrawable = res.drawableResource;
                }
            }

            String[] matchingIcons = null;
            // With no matches the array stays null, so the adapter leaves out the matches section.
            if (mMatchingResources.size() > 0) {
                matchingIcons = mMatchingResources.toArray(new String[mMatchingResources.size()]);
            }
            // The adapter is built here off the main thread but only reaches the grid in
            // onPostExecute.
            mAdapter = new CustomIconAdapter(mContext, allIcons, matchingIcons, mDynamicIconDrawable, mDynamicIconXml);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.animate().alpha(1.0f);
                // Setting the adapter starts the first layout, which is when the span lookup and
                // item decoration first read mAdapter.
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mContext, R.string.icon_selector_error_loading, Toast.LENGTH_SHORT).show();
                finish();
            }
            super.onPostExecute(aBoolean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the selector doesn't remain in the back stack once it is no
        // longer visible.
        finish();
    }

    @Override
    public BaseDragLayer getDragLayer() {
        return null;
    }

    @Override
    public View getPullbackView() {
        // The root view of icon_selector_layout is used as the pullback view.
        return findViewById(R.id.view_root);
    }

    /**
     * Headers and the dynamic item take all 4 spans, icons take 1. For a matches section of 6
     * icons: header row, a row of 4, a row of 2, and the next header starts a new row because it
     * needs 4 spans. The span index cache is enabled since spans don't change after the adapter is
     * built.
     */
    public class GridSpanSizer extends GridLayoutManager.SpanSizeLookup {
        GridSpanSizer() {
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            // Reads mAdapter directly, so it is only valid once the adapter is set.
            return mAdapter.getItem(position).itemSpans;
        }
    }

    /**
     * Both views are looked up in every layout; headers use title and icon cells use icon, and
     * whichever id a layout lacks gives null.
     */
    class CustomIconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        CustomIconViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.selector_app_icon);
            title = (TextView) view.findViewById(R.id.icon_selector_header);
        }
    }

    /**
     * The constructor builds one flat list in fixed order: dynamic header and large item, matches
     * header and icons, all-icons header and icons. Each section is skipped when its input is
     * missing or empty. For example, 2 matches out of 10 icons and no dynamic icon give 1+2+1+10 =
     * 14 entries, with headers at positions 0 and 3.
     */
    class CustomIconAdapter extends RecyclerView.Adapter<CustomIconViewHolder> {
        ArrayList<CustomIconData> mCustomIconDataList;
        static final int ITEM_TYPE_UNKNOWN = 0;
        static final int ITEM_TYPE_HEADER = 1;
        static final int ITEM_TYPE_ITEM = 2;
        static final int ITEM_TYPE_LARGE_ITEM = 3;

        private final static int PER_ROW_ITEMS = 4;

        private LayoutInflater mInflater;

        CustomIconAdapter(Context context, String [] allIcons, String[] matchingIcons
                , String dynamicResName, String dynamicIconConfig) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ArrayList<CustomIconData> data = new ArrayList<>();
            if (dynamicResName != null && dynamicIconConfig != null) {
                CustomIconData header = new CustomIconData();
                header.sectionNameResource = R.string.icon_selector_dynamic;
                header.viewType = ITEM_TYPE_HEADER;
                header.itemSpans = PER_ROW_ITEMS;
                data.add(header);
                CustomIconData dynamicIconData = new CustomIconData();
                dynamicIconData.drawableResource = dynamicResName;
                dynamicIconData.xmlResource = dynamicIconConfig;
                dynamicIconData.viewType = ITEM_TYPE_LARGE_ITEM;
                dynamicIconData.itemSpans = PER_ROW_ITEMS;
                data.add(dynamicIconData);
            }
            if (matchingIcons != null && matchingIcons.length > 0) {
                CustomIconData header = new CustomIconData();
                header.sectionNameResource = R.string.icon_selector_matches;
                header.viewType = ITEM_TYPE_HEADER;
                header.itemSpans = PER_ROW_ITEMS;
                data.add(header);
                for (String icon : matchingIcons) {
                    CustomIconData item = new CustomIconData();
                    item.drawableResource = icon;
                    item.viewType = ITEM_TYPE_ITEM;
                    item.itemSpans = 1;
                    data.add(item);
                }
            }
            if (allIcons != null && allIcons.length > 0) {
                CustomIconData header = new CustomIconData();
                header.sectionNameResource = R.string.icon_selector_all_icons;
                header.viewType = ITEM_TYPE_HEADER;
                header.itemSpans = PER_ROW_ITEMS;
                data.add(header);
                for (String icon : allIcons) {
                    CustomIconData item = new CustomIconData();
                    item.drawableResource = icon;
                    item.viewType = ITEM_TYPE_ITEM;
                    item.itemSpans = 1;
                    data.add(item);
                }
            }

            // Stores the list without notifying; onPostExecute calls notifyDataSetChanged after
            // attaching.
            setCustonIconDataList(data);
        }

        @Override
        public CustomIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CustomIconViewHolder holder = null;
            switch (viewType) {
                case ITEM_TYPE_HEADER:
                    holder = new CustomIconViewHolder(mInflater.inflate(R.layout.icon_selector_header, null));
                    // The dark theme uses the dark-variant secondary text colour, and the light and
                    // special ones use the light variant. Any other mode keeps the colour from the layout.
                    int themeMode = Themes.getThemeMode(getApplicationContext());
                    // Header text colour depends on the launcher theme mode.
                    switch (themeMode) {
                        case Themes.THEME_MODE_DARK:
                            holder.title.setTextColor(getColor(R.color.oneplus_contorl_text_color_secondary_dark));
                            break;
                        case Themes.THEME_MODE_LIGHT:
                        case Themes.THEME_MODE_SPECIAL:
                            holder.title.setTextColor(getColor(R.color.oneplus_contorl_text_color_secondary_light));
                            break;
                    }
                    break;
                case ITEM_TYPE_LARGE_ITEM:
                    holder = new CustomIconViewHolder(mInflater.inflate(R.layout.icon_selector_large_item, null));
                    break;
                case ITEM_TYPE_ITEM:
                    holder = new CustomIconViewHolder(mInflater.inflate(R.layout.icon_selector_item, null));
                    break;
            }
            // The constructor only creates header, item and large item types, so a holder is
            // always made for its entries.
            return holder;
        }

        @Override
        public void onBindViewHolder(CustomIconViewHolder viewHolder, int position) {
            CustomIconData item = mCustomIconDataList.get(position);
            if (item.isHeader()) {
                // Section titles are upper-cased with the default locale.
                String title = getResources().getString(item.sectionNameResource).toUpperCase();
                viewHolder.title.setText(title);
            } else {
                ImageView icon = viewHolder.icon;
                // The tag marks which entry this recycled view currently shows, so the background
                // load below can tell when the view has been rebound.
                icon.setTag(item);
                new AsyncTask<Void, Void, Drawable>() {
                    Drawable drawable;
                    @Override
                    protected Drawable doInBackground(Void[] voids) {
                        // The drawable is fetched only when the tag still equals this entry;
                        // otherwise it stays null.
                        synchronized (this) {
                            if (icon.getTag().equals(item))
                                drawable = getDrawableFromName(item.drawableResource);
                            // Adaptive icons are converted to the round shape through the asset
                            // cache before display.
                            if (drawable instanceof AdaptiveIconDrawable) {
                                // set round drawable as default
                                drawable = LauncherAppState.getInstance(mContext).getAssetCache()
                                        .transferAdaptiveIconDrawable(drawable, "Round");
                            }
                        }
                        return drawable;
                    }

                    @Override
                    protected void onPostExecute(Drawable drawable) {
                        // A null result leaves the ImageView as it is.
                        if (drawable != null) {
                            icon.setImageDrawable(drawable);
                        }
                        super.onPostExecute(drawable);
                    }
                }.execute();

                // Returns the drawable name, and for the dynamic item also its xml name, then
                // closes the selector.
                viewHolder.itemView.setOnClickListener(view -> {
                    Intent resultSelection = new Intent();
                    resultSelection.putExtra(RESOURCE_NAME_EXTRA, item.drawableResource);
                    if (item.isDynamicIconItem()) {
                        resultSelection.putExtra(RESOURCE_DYNAMIC_ICON_EXTRA, item.xmlResource);
                    }
                    setResult(RESULT_OK, resultSelection);
                    finish();
                });
            }
        }

        void setCustonIconDataList(ArrayList<CustomIconData> list) {
            mCustomIconDataList = list;
        }

        @Override
        public int getItemCount() {
            return mCustomIconDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mCustomIconDataList.get(position).viewType;
        }

        public CustomIconData getItem(int position) { return mCustomIconDataList.get(position); }
    }

    class CustomIconData {
        /**
         * The entry kind is read from its fields: a header has sectionNameResource above 0, the
         * dynamic item has a non-null xmlResource, and a plain icon has only drawableResource set.
         */
        int viewType = CustomIconAdapter.ITEM_TYPE_UNKNOWN;
        // header
        int sectionNameResource = 0;
        /**
         * Grid spans for this entry; left at 0 by default and always set by the adapter
         * constructor.
         */
        int itemSpans;

        // dynamic icon item
        String drawableResource = null;
        String xmlResource = null;

        public boolean isHeader() {
            return sectionNameResource > 0;
        }

        public boolean isDynamicIconItem() {
            return xmlResource != null;
        }

        public boolean isItem() {
            // True for ordinary icon cells only, never for headers or the dynamic item.
            return sectionNameResource <= 0 && xmlResource == null && drawableResource != null;
        }
    }


}
