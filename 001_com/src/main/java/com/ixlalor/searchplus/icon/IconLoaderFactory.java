/*
 * Glide calls this lazily created factory to get the icon model loader. It holds the context only
 * through a weak reference and passes that same reference on to the shared IconLoader.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.ixlalor.searchplus.icon.request.IconRequest;

import java.lang.ref.WeakReference;

/**
 * Factory for the custom icon model loader
 */
public class IconLoaderFactory implements ModelLoaderFactory<IconRequest, Bitmap> {

    private WeakReference<Context> mContext;

    /**
     * Stays for the life of the process once created. The weak context reference inside it does
     * not keep the context alive.
     */
    private static IconLoaderFactory sIconLoaderFactory;

    private IconLoaderFactory(Context context) {
        mContext = new WeakReference<>(context);
    }

    /**
     * Synchronized so that racing first calls create one factory. The first caller's context is
     * the one kept, and later contexts are ignored.
     */
    static synchronized IconLoaderFactory get(Context context) {
        if (sIconLoaderFactory == null)
            sIconLoaderFactory = new IconLoaderFactory(context);
        return sIconLoaderFactory;
    }

    @NonNull
    @Override
    public ModelLoader<IconRequest, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // multiFactory goes unused. Each build returns the same IconLoader instance.
        return IconLoader.get(mContext);
    }

    @Override
    public void teardown() {
        // nothing to do
    }

}
