/*
 * Lets the user preview icon packs from a horizontal list over a wallpaper-backed home-screen
 * preview, then save or discard the choice. One SharedPreferences file holds a saved pack (value
 * and name), a temporary previewed pack and backup copies. A tap writes the temporary keys and
 * asks the asset cache to re-theme icons. The save button is enabled only while the tapped pack
 * differs from the value loaded at the last reload. onSave copies the selection into the saved
 * keys on a worker thread, while onDiscard and pausing with unsaved changes reset the temporary
 * keys to the saved pack.
 */
package net.ixlalor.launcher.customization;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlalor.common.OPThemeOverlay;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.Appbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.IconPackHelper;
import net.ixlalor.launcher.InvariantDeviceProfile;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Selection;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.util.PackageManagerHelper;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

/**
 * Subclasses supply the home-screen screenshot in mScreenShot and may override loadSnapshot, which
 * runs whenever the model reports an applied icon pack or a restore is flushed through
 * updateSnapshotIfNeeded.
 */
public class IconPackSelectorBaseFragment extends LauncherOptionBaseFragment {
    private static final String TAG = IconPackSelectorBaseFragment.class.getSimpleName();

    /**
     * Set by setActivity or, failing that, taken from getBaseActivity in onCreate; many methods
     * below use it directly, so one of those must have run first.
     */
    protected BaseActivity mActivity;
    protected ImageView mPreviewScreen;

    private RecyclerView mRecyclerView;
    /**
     * Pack value that was selected when settings were last reloaded; a click enables the save
     * button only when the new value differs from this one.
     */
    private String mOriginalSelectionIconPackValue;
    /**
     * Value of the pack currently highlighted and previewed; it is compared with the saved key to
     * decide whether leaving needs a revert, and written to the saved key on save.
     */
    private String mSelectionIconPackValue = "";
    private String mSelectionIconPackName = "";
    /**
     * Adapter index of the highlighted item, or -1 until updateSelectPosition or a click sets it;
     * the click handler uses it both to ignore re-taps and to find the previously highlighted row.
     */
    private int mSelection = INVALID_SELECTED_POSITION;

    private IconPackAdapter mIconPackAdapter;

    /**
     * Saved pack value and display name, written only by saveCustomizationSettings.
     */
    private static final String KEY_CURRENT_ICON_PACK = "icon_pack_saved";
    private static final String KEY_CURRENT_ICON_PACK_NAME = "icon_pack_name_saved";
    /**
     * Temporary keys hold the pack being previewed; they are rewritten on every click and reset to
     * the saved pair on reload, discard and restore.
     */
    private static final String KEY_TEMP_ICON_PACK = "current_icon_pack";
    private static final String KEY_TEMP_ICON_PACK_NAME = "current_icon_pack_name";
    /**
     * Opened only in setActivity, so that call must come before any method that reads or writes
     * preferences.
     */
    private SharedPreferences mIconPackSharedPrefs;
    private PackageManagerHelper mPmHelper;
    /**
     * Home-screen snapshot drawn in the preview; cleared in onDestroyView, and shown in
     * onCreateView only if it is already set.
     */
    protected Bitmap mScreenShot;
    /**
     * Set after restoreSettingIfNeeded resets the selection, so the next updateSnapshotIfNeeded
     * call refreshes the preview exactly once.
     */
    private boolean mHadRestored = false;

    /**
     * View types read from IconPack.itemViewType; any type other than ITEM_TYPE_ICON_PACK inflates
     * the more item layout.
     */
    private static final int ITEM_TYPE_ICON_PACK = 1;
    private static final int ITEM_TYPE_MORE = 2;

    // The value in the item for test who is the more button item
    private static final String VALUE_MORE = "more";

    /**
     * Fade-in duration in milliseconds for the list the first time it becomes visible.
     */
    private static final int FIRST_SHOW_ICONPACK_RECYCLER_VIEW_DURATION = 300;

    /**
     * Y coordinate of the last ACTION_DOWN on a list item, compared with the ACTION_UP position to
     * tell a tap from a drag.
     */
    private float mDistance;
    /**
     * Scaled touch slop in pixels, read in setupGridView; until then it is 0, so only a touch that
     * ends at exactly the same Y counts as a tap.
     */
    private int mTouchSlop;

    private static final int INVALID_SELECTED_POSITION = -1;
    /**
     * Method reference adapting onIconPackChanged to the callback interface; registered with the
     * model in onCreate and unregistered in onDestroyView.
     */
    UpdateIconPackCallback mCallback = this::onIconPackChanged;

