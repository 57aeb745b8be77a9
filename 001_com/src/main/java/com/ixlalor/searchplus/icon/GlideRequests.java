/*
 * Extends Glide's RequestManager so that every builder it hands out is typed as GlideRequest and
 * each chained option call returns GlideRequests. The as method builds GlideRequest directly. The
 * asX, load and download overrides call the superclass and cast its result to GlideRequest, and
 * the default-option methods cast their result to GlideRequests. setRequestOptions makes sure the
 * stored defaults are a GlideOptions, so options built from them keep that type. Callers reach
 * these builders through the load and as overloads, then chain options on the returned
 * GlideRequest.
 */
package com.ixlalor.searchplus.icon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Glide request class
 */

public class GlideRequests extends RequestManager {

    /**
     * All four arguments go straight to RequestManager, which ties the requests it starts to the
     * given lifecycle and request tree.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as (@NonNull Class<ResourceType> resourceClazz) {
        // This method creates the builder itself instead of casting. The casts in the asX and load
        // overrides below only hold because the superclass creates its builders through as, which
        // this override replaces.
        return new GlideRequest<>(glide, this, resourceClazz, context);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Synchronized like the superclass method. The superclass returns this manager, so the
        // cast back to GlideRequests is what keeps the chain typed.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions paramRequestOptions) {
        // Unlike applyDefaultRequestOptions, this replaces the stored defaults instead of merging
        // into them. It ends up in setRequestOptions below.
        return (GlideRequests) super.setDefaultRequestOptions(paramRequestOptions);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        // The listener is added to every request this manager starts after the call.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Bitmap> asBitmap() {
        // The cast narrows the builder the superclass returns for Bitmap output so that
        // GlideOptions methods can be chained on it.
        return (GlideRequest) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest) super.asGif();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@Nullable String name) {
        // Each load overload keeps Drawable as the output type. Only the static type of the
        // returned builder changes.
        return (GlideRequest) super.load(name);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest) super.load(file);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer res) {
        return (GlideRequest) super.load(res);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Deprecated
    public GlideRequest<Drawable> load(@Nullable URL url) {
        // Kept with its Deprecated marker and delegates like the other load overloads.
        return (GlideRequest) super.load(url);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return (GlideRequest) super.load(bytes);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@Nullable Object object) {
        // The catch-all overload for any model not matched by the typed overloads above. Such
        // models are resolved by whichever registered loader handles their class.
        return (GlideRequest) super.load(object);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<File> download(@Nullable Object object) {
        // Unlike load, the result type is File, so the model's data is fetched into a file instead
        // of being decoded to a drawable.
        return (GlideRequest) super.download(object);
    }

    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<File> asFile() {
        return (GlideRequest) super.asFile();
    }

    @SuppressLint("CheckResult")
    protected void setRequestOptions(@NonNull RequestOptions paramRequestOptions) {
        // An instance that is already a GlideOptions is stored as it is.
        if (paramRequestOptions instanceof GlideOptions) {
            super.setRequestOptions(paramRequestOptions);
            return;
        }
        // Any other RequestOptions is copied into a new GlideOptions through apply, so the stored
        // defaults always have the GlideOptions type.
        super.setRequestOptions(new GlideOptions().apply(paramRequestOptions));
    }
}
