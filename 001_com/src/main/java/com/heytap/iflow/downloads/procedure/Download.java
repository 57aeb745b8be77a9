/*
 * Holds one download request, filled through chained setters that each return this, and works out
 * the values the task needs before it starts. buildInner must run after the setters, because each
 * of its steps reads fields they set. It fills in a readable size, a save directory from
 * DownloadConfig and a file name that does not collide with existing files. When the MIME type is
 * missing or generic, it then takes a type from the chosen extension. APK downloads made by
 * buildApkInterceptDownload use a fixed sentinel URL, skip the collision handling and are keyed by
 * package name instead of URL.
 */
package com.heytap.iflow.downloads.procedure;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.downloads.R;
import com.heytap.iflow.downloads.custom.DownTaskConfirm;
import com.heytap.iflow.downloads.custom.DownloadUtils;
import com.heytap.iflow.downloads.custom.Intercept;
import com.heytap.iflow.downloads.utils.UnitConverter;
import com.heytap.iflow.downloads.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载的实体类 对应外部的构造/外部的传入的实体类
 */
public class Download {
    private static final boolean DEBUG = false;
    /**
     * Final and set only by the constructor. It is the task key unless the download is an
     * intercepted APK, and buildMimeType also reads it to infer a type.
     */
    private final String mUrl;
    public String mFileName;
    public String mSaveDest;
    public final Context mContext;
    public String mMimeType;
    public String mDownCurrentTitle;
    public byte[] mData;

    public boolean mPrivateBrowsing = false;
    /**
     * 文件大小-文本类型
     */
    public String mFileSizeSpan;
    /**
     * http 请求的Headers
     */
    List<Pair<String, String>> mRequestHeaders = new ArrayList<Pair<String, String>>();

    public boolean mSuggestedName = false;
    String mContentDisposition;
    public String mReferer;
    String mTitle;
    /**
     * -1 means the length is unknown: buildInner turns any negative value into the unknown-size
     * string, and setApkInfo replaces any value that is not positive.
     */
    public long mContentLength = -1;
    String mUserAgent;
    String mCookies;
    String mMarketCpd;

    String mRequestMethod = "GET";
    String mPostFormData;

    /**
     * The setter maps null to DEFAULT, so this field stays non-null when set through it.
     */
    DownTaskConfirm mTaskConfirm = DownTaskConfirm.DEFAULT;
    boolean mToastOnStart = true;


    private boolean mJudgeOpen = true;

    Intercept mInterceptOperate = Intercept.UNDEFINED;

    /**
     * Shares its intercept state with mInterceptOperate: setApkIntercept writes both, and
     * isInterceptApk needs both to agree.
     */
    public final ApkIntercept mApkIntercept = new ApkIntercept();

    private final UnitConverter mUnitConverter;

    static {
        // Runs once, when the class is first initialized, before any instance exists.
        checkPkg();
    }

    public Download(Context context, String url) {
        mContext = context;
        mUrl = url;
        // Read from preferences right away. If the stored directory is unusable,
        // getDownloadStorage may write the default directory back to preferences.
        mSaveDest = DownloadConfig.getDownloadStorage(context);
        mUnitConverter = new UnitConverter(context);
    }

    public Context getContext() {
        return mContext;
    }

