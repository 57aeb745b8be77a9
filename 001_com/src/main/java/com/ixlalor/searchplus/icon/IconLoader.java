/*
 * Glide model loader that turns an IconRequest into a Bitmap by choosing a fetcher from the
 * request's runtime type. handles accepts four request subtypes: contact, shortcut, SMS and local
 * URL. buildLoadData uses the request object itself as the cache key and pairs it with the fetcher
 * from getFetcher. One static instance is shared, and it keeps the context reference it was first
 * created with.
 */
package com.ixlalor.searchplus.icon;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.ixlalor.searchplus.icon.fecther.BaseIconFetcher;
import com.ixlalor.searchplus.icon.fecther.ContactIconFetcher;
import com.ixlalor.searchplus.icon.fecther.DefaultIconFetcher;
import com.ixlalor.searchplus.icon.fecther.LocalUrlIconFetcher;
import com.ixlalor.searchplus.icon.fecther.ShortCutIconFetcher;
import com.ixlalor.searchplus.icon.fecther.SmsIconFetcher;
import com.ixlalor.searchplus.icon.request.IconRequest;
import com.ixlalor.searchplus.icon.request.LocalUrlRequest;
import com.ixlalor.searchplus.model.ContactItem;
import com.ixlalor.searchplus.model.ShortcutItem;
import com.ixlalor.searchplus.model.SmsItem;

import java.lang.ref.WeakReference;

/**
 * Defines how to use ICon model objects to load corresponding icons
 */
class IconLoader implements ModelLoader<IconRequest, Bitmap> {
    private WeakReference<Context> mContext;
    /**
     * Created on the first get call. Later calls return this instance and ignore the context they
     * pass.
     */
    private static IconLoader sIconLoader;

    private IconLoader(WeakReference<Context> context) {
        mContext = context;
    }

    public static ModelLoader<IconRequest, Bitmap> get(WeakReference<Context> context) {
        if (sIconLoader == null) sIconLoader = new IconLoader(context);
        return sIconLoader;
    }

    @NonNull
    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull IconRequest iconRequest, int width, int height, @NonNull Options options) {
        // ObjectKey compares by the request's equals and hashCode, so equal requests share a cache
        // entry whatever the width, height or options.
        return new LoadData<>(new ObjectKey(iconRequest), getFetcher(iconRequest));
    }

    @Override
    public boolean handles(@NonNull IconRequest iconRequest) {
        // Glide only asks this loader for load data when this returns true, so the four subtypes
        // here decide which requests reach it.
        if (iconRequest instanceof ContactItem)
            return true;
        else if (iconRequest instanceof ShortcutItem)
            return true;
        else if (iconRequest instanceof SmsItem)
            return true;
        else if (iconRequest instanceof LocalUrlRequest)
            return true;
        return false;
    }

    private BaseIconFetcher<? extends IconRequest> getFetcher(IconRequest request) {
        if (request instanceof ContactItem)
            return new ContactIconFetcher(mContext, (ContactItem) request);
        else if (request instanceof ShortcutItem)
            return new ShortCutIconFetcher(mContext, (ShortcutItem) request);
        else if (request instanceof SmsItem)
            return new SmsIconFetcher(mContext, (SmsItem) request);
        else if (request instanceof LocalUrlRequest)
            return new LocalUrlIconFetcher(mContext, (LocalUrlRequest) request);
        // Fallback for any other IconRequest subtype, which gets the generic placeholder fetcher.
        return new DefaultIconFetcher(mContext, request);
    }

}
