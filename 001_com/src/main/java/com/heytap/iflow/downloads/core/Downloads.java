package com.heytap.iflow.downloads.core;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Names of the downloads provider: its URIs, the status codes of its rows and the selections the
 * download code queries it with.
 */
public final class Downloads {

    public static String getQueryWhereApkIntercept(String pkgName) {
        return "package = " + DatabaseUtils.sqlEscapeString(String.valueOf(pkgName))
                + " AND deleted != 1";
    }

    public static String getQueryWhereUrlMatched(String url) {
        return "uri = " + DatabaseUtils.sqlEscapeString(String.valueOf(url));
    }

    public static final class Impl {
        public static final String DOWNLOADS_PATH = "my_downloads";
        public static final String ALL_DOWNLOADS_PATH = "all_downloads";

        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;
        public static final int STATUS_WAITING_FOR_NETWORK = 195;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_INSTALLING = 201;
        public static final int STATUS_INSTALLED = 202;
        public static final int STATUS_CANCELED = 490;
        public static final int STATUS_UNKNOWN_ERROR = 491;

        public static Uri CONTENT_URI;
        public static Uri ALL_DOWNLOADS_CONTENT_URI;

        public static synchronized void init(Context context) {
            if (CONTENT_URI == null) {
                String authority = context.getPackageName() + ".iflow.downloads";
                CONTENT_URI = Uri.parse("content://" + authority + "/" + DOWNLOADS_PATH);
                ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://" + authority + "/" + ALL_DOWNLOADS_PATH);
            }
        }

        public static boolean isStatusInformational(int status) {
            return status >= 100 && status < 200;
        }

        public static boolean isStatusSuccess(int status) {
            return status >= 200 && status < 300;
        }

        public static boolean isStatusInstalling(int status) {
            return status == STATUS_INSTALLING;
        }

        public static boolean isStatusInstalled(int status) {
            return status == STATUS_INSTALLED;
        }

        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }

        public static boolean isStatusClientError(int status) {
            return status >= 400 && status < 500;
        }

        public static boolean isStatusCanceled(int status) {
            return status == STATUS_CANCELED;
        }

        public static boolean isStatusCompleted(int status) {
            return (status >= 200 && status < 300) || (status >= 400 && status < 600);
        }

        public static boolean isStatusPaused(int status) {
            return status >= STATUS_PAUSED_BY_APP && status <= STATUS_WAITING_FOR_NETWORK;
        }

        public static boolean isStatusPaused(Cursor cursor) {
            int paused = cursor.getColumnIndex("paused");
            int servicePaused = cursor.getColumnIndex("service_paused");
            return isStatusPaused(cursor.getInt(cursor.getColumnIndexOrThrow("status")))
                    || (paused >= 0 && cursor.getInt(paused) == 1)
                    || (servicePaused >= 0 && cursor.getInt(servicePaused) == 1);
        }
    }
}
