/*
 * Manages cached brand ("mask") details and their logo bitmaps. saveBrandDetails and
 * getMaskDetailsFromDB store details in CacheManager and MaskDAO and read them back.
 * checkAndUpdateMaskDetailsOnTimeExpired starts a GetMaskDetails refresh once stored details are
 * older than the policy interval. The bitmap methods load the logo through Glide at the SDK's
 * configured width and height on AsyncTask threads. getImageFromGlide's listener attaches the
 * bitmap to the shared MaskDetails, re-caches it, and stamps the update time that the expiry check
 * compares against.
 */
package io.evrilor.yellowpages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class YPUtils {

    /**
     * Null input is ignored. Otherwise the details go into the memory cache on the calling thread,
     * so readers see them at once, while the database write runs later on a background AsyncTask.
     */
    public static void saveBrandDetails(final MaskDetails maskDetails) {
        if(maskDetails == null) {
            return ;
        }
        CacheManager.putIntoCache(maskDetails);

        new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] objects) {
                // updateOrInsert takes a list, so the single entry is wrapped in a one-element
                // list.
                ArrayList<MaskDetails> maskDetailsList = new ArrayList<>();
                maskDetailsList.add(maskDetails);
                MaskDAO.getInstance().updateOrInsert(maskDetailsList);
                return null;
            }
        }.execute();
    }


    /**
     * Runs the DAO query on the caller's thread and returns null when no row matches the key; the
     * null case is only logged, not replaced.
     */
    public static MaskDetails  getMaskDetailsFromDB(String maskKey) {
        MaskDetails maskDetails = MaskDAO.getInstance().getMaskDetailFor(maskKey);
        LogUtility.d("yp", "Query mask  : " + maskKey + " with output as :" + maskDetails);
        if(maskDetails == null) {
            LogUtility.d("yp", "mask details null for :" + maskKey);
        }
        return maskDetails;
    }

    /**
     * MD5 of the key's UTF-8 bytes yields 16 bytes, and only the last one is returned, so the
     * result lies in -128..127. Digest and encoding exceptions propagate to the caller.
     */
    public static byte getHash(String maskKey) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] theDigest = md.digest(maskKey.getBytes("UTF-8"));
        return theDigest[theDigest.length-1];
    };

    public static boolean checkAndUpdateMaskDetailsOnTimeExpired(final Context context, MaskDetails maskDetails, final Shape shape, final Transformation transformation, boolean refreshBehaviour) {
        LogUtility.d("yp", "checking for update required in brand details...");

        // Zero means "not set": it is kept when there is no policy controller, or when the
        // controller reports 0, and the 30-day default below then applies.
        long timeExpiryInterval = 0;
        if(DefaultYellowpagesSDK.instance().getYPPolicyController() != null) {
            timeExpiryInterval = DefaultYellowpagesSDK.instance().getYPPolicyController().getBrandDetailsExpiryInterval();
            LogUtility.d("yp", "expiry from PC is :" + timeExpiryInterval);
        }
            if(timeExpiryInterval == 0) {
            // The 30L makes the product a long; 30*24*60*60*1000 = 2,592,000,000, which would
            // overflow int (max 2,147,483,647).
            timeExpiryInterval = 30L * 24 * 60 * 60 * 1000;
        }

        LogUtility.d("yp", "Chk timimg :  Last updated - " + maskDetails.getLastUpdatedTimetamp() + " Current time:" + System.currentTimeMillis() + " diff :" + (System.currentTimeMillis() - maskDetails.getLastUpdatedTimetamp()) + "  set interval :" + timeExpiryInterval);
        // Example: with the default interval, details last updated 31 days ago give a difference
        // of 2,678,400,000 ms, which exceeds 2,592,000,000, so the refresh path runs.
        if ((System.currentTimeMillis() - maskDetails.getLastUpdatedTimetamp() > timeExpiryInterval)) {
            //Brand details is expired
            LogUtility.d("yp", "EXPIRED Brand details for : " + maskDetails);
            try {
                // Both branches start the same GetMaskDetails request with flags true, true,
                // false; refreshBehaviour only decides whether a callback that logs the returned
                // display name is attached.
                if (refreshBehaviour) {
                    GetMaskDetails getMaskDetails = new GetMaskDetails(context, maskDetails.getBusinessMask(), shape, transformation, new MaskDataCallback() {
                        @Override
                        public void maskDetailsFetched(MaskDetails returnedMaskDetails) {
                            LogUtility.d("yp", "On expiry... update returned for mask : " + returnedMaskDetails.getBusinessMask() + "  with display obtained as :" + returnedMaskDetails.getBusinessDisplayName());
                        }
                    }, true, true, false);
                    getMaskDetails.execute();
                } else {
                    GetMaskDetails getMaskDetails = new GetMaskDetails(context, maskDetails.getBusinessMask(), shape, transformation, null, true, true, false);
                    getMaskDetails.execute();
                }
            }catch(Exception e) {
                Log.e("yp", "Mask details landed in exception : " + e.getMessage());
                e.printStackTrace();
            }
            // Returns true for any expired entry, even when starting the refresh threw and was
            // caught above; the refreshed data arrives asynchronously and is not awaited.
            return true;
        }
        LogUtility.d("yp", "Mask details not expired....");
        return false;
    }


    public static MaskDetails getBitmapFromGlideWithTransformationSync(final Context context, final MaskDetails maskDetails, final Shape shape, final Transformation transformation, boolean fetchFromServer, final boolean isFromCacheOnly) {

        // The options are built before the null check so the same object can be passed to every
        // load path below; circular shapes add a circle crop.
        final RequestOptions requestOptions = new RequestOptions().override(DefaultYellowpagesSDK.instance().getImageWidth(), DefaultYellowpagesSDK.instance().getImageHeight());
        if(shape.equals(Shape.CIRCULAR))
            requestOptions.circleCrop();

        if (maskDetails == null) {
            LogUtility.d("yp", "Mask details is null");
            return null;
        }

        try {
            // Without cache-only mode, an asynchronous load is started and the same MaskDetails is
            // returned immediately, usually before the listener in getImageFromGlide has set its
            // bitmap.
            if(!isFromCacheOnly) {
                if (!fetchFromServer) {
                    LogUtility.d("yp", "fetching image from disk cache for mask: " + maskDetails.getBusinessMask());
                    getImageFromGlide(context, maskDetails, requestOptions);
                } else {
                    LogUtility.d("yp", "fetching image from server for mask: " + maskDetails.getBusinessMask());
                    getImageFromGlide(context, maskDetails, requestOptions);
                }
                return maskDetails;
            }else {

                LogUtility.d("yp", "fetching image from glide cache for mask: " + maskDetails.getBusinessMask());

                 final MaskDetails finalMaskDetails = maskDetails;

                AsyncTask<Void, MaskDetails, MaskDetails> asyncTask =  new AsyncTask<Void, MaskDetails, MaskDetails>() {
                    @Override
                    protected MaskDetails doInBackground(Void... maskDetailsList) {
                        Bitmap bitmap = null;
                        try {

                            // Restricting this request to Glide's caches makes a miss surface as
                            // an exception from get() instead of a network fetch.
                            requestOptions.onlyRetrieveFromCache(true);
                            // get() blocks this background thread until Glide delivers a bitmap
                            // sized to the SDK's image width and height, or fails.
                            bitmap = Glide.with(context)
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .load(finalMaskDetails.getLogoURL())
                                    .apply(requestOptions)
                                    .into(DefaultYellowpagesSDK.instance().getImageWidth(), DefaultYellowpagesSDK.instance().getImageHeight())
                                    .get();

                        } catch(ExecutionException e) {
                            LogUtility.d("yp", "ConcurrentException in getBitmapFromGlideWithTransformationSync: " +e.getMessage());
                            // On a miss or interruption the cache-only flag is cleared on the
                            // shared options, and an asynchronous network load is started; the
                            // details are still returned without a bitmap.
                            requestOptions.onlyRetrieveFromCache(false);
                            getImageFromGlide(context, finalMaskDetails, requestOptions);
                        } catch(InterruptedException e) {
                            LogUtility.d("yp", "Interrupted in getBitmapFromGlideWithTransformationSync: " +e.getMessage());
                            requestOptions.onlyRetrieveFromCache(false);
                            getImageFromGlide(context, finalMaskDetails, requestOptions);
                        }

                        // Only a non-empty bitmap is attached and re-cached, so a failed lookup
                        // leaves the previous cache entry untouched.
                        if(bitmap != null && bitmap.getByteCount() >= 1) {
                            finalMaskDetails.setBitmap(bitmap);
                            CacheManager.putIntoCache(finalMaskDetails);
                        }
                        return finalMaskDetails;

                    }
                } ;

                // execute().get() blocks the calling thread until doInBackground returns, which
                // makes this branch synchronous for the caller.
                MaskDetails retrievedMaskDetails = asyncTask.execute().get(); //blocks until the task has finished
                LogUtility.d("yp", "isFromCacheOnly retrived details is : " + retrievedMaskDetails.getBusinessMask());
                return retrievedMaskDetails;
            }
        } catch(IllegalArgumentException ie) {
            ie.printStackTrace();
            LogUtility.d("yp", "IllegalArgumentException in getBitmapFromGlideWithTransformationSync: "+ ie.getMessage());

            try {
                getImageFromGlide(context, maskDetails, requestOptions);
            } catch(Exception e) {
                e.printStackTrace();
                LogUtility.d("yp", "Exception in getBitmapFromGlideWithTransformationSync while fetching from glide source: "+ ie.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtility.d("yp", "Exception in getBitmapFromGlideWithTransformationSync: " + e.getMessage());
        }
        return maskDetails;
    }


    /**
     * Normalises a sender ID. Example: "AB-HDFCBK" returns the text after the first dash,
     * "HDFCBK". A trailing dash, as in "AB-", leaves the key unchanged.
     */
    public static String processSenderIdForYellowPages(String maskKey) {
         if(checkIfMaskIsAnException(maskKey)) {
             return maskKey;
         }
        if(maskKey.contains("-")) {
            int index = maskKey.indexOf('-');
            if(index + 1 < maskKey.length()) {
                return maskKey.substring(index + 1);
            }
            else
                return maskKey;
        }
        // Keys of at least 8 characters whose first two characters are not digits lose that
        // two-character prefix; for example, "ADHDFCBK" becomes "HDFCBK", while "1234567890" is
        // returned as is.
        if(maskKey.length() >= 8 &&  !Character.isDigit(maskKey.charAt(0)) && !Character.isDigit(maskKey.charAt(1))) {
            return  maskKey.substring(2);
        }
        return maskKey;
    }

    /**
     * Matches a fixed operator name in three casings only; mixed casings such as "vodaFone" are
     * not treated as exceptions.
     */
    private static boolean checkIfMaskIsAnException(String maskKey){
        return (maskKey.contains("vodafone") || maskKey.contains("Vodafone") || maskKey.contains("VODAFONE") );
    }


    /**
     * Fire-and-forget. The future from into() is not awaited, so results reach the caller only
     * through the listener mutating the shared MaskDetails and CacheManager.
     */
    public static void getImageFromGlide(final Context context, final MaskDetails maskDetails,final RequestOptions requestOptions) {

        AsyncTask<Void, MaskDetails, MaskDetails> asyncTask =  new AsyncTask<Void, MaskDetails, MaskDetails>() {
            @Override
            protected MaskDetails doInBackground(Void... maskDetailsList) {
                try {
                    Glide.with(context)
                            .asBitmap()
                            .load(maskDetails.getLogoURL().trim())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .apply(requestOptions)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    LogUtility.d("yp", "Loading failed...with exception :" + e.getMessage());
                                    // Returning false lets Glide carry on with its normal failure
                                    // handling; the failure is only logged here.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    LogUtility.d("yp", "Data Source is :" + dataSource.name());
                                    // The bitmap is attached and re-cached only when it holds more
                                    // than one byte.
                                    if(resource != null && resource.getByteCount()  > 1) {
                                        maskDetails.setBitmap(resource);
                                        CacheManager.putIntoCache(maskDetails);
                                        LogUtility.d("yp", "bitmap set for: " + maskDetails.getBusinessMask());
                                        LogUtility.d("yp", "bitmap byte coutis :" + resource.getByteCount());
                                    }else {
                                        LogUtility.d("yp", "bitmap is null with byte count "+ resource.getByteCount());
                                    }
                                    // The timestamp is refreshed only for REMOTE loads, so a cache
                                    // hit does not push back the expiry checked by
                                    // checkAndUpdateMaskDetailsOnTimeExpired.
                                    if (dataSource.name().equalsIgnoreCase(DataSource.REMOTE.name())) {
                                        maskDetails.setLastUpdatedTimetamp(System.currentTimeMillis());
                                        LogUtility.d("yp", "Data obtained from server " + dataSource.name() + "  for mask : " + maskDetails.getBusinessMask());
                                    } else {
                                        LogUtility.d("yp", "Data obtained from cache " + dataSource.name());
                                    }
                                    return false;
                                }
                            })
                            .into(DefaultYellowpagesSDK.instance().getImageWidth(), DefaultYellowpagesSDK.instance().getImageHeight()) ;

                }catch (Exception e) {
                    LogUtility.d("yp", "Exception in getBitmapFromGlideWithTransformationSync : " + e.getMessage());
                }

                return maskDetails;
            }
        } ;

        asyncTask.execute();
    }

}
