/*
 * Glide application module whose only job is to register the icon model loader. Glide calls
 * registerComponents during its setup.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.ixlalor.searchplus.icon.request.IconRequest;
import com.ixlalor.searchplus.util.LogUtil;

/**
 * Custom GlideModule
 */

@GlideModule
public class SearchPlusGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        LogUtil.d("icons", "SearchPlusGlideModule", "registerComponents");
        // prepend puts the icon loader ahead of any loader already registered for IconRequest to
        // Bitmap. It passes the shared factory singleton.
        registry.prepend(IconRequest.class, Bitmap.class, IconLoaderFactory.get(context));
    }

}
