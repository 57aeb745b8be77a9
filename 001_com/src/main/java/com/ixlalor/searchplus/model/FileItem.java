package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.searchplus.app.MetaData;

/**
 * A file of the media store (type 11), found by its name.
 */
public class FileItem extends ListItem {
    private String filePath;
    private String extension;
    private String mimeType;
    private long date;
    private long fileSize;

    public FileItem(String id) {
        super(id, MetaData.SearchItem.FILE);
    }

    protected FileItem(Parcel in) {
        super(in);
        filePath = in.readString();
        extension = in.readString();
        mimeType = in.readString();
        date = in.readLong();
        fileSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(filePath);
        dest.writeString(extension);
        dest.writeString(mimeType);
        dest.writeLong(date);
        dest.writeLong(fileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
