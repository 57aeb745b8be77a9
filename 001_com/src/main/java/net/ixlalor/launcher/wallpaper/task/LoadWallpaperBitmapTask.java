/*
 * Decodes a drawable resource into a bitmap in the background. It writes a copy as a full-quality
 * JPEG named firstFrame.jpg into the app's files directory, then passes the bitmap to the
 * first-frame callback on the UI thread. Each run overwrites the same file. The callback receives
 * the decoded bitmap itself, not a reload of the file.
 */
package net.ixlalor.launcher.wallpaper.task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.ixlalor.launcher.wallpaper.WallpaperWorker;
import net.ixlalor.launcher.wallpaper.tileinfo.PreviewableWallpaperTileInfo;

public class LoadWallpaperBitmapTask extends WallpaperWorker.LoadWallpaperTask {
    private final String TAG = "LoadWallpaperBitmapTask";

    /**
     * Unlike the tile tasks, context and callback are held strongly, so they stay reachable until
     * the task finishes.
     */
    private Context mContext;

    private Resources mResources;
    private int mResId;
    private PreviewableWallpaperTileInfo.LoadFirstFrameCallback mCallback;

    public LoadWallpaperBitmapTask(
            Context context,
            Resources resources,
            int resId,
            PreviewableWallpaperTileInfo.LoadFirstFrameCallback callback) {

        Log.d(TAG, "LoadWallpaperBitmapTask# container");
        mContext = context;
        mResources = resources;
        mResId = resId;
        mCallback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Log.d(TAG, "doInBackground# start do in background");
        Bitmap bitmap = BitmapFactory.decodeResource(mResources, mResId);

        // dump bitmap
        File dir = mContext.getFilesDir();
        // The write is skipped when the directory is missing and cannot be created; the decoded
        // bitmap is returned either way.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "failed to create wallpaper image dir: " + dir);
        } else {
            FileOutputStream fos = null;
            try {
                String filePath = "firstFrame.jpg";
                File file = new File(dir, filePath);

                Log.d(TAG, "decodeFodVideoFirstFrame# dump bitmap to storage - "+filePath);
                fos = new FileOutputStream(file);
                // Quality 100 keeps the stored frame as close to the decoded pixels as JPEG
                // allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

            } catch (IOException e) {
                // A write failure is only logged; the bitmap is still returned and delivered.
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        Log.d(TAG, "onPostExecute#");
        mCallback.onFirstFrameLoaded(bitmap);
    }
}