    /**
     * Invoked by the model through mCallback when an icon pack finishes applying; the fragment
     * answers by refreshing the snapshot and the list.
     */
    public interface UpdateIconPackCallback {
        void onIconPackApplyEnd();
    }

    /**
     * Opens the icon pack preferences file and the package manager helper from the application
     * context; a null activity is logged and leaves all three fields untouched.
     */
    public void setActivity(BaseActivity base) {
        if (base == null) {
            Log.e(TAG, "[setActivity] no attached activity, can't continue");
            return;
        }
        mActivity = base;
        mPmHelper = new PackageManagerHelper(mActivity.getApplicationContext());
        mIconPackSharedPrefs = mActivity.getApplicationContext()
                .getSharedPreferences("icon_pack_shared_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the activity the base fragment knows about when setActivity was not called
        // first.
        if (mActivity == null) {
            mActivity = getBaseActivity();
        }
        if (mActivity != null) {
            mActivity.getSystemUiController().updateUiState(3, SystemUiController.FLAG_DARK_STATUS);
            // From here until onDestroyView, the model calls back into onIconPackChanged when an
            // icon pack finishes applying.
            LauncherAppState.getInstance(mActivity).getModel().setUpdateIconPackCallback(mCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept across view recreation; the else branch reuses it.
        if (mView == null) {
            mView = inflater.inflate(R.layout.iconpack_selector_layout, container, false);
            mPreviewScreen = mView.findViewById(R.id.preview_screen);
            Rect rectInset = getStatusBarAndNavigationHeight();
            int bottomInset = rectInset.bottom;
            View recyclerView = mView.findViewById(R.id.icon_pack_list);
            LinearLayout.LayoutParams recyclerViewLayoutParams =
                    (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            View dummyStatusBarView = mView.findViewById(R.id.dummy_status_bar);
            ViewGroup.LayoutParams layoutParams = dummyStatusBarView.getLayoutParams();
            // The dummy view takes the top inset as its height so the content starts below the
            // status bar.
            layoutParams.height = rectInset.top;
            dummyStatusBarView.setLayoutParams(layoutParams);

            // When isBangsScreen reports true and there is no bottom inset, the list gets an extra
            // start margin from resources.
            if (Utilities.isBangsScreen(getContext())) {
                if (bottomInset == 0) {
                    recyclerViewLayoutParams.setMarginStart(
                            getResources().getDimensionPixelSize(
                                    R.dimen.iconpack_selector_recycler_view_left_margin));
                }
            }
            recyclerView.setLayoutParams(recyclerViewLayoutParams);

            // The screenshot may have been captured before the view existed, so it is applied
            // here.
            if (mScreenShot != null) {
                updatePreviewScreen();
            }

            // Without a separate background view the fragment view itself carries the background;
            // otherwise the fragment view gets a solid fill that is cleared once a real drawable
            // is applied.
            if (mBackgroundView == null) {
                mBackgroundView = mView;
            } else {
                mView.setBackgroundColor(
                        getResources().getColor(R.color.iconpack_selector_background_color, null));
            }
            if (mBackgroundDrawable != null) {
                mBackgroundView.setBackground(mBackgroundDrawable);
                // Clear initial background color for animation view since we have used
                // real background drawable
                if (mView != null && mBackgroundView != mView) {
                    mView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                // No wallpaper drawable yet: a mask colour stands in until onWallpaperLoaded
                // builds one, and the preview gets the selector background colour.
                mBackgroundView.setBackgroundColor(
                        getResources().getColor(R.color.wallpaper_mask_on_background, null));
                mPreviewScreen.setBackgroundColor(
                        getResources().getColor(R.color.iconpack_selector_background_color, null));
            }

            View actionBarView = mView.findViewById(R.id.action_bar);
            Appbar appbar = actionBarView.findViewById(R.id.appbar);
            if (appbar != null) {
                appbar.setTitle(R.string.pref_icon_pack);
                if (OPThemeOverlay.getInstance().getCompatVersion() < 12000) {
                    appbar.setDisplayHomeAsUpEnabled(true);
                }
                appbar.setNavigationOnClickListener(v -> mActivity.onBackPressed());
            }
            setupViews(true);
            // The save button starts disabled because nothing differs from the saved pack until a
            // click changes the selection.
            setButtonEnabled(false);
        } else {
            // A reused view may still be attached to a previous parent or in a running removal
            // transition; ending the transition and clearing its animation first lets it be
            // removed and returned to the new container.
            final ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.endViewTransition(mView);
                mView.clearAnimation();
                parent.removeView(mView);
            }
            // Reattaches the bottom action bar as the support action bar when the cached view is
            // reused.
            if (mBottomActionBar != null && mActivity != null) {
                mActivity.setSupportActionBar(mBottomActionBar);
            }
        }
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mActivity.getMenuInflater().inflate(R.menu.menu_iconpack_bottom, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The market item opens a store search; the event is still passed to the superclass so
        // other items keep their default handling.
        if (item.getItemId() == R.id.action_go_market) {
            startMarketIntent();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs from the model callback and from updateSnapshotIfNeeded; it expects the adapter to
     * exist, which loadIconPackList or setIconPackList provide once called.
     */
    protected void onIconPackChanged() {
        loadSnapshot();
        mIconPackAdapter.notifyDataSetChanged();
    }

    /**
     * Empty here; subclasses that re-capture the home-screen preview override it.
     */
    public void loadSnapshot() {}

    /**
     * The wallpaper, when loaded, becomes the preview background and the screenshot is drawn on
     * top; with no preview view the values are only logged.
     */
    protected void updatePreviewScreen() {
        if (mPreviewScreen != null) {
            if (mWallpaperDrawable != null) {
                mPreviewScreen.setBackground(mWallpaperDrawable);
            }
            mPreviewScreen.setImageBitmap(mScreenShot);
            Log.d(TAG, "updatePreviewScreen mWallpaperDrawable = "
                    + mWallpaperDrawable + ", mScreenShot = " + mScreenShot);
        } else {
            Log.d(TAG, "updatePreviewScreen but no view, mWallpaperDrawable = "
                    + mWallpaperDrawable + ", mScreenShot = " + mScreenShot);
        }
    }

    /**
     * Called once the show animation ends, or at once when there is no animation. The first call
     * finds the list, hides it at alpha 0 and attaches the adapter; every call then re-reads
     * settings on the worker thread and, back on the UI thread, refreshes rows, scrolls to the
     * selection and fades the list in if it is still hidden.
     */
    protected void setupGridView() {
        if (mRecyclerView == null) {
            mRecyclerView = mView.findViewById(R.id.icon_pack_list);
            if (mRecyclerView != null) {
                // Starts invisible so rows only appear after the settings reload has set the
                // selection.
                mRecyclerView.setAlpha(0.0f);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setFocusable(false);
                mRecyclerView.setAdapter(mIconPackAdapter);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                layoutParams.leftMargin = 0;
            }
        }
        // Touch slop is refreshed on each call; onTouch uses it to separate taps from scrolls.
        mTouchSlop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
        TaskWorkerManager.get().getTaskWorker().post(() -> {
            // The worker may run after the fragment has started leaving; the reload and UI refresh
            // are skipped then.
            if (isRemoving()) {
                return;
            }
            reloadIconPackSettings();
            TaskWorkerManager.get().getTaskWorker().postUI(() -> {
                if (mIconPackAdapter != null) {
                    mIconPackAdapter.notifyDataSetChanged();
                }
                // mSelection was set by updateSelectPosition inside the reload, so the selected
                // pack is scrolled into view.
                if (mSelection != -1) {
                    mRecyclerView.scrollToPosition(mSelection);
                }
                // The fade plays only while the list is still at the alpha set when it was first
                // found, so later calls do not repeat it.
                if (mRecyclerView.getAlpha() == 0.0f) {
                    mRecyclerView.animate()
                            .alpha(1.0f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(FIRST_SHOW_ICONPACK_RECYCLER_VIEW_DURATION)
                            .start();
                }
            });
        });
    }

    /**
     * Creates the adapter on the calling thread so setupGridView can attach it right away, then
     * builds the list and syncs the selection on the worker thread. Nothing here notifies the
     * adapter; setupGridView and onIconPackChanged do.
     */
    public void loadIconPackList(Context context) {
        if (mIconPackAdapter == null) {
            mIconPackAdapter = new IconPackAdapter(context, R.layout.iconpack_grid_item);
        }
        TaskWorkerManager.get().getTaskWorker().post(() -> {
            mIconPackAdapter.loadIconPackList(context);
            reloadIconPackSettings();
        });
    }

    /**
     * Same as loadIconPackList but with a caller-supplied table: row 0 holds display names and row
     * 1 the matching values.
     */
    public void setIconPackList(Context context, CharSequence[][] iconPackList) {
        if (mIconPackAdapter == null) {
            mIconPackAdapter = new IconPackAdapter(context, R.layout.iconpack_grid_item);
        }
        TaskWorkerManager.get().getTaskWorker().post(() -> {
            mIconPackAdapter.setIconPackList(context, iconPackList);
            reloadIconPackSettings();
        });
    }

    /**
     * Refreshes the preview and list only once per restore, then clears the flag so later calls do
     * nothing.
     */
    public void updateSnapshotIfNeeded() {
        if (mHadRestored) {
            onIconPackChanged();
            mHadRestored = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving with an unsaved selection reverts it instead of keeping the preview.
        if (needShowLeaveConfirmDialog()) {
            onDiscard();
        }
    }

    @Override
    protected void onNoAnimationStart(View view, boolean show) {
        if (show) {
            setupGridView();
        }
    }

    @Override
    protected void onAnimationStart(View view, Animation anim, boolean show, long duration) {}

    @Override
    protected void onAnimationEnd(View view, Animation anim, boolean show, long duration) {
        if (show) {
            setupGridView();
        }
    }

    /**
     * Re-syncs the in-memory selection with preferences. A temporary pack left different from the
     * saved one is dropped: the temp key is rewritten to the saved value, the temp name removed
     * and the asset cache told the pack changed. Example: saved A, temp B ends with temp A and
     * selection A. The saved value then becomes the baseline that enables the save button.
     */
    protected void reloadIconPackSettings() {
        if (mIconPackSharedPrefs == null) {
            return;
        }
        // Both reads default to the helper's default pack, so two missing keys compare equal.
        String tempIconPack = mIconPackSharedPrefs.getString(KEY_TEMP_ICON_PACK,
                IconPackHelper.getDefaultIconPackValue(mActivity));
        final String oldIconPack = mIconPackSharedPrefs.getString(KEY_CURRENT_ICON_PACK,
                IconPackHelper.getDefaultIconPackValue(mActivity));
        if (!tempIconPack.equals(oldIconPack)) {
            mIconPackSharedPrefs.edit().putString(KEY_TEMP_ICON_PACK, oldIconPack).apply();
            // Writing null through SharedPreferences removes the temp name key.
            mIconPackSharedPrefs.edit().putString(KEY_TEMP_ICON_PACK_NAME, null).apply();
            mSelectionIconPackValue = oldIconPack;
            LauncherAppState.getInstance(mActivity).getAssetCache().notifyIconPackChanged(false);
            tempIconPack = oldIconPack;
        }

        // Once temp matches the saved value, the selection is set to it and the cache refreshes
        // its stored icons for that pack.
        if (tempIconPack.equals(oldIconPack)) {
            mSelectionIconPackValue = oldIconPack;
            LauncherAppState.getInstance(getContext()).getAssetCache().updateDbIconsForIconPackChanged();
        }
        mOriginalSelectionIconPackValue = mSelectionIconPackValue;
        // Moves mSelection to the pack's index; without an adapter yet, a list load is started,
        // which runs this method again after building the list.
        if (mIconPackAdapter != null) {
            mIconPackAdapter.updateSelectPosition();
        } else if (mActivity != null) {
            loadIconPackList(mActivity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the screenshot reference with the view; onCreateView shows it again only if it is
        // set anew.
        mScreenShot = null;
        // Unregisters the callback so the model stops calling into a fragment whose view is gone.
        LauncherAppState.getInstance(mActivity).getModel().setUpdateIconPackCallback(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.getSystemUiController().clearUiState(5);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Called with true on attach and with false in onDetach.
        updateDecorViewBackground(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        updateDecorViewBackground(false);
    }

    public interface Listener {
        void onAnimationEnd(boolean hiding);
    }

    /**
     * Runs on the worker thread. It returns early when the selection already equals the saved
     * value, so repeated saves do nothing; otherwise it stores value and name, pushes the pack to
     * the system through IconPackHelper and has the asset cache apply it.
     */
    void saveCustomizationSettings() {
        TaskWorkerManager.get().getTaskWorker().post(() -> {
            if (mIconPackSharedPrefs == null) {
                return;
            }
            final String selection = mIconPackSharedPrefs.getString(KEY_CURRENT_ICON_PACK, null);
            if (mSelectionIconPackValue.equals(selection)) {
                return;
            }
            mIconPackSharedPrefs.edit().putString(KEY_CURRENT_ICON_PACK, mSelectionIconPackValue).apply();
            mIconPackSharedPrefs.edit().putString(KEY_CURRENT_ICON_PACK_NAME, mSelectionIconPackName).apply();
            IconPackHelper.setIconpackForSystem(mActivity, mSelectionIconPackValue);
            LauncherAppState.getInstance(mActivity).getAssetCache().notifyIconPackChanged(false);
        });
    }

    /**
     * Copies the saved pair into the temporary and backup keys and into the selection fields, so
     * the preview falls back to what is saved. The asset cache is notified with the two-argument
     * form, and mHadRestored makes the next updateSnapshotIfNeeded refresh the preview. The save
     * button is disabled on the UI thread because the selection now equals the saved value.
     */
    public void restoreSettingIfNeeded() {
        TaskWorkerManager.get().getTaskWorker().post(() -> {
            if (mIconPackSharedPrefs == null) {
                return;
            }
            final String originSettingName = mIconPackSharedPrefs.getString(KEY_CURRENT_ICON_PACK, null);
            final String name = mIconPackSharedPrefs.getString(KEY_CURRENT_ICON_PACK_NAME, null);
            mIconPackSharedPrefs.edit().putString(KEY_TEMP_ICON_PACK, originSettingName).apply();
            mIconPackSharedPrefs.edit().putString(KEY_TEMP_ICON_PACK_NAME, name).apply();
            mIconPackSharedPrefs.edit()
                    .putString("backup_icon_pack", originSettingName).apply();
            mIconPackSharedPrefs.edit()
                    .putString("backup_icon_pack_name", name).apply();
            mSelectionIconPackName = name;
            mSelectionIconPackValue = originSettingName;
            LauncherAppState.getInstance(getContext()).getAssetCache()
                    .notifyIconPackChanged(false, true);
            mHadRestored = true;
            TaskWorkerManager.get().getTaskWorker().postUI(() -> {
                setButtonEnabled(false);
            });
        });
    }

    @Override
    protected boolean needShowLeaveConfirmDialog() {
        String originSelectionValue = mIconPackSharedPrefs
                .getString(KEY_CURRENT_ICON_PACK, null);
        if (originSelectionValue != null && mSelectionIconPackValue != null) {
            return !mSelectionIconPackValue.equals(originSelectionValue);
        }
        if (originSelectionValue == null && mSelectionIconPackValue == null) {
            return false;
        }
        if (originSelectionValue == null) {
            return !mSelectionIconPackValue.equals(
                    IconPackHelper.getDefaultIconPackValue(mActivity));
        }
        return true;
    }

    @Override
    public void onError(int info) {

    }

    @Override
    public void onWallpaperLoaded(int which, Bitmap bitmap) {
        if (isDetached()) {
            return;
        }
        Resources res = mActivity.getResources();
        mWallpaperDrawable = new BitmapDrawable(
                res,
                Utilities.getRoundedCornerBitmap(
                        bitmap,
                        mActivity.getResources()
                                .getDimensionPixelSize(R.dimen.oneplus_contorl_radius_r16)));
        updatePreviewScreen();
        ColorDrawable maskDrawable = new ColorDrawable(
                res.getColor(R.color.wallpaper_mask_on_background, null));
        mBackgroundDrawable = WallpaperUtils.renderBackgroundDrawable(
                res, mWallpaperDrawable, maskDrawable);
        updateDecorViewBackground(true);
        if (mBackgroundView != null) {
            mBackgroundView.setBackground(mBackgroundDrawable);
            // Clear initial background color for animation view since
            // we have used real background drawable.
            if (mView != null && mBackgroundView != mView) {
                mView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onSave() {
        saveCustomizationSettings();
    }

    @Override
    protected void onDiscard() {
        mSelectionIconPackValue = mIconPackSharedPrefs.getString(KEY_CURRENT_ICON_PACK, null);
        mIconPackSharedPrefs.edit()
                .putString(KEY_TEMP_ICON_PACK, mSelectionIconPackValue)
                .putString(KEY_TEMP_ICON_PACK_NAME,
                        mIconPackSharedPrefs.getString(KEY_CURRENT_ICON_PACK_NAME, null))
                .apply();
        if (mIconPackAdapter != null) {
            mIconPackAdapter.updateSelectPosition();
        }
        restoreSettingIfNeeded();
    }

    /**
     * Insets of the portrait device profile: top feeds the dummy status bar height and bottom the
     * cutout margin check. A fresh profile is built when the app state has none.
     */
    protected Rect getStatusBarAndNavigationHeight() {
        LauncherAppState app = LauncherAppState.getInstance(getContext());
        InvariantDeviceProfile idp = app.getInvariantDeviceProfile();
        if (idp == null) {
            idp = new InvariantDeviceProfile(mActivity.getApplicationContext());
        }
        return idp.portraitProfile.getInsets();
    }

    @Override
    public void onParentFragmentDestroy() {
        super.onParentFragmentDestroy();
        if (mPreviewScreen != null) {
            mPreviewScreen.setBackground(null);
        }
    }

    /**
     * Holds the views of either row layout; any id missing from the inflated layout leaves its
     * field null, which onBindViewHolder checks for selection and selectionMarker.
     */
    private class IconPackRowViewHolder extends RecyclerView.ViewHolder {
        View mContent;
        View container;
        Selection selection;
        ImageView icon;
        TextView title;
        View selectionMarker;
        View iconContainer;

        IconPackRowViewHolder(View itemView) {
            super(itemView);
            mContent = itemView;
            container = mContent.findViewById(R.id.icon_pack_item_container);
            selection = mContent.findViewById(R.id.selection);
            icon = mContent.findViewById(R.id.icon_pack_image);
            title = mContent.findViewById(R.id.icon_pack_name);
            selectionMarker = mContent.findViewById(R.id.icon_pack_item_checkbox);
            iconContainer = mContent.findViewById(R.id.icon_pack_item_ic_container);
        }

        /**
         * Adds the item top margin, selection height, image top margin, text size and text end
         * padding and compares the sum with the list's current height. Example: 10 + 60 + 8 + 14 +
         * 6 = 98 px against a 90 px list gives false, and the caller removes the row's top margin.
         */
        private boolean isHeightEnough() {
            float totalRequestHeight = getResources().getDimension(R.dimen
                    .iconpack_selector_recycler_view_item_layout_margin_top)
                    + getResources().getDimension(R.dimen.iconpack_selector_recycler_selection_item_height)
                    + getResources().getDimension(R.dimen
                    .iconpack_selector_recycler_view_item_image_margin_top)
                    + getResources().getDimension(R.dimen.iconpack_selector_recycler_view_item_text_size)
                    + getResources().getDimension(R.dimen.iconpack_selector_recycler_textview_padding_end);
            // Before layout the height is 0, so the check fails whenever the sum is positive.
            float heightLeft = mRecyclerView.getHeight();
            return heightLeft >= totalRequestHeight;
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Handles a tap at an adapter position. Re-tapping the selected position does nothing, the
     * more value opens the store, and any other pack becomes the new selection: the old row is
     * un-highlighted, the new one highlighted, preferences updated and the asset cache asked to
     * preview the pack.
     */
    private OnRecyclerViewItemClickListener mItemClickListener =
            new OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position == mSelection) {
                return;
            }
            String value = ((IconPackAdapter.IconPack) mIconPackAdapter.getItem(position)).value;
            if (VALUE_MORE.equals(value)) {
                AnalyticHelper.get().putAnalytics("launcher.actions", "icon_market", "1");
                startMarketIntent();
            } else {
                // Only visible children are searched; each selection view's tag is its bound
                // position, so the match is the row now showing the old selection. If it has
                // scrolled off, nothing changes here and rebinding uses mSelectionIconPackValue
                // instead.
                int childCount = mRecyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = mRecyclerView.getChildAt(i);
                    View selection = childView.findViewById(R.id.selection);
                    if (selection != null && (int) selection.getTag() == mSelection) {
                        selection.setSelected(false);
                        TextView textView = childView.findViewById(R.id.icon_pack_name);
                        textView.setTextAppearance(R.style.IconPackItemNormal);
                        childView.findViewById(R.id.icon_pack_item_checkbox)
                                .setVisibility(View.INVISIBLE);
                        childView.findViewById(R.id.icon_pack_item_ic_container)
                                .setBackgroundResource(R.drawable.bg_icon_pack_selector_item_not_selected);
                        break;
                    }
                }
                Selection selection = view.findViewById(R.id.selection);
                if (selection != null) {
                    selection.setSelected(true);
                }
                TextView textView = view.findViewById(R.id.icon_pack_name);
                textView.setTextAppearance(R.style.IconPackItemSelect);
                view.findViewById(R.id.icon_pack_item_checkbox).setVisibility(View.VISIBLE);
                view.findViewById(R.id.icon_pack_item_ic_container)
                        .setBackgroundResource(R.drawable.bg_icon_pack_selector_item_selected);
                // State is updated after the views so later binds highlight the same pack.
                mSelection = position;
                mSelectionIconPackValue = ((IconPackAdapter.IconPack)
                        mIconPackAdapter.getItem(position)).value;
                mSelectionIconPackName = ((IconPackAdapter.IconPack)
                        mIconPackAdapter.getItem(position)).name;
                mIconPackSharedPrefs.edit().putString(KEY_TEMP_ICON_PACK, mSelectionIconPackValue)
                        .apply();
                mIconPackSharedPrefs.edit().putString(KEY_TEMP_ICON_PACK_NAME, mSelectionIconPackName)
                        .apply();

                // The backup keys mirror the temporary pair here and in restoreSettingIfNeeded.
                mIconPackSharedPrefs.edit()
                        .putString("backup_icon_pack", mSelectionIconPackValue)
                        .apply();
                mIconPackSharedPrefs.edit()
                        .putString("backup_icon_pack_name", mSelectionIconPackName)
                        .apply();

                AssetCache assetCache = LauncherAppState.getInstance(getContext()).getAssetCache();
                if (assetCache != null) {
                    // Any restoring flag is cleared before the cache is told of the new pack.
                    if (assetCache.isRestoringAssetPack()) {
                        assetCache.setRestoringAssetPack(false);
                    }
                    assetCache.notifyIconPackChanged(true);
                }
                // Save is enabled only when the new value differs from the baseline of the last
                // reload; tapping back to that pack disables the button again.
                setButtonEnabled(!mSelectionIconPackValue.equals(mOriginalSelectionIconPackValue));
            }
        }
    };

    /**
     * Backs the horizontal list with IconPack entries and listens to touches on every row itself,
     * turning short taps into clicks through mPositionViewMap.
     */
    public class IconPackAdapter extends RecyclerView.Adapter<IconPackRowViewHolder>
            implements View.OnTouchListener {
        private final PackageManager mPackageManager;
        private final LayoutInflater mInflater;
        private final int mLayoutResourceId;
        /**
         * Replaced wholesale by setIconPackList on the worker thread.
         */
        private List<IconPack> mIconPacks = new ArrayList<IconPack>();
        /**
         * Maps each row view to the position it was last bound to; rebinding a recycled view
         * overwrites its entry.
         */
        private HashMap<View, Integer> mPositionViewMap = new HashMap<>();

        void loadIconPackList(Context context) {
            setIconPackList(context, IconPackHelper.getIconPackList(context));
        }

        /**
         * Builds entries in table order, keeping only the first occurrence of each value. Example:
         * values a, b, a with names X, Y, Z yield X/a and Y/b. The loop length comes from the
         * value row, so the name row must be at least as long.
         */
        void setIconPackList(Context context, CharSequence[][] iconPackList) {
            List<IconPack> packList = new ArrayList<>();
            Set<String> alreadyHave = new HashSet<>();
            for (int i = 0; i < iconPackList[1].length; i++) {
                String name = iconPackList[0][i].toString();
                String value = iconPackList[1][i].toString();
                if (!alreadyHave.contains(value)) {
                    alreadyHave.add(value);
                    packList.add(new IconPack(context, name, value));
                }
            }
            mPmHelper.hasMarket(context);

            mIconPacks = packList;
        }

        IconPackAdapter(Context context, int layoutResourceId) {
            mInflater = LayoutInflater.from(context);
            mLayoutResourceId = layoutResourceId;
            mPackageManager = context.getPackageManager();
        }

        /**
         * Sets mSelection to the first index whose value matches the selection; when none matches,
         * mSelection keeps its previous value.
         */
        private void updateSelectPosition() {
            int count = 0;
            for (IconPack pack : mIconPacks) {
                if (pack.value.equals(mSelectionIconPackValue)) {
                    mSelection = count;
                    break;
                }
                count++;
            }
        }

        @Override
        public int getItemCount() {
            return mIconPacks.size();
        }

        public Object getItem(int position) {
            return mIconPacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each entry carries its own view type; entries built from the table use
            // ITEM_TYPE_ICON_PACK.
            return mIconPacks.get(position).itemViewType;
        }

        @Override
        public IconPackRowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Both layouts get the adapter as touch listener; only the inflated layout differs.
            if (viewType == ITEM_TYPE_ICON_PACK) {
                View view = mInflater.inflate(mLayoutResourceId, viewGroup, false);
                IconPackRowViewHolder holder = new IconPackRowViewHolder(view);
                view.setOnTouchListener(this);
                return holder;
            } else {
                View view = mInflater.inflate(R.layout.iconpack_grid_more_item, viewGroup, false);
                IconPackRowViewHolder holder = new IconPackRowViewHolder(view);
                view.setOnTouchListener(this);
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(IconPackRowViewHolder viewHolder, int position) {
            // Rows that would not fit vertically lose their top margin.
            if (!viewHolder.isHeightEnough()) {
                LinearLayout.MarginLayoutParams layoutParams =
                        (LinearLayout.MarginLayoutParams) viewHolder.container.getLayoutParams();
                layoutParams.topMargin = 0;
                viewHolder.container.setLayoutParams(layoutParams);
            }
            IconPack unit = (IconPack) getItem(position);
            viewHolder.icon.setImageDrawable(unit.icon);
            viewHolder.title.setText(unit.name);
            if (viewHolder.selection != null) {
                // Selection is decided by value, not by mSelection, so a recycled row shows the
                // right state.
                boolean select = unit.value.equals(mSelectionIconPackValue);
                viewHolder.selection.setSelected(select, 0);
                // The position tag lets the click handler find this row later.
                viewHolder.selection.setTag(Integer.valueOf(position));
                if (select) {
                    TextView textView = viewHolder.title;
                    textView.setTextAppearance(R.style.IconPackItemSelect);
                    if (viewHolder.selectionMarker != null) {
                        viewHolder.selectionMarker.setVisibility(View.VISIBLE);
                        viewHolder.iconContainer.setBackgroundResource(R.drawable.bg_icon_pack_selector_item_selected);
                    }
                } else {
                    TextView textView = viewHolder.title;
                    textView.setTextAppearance(R.style.IconPackItemNormal);
                    if (viewHolder.selectionMarker != null) {
                        viewHolder.selectionMarker.setVisibility(View.INVISIBLE);
                        viewHolder.iconContainer.setBackgroundResource(R.drawable.bg_icon_pack_selector_item_not_selected);
                    }
                }
            }
            // Records which position this view now shows, for onTouch.
            mPositionViewMap.put(viewHolder.mContent, position);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDistance = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mItemClickListener != null
                            && Math.abs(event.getY() - mDistance) <= (float) mTouchSlop) {
                        Integer position = mPositionViewMap.get(view);
                        if (position == null) {
                            // A view that was never bound has no entry and is reported as position
                            // -1.
                            position = Integer.valueOf(-1);
                        }
                        mItemClickListener.onItemClick(view, position);
                    }
                    // Reset after each release; ACTION_UP then falls through to the default case,
                    // which only breaks.
                    mDistance = 0;
                default:
                    break;
            }
            return true;
        }

        /**
         * One list entry: display name, preference value, icon and view type.
         */
        private class IconPack {
            Drawable icon;
            String name;
            String value;
            int itemViewType;

            public IconPack(Context context, String name, String value) {
                this.name = name;
                this.value = value;
                // Entries named none skip icon lookup and get the fallback icon below.
                if (!"none".equals(name)) {
                    AssetCache assetCache = LauncherAppState.getInstance(mActivity).getAssetCache();
                    // When isNotIconPack reports true for the value, the icon comes from the
                    // adaptive icon resource the cache maps to it, used only for ids above 0;
                    // otherwise the value is taken as a package name and that app's icon is
                    // loaded.
                    if (assetCache.isNotIconPack(value)) {
                        final int iconResId = assetCache
                                .getAdaptiveIconResource(value);
                        if (iconResId > 0) {
                            this.icon = context.getDrawable(iconResId);
                        }
                    } else {
                        try {
                            this.icon = mPackageManager.getApplicationIcon(value);
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.w(TAG, "IconPackName " + value + " not found");
                        }
                        // Adaptive app icons are passed through the asset cache's transfer before
                        // display.
                        if (this.icon instanceof AdaptiveIconDrawable) {
                            this.icon = assetCache.transferAdaptiveIconDrawable(this.icon, value);
                        }
                    }
                }
                // Any lookup that produced no icon falls back to the bundled logo drawable.
                if (this.icon == null) {
                    Log.d(TAG, name + " can't find asset pack: "
                            + name + ", " + value + ", using default icon pack icon");
                    this.icon = context.getDrawable(R.drawable.ic_oxygen_logo);
                }
                this.itemViewType = ITEM_TYPE_ICON_PACK;
            }

            /**
             * Lets a caller set every field, including a view type other than ITEM_TYPE_ICON_PACK.
             */
            public IconPack(Drawable icon, String name, String value, int itemViewType) {
                this.icon = icon;
                this.name = name;
                this.value = value;
                this.itemViewType = itemViewType;
            }
        }
    }

    /**
     * Opens a store search for icon packs; without an activity it does nothing, and when no app
     * can handle the intent a short toast is shown instead.
     */
    private void startMarketIntent() {
        if (mActivity == null) {
            return;
        }
        Intent intent = PackageManagerHelper
                .getMarketSearchIntent(mActivity,
                    getString(R.string.iconpack_search_string));
        try {
            Log.d(TAG, "Click more: startActivitySafely(" + intent + ")");
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Click more: Activity not found: " + e);
        }
    }
}
