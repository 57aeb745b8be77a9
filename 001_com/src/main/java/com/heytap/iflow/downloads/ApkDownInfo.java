/*
 * Carries an app package's download details on top of the fields held by DownInfo: package name,
 * app name, version name and version code. Values are collected through the nested Builder and
 * copied into final fields when build() runs, so an instance does not change after construction.
 */
package com.heytap.iflow.downloads;

import androidx.annotation.NonNull;

import com.heytap.iflow.downloads.custom.DownInfo;

public class ApkDownInfo extends DownInfo {
    public final String mPkgName;
    public final String mAppName;
    public final String mApkVerName;
    public final int mApkVerCode;

    /**
     * Package-private, so instances come from Builder.build(); the parent constructor reads the
     * same builder first.
     */
    ApkDownInfo(Builder builder) {
        super(builder);
        mPkgName = builder.mPkgName;
        mAppName = builder.mAppName;
        mApkVerName = builder.mApkVerName;
        mApkVerCode = builder.mApkVerCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "{" + super.toString()
                + ",pkgName:" + mPkgName
                + ",appName:" + mAppName
                + ",apkVerName:" + mApkVerName
                + ",apkVerCode:" + mApkVerCode
                + '}';
    }

    public static class Builder extends DownInfo.Builder {
        private final String mPkgName;
        String mAppName;
        String mApkVerName;
        int mApkVerCode;

        public Builder(String pkgName) {
            // The parent builder always receives the fixed string "no url", so callers of this
            // builder never supply that value themselves.
            super("no url");
            mPkgName = pkgName;
        }

        public Builder appName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder verName(String verName) {
            mApkVerName = verName;
            return this;
        }

        public Builder verCode(int verCode) {
            mApkVerCode = verCode;
            return this;
        }

        @Override
        public ApkDownInfo build() {
            return new ApkDownInfo(this);
        }
    }
}
