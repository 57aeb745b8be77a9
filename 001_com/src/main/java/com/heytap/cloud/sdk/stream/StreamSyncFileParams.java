/*
 * Carries everything known about one streamed sync file, so it can be passed between processes as
 * a Parcelable: where the file lives, its size, id, checksum and priority, plus the result and the
 * HTTP and service codes. Instances come from one of two public constructors, or from CREATOR,
 * which hands the parcel to the protected constructor. That constructor must read fields in
 * exactly the sequence writeToParcel writes them, including the codes that the shorter constructor
 * leaves unset. toString gives a single-line text form of most fields.
 */
package com.heytap.cloud.sdk.stream;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class StreamSyncFileParams implements Parcelable {

    private String mModuleName;
    private String mFilePath;
    private String mCachePath;
    private long mSize = 0;
    private String mFileId;
    private int mPriority = -1;
    private int mResult = 0;
    private String mFileMD5;
    private String mExtraInfo;
    private String mSpaceId;
    private Uri mFileUri;
    private Uri mCacheUri;

    /**
     * Both codes stay 0 when an object is built with the twelve-argument constructor; they are
     * still always written to and read from the parcel.
     */
    private int mhttpCode;
    private int mServiceCode;

    public StreamSyncFileParams(String pModuleName, String pFilePath, String pCachePath, long pSize,
            String pFileId, int pPriority, int pResult, String pFileMD5, String pExtraInfo,
            String pSpaceId, Uri pFileUri, Uri pCacheUri, int mhttpCode, int mServiceCode) {
        mModuleName = pModuleName;
        mFilePath = pFilePath;
        mCachePath = pCachePath;
        mSize = pSize;
        mFileId = pFileId;
        mPriority = pPriority;
        mResult = pResult;
        mFileMD5 = pFileMD5;
        mExtraInfo = pExtraInfo;
        mSpaceId = pSpaceId;
        mFileUri = pFileUri;
        mCacheUri = pCacheUri;
        // "this." is required here because the parameters share the field names; without it the
        // fields would keep their default 0.
        this.mhttpCode = mhttpCode;
        this.mServiceCode = mServiceCode;
    }

    /**
     * Same as the fourteen-argument constructor but without the two codes, so mhttpCode and
     * mServiceCode keep their default of 0.
     */
    public StreamSyncFileParams(String pModuleName, String pFilePath, String pCachePath, long pSize,
            String pFileId, int pPriority, int pResult, String pFileMD5, String pExtraInfo,
            String pSpaceId, Uri pFileUri, Uri pCacheUri) {
        mModuleName = pModuleName;
        mFilePath = pFilePath;
        mCachePath = pCachePath;
        mSize = pSize;
        mFileId = pFileId;
        mPriority = pPriority;
        mResult = pResult;
        mFileMD5 = pFileMD5;
        mExtraInfo = pExtraInfo;
        mSpaceId = pSpaceId;
        mFileUri = pFileUri;
        mCacheUri = pCacheUri;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getCachePath() {
        return mCachePath;
    }

    public void setCachePath(String mCachePath) {
        this.mCachePath = mCachePath;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int mPriority) {
        this.mPriority = mPriority;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int mResult) {
        this.mResult = mResult;
    }

    public String getFileMD5() {
        return mFileMD5;
    }

    public void setFileMD5(String mFileMD5) {
        this.mFileMD5 = mFileMD5;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(String mExtraInfo) {
        this.mExtraInfo = mExtraInfo;
    }

    public String getSpaceId() {
        return mSpaceId;
    }

    public void setSpaceId(String mSpaceId) {
        this.mSpaceId = mSpaceId;
    }

    public Uri getFileUri() {
        return mFileUri;
    }

    public void setFileUri(Uri mFileUri) {
        this.mFileUri = mFileUri;
    }

    public Uri getCacheUri() {
        return mCacheUri;
    }

    public void setCacheUri(Uri mCacheUri) {
        this.mCacheUri = mCacheUri;
    }

    public int gethttpCode() {
        return mhttpCode;
    }

    public void sethttpCode(int mhttpCode) {
        this.mhttpCode = mhttpCode;
    }

    public int getServiceCode() {
        return mServiceCode;
    }

    public void setServiceCode(int mServiceCode) {
        this.mServiceCode = mServiceCode;
    }

    /**
     * Android's parcel machinery uses this static field to create instances and arrays when
     * reading StreamSyncFileParams from a Parcel.
     */
    public static final Creator<StreamSyncFileParams> CREATOR =
            new Creator<StreamSyncFileParams>() {
                @Override
                public StreamSyncFileParams createFromParcel(Parcel source) {
                    return new StreamSyncFileParams(source);
                }

                @Override
                public StreamSyncFileParams[] newArray(int size) {
                    return new StreamSyncFileParams[size];
                }
            };

    /**
     * Field order must match writeToParcel exactly: three strings, a long, a string, two ints,
     * then extra info before MD5, which is the reverse of their order in the public constructors.
     * Next come the space id, the two Uris and the two codes.
     */
    protected StreamSyncFileParams(Parcel in) {
        mModuleName = in.readString();
        mFilePath = in.readString();
        mCachePath = in.readString();
        mSize = in.readLong();
        mFileId = in.readString();
        mPriority = in.readInt();
        mResult = in.readInt();
        mExtraInfo = in.readString();
        mFileMD5 = in.readString();
        mSpaceId = in.readString();
        // Uri's own class loader is passed so the parcelled Uri objects can be unmarshalled; a
        // null Uri written by writeParcelable comes back as null.
        mFileUri = in.readParcelable(Uri.class.getClassLoader());
        mCacheUri = in.readParcelable(Uri.class.getClassLoader());
        // The two codes are read last, so a parcel must end with two ints after the Uris, even for
        // objects whose codes were left at 0.
        mhttpCode = in.readInt();
        mServiceCode = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is forwarded to both Uri writes; every other field is written with a
     * plain typed writer in the order the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mModuleName);
        dest.writeString(mFilePath);
        dest.writeString(mCachePath);
        dest.writeLong(mSize);
        dest.writeString(mFileId);
        dest.writeInt(mPriority);
        dest.writeInt(mResult);
        // Extra info is written before MD5; the reading constructor depends on this order, so the
        // two strings must stay in step with it.
        dest.writeString(mExtraInfo);
        dest.writeString(mFileMD5);
        dest.writeString(mSpaceId);
        dest.writeParcelable(mFileUri, flags);
        dest.writeParcelable(mCacheUri, flags);
        dest.writeInt(mhttpCode);
        dest.writeInt(mServiceCode);
    }

    @Override
    public String toString() {
        // The output starts with "moduleName:" and then adds each field as " name:value", for
        // example "moduleName:m mFilePath:/a mSize:0 ...". mSpaceId, mFileUri and mCacheUri are
        // not included.
        StringBuffer sb = new StringBuffer();
        sb.append("moduleName:").append(mModuleName);
        sb.append(" mFilePath:").append(mFilePath);
        sb.append(" mCachePath:").append(mCachePath);
        sb.append(" mSize:").append(mSize);
        sb.append(" mFileId:").append(mFileId);
        sb.append(" mPriority:").append(mPriority);
        sb.append(" mResult:").append(mResult);
        sb.append(" mFileMD5:").append(mFileMD5);
        sb.append(" mExtraInfo:").append(mExtraInfo);
        sb.append(" mhttpCode:").append(mhttpCode);
        sb.append(" mServiceCode:").append(mServiceCode);
        return sb.toString();
    }
}
