/*
 * Enumerates the lifecycle states of an app download, each tied to an integer code from -1 to 6
 * that statusOf turns back into a constant.
 */
package com.heytap.iflow.downloads;

import androidx.annotation.NonNull;

/**
 * 用于表达下载状态
 */
public enum DownStatus {
    UNINITIALIZED(-1),  // 未下载
    RUNNING(0),         // 运行中
    PAUSED(1),          // 暂停
    FINISHED(2),        // 下载结束
    INSTALLING(3),      // 安装中
    INSTALLED(4),       // 已安装
    FAILED(5),          // 错误
    CANCEL(6);          // 取消

    private int value;

    DownStatus(int value) {
        this.value = value;
    }

    /**
     * Codes 0 to 6 map to their constants, and any other value, including -1, gives UNINITIALIZED,
     * so statusOf(s.valueOf()) returns s for every constant.
     */
    public static DownStatus statusOf(int value) {
        switch (value) {
            case 0:
                return RUNNING;
            case 1:
                return PAUSED;
            case 2:
                return FINISHED;
            case 3:
                return INSTALLING;
            case 4:
                return INSTALLED;
            case 5:
                return FAILED;
            case 6:
                return CANCEL;
            default:
                return UNINITIALIZED;
        }
    }

    /**
     * Returns the stored integer code; unlike the static Enum.valueOf(String), this instance
     * method takes no argument.
     */
    public int valueOf() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        switch (this) {
            case UNINITIALIZED: return "UNINITIALIZED";
            case RUNNING: return "RUNNING";
            case PAUSED: return "PAUSED";
            case FINISHED: return "FINISHED";
            case INSTALLING: return "INSTALLING";
            case INSTALLED: return "INSTALLED";
            case FAILED: return "FAILED";
            case CANCEL: return "cancel";
            default: return "-UNINITIALIZED-";
        }
    }
}
