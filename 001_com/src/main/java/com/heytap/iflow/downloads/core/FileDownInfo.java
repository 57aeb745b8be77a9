package com.heytap.iflow.downloads.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.downloads.utils.Utility;

/**
 * What a finished download was, as the download-complete broadcast carries it to
 * {@link DownloadReceiver}: its address, outcome, file and, for an app handed to the market, the
 * app.
 */
public class FileDownInfo implements Parcelable {
    public final String url;
    public final String referer;
    public final boolean success;
    /** The download was handed to the market, which installs the app itself. */
    public final boolean apkIntercept;
    public final String fileName;
    public final String mimeType;

    /**
     * The constructor leaves these null or zero and they may be set afterwards. They are parcelled
     * like the final fields.
     */
    public String errorMsg;
    public String apkPkgName;
    public String apkAppName;
    public String apkVerName;
    public int apkVerCode;

    /** The file name is the hint, or else the one the address and MIME type give. */
    public FileDownInfo(Context context, String url, String referer, boolean success,
            boolean apkIntercept, String fileNameHint, String mimeType) {
        this.url = url;
        this.referer = referer;
        this.success = success;
        this.apkIntercept = apkIntercept;
        // An empty hint falls back to a name guessed from url and mimeType.
        this.fileName = StringUtils.isEmpty(fileNameHint)
                ? Utility.guessFileName(url, null, mimeType) : fileNameHint;
        this.mimeType = mimeType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field must
     * change both, or every later field reads the wrong value.
     */
    private FileDownInfo(Parcel in) {
        url = in.readString();
        referer = in.readString();
        // Booleans travel as ints, 1 for true; any nonzero reads back as true.
        success = in.readInt() != 0;
        apkIntercept = in.readInt() != 0;
        fileName = in.readString();
        mimeType = in.readString();
        errorMsg = in.readString();
        apkPkgName = in.readString();
        apkAppName = in.readString();
        apkVerName = in.readString();
        apkVerCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(referer);
        dest.writeInt(success ? 1 : 0);
        dest.writeInt(apkIntercept ? 1 : 0);
        dest.writeString(fileName);
        dest.writeString(mimeType);
        dest.writeString(errorMsg);
        dest.writeString(apkPkgName);
        dest.writeString(apkAppName);
        dest.writeString(apkVerName);
        dest.writeInt(apkVerCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileDownInfo> CREATOR = new Creator<FileDownInfo>() {
        @Override
        public FileDownInfo createFromParcel(Parcel in) {
            return new FileDownInfo(in);
        }

        @Override
        public FileDownInfo[] newArray(int size) {
            return new FileDownInfo[size];
        }
    };
}
