/*
 * Looks up mask details in the MaskCache singleton, falling back to the database through YPUtils
 * and, when the database has nothing, to an asynchronous brand request on the SDK. Entries found
 * in the database are cached under their business mask, and a synchronous Glide bitmap load
 * follows unless the display name is the "NOT_FOUND" marker. putIntoCache keeps an existing entry
 * unless the new one adds a missing bitmap, while putIntoCacheOnly always overwrites.
 */
package io.evrilor.yellowpages;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Debug;

/**
 * Contains utility methods for the memory cache
 */

public class CacheManager {

    /**
     * Retrieve the object from cache
     *
     * @param businessMask : business mask
     * @return : the cached details, or null if nothing is cached for the mask
     */
    public static MaskDetails getMaskDetailsFromCache(String businessMask) {
        MaskDetails maskDetails = MaskCache.getInstance().get(businessMask);
        LogUtility.d("yp_cache", "size of the cache: " + MaskCache.getInstance().getSize());
        if (maskDetails != null) {
            return maskDetails;
        }
        LogUtility.d("yp", "Return null from memory cache..");
        return null;
    }

    /**
     * @param maskDetails mask Details to be put in cache
     */
    public static void putIntoCacheOnly(MaskDetails maskDetails) {
        // A null argument is ignored here, unlike putIntoCache.
        if (maskDetails != null) {
            MaskCache.getInstance().put(maskDetails.getBusinessMask(), maskDetails);
        }
    }

    /**
     * @param maskDetails mask Details to be put in cache. An existing entry is only replaced when it has no bitmap
     *                    and the new one has.
     */
    public static void putIntoCache(MaskDetails maskDetails) {
        // maskDetails must be non-null, since its business mask is read before any check; when
        // nothing is cached yet the new entry is inserted outright.
        MaskDetails oldDetails = getMaskDetailsFromCache(maskDetails.getBusinessMask());
        if (oldDetails == null) { // nothing in old cache
            MaskCache.getInstance().put(maskDetails.getBusinessMask(), maskDetails);
        } else if (oldDetails.getBitmap() == null && maskDetails.getBitmap() != null) {// cache with bitmap more important
            MaskCache.getInstance().put(maskDetails.getBusinessMask(), maskDetails);
        }
    }

    public static MaskDetails getMaskDetails(Context mContext, String fuzzyMask, Shape requiredShape,
                                      Transformation requiredTransformation) {
        // The lookup key is fuzzyMask, but entries from the database are stored under their
        // business mask, so a later call with the same fuzzyMask hits the cache only when the two
        // strings match.
        MaskDetails maskDetails = MaskCache.getInstance().get(fuzzyMask);
        if (maskDetails == null) {
            maskDetails = YPUtils.getMaskDetailsFromDB(fuzzyMask);
            if (maskDetails != null) {
                LogUtility.d("yp", "Mask details retrieved from db for mask :" + fuzzyMask + "  is : " + maskDetails.getBusinessMask());
                putIntoCache(maskDetails);
                if (!"NOT_FOUND".equals(maskDetails.getBusinessDisplayName())){
                    YPUtils.getBitmapFromGlideWithTransformationSync(mContext, maskDetails, requiredShape, requiredTransformation, false, true);
                }
            } else {
                // On a database miss the brand request runs asynchronously with a circular shape
                // whatever requiredShape is, and this call returns null.
                DefaultYellowpagesSDK.instance().getBrandDetailsAsync(fuzzyMask, Shape.CIRCULAR, requiredTransformation, null, false);
            }
        } else {
            // A cached "NOT_FOUND" entry is returned as is, with no bitmap load.
            if("NOT_FOUND".equals(maskDetails.getBusinessDisplayName())){
                LogUtility.d("yp", "fuzzy mask details found for mask "+fuzzyMask+" returning not found");
            } else if (maskDetails.getBitmap() == null) {
                YPUtils.getBitmapFromGlideWithTransformationSync(mContext, maskDetails, requiredShape, requiredTransformation, false, true);
            }
        }
        return maskDetails;
    }

    /**
     * Background variant of the database branch of getMaskDetails: it skips the cache lookup and
     * the "NOT_FOUND" check, and loads the bitmap before caching rather than after.
     */
    private static void fetchData(final Context mContext, final String fuzzyMask,
                                  final Shape requiredShape,
                                  final Transformation requiredTransformation) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (Debug.isDebuggerConnected())
                    Debug.waitForDebugger();
                MaskDetails maskDetails = YPUtils.getMaskDetailsFromDB(fuzzyMask);
                if (maskDetails != null) {
                    LogUtility.d("yp", "Mask details retrieved from db for mask :" + fuzzyMask + "  is : " + maskDetails.getBusinessMask());

                    YPUtils.getBitmapFromGlideWithTransformationSync(mContext, maskDetails, requiredShape, requiredTransformation, false, true);
                    putIntoCache(maskDetails);

                } else {
                    DefaultYellowpagesSDK.instance().getBrandDetailsAsync(fuzzyMask, Shape.CIRCULAR, requiredTransformation, null,false);
                }
                return null;
            }
        }.execute();
    }


}
