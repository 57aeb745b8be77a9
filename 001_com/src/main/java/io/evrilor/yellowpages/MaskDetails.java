/*
 * Plain data holder for one business mask: the mask, its display name, logo URL, a last-update
 * time and an in-memory bitmap. The three annotated fields take their JSON names through Gson.
 * MaskDAO persists every field except the bitmap, which GlideFetchTaskAsyncAndSendCallback fills
 * in after a load.
 */
package io.evrilor.yellowpages;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class MaskDetails {
    @SerializedName("businessDisplayName")
    private String businessDisplayName;
    @SerializedName("logoURL")
    private String logoURL;
    @SerializedName("businessMask")
    private String businessMask;

    private long lastUpdatedTimetamp;

    private Bitmap bitmap;

    /**
     * MaskDAO uses this form when building a record from a cursor.
     */
    public MaskDetails(){}

    /**
     * Leaves the display name null and the timestamp 0.
     */
    public MaskDetails(String businessMask, String logoURL) {
        this.businessMask = businessMask;
        this.logoURL = logoURL;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getLastUpdatedTimetamp() {
        return lastUpdatedTimetamp;
    }

    public void setLastUpdatedTimetamp(long lastUpdatedTimetamp) {
        this.lastUpdatedTimetamp = lastUpdatedTimetamp;
    }

    public String getBusinessMask() {
        return businessMask;
    }

    public void setBusinessMask(String businessMask) {
        this.businessMask = businessMask;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getBusinessDisplayName() {
        return businessDisplayName;
    }

    public void setBusinessDisplayName(String businessDisplayName) {
        this.businessDisplayName = businessDisplayName;
    }
}
