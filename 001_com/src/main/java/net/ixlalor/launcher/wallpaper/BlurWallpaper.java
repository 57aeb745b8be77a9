package net.ixlalor.launcher.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

/**
 * The launcher's own (blurred) image wallpaper: draws the image kept in
 * WallpaperUtils.getOnePlusBlurWallpaperFile, which spans getWidthMultiplier() screens and scrolls
 * with the home pages.
 */
public class BlurWallpaper extends WallpaperService {

    /**
     * One decoded image shared by all engines; null until the next draw after an invalidate.
     */
    private static Bitmap sCachedBitmap;

    public static int getWidthMultiplier() {
        return 2;
    }

    /** The image file changed: the next draw reads it again. */
    public static synchronized void invalidateFileCache(Context context) {
        // The next getBitmap decodes the file again.
        sCachedBitmap = null;
    }

    private static synchronized Bitmap getBitmap(Context context) {
        if (sCachedBitmap == null) {
            // decodeFile gives null when the file is missing or cannot be decoded; nothing is
            // drawn and the next draw tries again.
            sCachedBitmap = BitmapFactory.decodeFile(
                    WallpaperUtils.getOnePlusBlurWallpaperFile(context).getAbsolutePath());
        }
        return sCachedBitmap;
    }

    @Override
    public Engine onCreateEngine() {
        return new BlurEngine();
    }

    private class BlurEngine extends Engine {
        private float mOffsetX;

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // xOffset runs from 0 on the first home page to 1 on the last.
            mOffsetX = xOffset;
            draw(getSurfaceHolder());
        }

        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            draw(holder);
        }

        private void draw(SurfaceHolder holder) {
            Bitmap bitmap = getBitmap(BlurWallpaper.this);
            // null while the surface is not ready; nothing is drawn or posted then.
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                if (bitmap != null) {
                    Rect frame = holder.getSurfaceFrame();
                    // The visible screen-wide part of the image follows the page offset.
                    float scale = (float) frame.height() / bitmap.getHeight();
                    // Example: a 2160x1920 image on a 1080x1920 screen gives scale 1 and srcWidth
                    // 1080; at offset 0.5 left is 540.
                    int srcWidth = Math.min(bitmap.getWidth(), Math.round(frame.width() / scale));
                    int left = Math.round((bitmap.getWidth() - srcWidth) * mOffsetX);
                    canvas.drawBitmap(bitmap, new Rect(left, 0, left + srcWidth, bitmap.getHeight()),
                            frame, null);
                }
            } finally {
                // In finally so the canvas is always posted and unlocked, also when nothing was
                // drawn.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
