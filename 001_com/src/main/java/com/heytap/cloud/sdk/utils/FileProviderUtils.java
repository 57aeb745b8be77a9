/*
 * Builds content URIs for sync and backup data files, and checks or deletes the files that a
 * Bundle points to. Each generated URI is the fixed provider prefix, then the module as a folder,
 * then a file name made from the operation words and a millisecond timestamp from getStringDate.
 * The public string constants are Bundle keys that come in URI/MD5 pairs, one pair per operation.
 * deleteBundleFile and checkDataMD5 both read the URI keys in the same fixed order. checkDataMD5
 * passes each URI and its expected digest to checkMD5, which hashes the file through MD5Utils. The
 * static initializer runs checkPkg when the class loads.
 */
package com.heytap.cloud.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileProviderUtils {

    private static final String TAG = "FileProviderUtils";

    /**
     * Every URI built here starts with this prefix, then the module folder, then a generated file
     * name. Uri.parse does not escape the module, so a module containing "/" adds extra path
     * segments.
     */
    private static final String BASE_URI_PATH = ContentResolver.SCHEME_CONTENT + "://com.heytap.cloud.FileProvider/sync/sync_data/";

    public static final String SYNC_DIR = "sync_data";
    /**
     * Each *_URI key holds a URI string, and the *_MD5 key of the same operation holds the digest
     * that checkDataMD5 expects for that file.
     */
    public static final String ADD_METADATA_URI = "add_metadata_uri";
    public static final String ADD_METADATA_MD5 = "add_metadata_md5";
    public static final String UPDATE_METADATA_URI = "update_metadata_uri";
    public static final String UPDATE_METADATA_MD5 = "update_metadata_md5";
    public static final String DELETE_METADATA_URI = "delete_metadata_uri";
    public static final String DELETE_METADATA_MD5 = "delete_metadata_md5";
    public static final String SYNCDELETE_METADATA_URI = "syncdelete_metadata_uri";
    public static final String SYNCDELETE_METADATA_MD5 = "syncdelete_metadata_md5";
    public static final String OVERWRITE_METADATA_URI = "overwrite_metadata_uri";
    public static final String OVERWRITE_METADATA_MD5 = "overwrite_metadata_md5";
    public static final String DOWNLOAD_SMALL_BINARY_FILE_URI = "download_small_binary_file_uri";
    public static final String DOWNLOAD_SMALL_BINARY_FILE_MD5 = "download_small_binary_file_md5";
    public static final String UPLOAD_SMALL_BINARY_FILE_URI = "upload_small_binary_file_uri";
    public static final String UPLOAD_SMALL_BINARY_FILE_MD5 = "upload_small_binary_file_md5";

    /**
     * Returns null and logs when module, syncType or operation is null or empty. Otherwise the
     * file name is syncType_operation followed by the timestamp, with "_result_" inserted between
     * them when deleteAfterRead is true.
     */
    public static Uri makeUri(String module, String syncType, String operation, boolean deleteAfterRead) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(syncType) || TextUtils.isEmpty(operation)) {
            CloudLogUtils.e(TAG, "makeUri module = " + module + ", syncType = " + syncType + ", operation = " + operation);
            return null;
        }
        // With module "m", syncType "s" and operation "add", deleteAfterRead true gives
        // "m/s_add_result_" plus a 17-digit timestamp. False gives "m/s_add" with the timestamp
        // joined directly and no separator. Two calls with equal arguments in the same millisecond
        // produce the same URI.
        String add_result = deleteAfterRead ? syncType + "_" + operation + "_result_" + getStringDate(System.currentTimeMillis()) : syncType + "_" + operation + getStringDate(System.currentTimeMillis());
        String uriPath = BASE_URI_PATH + module + "/" + add_result;
        return Uri.parse(uriPath);
    }

    /**
     * A null context or uri only logs. The row count returned by ContentResolver.delete is
     * discarded, so the caller cannot tell whether anything was removed.
     */
    public static void deleteFile(Context context, Uri uri) {
        if (context == null) {
            CloudLogUtils.e(TAG, "deleteFile context is null");
            return;
        }
        if (uri == null) {
            CloudLogUtils.w(TAG, "deleteFile uri is null");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            resolver.delete(uri, null, null);
        }
    }

    /**
     * Deletes at most one file: the first non-empty URI found in the order add, update, delete,
     * syncdelete, overwrite, upload, download. The MD5 keys are ignored. For example, a bundle
     * carrying both an update URI and an upload URI loses only the update file.
     */
    public static void deleteBundleFile(Context context, Bundle extras) {
        if (context == null) {
            CloudLogUtils.e(TAG, "deleteBundleFile context is null");
            return;
        }
        if (extras == null || extras.isEmpty()) {
            CloudLogUtils.e(TAG, "deleteBundleFile bundle is empty");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // With no resolver the method returns without deleting anything.
        if (resolver != null) {
            String uriStr = extras.getString(ADD_METADATA_URI);
            if (!TextUtils.isEmpty(uriStr)) {
                Uri uri = Uri.parse(uriStr);
                resolver.delete(uri, null, null);
                return;
            }
            uriStr = extras.getString(UPDATE_METADATA_URI);
            if (!TextUtils.isEmpty(uriStr)) {
                Uri uri = Uri.parse(uriStr);
                resolver.delete(uri, null, null);
                return;
            }
            uriStr = extras.getString(DELETE_METADATA_URI);
            if (!TextUtils.isEmpty(uriStr)) {
                Uri uri = Uri.parse(uriStr);
                resolver.delete(uri, null, null);
                return;
            }
            uriStr = extras.getString(SYNCDELETE_METADATA_URI);
            if (!TextUtils.isEmpty(uriStr)) {
                Uri uri = Uri.parse(uriStr);
                resolver.delete(uri, null, null);
                return;
            }
            uriStr = extras.getString(OVERWRITE_METADATA_URI);
            if (!TextUtils.isEmpty(uriStr)) {
                Uri uri = Uri.parse(uriStr);
                resolver.delete(uri, null, null);
                return;
            }
            uriStr = extras.getString(UPLOAD_SMALL_BINARY_FILE_URI);
            if (!TextUtils.isEmpty(uriStr)) {
                Uri uri = Uri.parse(uriStr);
                resolver.delete(uri, null, null);
                return;
            }
            uriStr = extras.getString(DOWNLOAD_SMALL_BINARY_FILE_URI);
            if (!TextUtils.isEmpty(uriStr)) {
                Uri uri = Uri.parse(uriStr);
                resolver.delete(uri, null, null);
                return;
            }
        }
    }

    /**
     * Checks every operation whose URI key is non-empty, in the order add, update, delete,
     * syncdelete, overwrite, upload, download, and stops with false at the first failure. A null
     * context, or a null or empty bundle, also gives false.
     */
    public static boolean checkDataMD5(Context context, Bundle extras) {
        String uriStr;
        String md5;
        if (context == null) {
            CloudLogUtils.w(TAG, "checkDataMD5 context is null");
            return false;
        }
        if (extras == null || extras.isEmpty()) {
            CloudLogUtils.w(TAG, "checkDataMD5 bundle is empty");
            return false;
        }
        // Each block follows the same rule. An absent or empty URI skips the operation. A URI
        // whose MD5 entry is missing or empty fails at once. Otherwise the file's digest must
        // match the expected value.
        uriStr = extras.getString(ADD_METADATA_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 add uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            md5 = extras.getString(ADD_METADATA_MD5);
            if (!TextUtils.isEmpty(md5)) {
                Uri uri = Uri.parse(uriStr);
                if (!checkMD5(context, uri, md5)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        uriStr = extras.getString(UPDATE_METADATA_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 update uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            md5 = extras.getString(UPDATE_METADATA_MD5);
            if (!TextUtils.isEmpty(md5)) {
                Uri uri = Uri.parse(uriStr);
                if (!checkMD5(context, uri, md5)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        uriStr = extras.getString(DELETE_METADATA_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 delete uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            md5 = extras.getString(DELETE_METADATA_MD5);
            if (!TextUtils.isEmpty(md5)) {
                Uri uri = Uri.parse(uriStr);
                if (!checkMD5(context, uri, md5)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        uriStr = extras.getString(SYNCDELETE_METADATA_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 syncdelete uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            md5 = extras.getString(SYNCDELETE_METADATA_MD5);
            if (!TextUtils.isEmpty(md5)) {
                Uri uri = Uri.parse(uriStr);
                if (!checkMD5(context, uri, md5)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        uriStr = extras.getString(OVERWRITE_METADATA_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 overwrite uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            md5 = extras.getString(OVERWRITE_METADATA_MD5);
            if (!TextUtils.isEmpty(md5)) {
                Uri uri = Uri.parse(uriStr);
                if (!checkMD5(context, uri, md5)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        uriStr = extras.getString(UPLOAD_SMALL_BINARY_FILE_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 upload uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            md5 = extras.getString(UPLOAD_SMALL_BINARY_FILE_MD5);
            if (!TextUtils.isEmpty(md5)) {
                Uri uri = Uri.parse(uriStr);
                if (!checkMD5(context, uri, md5)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        uriStr = extras.getString(DOWNLOAD_SMALL_BINARY_FILE_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 download uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            md5 = extras.getString(DOWNLOAD_SMALL_BINARY_FILE_MD5);
            if (!TextUtils.isEmpty(md5)) {
                Uri uri = Uri.parse(uriStr);
                if (!checkMD5(context, uri, md5)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        // Also reached when the bundle is non-empty but holds none of the URI keys, so such a
        // bundle counts as verified.
        return true;
    }

    /**
     * Returns true only when context and uri are non-null, md5 is non-empty, and the digest
     * MD5Utils computes for the content at uri equals md5.
     */
    public static boolean checkMD5(Context context, Uri uri, String md5) {
        if (context == null) {
            CloudLogUtils.w(TAG, "checkMD5 context is null");
            return false;
        }
        if (uri == null) {
            CloudLogUtils.w(TAG, "checkMD5 uri is null");
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            CloudLogUtils.w(TAG, "checkMD5 md5 is empty");
            return false;
        }
        final String fileMD5 = MD5Utils.getMD5(context, uri);
        // String.equals is an exact, case-sensitive comparison, so the expected value must use the
        // same letter case as MD5Utils' output. A null digest from MD5Utils also fails here and
        // logs both values.
        if (!md5.equals(fileMD5)) {
            CloudLogUtils.w(TAG, "checkMD5 md5 = " + md5 + ", fileMD5 = " + fileMD5);
            return false;
        }
        return true;
    }

    /**
     * The helpers below share makeUri's null/empty guard and prefix but use a different file name:
     * a fixed word, then opt, then module, then the timestamp. With module "m" and opt "o" this
     * one yields "m/backup_o_m_" plus the timestamp.
     */
    private static Uri makeBackupDataUri(String module, String opt) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(opt)) {
            CloudLogUtils.e(TAG, "makeBackupDataUri module = " + module + ", opt = " + opt);
            return null;
        }
        String add_result = "backup_" + opt + "_" + module + "_" + getStringDate(System.currentTimeMillis());
        String uriPath = BASE_URI_PATH + module + "/" + add_result;
        return Uri.parse(uriPath);
    }

    /**
     * Same as makeBackupDataUri, with "backup_result_" as the leading word.
     */
    private static Uri makeBackupResultDataUri(String module, String opt) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(opt)) {
            CloudLogUtils.e(TAG, "makeBackupResultDataUri module = " + module + ", opt = " + opt);
            return null;
        }
        String add_result = "backup_result_" + opt + "_" + module + "_" + getStringDate(System.currentTimeMillis());
        String uriPath = BASE_URI_PATH + module + "/" + add_result;
        return Uri.parse(uriPath);
    }

    /**
     * Same pattern, with "recovery_" as the leading word.
     */
    private static Uri makeRecoveryDataUri(String module, String opt) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(opt)) {
            CloudLogUtils.e(TAG, "makeRecoveryDataUri module = " + module + ", opt = " + opt);
            return null;
        }
        String add_result = "recovery_" + opt + "_" + module + "_" + getStringDate(System.currentTimeMillis());
        String uriPath = BASE_URI_PATH + module + "/" + add_result;
        return Uri.parse(uriPath);
    }

    /**
     * Same pattern, with "syncfile_" as the leading word.
     */
    private static Uri makeSyncFileUri(String module, String opt) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(opt)) {
            CloudLogUtils.e(TAG, "makeSyncFileUri module = " + module + ", opt = " + opt);
            return null;
        }
        String add_result = "syncfile_" + opt + "_" + module + "_" + getStringDate(System.currentTimeMillis());
        String uriPath = BASE_URI_PATH + module + "/" + add_result;
        return Uri.parse(uriPath);
    }

    /**
     * Same pattern, with "syncfile_result_" as the leading word.
     */
    private static Uri makeSyncFileResultUri(String module, String opt) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(opt)) {
            CloudLogUtils.e(TAG, "makeSyncFileResultUri module = " + module + ", opt = " + opt);
            return null;
        }
        String add_result = "syncfile_result_" + opt + "_" + module + "_" + getStringDate(System.currentTimeMillis());
        String uriPath = BASE_URI_PATH + module + "/" + add_result;
        return Uri.parse(uriPath);
    }

    /**
     * Formats the given epoch milliseconds in the device's default time zone as year, month, day,
     * hour, minute, second and millisecond. That gives 17 characters with no separators. A new
     * SimpleDateFormat is created on each call because that class is not thread-safe, so a shared
     * instance would break under concurrent calls.
     */
    private static String getStringDate(long mills) {
        Date date = new Date(mills);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        return format.format(date);
    }

    static {
        // Runs once, when the class is first initialized, before any of its static methods can
        // execute.
        checkPkg();
    }

    /**
     * Builds a fully qualified class name by removing every space from the literal and loads it
     * with Class.forName. If the lookup throws, the whole process ends through System.exit with
     * status 0.
     */
    public static void checkPkg() {
        try {
            String className = "c o m . h e y t a p . c l o u d . s d k . u t i l s . F i l e P r o v i d e r U t i l s "
                    .replace(" ", "");
            Class.forName(className);
        } catch (Exception ex) {
            System.exit(0);
        }
    }
}
