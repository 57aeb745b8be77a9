/*
 * Loads, preloads and caches images through Glide to implement ImageLoader. The constructor
 * registers a loader so Glide can fetch DrawableRequest models as input streams, and keeps one
 * RequestManager for most calls. loadImage chains fallback requests, so a failed primary load next
 * tries a local file, a URL or a placeholder. prefetch writes the disk cache's file count and size
 * into a diagnostics object, and uses SharedPreferences to skip the full size scan when the count
 * has barely changed.
 */
package io.branch.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class GlideImageLoader extends ImageLoader {
    public final Context context;
    public final SharedPreferences preferences;
    public final RequestManager requestManager;

    public GlideImageLoader(@NonNull Context context) {
        this.context = context;
        // Runs before the request manager is created, so every load made through this loader can
        // resolve DrawableRequest models. replace swaps out any loader already registered for this
        // model and data type pair.
        Glide.get(context).getRegistry().replace(DrawableRequest.class, InputStream.class, InputStreamModelLoader.FACTORY);
        this.requestManager = Glide.with(context);
        this.preferences = SharedPrefsCache.getPrefs(context, SharedPrefsCache.PrefsFile.glide);
    }

    /**
     * True when value is within 9 of reference: for reference 100, the values 91 through 109
     * qualify, while 90 and 110 do not.
     */
    public static boolean isCloseTo(int value, int reference) {
        return reference + 10 > value && value > reference - 10;
    }

    @Override
    public void clearCache() {
        Glide.get(context).clearDiskCache();
    }

    @Override
    public void loadUrlInto(@NonNull String url, @NonNull ImageView imageView) {
        RequestBuilder<Drawable> thumbnailRequest = requestManager.load(url);
        thumbnailRequest.into(imageView);
    }

    @Override
    public FutureTarget<File> preloadFile(@NonNull DrawableRequest request) {
        RequestBuilder<File> requestBuilder = requestManager.downloadOnly();
        // Fetches the file into the disk cache; the returned future yields the cached file once
        // the download is done.
        return requestBuilder.load(request).submit();
    }

    @Override
    public FutureTarget<File> downloadFile(@NonNull DrawableRequest request) {
        RequestBuilder<File> requestBuilder = requestManager.downloadOnly();
        // With onlyRetrieveFromCache, the load fails rather than going to the network when the
        // file is not already cached.
        RequestBuilder<File> cacheOnlyRequestBuilder = requestBuilder.onlyRetrieveFromCache(true);
        return cacheOnlyRequestBuilder.load(request).submit();
    }

    @Override
    public void loadImage(@NonNull DrawableRequest entityKey, @NonNull final ImageView imageView, @Nullable Drawable placeholder, @Nullable String url, @Nullable String path) {
        Key viewKey = (Key) imageView.getTag(R.id.branch_url_id);
        // The tag holds the key of the last image that loaded successfully into this view. A match
        // means that image is already showing, so no request is made.
        if (viewKey != null && viewKey.equals(entityKey.getKey())) return;
        final RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The tag is set only on success, so after a failed load the next call tries
                // again. Returning false lets Glide go on to set the image itself.
                imageView.setTag(R.id.branch_url_id, entityKey.getKey());
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        };
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).asDrawable().placeholder(null)
                .load(entityKey).listener(listener);
        // Picks the fallback used when the primary load fails: a local file if a path is given,
        // otherwise the placeholder if there is no URL, otherwise a fresh request for the URL with
        // the same search type.
        if (!TextUtils.isEmpty(path)) {
            RequestBuilder<Drawable> fileRequest = Glide.with(imageView.getContext()).load(new File(path));
            requestBuilder = requestBuilder.error(fileRequest);
        } else if (TextUtils.isEmpty(url)) {
            // With neither a path nor a URL and no placeholder, no error fallback is set.
            if (placeholder != null) {
                requestBuilder = requestBuilder.error(placeholder);
            }
        } else {
            RequestBuilder<Drawable> urlRequest = Glide.with(imageView.getContext()).load(new DrawableRequest(url, entityKey.searchType));
            requestBuilder = requestBuilder.error(urlRequest);
        }
        requestBuilder.into(imageView);
    }

    @Override
    public void loadDrawable(@NonNull DrawableRequest entityKey, @NonNull final ImageLoader.DrawableCallback callback) {
        loadWithCallback(entityKey, callback, null);
    }

    public void loadWithCallback(@NonNull DrawableRequest entityKey, @NonNull final ImageLoader.DrawableCallback callback, @Nullable final Drawable placeholder) {
        // Not tied to a view: the drawable, or its absence, is handed to the callback instead.
        RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable().placeholder(null);
        requestBuilder.load(entityKey)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        callback.onDrawableLoaded(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Clearing the target reports null in place of a drawable.
                        callback.onDrawableLoaded(null);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Failure reports the placeholder passed in here, which is null when the
                        // call comes through loadDrawable.
                        callback.onDrawableLoaded(placeholder);
                    }
                });
    }

    @Override
    public void prefetch(JSONObject diagnostics) {
        // Count and size from the last full scan; both read as 0 before the first scan is stored.
        int prevNumFiles = preferences.getInt("count", 0);
        try {
            File cacheDir = Glide.getPhotoCacheDir(context);
            if (cacheDir == null) return;
            File[] files = cacheDir.listFiles();
            if (files == null) return;
            long totalSize = 0L;
            // With a stored count of 100, a directory of 95 files reuses the stored size. 120
            // files triggers a rescan that stores 120 and the new sum.
            if (isCloseTo(files.length, prevNumFiles)) {
                totalSize = preferences.getLong("size", 0L);
            } else {
                for (File file : files) {
                    totalSize += file.length();
                }
                preferences.edit().putInt("count", files.length).putLong("size", totalSize).apply();
            }
            JSONObject glideObj = new JSONObject();
            glideObj.put("files", files.length);
            glideObj.put("total_size", totalSize);
            diagnostics.put("glide", glideObj);
        } catch (Exception e) {
            BranchLogger.logError("GlideDrawableLoader.loadDiagnostics", e);
        }
    }
}
