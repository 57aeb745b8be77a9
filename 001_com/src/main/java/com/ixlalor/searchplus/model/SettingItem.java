package com.ixlalor.searchplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlalor.searchplus.app.MetaData;

/**
 * A settings page the settings search returned (type 12); tapping it starts the page's intent.
 */
public class SettingItem extends ListItem {
    private String icon;
    private String packageName;
    private String intentAction;
    private String componentName;
    private String targetPackageName;
    private String targetClass;

    public SettingItem(String id) {
        super(id, MetaData.SearchItem.SETTINGS);
    }

    protected SettingItem(Parcel in) {
        super(in);
        icon = in.readString();
        packageName = in.readString();
        intentAction = in.readString();
        componentName = in.readString();
        targetPackageName = in.readString();
        targetClass = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(icon);
        dest.writeString(packageName);
        dest.writeString(intentAction);
        dest.writeString(componentName);
        dest.writeString(targetPackageName);
        dest.writeString(targetClass);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SettingItem> CREATOR = new Parcelable.Creator<SettingItem>() {
        @Override
        public SettingItem createFromParcel(Parcel in) {
            return new SettingItem(in);
        }

        @Override
        public SettingItem[] newArray(int size) {
            return new SettingItem[size];
        }
    };

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIntentAction() {
        return intentAction;
    }

    public void setIntentAction(String intentAction) {
        this.intentAction = intentAction;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getTargetPackageName() {
        return targetPackageName;
    }

    public void setTargetPackageName(String targetPackageName) {
        this.targetPackageName = targetPackageName;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }
}
