package io.branch.search;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * A callback to which to send the drawable loaded from the URL fetch,
 * or even null on failure.
 */
public interface BranchDrawableCallback<T> {
    /**
     * The loaded drawable is null when the fetch fails, so implementations must handle a null
     * image.
     */
    void onDrawableLoaded(T result, @Nullable Drawable loadedDrawable);
}
