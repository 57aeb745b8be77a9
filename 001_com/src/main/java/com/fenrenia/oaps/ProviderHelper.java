/*
 * Sends oaps requests to a content provider and converts between cursors and key-value maps.
 * Request maps first pass through buildParams, which adds the static secret, entry id and base
 * package set by configure, so configure must run before requests that need them. An insert
 * registers an observer on the request URI and routes replies through a FallbackCallback, while
 * queries return the provider cursor directly. Responses built locally are packed into one-row
 * MatrixCursors so callers read them the same way as provider replies.
 */
package com.fenrenia.oaps;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.fenrenia.oaps.api.OapsBridgeObserver;
import com.fenrenia.oaps.api.callback.Callback;
import com.fenrenia.oaps.api.callback.ICallback;
import com.fenrenia.oaps.compatible.base.launcher.OapsLog;
import com.fenrenia.oaps.wrapper.BaseRespWrapper;
import com.fenrenia.oaps.wrapper.BaseWrapper;
import com.fenrenia.oaps.wrapper.download.DownloadReqWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProviderHelper {

    /**
     * Request data travels in the URI, so the insert carries empty ContentValues.
     */
    public static void sendInsert(final Context context, final Map<String, Object> params, final ICallback callback) {
        insertWithObserver(context, params, callback, new ContentValues());
    }

    public static void insertWithObserver(final Context context, final Map<String, Object> params, final ICallback callback, ContentValues values) {
        ICallback target;
        // A null callback is replaced with a DefaultCallback, so the FallbackCallback here always
        // has a delegate.
        if (callback == null) {
            target = new DefaultCallback();
        } else {
            target = callback;
        }
        FallbackCallback callbackWrapper = new FallbackCallback(context, target);
        ContentProviderClient client = null;
        try {
            Map<String, Object> mergedParams = ProviderHelper.buildParams(context, params);
            String url = UriBuilder.build(mergedParams);
            Uri uri = Uri.parse(url);
            //先注册代理观察者
            OapsBridgeObserver observer = new OapsBridgeObserver(context,
                    mergedParams, callbackWrapper, uri);
            ContentResolver contentResolver = context.getContentResolver();
            // Registering before the insert means a change notified while the provider handles the
            // insert already has an observer to reach.
            contentResolver.registerContentObserver(uri, false, observer);
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            //再发起oaps请求
            if (Build.VERSION_CODES.JELLY_BEAN <= sdkVersion) {
                client = contentResolver.acquireUnstableContentProviderClient(uri);
                if (client != null) {
                    client.insert(uri, values);
                } else {
                    contentResolver.insert(uri, values);
                }
            } else {
                contentResolver.insert(uri, values);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            HashMap<String, Object> resp = new HashMap<>();
            // An IllegalArgumentException whose message contains unknown url, in any case, becomes
            // -9, which makes FallbackCallback launch the target directly; any other failure
            // becomes -4 and reaches the delegate unless the access check fails.
            if (tr instanceof IllegalArgumentException && tr.getMessage().toLowerCase().contains("Unknown URL".toLowerCase())) {
                BaseRespWrapper.wrapper(resp).setCode(-9).setContent("error: unknown url");
            } else {
                BaseRespWrapper.wrapper(resp).setCode(-4).setContent("error: fail access provider");
            }
            // The raw params are passed; FallbackCallback merges them again with buildParams.
            callbackWrapper.onResponse(params, mapToMatrixCursor(resp));
        } finally {
            if (client != null) {
                // ContentProviderClient.close exists from API 24; older versions release the
                // client instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        }
    }

    /**
     * Reports -9 without touching any provider, which sends FallbackCallback straight to its
     * compatibility launch.
     */
    public static void respondUnknownUrl(final Context context, final Map<String, Object> params, final Callback callback) {
        HashMap<String, Object> resp = new HashMap<>();
        BaseRespWrapper.wrapper(resp).setCode(-9);
        //回调给用户方
        FallbackCallback callbackWrapper = new FallbackCallback(context, callback);
        callbackWrapper.onResponse(params, ProviderHelper.mapToMatrixCursor(resp));
    }

    /**
     * Builds the URI from the merged params and returns whatever queryProvider gives, null on
     * failure; the caller owns and must close the cursor.
     */
    public static Cursor queryCursor(final Context context, final Map<String, Object> params) {
        Map<String, Object> mergedParams = ProviderHelper.buildParams(context, params);
        String url = UriBuilder.build(mergedParams);
        Uri uri = Uri.parse(url);
        return queryProvider(context, uri);
    }

    public static Cursor queryDownloadCursor(final Context context, final Map<String, Object> params) {
        Cursor cursor = null;
        Map<String, Object> mergedParams = ProviderHelper.buildParams(context, params);
        String url = UriBuilder.build(mergedParams);
        Uri uri = Uri.parse(url);
        cursor = queryProvider(context, uri);
        // Path and download type for the log come from the caller's params, not from the merged
        // copy.
        String path = DownloadReqWrapper.wrapper(params).getPath();
        int downloadType = DownloadReqWrapper.wrapper(params).getDownloadType();
        if (OapsLog.isDebugable()) {
            OapsLog.d("oaps_sdk_download", "request: " + path + "_" + downloadType + " cursor: " + cursor);
        }
        return cursor;
    }

    /**
     * 穿透uri，不经过oaps mk进行数据访问
     *
     * @param uri                 请求地址
     * @param consumedParams,可为空
     */
    public static Cursor queryUri(final Context context, final Map<String, Object> consumedParams, final Uri uri) {
        Cursor cursor = null;
        ContentProviderClient client = null;
        try {
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            if (Build.VERSION_CODES.JELLY_BEAN <= sdkVersion) {
                client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                // Any failure here is printed and the method returns null.
                cursor = client.query(uri, null, null, null, null);
            } else {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (client != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        }
        return cursor;
    }

    /**
     * Same query steps as queryUri; queryCursor and queryDownloadCursor reach the provider through
     * this method with URIs built from merged params.
     */
    public static Cursor queryProvider(final Context context, final Uri uri) {
        Cursor cursor = null;
        ContentProviderClient client = null;
        try {
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            if (Build.VERSION_CODES.JELLY_BEAN <= sdkVersion) {
                client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                cursor = client.query(uri, null, null, null, null);
            } else {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            if (client != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            }
        }
        return cursor;
    }


    /**
     * Starts from a -8 remote no support response and copies the first row's columns over it, so a
     * provider row with its own code and content replaces the defaults; later rows are ignored.
     * The cursor is always closed, even when reading fails.
     */
    public static Map<String, Object> cursorToResponse(Cursor cursor) {
        Map<String, Object> response = new HashMap<String, Object>();
        BaseRespWrapper.wrapper(response).setCode(-8).setContent("error: remote no support");
        try {
            List<Map<String, Object>> results = cursorToList(cursor);
            if (results != null && results.size() > 0) {
                Map<String, Object> result = results.get(0);
                if (result != null && !result.isEmpty()) {
                    response.putAll(result);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Returns an empty list, never null, for a null or empty cursor; the cursor is left open and
     * positioned past its last row. If reading fails partway, the rows read so far are returned.
     */
    public static List<Map<String, Object>> cursorToList(Cursor cursor) {
        List<Map<String, Object>> results = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        results.add(rowToMap(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Integer columns come back as Long and float columns as Double; NULL columns get no key at
     * all, so get returns null for them just as for an absent column.
     */
    private static Map<String, Object> rowToMap(Cursor cursor) {
        Map<String, Object> result = new HashMap<String, Object>();
        String[] columns = cursor.getColumnNames();
        for (String column : columns) {
            int index = cursor.getColumnIndex(column);
            int type = cursor.getType(index);
            switch (type) {
                case Cursor.FIELD_TYPE_BLOB:
                    result.put(column, cursor.getBlob(index));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    result.put(column, cursor.getDouble(index));
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    result.put(column, cursor.getLong(index));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    result.put(column, cursor.getString(index));
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Builds a cursor with exactly one row whose columns are the map entries holding an Integer,
     * Float, String or Byte[]; null values and other types, such as Long or Double, are left out.
     * Keys and values are collected in the same pass, so each value lands under its own column:
     * {code=1, content="ok", size=5L} gives columns code and content only. An empty map yields one
     * row with no columns.
     */
    @SuppressWarnings("unchecked")
    public static MatrixCursor mapToMatrixCursor(Map<String, Object> resp) {
        Iterator<Map.Entry<String, Object>> iter = resp.entrySet().iterator();

        List<String> columnKeys = new ArrayList<>();
        List<Object> columnValues = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            Object val = entry.getValue();
            if (null != val) {
                if (val instanceof Integer || val instanceof Float || val instanceof String || val instanceof Byte[]) {
                    columnKeys.add(entry.getKey());
                    columnValues.add(entry.getValue());
                }
            }
        }

        MatrixCursor cursor = new MatrixCursor(columnKeys.toArray(new String[columnKeys.size()]));
        cursor.addRow(columnValues.toArray(new Object[columnValues.size()]));

        return cursor;
    }

    /**
     * Same defaulting as cursorToResponse but on a list already read, with no cursor to close;
     * null or empty input gives the -8 default.
     */
    public static Map<String, Object> listToResponse(List<Map<String, Object>> results) {
        Map<String, Object> response = new HashMap<String, Object>();
        BaseRespWrapper.wrapper(response).setCode(-8).setContent("error: remote no support");
        if (results != null && results.size() > 0) {
            Map<String, Object> result = results.get(0);
            if (result != null && !result.isEmpty()) {
                response.putAll(result);
            }
        }
        return response;
    }

    /**
     * Process-wide credentials, written only by configureWithBasePkg and read by buildParams and
     * buildParamsWithEnterId.
     */
    private static String secret;
    private static String enterId;
    private static String basePkg;

    /**
     * Takes secret first but forwards it in the second slot of configureWithBasePkg, and clears
     * any base package set earlier.
     */
    public static void configure(String secret, String enterId) {
        ProviderHelper.configureWithBasePkg(enterId, secret, null);
    }

    public static void configureWithBasePkg(String enterId, String secret, String basePkg) {
        ProviderHelper.secret = secret;
        ProviderHelper.enterId = enterId;
        ProviderHelper.basePkg = basePkg;
    }

    /**
     * Copies params into a new map, so the caller's map is not changed here. Credentials are added
     * only when both secret and entry id are non-empty, and the base package only in that case
     * too; a base package of android also sets sign type 1. The version key is written last,
     * overriding any value in params.
     */
    public static Map<String, Object> buildParams(final Context context, final Map<String, Object> params) {
        Map<String, Object> mergedParams = new HashMap<String, Object>();
        if (params != null) {
            mergedParams.putAll(params);
        }
        if (!TextUtils.isEmpty(ProviderHelper.secret) && !TextUtils.isEmpty(ProviderHelper.enterId)) {
            BaseWrapper wrapper = BaseWrapper.wrapper(mergedParams);
            wrapper.setSecret(ProviderHelper.secret).setEnterId(ProviderHelper.enterId);
            if (!TextUtils.isEmpty(ProviderHelper.basePkg)) {
                wrapper.setBasePkg(ProviderHelper.basePkg);
                if ("android".equals(ProviderHelper.basePkg)) {
                    wrapper.setSignType("1");
                }
            }
        }
        mergedParams.put("version", "3.0.3");
        return mergedParams;
    }

    /**
     * Adds only the entry id, never the secret or base package, and like buildParams always sets
     * version 3.0.3.
     */
    public static Map<String, Object> buildParamsWithEnterId(final Map<String, Object> params) {
        Map<String, Object> mergedParams = new HashMap<String, Object>();
        if (params != null) {
            mergedParams.putAll(params);
        }
        if (!TextUtils.isEmpty(ProviderHelper.enterId)) {
            BaseWrapper wrapper = BaseWrapper.wrapper(mergedParams);
            wrapper.setEnterId(ProviderHelper.enterId);
        }
        mergedParams.put("version", "3.0.3");
        return mergedParams;
    }

}
