/*
 * Binds a tile for an external wallpaper source: a thumbnail dimmed by sIconScrimColor, plus an
 * icon above a text label. The thumbnail is taken from the cache when present, and the icon and
 * label from the tile info when present. Anything missing is fetched through callbacks, which
 * apply it when loading finishes.
 */
package net.ixlalor.launcher.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileInfo.ExternalWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

class ThirdPartyTileViewHolder extends ExternalTileViewHolder {

    private static final String TAG = ThirdPartyTileViewHolder.class.getSimpleName();

    ThirdPartyTileViewHolder(View itemView, WallpaperRecyclerView recycler) {
        super(itemView, recycler);
    }

    @Override
    protected void bind(WallpaperTileInfo info) {
        // Only EXTERNAL tiles go on, since the info is cast to ExternalWallpaperTileInfo further
        // down.
        if (info == null || info.getType() != WallpaperTileInfo.Type.EXTERNAL) {
            Logger.w(TAG, "invalid wallpaper tile info");
            return;
        }

        // Bind thumbnail.
        if (mImageView == null) {
            Logger.w(TAG, "invalid image view");
            return;
        }
        final String key = info.getThumbnailCacheKey();
        Bitmap bitmap = WallpaperImageCache.getImage(key);
        if (bitmap == null || bitmap.isRecycled()) {
            // The image is cleared so a reused holder shows nothing until the loaded thumbnail
            // arrives.
            mImageView.setImageBitmap(null);
            info.loadThumbnail(mImageView.getContext(), new WallpaperTileInfo.LoadThumbnailCallback() {
                @Override
                public void onThumbnailLoaded(Bitmap bitmap) {
                    applyThumbnail(bitmap);
                }
            });
        } else {
            applyThumbnail(bitmap);
        }

        // Bind item info.
        ExternalWallpaperTileInfo externalInfo = (ExternalWallpaperTileInfo)info;
        Drawable icon = externalInfo.getIcon();
        CharSequence title = externalInfo.getLabel();
        // A missing icon or a missing title triggers a load of both, and bindItemInfo runs when
        // that load completes.
        if (icon == null || title == null) {
            ExternalWallpaperTileInfo.LoadItemInfoCallback callback = new ExternalWallpaperTileInfo.LoadItemInfoCallback() {
                @Override
                public void onItemInfoLoaded(Drawable icon, CharSequence title) {
                    bindItemInfo(icon, title);
                }
            };
            Context context = itemView.getContext();
            externalInfo.loadItemInfo(context, callback);
        } else {
            bindItemInfo(icon, title);
        }

        // Setup tile item views.
        setupItemView(info);
    }

    private void bindItemInfo(Drawable icon, CharSequence title) {
        // Compound drawables are drawn at their own bounds, so the icon gets a square sIconSize
        // box before it is placed on top of the label.
        icon.setBounds(new Rect(0, 0, sIconSize, sIconSize));
        mLabel.setCompoundDrawablesRelative(null, icon, null, null);
        mLabel.setText(title);
    }

    private void applyThumbnail(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        // Every thumbnail is shown under the same scrim colour, whether it came from the cache or
        // from a load.
        mImageView.setColorFilter(sIconScrimColor);
    }
}
