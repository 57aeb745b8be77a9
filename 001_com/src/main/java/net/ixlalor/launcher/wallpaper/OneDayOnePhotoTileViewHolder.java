/*
 * Binds the wallpaper picker tile for the one-day-one-photo source. The tile first shows a solid
 * colour with a dark scrim and an icon above its label. A background task then loads the latest
 * thumbnail and swaps it in under a lighter grey mask. bind starts a new load only when
 * Utilities.isTaskUnfinished reports the previous task as not running, so repeated binds during a
 * load reuse that load. The task holds its Context and ImageView through weak references and gives
 * up quietly when either has been collected.
 */
package net.ixlalor.launcher.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.onedayonephoto.OneDayOnePhotoHelper;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

class OneDayOnePhotoTileViewHolder extends WallpaperAdapter.BaseWallpaperTileViewHolder {

    private static final String TAG = OneDayOnePhotoTileViewHolder.class.getSimpleName();

    /**
     * Scrim drawn over the placeholder colour while no photo is shown; mMaskColorPhoto is the
     * lighter mask used once a thumbnail arrives.
     */
    private final int mMaskColorNoPhoto;
    private final int mMaskColorPhoto;
    private final Drawable mColorBackground;

    private AsyncTask mLoadOneDayOnePhotoTask;

    OneDayOnePhotoTileViewHolder(View itemView, WallpaperRecyclerView recycler) {
        super(itemView, recycler);
        Resources resources = itemView.getResources();
        Resources.Theme theme = itemView.getContext().getTheme();
        mMaskColorNoPhoto = resources.getColor(
                R.color.wallpaper_picker_item_background_scrim, theme);
        mMaskColorPhoto = resources.getColor(R.color.wallpaper_picker_translucent_gray, theme);

        // Show the one day one photo background.
        int id = R.color.wallpaper_picker_item_background_shot_on_oneplus;
        int backgroundColor = resources.getColor(id, theme);
        mColorBackground = new ColorDrawable(backgroundColor);

        int iconSize = resources.getDimensionPixelSize(R.dimen.oneplus_contorl_icon_size_button);
        Drawable icon = resources.getDrawable(R.drawable.ic_onedayonephoto,
                itemView.getContext().getTheme());
        // setCompoundDrawables draws a drawable at its own bounds, so the icon needs a square
        // iconSize box before it is attached.
        icon.setBounds(0, 0, iconSize, iconSize);
        TextView textView = (TextView)itemView.findViewById(R.id.wallpaper_item_label);
        if (textView != null) {
            textView.setCompoundDrawables(null, icon, null, null);
        }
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

        Context context = mImageView.getContext();

        // Set one day one photo tile.
        if (!Utilities.isTaskUnfinished(mLoadOneDayOnePhotoTask)) {
            mImageView.setImageDrawable(mColorBackground);
            mImageView.setColorFilter(mMaskColorNoPhoto, PorterDuff.Mode.SRC_ATOP);
            // execute() returns the task itself, which is kept for the next check.
            mLoadOneDayOnePhotoTask = new LoadOneDayOnePhotoTask(context, mImageView).execute();
        }

        // Setup tile item views.
        setupItemView(info);
    }

    private class LoadOneDayOnePhotoTask extends AsyncTask<Void, Void, Bitmap> {

        private WeakReference<Context> mContextRef;
        private WeakReference<ImageView> mImageViewRef;

        private LoadOneDayOnePhotoTask(Context context, ImageView imageView) {
            mContextRef = new WeakReference<>(context);
            mImageViewRef = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A collected Context yields null, which onPostExecute treats like a missing
            // thumbnail.
            if (mContextRef != null) {
                Context context = mContextRef.get();
                if (context != null) {
                    return OneDayOnePhotoHelper.loadLatestThumbnail(context);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (mImageViewRef == null) {
                Logger.e(TAG, "invalid image view");
                return;
            }
            ImageView imageView = mImageViewRef.get();
            if (imageView == null) {
                Logger.e(TAG, "invalid image view");
                return;
            }

            // Without a usable bitmap the placeholder colour and dark scrim stay in place.
            if (bitmap == null || bitmap.isRecycled()) {
                Logger.w(TAG, "one day one photo thumbnail not found");
            } else {
                imageView.setImageBitmap(bitmap);
                imageView.setColorFilter(mMaskColorPhoto, PorterDuff.Mode.SRC_ATOP);
                Logger.d(TAG, "one day one photo thumbnail: W=%d, H=%d",
                        bitmap.getWidth(), bitmap.getHeight());
            }
        }
    }
}
