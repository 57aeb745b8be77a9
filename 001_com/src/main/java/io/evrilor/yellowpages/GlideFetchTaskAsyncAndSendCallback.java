/*
 * Loads a mask's logo as a bitmap off the main thread and hands the result back through
 * MaskDataCallback. doInBackground builds Glide request options sized from DefaultYellowpagesSDK
 * and circle-cropped for CIRCULAR, then starts a bitmap load of the trimmed logo URL with a
 * listener attached. On success the bitmap is stored on the MaskDetails and passed to
 * CacheManager. On success or failure the callback fires only when isMaskSameAsRequired is true.
 * onPostExecute records a finish time on the SDK instance for bulk calls.
 */
package io.evrilor.yellowpages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Each instance serves one mask, and as an AsyncTask it can be executed only once, so a new task
 * is needed for each fetch.
 */
public class GlideFetchTaskAsyncAndSendCallback extends AsyncTask<Void, Void, Void> {


    Context context;
    MaskDetails maskDetails;
    Shape requiredShape;
    Transformation transformation;
    MaskDataCallback maskDataCallback;
    /**
     * Selects between the two branches in doInBackground; both build the same request with
     * DiskCacheStrategy.ALL and differ only in log text, so the flag by itself does not bypass
     * Glide's caches.
     */
    boolean isForceRemoteSource;
    /**
     * When false, a fetched bitmap is still stored and cached, but the callback is never called.
     */
    final boolean isMaskSameAsRequired;
    /**
     * Read only in onPostExecute, to decide whether to stamp timeWhenFinished.
     */
    public boolean isBulkAsyncCall;