    public String getKey() {
        // Intercepted APK tasks are identified by package name, so two requests for the same
        // package share a key even when other fields differ.
        if (isInterceptApk()) {
            return mApkIntercept.apkPkgName;
        }
        return mUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getReferer() {
        return mReferer;
    }

    public String getDownCurrentTitle() {
        return mDownCurrentTitle;
    }


    public Download setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public Download setContentDisposition(String contentDisposition) {
        mContentDisposition = contentDisposition;
        return this;
    }

    public String getContentDisposition() {
        return mContentDisposition;
    }


    public Download setMimeType(String mimetype) {
        buildMimeType(mimetype);
        return this;
    }

    public Download buildMimeType(String mimetype) {
        // The inferred type wins whenever it is non-empty. The caller's type is kept only when
        // inference returns nothing.
        String inferType = Utility.inferMimeType(mUrl, mimetype, true);
        if (StringUtils.isNonEmpty(inferType)) {
            mMimeType = inferType;
        } else {
            mMimeType = mimetype;
        }
        return this;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public Download setSuggestedName(String name) {
        mFileName = name;
        // True only for a non-empty name. That stops buildValidFileName from replacing the
        // extension with one guessed from the MIME type.
        mSuggestedName = StringUtils.isNonEmpty(name);
        return this;
    }

    public Download setReferer(String referer) {
        mReferer = referer;
        return this;
    }

    public Download setDownCurrentTitle(String title) {
        mDownCurrentTitle = title;
        return this;
    }

    public Download setPrivateBrowsing(boolean privateBrowsing) {
        mPrivateBrowsing = privateBrowsing;
        return this;
    }

    public Download setContentLength(long contentLength) {
        mContentLength = contentLength;
        return this;
    }


    public Download setFileSizeSpan(String fileSize) {
        mFileSizeSpan = fileSize;
        return this;
    }

    public Download setUserAgent(String userAgent) {
        mUserAgent = userAgent;
        return this;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public Download setCookies(String cookies) {
        mCookies = cookies;
        return this;
    }

    public String getCookies() {
        return mCookies;
    }

    /**
     * 是否需要主动请求cookie
     */
    public boolean shouldRequestCookies() {
        // True for both null and empty cookie strings.
        return StringUtils.isEmpty(mCookies);
    }

    public Download addRequestHeader(String header, String value) {
        if (header == null) {
            return this;
        }

        // A name containing ':' is dropped without error, so a whole "Name: value" line cannot be
        // added as a header name. Duplicate names are kept in the order they were added.
        if (header.contains(":")) {
            return this;
        }

        if (value == null) {
            value = "";
        }
        mRequestHeaders.add(Pair.create(header, value));
        return this;
    }


    public Download setRequestMethod(String method) {
        mRequestMethod = method;
        return this;
    }


    public Download setPostFormData(String postFormData) {
        mPostFormData = postFormData;
        return this;
    }

    public Download setDownTaskConfirm(DownTaskConfirm taskConfirm) {
        mTaskConfirm = taskConfirm == null ? DownTaskConfirm.DEFAULT : taskConfirm;
        return this;
    }

    public Download setToastOnStart(boolean toastOnStart) {
        mToastOnStart = toastOnStart;
        return this;
    }

    boolean isImageDownload() {
        return mMimeType != null && mMimeType.startsWith("image/");
    }

    boolean offlineSave() {
        // True for a data: URL or a non-empty byte array. An empty array does not count.
        return mUrl.startsWith("data:") || (mData != null && mData.length > 0);
    }

    public Download setData(byte[] data) {
        mData = data;
        return this;
    }

    public Download setJudgeOpen(boolean judgeOpen) {
        mJudgeOpen = judgeOpen;
        return this;
    }

    public boolean judgeOpen() {
        return mJudgeOpen;
    }


    public Download setApkIntercept(boolean intercept) {
        // Copied into mApkIntercept as well, so both places hold the same intercept setting.
        mInterceptOperate = intercept ? Intercept.INTERCEPT : Intercept.NO_INTERCEPT;
        mApkIntercept.intercept = mInterceptOperate;
        return this;
    }

    /**
     * 设置apk 下载的附加信息
     *
     * @param apkPkgName 包名
     * @param channel    渠道
     */
    public Download setApkInfo(String apkPkgName, String apkAppName, String apkVerName, int apkVerCode, long apkSize
            , String channel, String traceId) {
        mApkIntercept.apkPkgName = apkPkgName;
        mApkIntercept.apkAppName = apkAppName;
        mApkIntercept.apkVerName = apkVerName;
        mApkIntercept.apkVerCode = apkVerCode;
        mApkIntercept.apkSize = apkSize;
        mApkIntercept.channel = channel;
        mApkIntercept.traceId = traceId;
        // Fills the length from apkSize only when it is not already positive. For example, an
        // existing length of 5000 stays, while -1 or 0 becomes apkSize.
        if (mContentLength <= 0) {
            mContentLength = apkSize;
        }
        return this;
    }

    /**
     * 是否拦截apk下载
     */
    boolean isInterceptApk() {
        return mInterceptOperate == Intercept.INTERCEPT && mApkIntercept.isApkIntercept();
    }


    void buildInner() {
        //文件大小
        if (StringUtils.isEmpty(mFileSizeSpan)) {
            if (mContentLength < 0) {
                mFileSizeSpan = mContext.getResources().getString(R.string.downloads_unknown);
            } else {
                mFileSizeSpan = mUnitConverter.getUnitValue(mContentLength);
            }
        }

        if (StringUtils.isEmpty(mSaveDest)) {
            mSaveDest = DownloadConfig.getDownloadStorage(mContext);
        }

        // Must run before fixMimeType, which reads the extension of the mFileName set here. The
        // return value is not needed because the result is stored in mFileName.
        buildValidFileName(mFileName);

        fixMimeType();


    }

    void buildSaveDest() {
        mSaveDest = DownloadConfig.getDownloadStorage(mContext);
    }

    /**
     * 获取一个文件名
     */
    String buildValidFileName(String fileName) {
        // 针对Android 应用里的下载，不需要重名处理
        if ("non-dwnldmngr-download-dont-retry2download".equals(mUrl)) {
            // Sentinel-URL downloads get no collision check. With app "Foo" and version "1.2" the
            // name is "Foo_1.2.apk". An empty version or the literal "null" gives "Foo.apk", and
            // no app name gives "unknown.apk". A name that was given is kept as it is.
            if (StringUtils.isEmpty(fileName)) {
                if (StringUtils.isNonEmpty(mApkIntercept.apkAppName)) {
                    if (StringUtils.isEmpty(mApkIntercept.apkVerName) || "null".equalsIgnoreCase(mApkIntercept.apkVerName)) {
                        mFileName = String.format("%s.apk", mApkIntercept.apkAppName);
                    } else {
                        mFileName = String.format("%s_%s.apk", mApkIntercept.apkAppName, mApkIntercept.apkVerName);
                    }
                } else {
                    mFileName = "unknown.apk";
                }
            }

            return mFileName;
        }

        if (TextUtils.isEmpty(mSaveDest)) {
            mSaveDest = DownloadConfig.getDownloadStorage(mContext);
        }
        String saveDest = mSaveDest;
        // Strips the URI scheme so the path works with java.io.File in the existence check below.
        if (saveDest.startsWith("file://")) {
            saveDest = saveDest.replaceFirst("file://", "");
        }

        if (!StringUtils.isNonEmpty(fileName)) {
            // With no name given, one is guessed from the URL, Content-Disposition and MIME type,
            // falling back to "unknow.bin".
            fileName = Utility.guessFileName(mUrl, mContentDisposition, mMimeType);
            if (TextUtils.isEmpty(fileName)) {
                fileName = "unknow.bin";
            }
        }

        String suffix = null;
        int indexOfDot = fileName.lastIndexOf(".");
        // Splits at the last dot, so "a.tar.gz" gives base "a.tar" and suffix "gz". A dot at index
        // 0, as in ".cfg", does not count: the base stays ".cfg" and the suffix becomes "bin".
        if (indexOfDot > 0 && indexOfDot < fileName.length()) {
            suffix = fileName.substring(indexOfDot + 1);
            fileName = fileName.substring(0, indexOfDot);
        } else {
            suffix = "bin";
        }

        if (!mSuggestedName) {
            // Without a user-suggested name, the suffix is replaced by the one guessed from the
            // MIME type.
            String s = Utility.guessSuffixFromMimeType(suffix, mMimeType);
            if (!StringUtils.equalsIgnoreCase(s, suffix)) {
                suffix = s;
            }
        }

        suffix = "." + suffix;

        // The limit of 100 covers the base name plus the dotted suffix. For example, ".apk" leaves
        // 96 characters for the base.
        final int fileNameMaxLength = 100 - suffix.length();
        final String defualtFileName = fileName;
        int i = 1;
        String path;
        while (true) {
            path = saveDest + File.separator + fileName + suffix;
            //重名处理
            if (!new File(path).exists() && !DownloadUtils.isFilePathExist(mContext, path)) {
                break;
            }

            // Numbering always starts from the original base, so "report" becomes "report-1", then
            // "report-2", never "report-1-2". Too-long candidates keep their last characters, so
            // the counter survives. The first candidate is never shortened.
            fileName = defualtFileName + "-" + (i++);
            int length = fileName.length();
            if (length > fileNameMaxLength) {
                fileName = fileName.substring(length - fileNameMaxLength);
            }
        }

        mFileName = fileName + suffix;

        return mFileName;
    }


    public String getFileName() {
        return mFileName;
    }


    public String getFileSizeSpan() {
        return mFileSizeSpan;
    }

    private void fixMimeType() {

        // Acts only on an empty type or the generic octet-stream type. For "a.pdf" this yields
        // "application/pdf". If the extension has no mapping, the current type is kept.
        if (!StringUtils.isNonEmpty(mMimeType) || "application/octet-stream".equals(mMimeType)) {
            String filename = mFileName;

            if (StringUtils.isEmpty(filename)) {
                return;
            }

            String suffix = Utility.getFileExtension(filename);
            if (StringUtils.isEmpty(suffix)) {
                return;
            }

            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            if (StringUtils.isNonEmpty(type)) {
                mMimeType = type;
            }
        }
    }

    public String formatFileSize(long fileSize) {
        return mUnitConverter.getUnitValue(fileSize);
    }

    /*==============================================打点方法==============================================*/

    public Download addStatParam(String key, String value) {
        return this;
    }

    public Download setStatCategory(String category) {
        return this;
    }

    public Download setStatModule(String module) {
        return this;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Download{");
        result.append("mUrl:");
        result.append(mUrl);
        result.append(",mUserAgent:");
        result.append(mUserAgent);
        result.append(",mContentDisposition:");
        result.append(mContentDisposition);
        result.append(",mMimeType:");
        result.append(mMimeType);
        result.append(",mReferer:");
        result.append(mReferer);
        result.append(",mPrivateBrowsing:");
        result.append(mPrivateBrowsing);
        result.append(",mContentLength:");
        result.append(mContentLength);
        result.append(",mFileName:");
        result.append(mFileName);
        result.append(",mSaveDest:");
        result.append(mSaveDest);
        result.append(",mFileSizeSpan:");
        result.append(mFileSizeSpan);
        result.append(",mCookies:");
        result.append(mCookies);
        result.append(",mRequestMethod:");
        result.append(mRequestMethod);
        result.append(",mPostFormData:");
        result.append(mPostFormData);
        result.append(",mTaskConfirm:");
        result.append(mTaskConfirm);
        result.append(",mJudgeOpen:");
        result.append(mJudgeOpen);
        result.append(",mInterceptOperate:");
        result.append(mInterceptOperate);
        result.append(",mApkIntercept:");
        result.append(mApkIntercept);
        result.append(",mDownCurrentTitle");
        result.append(mDownCurrentTitle);
        result.append("}");

        return result.toString();
    }

    public static Download buildApkInterceptDownload(Context context, String pkgName, String appName) {
        // Uses a null version, a version code and size of 0, and empty channel and trace id.
        return buildApkInterceptDownload(context, pkgName, appName, null, 0, 0, "", "");
    }

    /**
     * 构建一个apk下载
     */

    public static Download buildApkInterceptDownload(Context context, String pkgName, String appName, String verName
            , int versionCode, long size, String channel, String traceId) {
        // Order matters here. setApkIntercept must precede setApkInfo, and setContentLength(size)
        // runs first so that setApkInfo's check sees it. setMimeType infers from the sentinel URL
        // and falls back to the APK type given here.
        return new Download(context, "non-dwnldmngr-download-dont-retry2download")
                .setApkIntercept(true)
                .setContentLength(size)
                .setMimeType("application/vnd.android.package-archive")
                .setDownTaskConfirm(DownTaskConfirm.DIRECTLY_WITH_MOBILE_CONFIRM)
                .setApkInfo(pkgName, appName, verName, versionCode, size, channel, traceId);
    }

    /**
     * Removes the spaces from the string and loads the class with that name. Any exception ends
     * the process through System.exit(0).
     */
    public static void checkPkg() {
        try {
            String code = "c o m . h e y t a p . i f l o w . d o w n l o a d s . p r o c e d u r e . D o w n l o a d";
            String b = code.replace(" ", "");
            Class.forName(b);
        } catch (Exception e) {
            System.exit(0);
        }


    }

}
