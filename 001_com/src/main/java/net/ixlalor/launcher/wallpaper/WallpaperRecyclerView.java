/*
 * Shows wallpaper tiles in a horizontal list and applies a clicked tile to the lock screen (index
 * 0) or home screen (index 1). The screen is chosen by the current page of the container's preview
 * pager. A click records the tile in the model's activeTiles slot for that screen, rebinds the old
 * and new tiles, and forwards the click to the tile. A crop result is decoded into a thumbnail on
 * a background task and then added to the model as a new tile. getSaveWallpaperTask compares
 * activeTiles with savedTiles and returns a Runnable that saves only the screens that changed.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.sdk.wrapper.android.app.OpWallpaperManager;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.crop.UCrop;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileInfo.PreviewableWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.UriWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

public class WallpaperRecyclerView extends RecyclerView implements ViewPager.OnPageChangeListener,
        View.OnClickListener, WallpapersContainerView.ContainerListener {

    private static final String logTag = WallpaperRecyclerView.class.getSimpleName();

    private WallpaperManager wallpaperManager;
    private WallpaperAdapter wallpaperAdapter;
    /**
     * Stays null until setWallpapersModel supplies a model; several methods below return early
     * with a warning while it is null.
     */
    @Nullable private WallpapersModel wallpapersModel;

    public WallpaperRecyclerView(Context context) {
        this(context, null);
    }

    public WallpaperRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.wallpaperManager = WallpaperManager.getInstance(context);
        this.wallpaperAdapter = new WallpaperAdapter(this);

        // Lays tiles out left to right in one scrolling row, not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(linearLayoutManager);
        setAdapter(this.wallpaperAdapter);

        // Converts 8dp to pixels for the current density; at density 2.0 this is 16px, so the
        // first tile gets 32px on its left.
        final int tileSpacing = Utilities.pxFromDp(8, getResources().getDisplayMetrics());
        addItemDecoration(new SpacingItemDecoration(tileSpacing));

        // Gives change animations zero duration, so a tile rebinds at once when its selection
        // state is notified.
        getItemAnimator().setChangeDuration(0);
    }

    @Override
    public void onPreload() {
    }

    @Override
    public void onLoad() {
        // Resets the list to the first tile each time the container loads, then asks the model to
        // reload its preference tiles.
        scrollToPosition(0);
        if (this.wallpapersModel != null) {
            this.wallpapersModel.loadPreferenceTiles(getContext());
        }
    }

    @Override
    public void onPermissionGranted() {
        // Refresh the first tile after permission granted.
        this.wallpaperAdapter.notifyItemChanged(0);
    }

    @Override
    public void onWallpaperCropped(int requestCode, int resultCode, Intent data) {
        // Only two request codes are accepted; below, 28 maps to screen 0 (lock) and 26 to screen
        // 1 (home).
        if (requestCode != 28 && requestCode != 26) {
            Logger.d(logTag, "invalid request code: %d", requestCode);
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            Logger.d(logTag, "invalid result code: %d", resultCode);
            return;
        }
        if (data == null) {
            Logger.d(logTag, "invalid data");
            return;
        }
        Uri sourceUri = UCrop.getInput(data);
        Uri destinationUri = UCrop.getOutput(data);
        int screenIndex = requestCode == 28 ? 0 : 1;
        UriWallpaperInfo wallpaperInfo = new UriWallpaperInfo(sourceUri, destinationUri, screenIndex);
        // Decodes the thumbnail off the main thread; the task adds the tile to the model only if
        // decoding produced a bitmap.
        new ThumbnailLoadTask(this, wallpaperInfo).execute();
    }

    public void setWallpapersModel(@Nullable WallpapersModel wallpapersModel) {
        this.wallpapersModel = wallpapersModel;
        this.wallpaperAdapter.setModel(wallpapersModel);
        // Rebinds every tile, including when the model is cleared to null.
        this.wallpaperAdapter.notifyDataSetChanged();
    }

    @Nullable
    WallpaperTileInfo getSelectedWallpaperTile() {
        if (this.wallpapersModel == null) {
            Logger.w(logTag, "[getSelectedWallpaperTile] wallpaper model is null");
            return null;
        }
        // The pager page is used directly as the activeTiles index, so page 0 reads the lock slot
        // and page 1 the home slot.
        int currentPreviewIndex = getWallpapersView().getWallpaperPreview().getCurrentItem();
        return this.wallpapersModel.activeTiles[currentPreviewIndex];
    }

    @Override
    public void onClick(View v) {
        if (v instanceof WallpaperFrameLayout) {
            // The tile info is carried in the clicked view's tag.
            WallpaperTileInfo tileInfo = (WallpaperTileInfo) v.getTag();
            applyWallpaperTile(tileInfo, getWallpapersView().getWallpaperPreview().getCurrentItem());
            updateLockScreenPreviewIfNecessary(tileInfo);
        }
    }

    @Nullable
    WallpaperSaveTask getSaveWallpaperTask() {
        if (this.wallpapersModel == null) {
            Logger.w(logTag, "[getSaveWallpaperTask] wallpaper model is null");
            return null;
        }
        final WallpaperTileInfo lockScreenTile = this.wallpapersModel.activeTiles[0];
        final WallpaperTileInfo homeScreenTile = this.wallpapersModel.activeTiles[1];
        // A screen counts as changed only when its active tile exists, is selectable and differs
        // from the tile last saved for that screen.
        final boolean isLockScreenWallpaperChanged = lockScreenTile != null
                && lockScreenTile.isSelectable()
                && !lockScreenTile.equals(this.wallpapersModel.savedTiles[0]);
        final boolean isHomeScreenWallpaperChanged = homeScreenTile != null
                && homeScreenTile.isSelectable()
                && !homeScreenTile.equals(this.wallpapersModel.savedTiles[1]);
        Logger.d(logTag, "isLockScreenWallpaperChanged=%b, isHomeScreenWallpaperChanged=%b",
                isLockScreenWallpaperChanged, isHomeScreenWallpaperChanged);
        if (!isHomeScreenWallpaperChanged && !isLockScreenWallpaperChanged) {
            return null;
        }

        // The start index is the first screen saved: 1 whenever home changed, since home is saved
        // first; otherwise 0. For example, if only the lock tile changed it is 0, and if both
        // changed it is 1.
        int startIndex = isHomeScreenWallpaperChanged ? 1 : 0;
        return new WallpaperSaveTask(startIndex) {
            @Override
            public void run() {
                final Context context = getContext();
                final WallpapersContainerView wallpapersContainerView = getWallpapersView();

                // Home screen is saved before lock screen.
                if (isHomeScreenWallpaperChanged) {
                    homeScreenTile.onSave(context, 1);
                    // The container is told after each screen's save, so a failure on home leaves
                    // the lock screen unsaved and not reported.
                    wallpapersContainerView.onWallpaperSaved(1);
                }
                if (isLockScreenWallpaperChanged) {
                    lockScreenTile.onSave(context, 0);
                    wallpapersContainerView.onWallpaperSaved(0);
                }

                // Runs once after one or both saves, since the method already returned null when
                // neither screen changed.
                wallpapersContainerView.getWallpaperPreview().onSaveCompleted();
            }
        };
    }

    private void applyWallpaperTile(WallpaperTileInfo wallpaperTile, int screenIndex) {
        if (wallpaperTile == null) {
            Logger.w(logTag, "empty wallpaper tile info");
            return;
        }

        // Check if the same previewable wallpaper has been selected.
        if (wallpaperTile instanceof PreviewableWallpaperTileInfo
                && wallpaperTile.equals(this.wallpapersModel.activeTiles[screenIndex])) {
            Logger.d(logTag, "same wallpaper tile selected for screen: %d", screenIndex);
            return;
        }

        // Only selectable tiles become the active tile; other tiles skip this but still receive
        // onClick below.
        if (wallpaperTile.isSelectable()) {
            final WallpaperTileInfo oldTile = this.wallpapersModel.activeTiles[screenIndex];
            final WallpaperTileInfo newTile = wallpaperTile;
            this.wallpapersModel.activeTiles[screenIndex] = newTile;
            // The two adapter notifications are deferred to a later pass of the message loop
            // rather than made inside the click dispatch; both tiles are notified so that each
            // rebinds.
            post(new Runnable() {
                @Override
                public void run() {
                    WallpaperRecyclerView.this.wallpaperAdapter.notifyTileChanged(oldTile);
                    WallpaperRecyclerView.this.wallpaperAdapter.notifyTileChanged(newTile);
                }
            });
        }
        wallpaperTile.onClick(getContext(), screenIndex, true);
    }

    private void updateLockScreenPreviewIfNecessary(WallpaperTileInfo wallpaperTile) {
        if (this.wallpapersModel == null) {
            Logger.w(logTag, "[updateLockScreenPreviewIfNecessary] wallpaper model is null");
            return;
        }
        if (!(wallpaperTile instanceof PreviewableWallpaperTileInfo)) {
            Logger.d(logTag, "[updateLockScreenPreviewIfNecessary] home wallpaper info is not previewable");
            return;
        }

        WallpaperTileInfo lockScreenWallpaperInfo = this.wallpapersModel.activeTiles[0];
        // Check if lock screen wallpaper is empty.
        if ((lockScreenWallpaperInfo == null || !lockScreenWallpaperInfo.isSelectable())
                && WallpaperUtils.isNormalLiveWallpaper(getContext())
                && OpWallpaperManager.getKeyguardBitmap(this.wallpaperManager) == null) {
            Logger.d(logTag, "[updateLockScreenPreviewIfNecessary] lock screen wallpaper is empty, "
                    + "set lock screen preview using home screen preview.");
            // Use home screen preview for lock screen preview.
            Bitmap homeScreenPreview = WallpaperImageCache.getImage(
                    wallpaperTile.getPreviewCacheKey(1));
            getWallpapersView().getWallpaperPreview().setPreviewDrawable(0,
                    new BitmapDrawable(getResources(), homeScreenPreview));
        }
    }

    final WallpapersContainerView getWallpapersView() {
        // Requires the view's context to be a Launcher, or this cast throws.
        return ((Launcher) getContext()).getWallpapersView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps page 0 to 1 and page 1 to 0, giving the page just left; both that page's tile and
        // the new page's tile are rebound.
        int screenIndex = position == 0 ? 1 : 0;
        if (this.wallpapersModel != null) {
            this.wallpaperAdapter.notifyTileChanged(this.wallpapersModel.activeTiles[screenIndex]);
            this.wallpaperAdapter.notifyTileChanged(this.wallpapersModel.activeTiles[position]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Static and holding the view only weakly, so a pending decode does not keep the view alive.
     */
    private static class ThumbnailLoadTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<WallpaperRecyclerView> viewRef;
        private final UriWallpaperInfo wallpaperInfo;
        private ProgressDialog progressDialog;

        private ThumbnailLoadTask(WallpaperRecyclerView recyclerView,
                                  UriWallpaperInfo wallpaperInfo) {
            if (wallpaperInfo == null) {
                throw new InvalidParameterException("Invalid uri wallpaper info");
            }
            this.wallpaperInfo = wallpaperInfo;
            this.viewRef = new WeakReference<WallpaperRecyclerView>(recyclerView);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is null on a new task, so this only matters if the dialog field was
            // already set.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            final Context context = viewRef.get().getContext();
            // The dialog is built on the Launcher obtained from the view's context, which it needs
            // to show.
            this.progressDialog = new ProgressDialog(Launcher.getLauncher(context));
            this.progressDialog.setMessage(context.getString(R.string.wallpaper_loading));
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Bitmap thumbnail = null;
            WallpaperRecyclerView recyclerView = viewRef.get();
            if (recyclerView != null) {
                Context context = recyclerView.getContext();
                if (context != null) {
                    thumbnail = this.wallpaperInfo.decodeThumbnailBitmap(context);
                    // The bitmap is stored under the info's thumbnail key for later lookup; the
                    // task reports success only when the decode gave a non-null bitmap.
                    WallpaperImageCache.cacheImage(this.wallpaperInfo.getThumbnailCacheKey(),
                            thumbnail);
                }
            }
            return thumbnail != null;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (!isCancelled() && success) {
                // On success the tile is clicked when first bound and then added to the model; a
                // cancelled or failed task skips both.
                this.wallpaperInfo.performClickOnFirstBound();
                WallpaperRecyclerView recyclerView = viewRef.get();
                if (recyclerView != null && recyclerView.wallpapersModel != null) {
                    recyclerView.wallpapersModel.addUriTile(this.wallpaperInfo);
                }
            }
            // The dialog is dismissed whether or not decoding succeeded.
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        }
    }

    /**
     * Sets the horizontal space between tiles, with a double margin at the ends of the list.
     */
    private class SpacingItemDecoration extends ItemDecoration {

        private int spacing;

        SpacingItemDecoration(int spacing) {
            super();
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Both sides are reset first because outRect may still hold values from an earlier
            // item.
            outRect.right = 0;
            outRect.left = 0;
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == 0) { // set space of the first item
                outRect.left = this.spacing * 2;
            } else if (itemPosition > 3
                    && itemPosition == parent.getAdapter().getItemCount() - 1) {
                // set space of the last item
                outRect.left = this.spacing;
                outRect.right = this.spacing * 2;
            } else {
                outRect.left = this.spacing;
            }
        }
    }

    /**
     * Carries the index of the screen saved first so callers can read it before running the task.
     */
    abstract class WallpaperSaveTask implements Runnable {

        private final int screenIndex;

        WallpaperSaveTask(int screenIndex) {
            this.screenIndex = screenIndex;
        }

        public int getScreenIndex() {
            return this.screenIndex;
        }
    }
}
