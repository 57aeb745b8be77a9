/*
 * Builds content URIs under one fixed base path for OCR and dictionary data files, deletes those
 * files through the ContentResolver, and checks a file's MD5 against an expected digest. Request
 * bundles carry a file URI and its MD5 under paired keys: ocr_data_uri with ocr_data_md5, and
 * dict_data_uri with dict_data_md5. The public OCR and dict methods only choose the subdirectory
 * or key pair, then hand off to shared private helpers. File names end in the current time to the
 * millisecond. A static block checks the class by name on load and exits the process if that
 * fails.
 */
package com.heytap.cloud.sdk.ocr;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.MD5Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OcrFileProviderUtils {

    /**
     * Directory segments placed right after the base path; they keep OCR and dictionary files in
     * separate trees.
     */
    public static final String OCR_DIR = "ocr_data";
    public static final String DICT_DIR = "dict_data";

    /**
     * Bundle keys that callers fill and that the delete and MD5 helpers read; each URI key is
     * paired with the MD5 key of the same kind.
     */
    public static final String OCR_DATA_URI = "ocr_data_uri";
    public static final String OCR_DATA_MD5 = "ocr_data_md5";
    public static final String DICT_DATA_URI = "dict_data_uri";
    public static final String DICT_DATA_MD5 = "dict_data_md5";

    /**
     * Every URI and folder built here starts with this prefix, which ends in a slash so a
     * directory name can follow directly.
     */
    private static final String BASE_URI_PATH = "content://com.heytap.cloud.FileProvider/sync/";

    private static final String TAG = "OcrFileProviderUtils";

    static {
        // Runs the self check the first time any member of this utility class is used.
        checkPkg();
    }

    /**
     * appId, dataId and type become module, phone and operate in makeUri; if any of them is empty
     * the result is null.
     */
    public static Uri makeOcrUri(String appId, String dataId, String type, boolean isResult) {
        return makeUri(OCR_DIR, appId, dataId, type, isResult);
    }

    public static Uri makeDictUri(String appId, String dataId, String type, boolean isResult) {
        return makeUri(DICT_DIR, appId, dataId, type, isResult);
    }

    /**
     * Returns the same prefix that makeDictUri puts in front of a file name, as a String and with
     * a trailing slash, and without checking appId for emptiness.
     */
    public static String makeDictFolder(String appId) {
        return BASE_URI_PATH + DICT_DIR + "/" + appId + "/";
    }

    /**
     * For example, dir ocr_data, module a, phone b, operate c gives base +
     * "ocr_data/a/b_c_result_" + timestamp when isResult is true. When isResult is false it gives
     * base + "ocr_data/a/b_c" + timestamp, with no separator before the time.
     */
    private static Uri makeUri(String dir, String module, String phone, String operate, boolean isResult) {
        // A null or empty part is logged and turns into a null Uri, so every caller has to handle
        // null.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(operate)) {
            CloudLogUtils.e(TAG, "makeUri module = " + module + ", syncType = " + phone + ", operation = " + operate);
            return null;
        }

        String uriStr = BASE_URI_PATH + dir + "/" + module + "/";
        // The clock is read once; two calls with the same arguments in the same millisecond
        // produce the same URI.
        long currentTime = System.currentTimeMillis();

        if (isResult) {
            uriStr = uriStr + phone + "_" + operate + "_result_" + getStringDate(currentTime);
        } else {
            uriStr = uriStr + phone + "_" + operate + getStringDate(currentTime);
        }

        return Uri.parse(uriStr);
    }

    /**
     * A null context or uri only logs and returns, and a null resolver is skipped; the number of
     * rows deleted is not reported back.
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

    public static void deleteOrcBundleFile(Context context, Bundle bundle) {
        deleteBundleFile(context, bundle, OCR_DATA_URI);
    }

    public static void deleteDictBundleFile(Context context, Bundle bundle) {
        deleteBundleFile(context, bundle, DICT_DATA_URI);
    }

    public static boolean checkOrcDataMD5(Context context, Bundle bundle) {
        return checkDataMD5(context, bundle, OCR_DATA_URI, OCR_DATA_MD5);
    }

    public static boolean checkDictDataMD5(Context context, Bundle bundle) {
        return checkDataMD5(context, bundle, DICT_DATA_URI, DICT_DATA_MD5);
    }

    /**
     * Nothing is deleted, and nothing is logged, when the bundle has no value or an empty value
     * under uriKey.
     */
    private static void deleteBundleFile(Context context, Bundle bundle, String uriKey) {
        if (context == null) {
            CloudLogUtils.e(TAG, "deleteBundleFile context is null");
            return;
        }

        if (bundle == null || bundle.isEmpty()) {
            CloudLogUtils.e(TAG, "deleteBundleFile bundle is empty");
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }

        String uriStr = bundle.getString(uriKey);
        if (!TextUtils.isEmpty(uriStr)) {
            Uri uri = Uri.parse(uriStr);
            resolver.delete(uri, null, null);
        }
    }

    /**
     * Cases: null context or an empty bundle give false. No URI under uriKey gives true, since
     * there is nothing to verify. A URI with a missing or empty MD5 gives false. Otherwise the
     * result is the outcome of checkMD5 on that URI.
     */
    private static boolean checkDataMD5(Context context, Bundle bundle, String uriKey, String md5Key) {
        if (context == null) {
            CloudLogUtils.w(TAG, "checkDataMD5 context is null");
            return false;
        }

        if (bundle == null || bundle.isEmpty()) {
            CloudLogUtils.w(TAG, "checkDataMD5 bundle is empty");
            return false;
        }

        String uriStr = bundle.getString(uriKey);
        CloudLogUtils.w(TAG, "checkDataMD5 add uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            String md5 = bundle.getString(md5Key);
            return !TextUtils.isEmpty(md5) && checkMD5(context, Uri.parse(uriStr), md5);
        }

        // An absent URI counts as a pass, so callers cannot tell "no file" from "file verified".
        return true;
    }

    /**
     * Reads the file's digest through MD5Utils and compares it with String.equals, so letter case
     * must match. A null digest from MD5Utils fails, because md5 is non-empty by this point.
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

        String fileMD5 = MD5Utils.getMD5(context, uri);

        if (md5.equals(fileMD5)) {
            return true;
        }

        CloudLogUtils.w(TAG, "checkMD5 md5 = " + md5 + ", fileMD5 = " + fileMD5);
        return false;
    }

    /**
     * The pattern always yields 17 digits: 4 for the year, 2 each for month, day, hour, minute and
     * second, then 3 for milliseconds. A new formatter is made per call because SimpleDateFormat
     * is not thread-safe and these static methods can run on any thread.
     */
    private static String getStringDate(long currentTime) {
        Date date = new Date(currentTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * Removes the spaces from the literal and loads that class; any Exception from the lookup ends
     * the process with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . o c r . O c r F i l e P r o v i d e r U t i l s".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
