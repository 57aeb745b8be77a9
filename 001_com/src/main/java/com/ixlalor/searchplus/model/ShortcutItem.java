package com.ixlalor.searchplus.model;

import android.content.pm.ShortcutInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.icon.request.IconRequest;

import io.branch.search.BranchLocalLinkResult;

import java.util.Objects;

/**
 * A deep shortcut row (type 4), keyed by the owning package: either a system shortcut or a Branch
 * link of an installed app. Icon type and timestamp are part of equality, so a changed app icon
 * makes a new icon request.
 */
public class ShortcutItem extends ListItem implements IconRequest {
    private final ShortcutInfo shortcutInfo;
    private BranchLocalLinkResult branchLocalLinkResult;
    private String iconType;
    private long appTimeStamp;

    public ShortcutItem(String packageName, ShortcutInfo shortcutInfo) {
        super(packageName, MetaData.SearchItem.SHORTCUT);
        this.shortcutInfo = shortcutInfo;
    }

    protected ShortcutItem(Parcel in) {
        super(in);
        shortcutInfo = in.readParcelable(ShortcutInfo.class.getClassLoader());
        iconType = in.readString();
        appTimeStamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(shortcutInfo, flags);
        dest.writeString(iconType);
        dest.writeLong(appTimeStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShortcutItem> CREATOR = new Parcelable.Creator<ShortcutItem>() {
        @Override
        public ShortcutItem createFromParcel(Parcel in) {
            return new ShortcutItem(in);
        }

        @Override
        public ShortcutItem[] newArray(int size) {
            return new ShortcutItem[size];
        }
    };

    public ShortcutInfo getShortcutInfo() {
        return shortcutInfo;
    }

    public BranchLocalLinkResult getBranchLocalLinkResult() {
        return branchLocalLinkResult;
    }

    public void setBranchLocalLinkResult(BranchLocalLinkResult branchLocalLinkResult) {
        this.branchLocalLinkResult = branchLocalLinkResult;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public long getAppTimeStamp() {
        return appTimeStamp;
    }

    public void setAppTimeStamp(long appTimeStamp) {
        this.appTimeStamp = appTimeStamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), title, iconType, appTimeStamp);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ShortcutItem) {
            ShortcutItem other = (ShortcutItem) o;
            return getId().equals(other.getId()) && Objects.equals(title, other.title)
                    && Objects.equals(iconType, other.iconType) && appTimeStamp == other.appTimeStamp
                    && (shortcutInfo == null ? other.shortcutInfo == null
                    : other.shortcutInfo != null && shortcutInfo.getId().equals(other.shortcutInfo.getId()));
        }
        return super.equals(o);
    }
}
