/*
 * Binds a wallpaper tile that can be selected. The recycler's selected tile gets a border. The
 * thumbnail comes from WallpaperImageCache or, on a miss or a recycled bitmap, from an
 * asynchronous load through the tile info.
 */
package net.ixlalor.launcher.wallpaper;

import android.graphics.Bitmap;
import android.view.View;

import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

class SelectableTileViewHolder extends WallpaperAdapter.BaseWallpaperTileViewHolder {

    private static final String TAG = SelectableTileViewHolder.class.getSimpleName();

    SelectableTileViewHolder(View itemView, WallpaperRecyclerView recycler) {
        super(itemView, recycler);
    }

    @Override
    protected void bind(WallpaperTileInfo info) {
        if (info == null) {
            Logger.w(TAG, "invalid wallpaper tile info");
            return;
        }
        if (mImageView == null) {
            Logger.w(TAG, "invalid image view");
            return;
        }

        // Bind selectable state.
        WallpaperTileInfo selectedTile = mRecycler.getSelectedWallpaperTile();
        WallpaperImageView imageView = ((WallpaperImageView) mImageView);
        // Selection is decided by equals, so an equal but distinct tile object also counts as
        // selected.
        imageView.setDrawBorder(info.equals(selectedTile));

        // Bind thumbnail.
        final String key = info.getThumbnailCacheKey();
        Bitmap bitmap = WallpaperImageCache.getImage(key);
        if (bitmap == null || bitmap.isRecycled()) {
            // Clearing first keeps a reused holder from showing the previous tile's thumbnail
            // until the load calls back.
            mImageView.setImageBitmap(null);
            info.loadThumbnail(mImageView.getContext(), new WallpaperTileInfo.LoadThumbnailCallback() {
                @Override
                public void onThumbnailLoaded(Bitmap bitmap) {
                    mImageView.setImageBitmap(bitmap);
                }
            });
        } else {
            mImageView.setImageBitmap(bitmap);
        }

        // Setup tile item views.
        setupItemView(info);
    }
}
