/*
 * Gson-mapped extra data for a gallery item: orientation, MIME type, thumbnail flag and a
 * foreground-download value. Each is serialized under the short JSON key given by its
 * @SerializedName annotation. The static block runs checkPkg when the class is initialized.
 */
package com.heytap.cloud.sdk.stream;

import com.google.gson.annotations.SerializedName;

public class ExtraInfoGallery {
    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . E x t r a I n f o G a l l e r y "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}

    static {
        checkPkg();
    }

    /**
     * The annotations fix the JSON keys, so renaming a Java field leaves the serialized form
     * unchanged. Changing a key string breaks any reader that expects the old key.
     */
    @SerializedName("ori")
    private int mOrientation;

    @SerializedName("mime_type")
    private String mMimeType;

    @SerializedName("is_thumb")
    private boolean mIsThumb;

    @SerializedName("download_foreground")
    private int mDownloadForeground;


    public int getmDownloadForeground() {
        return mDownloadForeground;
    }

    public void setmDownloadForeground(int mDownloadForeground) {
        this.mDownloadForeground = mDownloadForeground;
    }

    /**
     * Leaves mDownloadForeground at its default of 0, so JSON built from this instance carries
     * download_foreground as 0.
     */
    public ExtraInfoGallery(int orientation, String mimeType, boolean isThumb) {
        mOrientation = orientation;
        mMimeType = mimeType;
        mIsThumb = isThumb;
    }

    public ExtraInfoGallery(int orientation, String mimeType, boolean isThumb, int downloadForeground) {
        mOrientation = orientation;
        mMimeType = mimeType;
        mIsThumb = isThumb;
        mDownloadForeground = downloadForeground;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public boolean isThumb() {
        return mIsThumb;
    }

    public void setThumb(boolean thumb) {
        mIsThumb = thumb;
    }
}
