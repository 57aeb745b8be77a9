/*
 * Defines the image operations the SDK needs and exposes one shared loader. The operations cover
 * loading into views, loading drawables, downloading or preloading files, prefetching from JSON
 * and clearing the cache, and getInstance lazily creates a Glide-backed loader from the SDK
 * context.
 */
package io.branch.search;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.FutureTarget;

import java.io.File;

import org.json.JSONObject;

/**
 * Abstract class that allows to load images into {@link ImageView}s or as {@link Drawable}s.
 *
 */
public abstract class ImageLoader {

    /**
     * Can be assigned before the first getInstance call to use a different loader, since
     * getInstance only creates one while this is null.
     */
    public static ImageLoader instance;
    public interface DrawableCallback {
        void onDrawableLoaded(Drawable drawable);
    }
    public abstract void loadUrlInto(@NonNull String resourceUrl, @NonNull ImageView into);
    public abstract void loadDrawable(@NonNull DrawableRequest request, @NonNull DrawableCallback callback);
    public abstract void loadImage(@NonNull DrawableRequest request, @NonNull ImageView into,
                                   @Nullable Drawable error, @Nullable String tag, @Nullable String description);
    public abstract FutureTarget<File> downloadFile(@NonNull DrawableRequest request);
    public abstract FutureTarget<File> preloadFile(@NonNull DrawableRequest request);
    public abstract void prefetch(@NonNull JSONObject object);
    public abstract void clearCache();

    public static ImageLoader getInstance() {
        if (ImageLoader.instance == null) {
            // Requires BranchSearchInternal to be initialized, because the loader is built from
            // its context.
            ImageLoader.instance = new GlideImageLoader(BranchSearchInternal.getInstance().getContext());
        }
        return ImageLoader.instance;
    }
}
