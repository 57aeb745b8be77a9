/*
 * Shows a customization screen that lists the installed icon packs, with a preview of the home
 * screen drawn over the current wallpaper. setActivity has to run before onCreate, because it
 * supplies the Launcher, the preference store and the PackageManagerHelper that every later step
 * reads. loadIconPackList or setIconPackList fill the adapter on a worker thread. setupGridView
 * attaches the adapter once the entry animation ends and fades the list in. A tap writes the
 * choice to temporary preference keys and asks the asset cache to apply it, and onPause commits it
 * to the saved keys. When the launcher finishes applying a pack it calls mCallback, which
 * refreshes the snapshot and the list.
 */
package net.ixlalor.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.lib.widget.recyclerview.LinearLayoutManager;
import com.ixlalor.lib.widget.recyclerview.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixlalor.launcher.customization.LauncherOptionBaseFragment;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.screenshot.ScreenshotComposer;
import net.ixlalor.launcher.util.PackageManagerHelper;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.wallpaper.WallpaperContract;
import net.ixlalor.launcher.wallpaper.WallpaperModel;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

/**
 * Implements both callbacks so that loadSnapshot delivers to onScreenshotFinish and loadWallpaper
 * delivers to onWallpaperLoaded or onError.
 */
public class IconPackSelectorFragment extends LauncherOptionBaseFragment
        implements ScreenshotComposer.ScreenshotCallback, WallpaperContract.LoadWallpaperCallback {

    /**
     * The saved keys hold the committed pack, written only by saveCustomizationSettings when the
     * fragment pauses.
     */
    private static final String KEY_CURRENT_ICON_PACK = "icon_pack_saved";
    private static final String KEY_CURRENT_ICON_PACK_NAME = "icon_pack_name_saved";
    /**
     * The temporary keys hold the pack most recently tapped, which may not be committed yet;
     * reloadIconPackSettings resets them to the saved keys when the two differ.
     */
    private static final String KEY_TEMP_ICON_PACK = "current_icon_pack";
    private static final String KEY_TEMP_ICON_PACK_NAME = "current_icon_pack_name";

    /**
     * Search query passed to the market search intent when the "more" entry is tapped.
     */
    private static final String QUERY_ICON_PACK_STRING = "icon pack";
    /**
     * Value of the synthetic "more" entry, which tells it apart from real pack values in the click
     * listener.
     */
    private static final String VALUE_MORE = "more";

    /**
     * Means no row is selected; the adapter's onClick also reports it for a view that has no
     * recorded position.
     */
    private static final int INVALID_SELECTED_POSITION = -1;
    /**
     * View types returned by getItemViewType; onCreateViewHolder picks the row layout from them.
     */
    private static final int ITEM_TYPE_ICON_PACK = 1;
    private static final int ITEM_TYPE_MORE = 2;
    /**
     * Fade-in duration in milliseconds for the first time the list is shown.
     */
    private static final int FIRST_SHOW_ICONPACK_RECYCLER_VIEW_DURATION = 300;
    private CustomizationSettingsActivity mActivity;
    private Launcher mLauncher = null;
    private View mView = null;
    /**
     * Value of the highlighted pack. Binding and updateSelectPosition compare each IconPack.value
     * against it, and saveCustomizationSettings commits it.
     */
    private String mSelectionIconPackValue = "";
    private String mSelectionIconPackName = "";
    /**
     * Adapter index of the highlighted row. The click listener uses it to ignore a repeat tap and
     * to find the row to un-highlight.
     */
    private int mSelection = INVALID_SELECTED_POSITION;
    private RecyclerView mRecyclerView;
    private IconPackAdapter mIconPackAdapter;
    private SharedPreferences mIconPackSharedPrefs;
    private PackageManagerHelper mPmHelper;
    private ImageView mPreviewScreen;
    /**
     * Latest home-screen snapshot; onDestroyView drops it.
     */
    private Bitmap mScreenShot;
    private Drawable mWallpaperDrawable;
    /**
     * Background rendered from the wallpaper. It stays null until onWallpaperLoaded runs, and
     * onCreate chooses the status bar style from it.
     */
    private Drawable mBackgroundDrawable = null;

    public interface Listener {
        void onAnimationEnd(boolean isAppeared);
    }

    /**
     * With a null activity this returns early and leaves the Launcher, helper and preferences
     * null. If the Launcher is gone, the activity is finished, but the helper and preferences are
     * still set up.
     */
    public void setActivity(CustomizationSettingsActivity activity) {
        if (activity == null) {
            Log.e(TAG, "[setActivity] no attached activity, can't continue");
            return;
        }
        mActivity = activity;
        mLauncher = Launcher.getLauncher(mActivity);
        if (mLauncher == null) {
            Log.e(TAG, "[setActivity] Launcher be destroyed, can't continue");
            mActivity.finish();
        }
        mPmHelper = new PackageManagerHelper(mActivity.getApplicationContext());
        mIconPackSharedPrefs = mActivity.getApplicationContext()
                .getSharedPreferences("icon_pack_shared_preferences",
                        Context.MODE_PRIVATE);

    }

    /**
     * Finishes the activity and stops if setActivity found no Launcher. Otherwise it registers
     * mCallback so the launcher can report when an icon pack has been applied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mLauncher == null) {
            Log.e(TAG, "[onCreate] Launcher be destroyed, can't continue");
            mActivity.finish();
            return;
        }

        mLauncher.setUpdateIconPackCallback(mCallback);
        // The light system UI state is used only for a white theme while no wallpaper background
        // has loaded yet. Once a background exists, the dark one is used, matching onWallpaperLoaded.
        if(mBackgroundDrawable == null && Themes.isWhiteTheme(mActivity)) {
            mActivity.getSystemUiController()
                    .updateUiState(3, SystemUiController.FLAG_LIGHT_STATUS);
        } else {
            mActivity.getSystemUiController()
                    .updateUiState(3, SystemUiController.FLAG_DARK_STATUS);
        }
    }

    /**
     * Inflates the layout only on the first call and returns the same mView afterwards. A view can
     * have only one parent, so a kept view is first removed from its old parent. Insets from the
     * portrait profile size the list's bottom margin and the dummy status bar.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.iconpack_selector_layout, container, false);
            mPreviewScreen = mView.findViewById(R.id.preview_screen);

            InvariantDeviceProfile profile = LauncherAppState.getInstance(getContext())
                    .getInvariantDeviceProfile();
            // Falls back to a fresh profile when the app state has none, so the insets below can
            // still be read.
            if (profile == null) {
                profile = new InvariantDeviceProfile(mActivity.getApplicationContext());
            }
            // The bottom inset is the navigation bar height; the list's bottom margin is set to it
            // so the list sits above the bar.
            int naviBarHeight = profile.portraitProfile.getInsets().bottom;

            View rvLayout = mView.findViewById(R.id.icon_pack_list);
            RelativeLayout.LayoutParams rvLayoutParams =
                    (RelativeLayout.LayoutParams) rvLayout.getLayoutParams();
            rvLayoutParams.bottomMargin = naviBarHeight;
            View statusBarDummy = mView.findViewById(R.id.dummy_status_bar);
            ViewGroup.LayoutParams statusBarDummyParams = statusBarDummy.getLayoutParams();
            statusBarDummyParams.height = profile.portraitProfile.getInsets().top;
            statusBarDummy.setLayoutParams(statusBarDummyParams);

            if (Utilities.isBangsScreen(getContext()) && naviBarHeight == 0) {
                // Notched screen without a navigation bar: add a start margin to the list.
                rvLayoutParams.setMarginStart(getResources()
                        .getDimensionPixelSize(R.dimen.iconpack_selector_recycler_view_left_margin));
            }
            rvLayout.setLayoutParams(rvLayoutParams);

            TextView titleView = (TextView) mView.findViewById(R.id.title);
            if (titleView != null) {
                titleView.setText(R.string.pref_icon_pack);
            }

            View up = mView.findViewById(R.id.up);
            if (up != null) {
                up.setOnClickListener((View v) -> {
                    mActivity.onBackPressed();
                });
            }

            // The snapshot or background may arrive before the view exists, so they are applied
            // here once it does.
            if (mScreenShot != null) {
                updatePreviewScreen();
            }
            if (mBackgroundDrawable != null)
                mView.setBackground(mBackgroundDrawable);
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        // Registers mCallback again on every view creation, because onDestroyView and onStop clear
        // it.
        if (mLauncher != null) {
            mLauncher.setUpdateIconPackCallback(mCallback);
        }
        return mView;
    }

    /**
     * Runs through mCallback after the launcher applies a pack. It requests a new snapshot, which
     * arrives later in onScreenshotFinish, and rebinds every row so the highlight matches
     * mSelectionIconPackValue.
     */
    private void onIconPackChanged() {
        loadSnapshot();
        mIconPackAdapter.notifyDataSetChanged();
    }

    /**
     * Layers the snapshot image over the wallpaper background. Before the view exists it only
     * logs; onCreateView calls it again once mPreviewScreen is found.
     */
    private void updatePreviewScreen() {
        if (mPreviewScreen != null) {
            mPreviewScreen.setBackground(mWallpaperDrawable);
            mPreviewScreen.setImageBitmap(mScreenShot);
            Log.d(TAG, "updatePreviewScreen mWallpaperDrawable = "
                    + mWallpaperDrawable
                    + ", mScreenShot = " + mScreenShot);
        } else {
            Log.d(TAG, "updatePreviewScreen but no view, mWallpaperDrawable = "
                    + mWallpaperDrawable
                    + ", mScreenShot = " + mScreenShot);
        }
    }

    /**
     * Does nothing without a Launcher. The first call finds the list, makes it invisible with
     * alpha 0 and attaches the adapter. Each call then reloads settings off the UI thread and
     * rebinds on it.
     */
    private void setupGridView() {
        if (mLauncher == null) {
            return;
        }
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) mView.findViewById(R.id.icon_pack_list);
            mRecyclerView.setAlpha(0.0F);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, 0, false));
            mRecyclerView.setHasFixedSize(true);
            if (mRecyclerView != null) {
                mRecyclerView.setFocusable(false);
                mRecyclerView.setAdapter(mIconPackAdapter);
            }
        }
        // The isRemoving check skips the reload when the fragment is being taken away before the
        // background task runs.
        TaskWorkerManager.get().getTaskWorker().post(() -> {
            if (isRemoving()) {
                return;
            }
            reloadIconPackSettings();
            // Back on the UI thread, it scrolls to the selected row if one is known. It fades the
            // list in only while alpha is still 0, so later calls skip the animation.
            TaskWorkerManager.get().getTaskWorker().postUI(() -> {
                mIconPackAdapter.notifyDataSetChanged();
                if (mSelection != INVALID_SELECTED_POSITION) {
                    mRecyclerView.scrollToPosition(mSelection);
                }
                if (mRecyclerView.getAlpha() == 0f) {
                    mRecyclerView.animate()
                            .alpha(1f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(FIRST_SHOW_ICONPACK_RECYCLER_VIEW_DURATION)
                            .start();
                }
            });
        });
    }

    /**
     * Creates the adapter if needed, then builds the pack list from IconPackHelper and reloads
     * settings on the worker thread. It does not notify the adapter; setupGridView does that.
     */
    public void loadIconPackList(final Context context) {
        if (mLauncher == null) {
            return;
        }
        if (mIconPackAdapter == null) {
            mIconPackAdapter = new IconPackAdapter(context, R.layout.iconpack_grid_item);
        }

        TaskWorkerManager.get().getTaskWorker().post(() -> {
            mIconPackAdapter.loadIconPackList(context);
            reloadIconPackSettings();
        });
    }

    /**
     * Same as loadIconPackList, but uses a caller-supplied array whose row 0 holds names and row 1
     * holds values, matched by index.
     */
    public void setIconPackList(final Context context, final CharSequence[][] iconPackList) {
        if (mLauncher == null) {
            return;
        }
        if (mIconPackAdapter == null) {
            mIconPackAdapter = new IconPackAdapter(context, R.layout.iconpack_grid_item);
        }
        TaskWorkerManager.get().getTaskWorker().post(() -> {
            mIconPackAdapter.setIconPackList(context, iconPackList);
            reloadIconPackSettings();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLauncher != null) {
            mLauncher.setUpdateIconPackCallback(mCallback);
        }
    }

    /**
     * Commits the pending selection each time the fragment pauses, so leaving the screen keeps the
     * last tap.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveCustomizationSettings();
    }

    /**
     * Unregisters mCallback so the launcher stops calling a stopped fragment, then tells the
     * activity which fragment stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mLauncher != null) {
            mLauncher.setUpdateIconPackCallback(null);
        }
        if (mActivity != null) {
            mActivity.onFragmentStop("iconpack_selector");
        }
    }

    /**
     * Asks the screenshot holder for a home-screen snapshot; the result comes back in
     * onScreenshotFinish.
     */
    public void loadSnapshot() {
        LauncherAppState.getInstance(mLauncher).getScreenshotHolder()
                .asyncGetHomeScreenSnapshot(this);
    }

    /**
     * Requests a wallpaper preview; the result comes back in onWallpaperLoaded or onError.
     */
    public void loadWallpaper() {
        new WallpaperModel().loadWallpaperPreview(1, this);
    }

    /**
     * A null or recycled bitmap leaves the previous snapshot in place, but the preview is still
     * redrawn.
     */
    @Override
    public void onScreenshotFinish(Bitmap screenshot) {
        if (screenshot != null && !screenshot.isRecycled()) {
            mScreenShot = screenshot;
        }
        updatePreviewScreen();
    }

    @Override
    protected void onAnimationStart(View view, Animation anim, boolean isAppeared, long duration) {
    }

    /**
     * The list is loaded only after the appearing animation ends, so the reload and fade-in happen
     * after the entry transition.
     */
    @Override
    protected void onAnimationEnd(View view, Animation anim, boolean isAppeared, long duration) {
        if (isAppeared) {
            setupGridView();
        }
    }

    /**
     * Same as onAnimationEnd for the case where the fragment appears without an animation.
     */
    @Override
    protected void onNoAnimationStart(View view, boolean isAppeared) {
        if (isAppeared) {
            setupGridView();
        }
    }

    /**
     * Reconciles the temporary and saved keys; both default to the launcher's default pack value.
     * If they differ, the temporary key is reset to the saved value, its name cleared and the
     * cache notified. Example: temp "a" and saved "b" make temp "b" and the selection "b". After
     * that block the two values are equal, so the second block runs on every call.
     */
    protected void reloadIconPackSettings() {
        if (mIconPackSharedPrefs == null) {
            return;
        }
        String oldValueTemporary = mIconPackSharedPrefs.getString(KEY_TEMP_ICON_PACK, IconPackHelper.getDefaultIconPackValue(mLauncher));
        String currentIconPack = mIconPackSharedPrefs.getString(KEY_CURRENT_ICON_PACK, IconPackHelper.getDefaultIconPackValue(mLauncher));
        if (!oldValueTemporary.equals(currentIconPack)) {
            mIconPackSharedPrefs.edit().putString(KEY_TEMP_ICON_PACK, currentIconPack).apply();
            mIconPackSharedPrefs.edit().putString(KEY_TEMP_ICON_PACK_NAME, null).apply();
            mSelectionIconPackValue = currentIconPack;
            LauncherAppState.getInstance(mLauncher).getAssetCache().notifyIconPackChanged(false);
            oldValueTemporary = currentIconPack;
        }
        if (oldValueTemporary.equals(currentIconPack)) {
            mSelectionIconPackValue = currentIconPack;
            LauncherAppState.getInstance(getContext()).getAssetCache().updateDbIconsForIconPackChanged();
        }

        // Without an adapter, loadIconPackList creates one and posts a load that calls this method
        // again; by then the adapter exists, so this branch runs at most once per chain.
        if (mIconPackAdapter != null) {
            mIconPackAdapter.updateSelectPosition();
        } else if (mActivity != null) {
            loadIconPackList(mActivity);
        }
    }

    /**
     * Clears the callback and snapshot but keeps mView, which onCreateView reuses.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLauncher != null) {
            mLauncher.setUpdateIconPackCallback(null);
        }
        mScreenShot = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.getSystemUiController()
                .clearUiState(4);
    }

    /**
     * Runs on the worker thread. If the selection differs from the saved key (null when the key is
     * absent), it writes value and name and notifies the cache. Example: saved "x" and selection
     * "y" write "y"; saved "y" writes nothing.
     */
    void saveCustomizationSettings() {
        // Saves persistent settings in background task.
        TaskWorkerManager.get().getTaskWorker().post(() -> {
            if (mIconPackSharedPrefs != null) {
                String currentIconPack = mIconPackSharedPrefs.getString(KEY_CURRENT_ICON_PACK, null);
                if (!mSelectionIconPackValue.equals(currentIconPack)) {
                    mIconPackSharedPrefs.edit().putString(KEY_CURRENT_ICON_PACK, mSelectionIconPackValue).apply();
                    mIconPackSharedPrefs.edit().putString(KEY_CURRENT_ICON_PACK_NAME, mSelectionIconPackName).apply();
                    LauncherAppState.getInstance(getContext()).getAssetCache().notifyIconPackChanged(false);
                }
            }
        });
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Supplies the list rows. The adapter is also every row's click listener, and it maps the
     * clicked view back to its position.
     */
    public class IconPackAdapter extends RecyclerView.Adapter<IconPackRowViewHolder> implements
            View.OnClickListener {
        private final PackageManager mPackageManager;
        private final LayoutInflater mInflater;
        private final int mLayoutResourceId;
        private List<IconPack> mIconPacks = new ArrayList<>();
        /**
         * Maps each row view to the position it was last bound to. Recycled views overwrite their
         * entry on rebinding, so a lookup gives the current position.
         */
        private HashMap<View, Integer> mPositionViewMap = new HashMap<>();

        IconPackAdapter(Context context, int layoutResourceId) {
            mInflater = LayoutInflater.from(context);
            mLayoutResourceId = layoutResourceId;
            mPackageManager = context.getPackageManager();
        }

        void loadIconPackList(Context context) {
            setIconPackList(context, IconPackHelper.getIconPackList(context));
        }

        /**
         * Walks row 1 for the length and takes names from row 0 at the same index. A repeated
         * value is skipped and the first one wins: values [a,b,a] give two entries, a and b. A
         * "more" entry is appended when a market is available. The list is replaced without
         * notifying.
         */
        void setIconPackList(final Context context, final CharSequence iconPackGrid[][]) {
            List<IconPack> iconPackList = new ArrayList<IconPack>();
            Set<String> set = new HashSet<String>();

            for (int i = 0; i < iconPackGrid[1].length; i++) {
                String iconPackName = iconPackGrid[0][i].toString();
                String iconPackValue = iconPackGrid[1][i].toString();
                if (set.contains(iconPackValue)) {
                    continue;
                }
                set.add(iconPackValue);
                iconPackList.add(new IconPack(context, iconPackName, iconPackValue));
            }
            if (mPmHelper.hasMarket(context)) {
                set.add(VALUE_MORE);
                iconPackList.add(new IconPack(context.getDrawable(R.drawable.ic_local_mall_icon),
                        context.getString(R.string.icon_pack_more), VALUE_MORE, ITEM_TYPE_MORE));
            }
            mIconPacks = iconPackList;
        }

        /**
         * Linear search for the selected value, for example values [a,b,more] with selection b
         * give index 1. If nothing matches, mSelection keeps its old value.
         */
        private void updateSelectPosition() {
            int index = 0;
            for (IconPack pack : mIconPacks) {
                if (pack.value.equals(mSelectionIconPackValue)) {
                    mSelection = index;
                    break;
                }
                index++;
            }
        }

        public int getItemCount() {
            return mIconPacks.size();
        }

        public Object getItem(int position) {
            return mIconPacks.get(position);
        }

        /**
         * Position is used as the id, so ids change if the list changes.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return mIconPacks.get(position).itemViewType;
        }

        /**
         * Any view type other than ITEM_TYPE_ICON_PACK gets the "more" layout. Both layouts send
         * clicks to this adapter.
         */
        public IconPackRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            IconPackRowViewHolder holder = null;
            if (viewType == ITEM_TYPE_ICON_PACK) {
                View convertView = mInflater.inflate(mLayoutResourceId, parent, false);
                holder = new IconPackRowViewHolder(convertView);
                convertView.setOnClickListener(this);
            } else {
                View convertView =
                        mInflater.inflate(R.layout.iconpack_grid_more_item, parent, false);
                holder = new IconPackRowViewHolder(convertView);
                convertView.setOnClickListener(this);
            }
            return holder;
        }

        /**
         * A row is highlighted when its value equals mSelectionIconPackValue, so rebinding always
         * restores the right state. The selection view is tagged with its position, and the click
         * listener uses that tag to find the previously highlighted row. Layouts without a
         * selection view skip the styling.
         */
        public void onBindViewHolder(IconPackRowViewHolder viewHolder, int position) {
            IconPack iconPack = (IconPack) getItem(position);
            viewHolder.icon.setImageDrawable(iconPack.icon);
            viewHolder.title.setText(iconPack.name);

            if (viewHolder.selection != null) {
                boolean selected = iconPack.value.equals(mSelectionIconPackValue);
                viewHolder.selection.setSelected(selected, 0);
                viewHolder.selection.setTag(position);
                if (selected) {
                    viewHolder.title.setTextAppearance(R.style.IconPackItemSelect);
                    if (viewHolder.selectionMarker != null) {
                        viewHolder.selectionMarker.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.title.setTextAppearance(R.style.IconPackItemNormal);
                    if (viewHolder.selectionMarker != null) {
                        viewHolder.selectionMarker.setVisibility(View.INVISIBLE);
                    }
                }
            }
            mPositionViewMap.put(viewHolder.mContent, position);
        }

        /**
         * A view missing from the map reports INVALID_SELECTED_POSITION.
         */
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                Integer position = mPositionViewMap.get(v);
                if (position == null) {
                    position = INVALID_SELECTED_POSITION;
                }
                mItemClickListener.onItemClick(v, position);
            }
        }

        /**
         * One list entry. The first constructor treats value as a package name and loads that
         * app's icon, except when the name is "none"; if no icon is found it uses a bundled
         * drawable. The second constructor builds synthetic entries such as "more" from given
         * parts.
         */
        private class IconPack {
            String name;
            String value;
            Drawable icon;
            int itemViewType;

            public IconPack(Context context, String name, String value) {
                this.name = name;
                this.value = value;
                if (!"none".equals(name)) {
                    try {
                        icon = mPackageManager.getApplicationIcon(value);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.w(TAG, "IconPackName " + value + " not found");
                    }
                }
                if (icon == null) {
                    Log.d(TAG, name + " can't find asset pack: "
                            + name + ", " + value + ", using default icon pack icon");
                    icon = context.getDrawable(R.drawable.ic_oxygen_logo);
                }
                this.itemViewType = ITEM_TYPE_ICON_PACK;
            }

            public IconPack(Drawable icon, String name, String value, int itemViewType) {
                this.icon = icon;
                this.name = name;
                this.value = value;
                this.itemViewType = itemViewType;
            }

        }
    }

    /**
     * Caches the child views of a row; any of them can be null if the inflated layout lacks that
     * id.
     */
    private class IconPackRowViewHolder extends RecyclerView.ViewHolder {
        View mContent;
        Selection selection;
        ImageView icon;
        TextView title;
        View selectionMarker;

        IconPackRowViewHolder(View itemView) {
            super(itemView);
            mContent = itemView;
            selection = (Selection) mContent.findViewById(R.id.selection);
            icon = (ImageView) mContent.findViewById(R.id.icon_pack_image);
            title = (TextView) mContent.findViewById(R.id.icon_pack_name);
            selectionMarker = mContent.findViewById(R.id.selection_line);
        }
    }

    /**
     * Ignores a tap on the row already selected. A "more" tap logs analytics and opens a market
     * search without changing the selection. Any other tap moves the highlight, stores value and
     * name in the temporary and backup keys and asks the asset cache to apply the pack now; the
     * saved keys are written later in onPause.
     */
    private OnRecyclerViewItemClickListener mItemClickListener =
            (View view, int position) -> {
        if (position == mSelection) {
            return;
        }
        if (VALUE_MORE.equals(
                ((IconPackAdapter.IconPack) mIconPackAdapter.getItem(position)).value)) {
            AnalyticHelper.get().putAnalytics(
                    "launcher.actions", "icon_market", "1");
            if (mActivity != null) {
                mActivity.startActivity(
                        PackageManagerHelper.getMarketSearchIntent(mLauncher, QUERY_ICON_PACK_STRING));
            }
            return;
        }

        // update ui
        int childCount = mRecyclerView.getChildCount();
        View v = null;
        // Only attached children are scanned. An off-screen old row needs no change here, because
        // onBindViewHolder styles it from mSelectionIconPackValue when it is bound again.
        for (int i = 0; i < childCount; i++) {
            v = mRecyclerView.getChildAt(i);
            View selector = v.findViewById(R.id.selection);
            if (selector != null && (Integer) selector.getTag() == mSelection) {
                selector.setSelected(false);
                TextView iconText = v.findViewById(R.id.icon_pack_name);
                iconText.setTextAppearance(R.style.IconPackItemNormal);
                View selectionLine = v.findViewById(R.id.selection_line);
                selectionLine.setVisibility(View.INVISIBLE);
                break;
            }
        }
        Selection selector = (Selection) view.findViewById(R.id.selection);
        if (selector != null) {
            selector.setSelected(true);
        }

        TextView iconText = view.findViewById(R.id.icon_pack_name);
        iconText.setTextAppearance(R.style.IconPackItemSelect);
        View selectionLine = view.findViewById(R.id.selection_line);
        selectionLine.setVisibility(View.VISIBLE);

        mSelection = position;

        mSelectionIconPackValue = ((IconPackAdapter.IconPack)
                mIconPackAdapter.getItem(position)).value;
        mSelectionIconPackName = ((IconPackAdapter.IconPack)
                mIconPackAdapter.getItem(position)).name;

        mIconPackSharedPrefs.edit().putString(KEY_TEMP_ICON_PACK, mSelectionIconPackValue).apply();
        mIconPackSharedPrefs.edit().putString(KEY_TEMP_ICON_PACK_NAME, mSelectionIconPackName).apply();

        // Back up the selected icon pack right away.
        mIconPackSharedPrefs.edit().putString("backup_icon_pack", mSelectionIconPackValue).apply();
        mIconPackSharedPrefs.edit().putString("backup_icon_pack_name", mSelectionIconPackName).apply();

        // A pending restore flag is cleared before notifying, so the tap takes precedence over a
        // restore in progress.
        AssetCache assetCache = LauncherAppState.getInstance(getContext()).getAssetCache();
        if (assetCache != null) {
            if (assetCache.isRestoringAssetPack()) {
                assetCache.setRestoringAssetPack(false);
            }
            assetCache.notifyIconPackChanged(true);
        }
    };

    @Override
    public void onError(int error) {
    }

    /**
     * Wraps the bitmap, refreshes the preview and renders a masked background from it. The
     * background is kept in mBackgroundDrawable so onCreateView can apply it if the view does not
     * exist yet; if it does, the background and dark status style are applied now.
     */
    @Override
    public void onWallpaperLoaded(int type, Bitmap bitmap) {
        Resources res = mLauncher.getResources();
        mWallpaperDrawable = new BitmapDrawable(res, bitmap);
        updatePreviewScreen();
        ColorDrawable maskColor = new ColorDrawable(
                res.getColor(R.color.wallpaper_mask_on_background, null));
        mBackgroundDrawable =
                WallpaperUtils.renderBackgroundDrawable(res, mWallpaperDrawable, maskColor);
        if (mView != null) {
            mView.setBackground(mBackgroundDrawable);
            mActivity.getSystemUiController()
                    .updateUiState(3, SystemUiController.FLAG_DARK_STATUS);
        }
    }

    /**
     * Bound to this fragment. It is registered in onCreate, onCreateView and onStart and cleared
     * in onStop and onDestroyView; the launcher's onIconPackApplyEnd call leads to
     * onIconPackChanged.
     */
    UpdateIconPackCallback mCallback = this::onIconPackChanged;

    public interface UpdateIconPackCallback {
        void onIconPackApplyEnd();
    }
}
