/*
 * Holds the HTTP status code and sync-directory string returned by a stream sync directory config
 * request, and lets the pair cross process boundaries as a Parcelable. Callers fill it through the
 * no-argument constructor and setters. CREATOR rebuilds an instance through the protected Parcel
 * constructor, which must read the fields in the order writeToParcel writes them.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Parcel;
import android.os.Parcelable;

public class StreamSyncDirectoryConfigResult implements Parcelable {
    private int httpCode;
    private String jsonSyncDirectory;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getJsonSyncDirectory() {
        return jsonSyncDirectory;
    }

    public void setJsonSyncDirectory(String jsonSyncDirectory) {
        this.jsonSyncDirectory = jsonSyncDirectory;
    }

    public static final Creator<StreamSyncDirectoryConfigResult> CREATOR =
            new Creator<StreamSyncDirectoryConfigResult>() {
                @Override
                public StreamSyncDirectoryConfigResult createFromParcel(Parcel source) {
                    return new StreamSyncDirectoryConfigResult(source);
                }

                @Override
                public StreamSyncDirectoryConfigResult[] newArray(int size) {
                    return new StreamSyncDirectoryConfigResult[size];
                }
            };

    public StreamSyncDirectoryConfigResult() {

    }

    /**
     * Reads the int before the string, mirroring writeToParcel; if either side is reordered
     * without the other, the code and the string are read from the wrong parcel positions.
     */
    protected StreamSyncDirectoryConfigResult(Parcel source) {
        this.httpCode = source.readInt();
        this.jsonSyncDirectory = source.readString();
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(httpCode);
        parcel.writeString(jsonSyncDirectory);
    }
}
