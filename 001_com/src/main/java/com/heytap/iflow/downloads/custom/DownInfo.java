/*
 * Holds a snapshot of one download record. Callers fill the public fields of the nested Builder
 * directly, or through translateStatus and setProgress, and then call build, which copies the
 * values into a DownInfo. Every field of DownInfo except mStatus is final, so only the status can
 * change after building. Both the outer and nested classes run their own load-by-name check in a
 * static initializer.
 */
package com.heytap.iflow.downloads.custom;

import android.database.Cursor;

import com.heytap.iflow.downloads.DownStatus;
import com.heytap.iflow.downloads.core.Downloads;

/**
 * APP下载信息
 */
public class DownInfo {
    /**
     * 下载信息构造类
     */
    public static class Builder {

        /**
         * 文件下载地址
         */
        public final String mUrl;

        /**
         * 下载数据库id
         */
        public long mId;

        /**
         * 下载状态
         */
        public DownStatus mStatus;

        /**
         * 模块位置标识
         */
        public String mDownPos;

        /**
         * 文件是否存在
         */
        public boolean mFileExist;

        /**
         * 文件总大小
         */
        public long mTotalBytes;

        /**
         * 文件已下载完成大小
         */
        public long mCurrBytes;

        /**
         * 文件已下载完成比例
         */
        public float mCurrPercent;

        /**
         * 错误信息
         */
        public String mErrMsg;


        /**
         * 构造函数
         *
         * @param url 文件下载host
         */
        public Builder(String url) {
            // A builder that never receives cursor data reports UNINITIALIZED.
            mStatus = DownStatus.UNINITIALIZED;
            mUrl = url;
        }

        /**
         * 根据下载状态Status返回自定义状态DownStatus
         *
         * @param cursor 下载信息
         */
        public void translateStatus(Cursor cursor) {
            int dbStatus = cursor.getInt(cursor.getColumnIndex("status"));
            int deleteStatus = cursor.getInt(cursor.getColumnIndex("deleted"));
            // Only a value of exactly 1 counts as deleted.
            boolean deleted = (deleteStatus == 1);
            // The checks are in precedence order, and the first match wins. The deleted flag is
            // only looked at after the installed, installing, success and failure checks. For
            // example, a deleted row whose status counts as success still reports FINISHED.
            if (Downloads.Impl.isStatusInstalled(dbStatus)) {
                mStatus = DownStatus.INSTALLED;
            } else if (Downloads.Impl.isStatusInstalling(dbStatus)) {
                mStatus = DownStatus.INSTALLING;
            } else if (Downloads.Impl.isStatusSuccess(dbStatus)) {
                mStatus = DownStatus.FINISHED;
            } else if (Downloads.Impl.isStatusCompleted(dbStatus) || Downloads.Impl.isStatusError(dbStatus)
                    || Downloads.Impl.isStatusClientError(dbStatus)) {
                mStatus = DownStatus.FAILED;
            } else if (Downloads.Impl.isStatusCanceled(dbStatus) || deleted) {
                mStatus = DownStatus.CANCEL;
            } else {
                // Statuses that match none of the checks above end up here. isStatusPaused takes
                // the whole cursor, not just the status code, to choose between PAUSED and
                // RUNNING.
                if (Downloads.Impl.isStatusPaused(cursor)) {
                    mStatus = DownStatus.PAUSED;
                } else {
                    mStatus = DownStatus.RUNNING;
                }
            }
        }

        /**
         * 设置下载进度
         *
         * @param total   下载文件总大小
         * @param current 已下载完成大小
         */
        public void setProgress(long total, long current) {
            mTotalBytes = total;
            mCurrBytes = current;
            // An unknown or zero total would divide by zero, so the percent is reported as 0.
            if (total <= 0) {
                mCurrPercent = 0;
            } else {
                // For example, total 2000 and current 500 give 500 * 100.0f / 2000 = 25.0. The
                // result is not clamped, so a current value above the total gives more than 100.
                mCurrPercent = current * 100.0f / total;
            }
        }

        /**
         * 创建DownInfo实例
         *
         * @return DownInfo实例
         */
        public DownInfo build() {
            // Each call creates a new DownInfo from the builder's current values, so the builder
            // can be built again.
            return new DownInfo(this);
        }


        static {
            // Runs when Builder is first initialized, separately from the outer class's check.
            checkPkg();
        }

        /**
         * 校验本类能否按名加载，失败时退出进程
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . c u s t o m . D o w n I n f o $ B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * 文件下载地址
     */
    public final String mUrl;

    /**
     * 下载数据库id
     */
    public final long mId;

    /**
     * 文件是否存在
     */
    public final boolean mFileExist;

    /**
     * 下载状态
     */
    public DownStatus mStatus;

    /**
     * 文件总大小
     */
    public final long mTotalBytes;

    /**
     * 文件已下载完成大小
     */
    public final long mCurrBytes;

    /**
     * 文件已下载完成比例
     */
    public final float mCurrPercent;

    /**
     * 错误信息
     */
    public final String mErrMsg;

    /**
     * 构造函数
     *
     * @param builder 构造类
     */
    public DownInfo(Builder builder) {
        mUrl = builder.mUrl;
        mId = builder.mId;
        mStatus = builder.mStatus;
        mFileExist = builder.mFileExist;
        mTotalBytes = builder.mTotalBytes;
        mCurrBytes = builder.mCurrBytes;
        mCurrPercent = builder.mCurrPercent;
        mErrMsg = builder.mErrMsg;
    }

    /**
     * 内容打印
     *
     * @return 格式化后的字符串
     */
    @Override
    public String toString() {
        // AppDownWatcher's debug log uses this text. The error message is not included.
        return "url:" + mUrl + ","
                + "id:" + mId + ","
                + "status:" + mStatus + ","
                + "fileExist:" + mFileExist + ","
                + "totalBytes:" + mTotalBytes + ","
                + "currBytes:" + mCurrBytes + ","
                + "currPercent:" + mCurrPercent;
    }


    static {
        checkPkg();
    }

    /**
     * 校验本类能否按名加载，失败时退出进程
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . c u s t o m . D o w n I n f o "
                    .replace(" ", ""));
        } catch (Exception e) {
            // Ends the process whenever the outer class cannot be found by its own name.
            System.exit(0);
        }
    }
}