    public GlideFetchTaskAsyncAndSendCallback(Context context, MaskDetails maskDetails,
                                               Shape requiredShape,
                                               Transformation transformation,
                                               MaskDataCallback maskDataCallback,
                                               boolean isForceRemoteSource,
                                              boolean isMaskSameAsRequired,
                                              boolean isBulkAsyncCall) {
        this.context=context;
        this.maskDetails=maskDetails;
        this.requiredShape=requiredShape;
        this.transformation=transformation;
        this.maskDataCallback=maskDataCallback;
        this.isForceRemoteSource=isForceRemoteSource;
        this.isMaskSameAsRequired=isMaskSameAsRequired;
        this.isBulkAsyncCall = isBulkAsyncCall;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Width and height both come from the SDK singleton, and the same pair is used again in
        // the into call, so DefaultYellowpagesSDK must be set up before the task runs.
        RequestOptions requestOptions = new RequestOptions().override(DefaultYellowpagesSDK.instance().getImageWidth(),
                DefaultYellowpagesSDK.instance().getImageHeight());
        // Only CIRCULAR adds a crop; every other shape keeps the plain resized bitmap.
        if (requiredShape.equals(Shape.CIRCULAR))
            requestOptions.circleCrop();
        // A null URL means no request is started in either branch, and the callback is then never
        // invoked for this mask.
        String logoUrl = maskDetails.getLogoURL();
        if(!isForceRemoteSource)//NON FORCE
        {
            LogUtility.d("yp", "Glide fetch called for NON-FORCE section for mask :"+maskDetails.getBusinessMask());
            if (logoUrl != null) {
                // Trimming keeps surrounding whitespace from changing the loaded URL or its Glide
                // cache key.
                logoUrl = logoUrl.trim();
                // DiskCacheStrategy.ALL keeps both the original download and the resized result on
                // disk, so later fetches of the same URL and size can be served from cache.
                RequestBuilder requestBuilder = Glide.with(context).asBitmap().load(logoUrl).apply(requestOptions).
                        diskCacheStrategy(DiskCacheStrategy.ALL);
                // into(width, height) starts the load without a view and does not wait for it, so
                // the listener may run after doInBackground and onPostExecute have returned.
                requestBuilder.listener(new RequestListener<Bitmap>() {
                    // Returning false lets Glide go on with its own failure handling; the callback
                    // still receives maskDetails, with whatever bitmap it already had, so the
                    // caller learns the fetch ended.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        LogUtility.d("yp", "Loading failed...with exception :" + e.getMessage());
                        if (maskDataCallback != null && isMaskSameAsRequired)
                            maskDataCallback.maskDetailsFetched(maskDetails);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtility.d("yp", "Data Source is :" + dataSource.name());
                        // A bitmap must report more than one byte to be kept; otherwise
                        // maskDetails and the cache are left as they were.
                        if (resource != null && resource.getByteCount()>1) {
                            maskDetails.setBitmap(resource);
                            // The bitmap is set before caching, so CacheManager receives the
                            // details with the image attached.
                            CacheManager.putIntoCache(maskDetails);
                            LogUtility.d("yp", "bitmap set for: " + maskDetails.getBusinessMask());
                            LogUtility.d("yp", "bitmap byte coutis :" + resource.getByteCount());
                        } else
                            LogUtility.d("yp", "bitmap is null with byte count "+resource.getByteCount());
                        // Comparing enum names only chooses the log message; REMOTE means the
                        // bytes came from the network rather than a cache.
                        if (dataSource.name().equalsIgnoreCase(DataSource.REMOTE.name()))
                            LogUtility.d("yp", "Data obtained from server " + dataSource.name()+"  for mask : "+maskDetails.getBusinessMask());
                        else
                            LogUtility.d("yp", "Data obtained from cache " + dataSource.name());
                        // Runs whether or not the bitmap was kept, so the caller is notified after
                        // every successful load.
                        if (maskDataCallback != null && isMaskSameAsRequired)
                            maskDataCallback.maskDetailsFetched(maskDetails);
                        return false;
                    }
                }).into(DefaultYellowpagesSDK.instance().getImageWidth(), DefaultYellowpagesSDK.instance().getImageHeight());
            }
        } else //FORCE
        {
            // Same request and listener rules as the non-force branch above.
            LogUtility.d("yp", "Glide fetch called for FORCE section for mask :"+maskDetails.getBusinessMask());
            if (logoUrl != null) {
                logoUrl = logoUrl.trim();
                RequestBuilder requestBuilder = Glide.with(context).asBitmap().load(logoUrl).apply(requestOptions).
                        diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        LogUtility.d("yp", "Loading failed...with exception :" + e.getMessage());
                        if (maskDataCallback != null && isMaskSameAsRequired)
                            maskDataCallback.maskDetailsFetched(maskDetails);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtility.d("yp", "Data Source is :" + dataSource.name());
                        if (resource != null && resource.getByteCount()>1) {
                            maskDetails.setBitmap(resource);
                            CacheManager.putIntoCache(maskDetails);
                            LogUtility.d("yp", "bitmap byte coutis :" + resource.getByteCount());

                        } else
                            LogUtility.d("yp", "bitmap is null with byte count "+resource.getByteCount());
                        if (dataSource.name().equalsIgnoreCase(DataSource.REMOTE.name()))
                            LogUtility.d("yp", "Data obtained from server " + dataSource.name()+"  for mask :"+maskDetails.getBusinessMask());
                        else
                            LogUtility.d("yp", "Data obtained from cache " + dataSource.name());
                        if (maskDataCallback != null && isMaskSameAsRequired)
                            maskDataCallback.maskDetailsFetched(maskDetails);
                        return false;
                    }
                }).into(DefaultYellowpagesSDK.instance().getImageWidth(), DefaultYellowpagesSDK.instance().getImageHeight());
            }
        }
        // Always null; results reach the caller only through maskDataCallback.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The stamp marks when this task's doInBackground returned, not when Glide delivered the
        // bitmap.
        if(isBulkAsyncCall) {
            LogUtility.d("yp", "GlideFetchAsyncTask Post Execute :Setting time as :" + System.currentTimeMillis());
            DefaultYellowpagesSDK.instance().timeWhenFinished = System.currentTimeMillis();
        }
    }
}
