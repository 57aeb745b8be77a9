package com.heytap.iflow.downloads.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts downloads into the downloads provider and fetches them over HTTP on a worker thread,
 * writing status and progress back into their rows.
 */
public class DownloadManager {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private final Context mContext;
    private final ContentResolver mResolver;
    private final String mPackageName;

    public DownloadManager(Context context, String packageName) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mResolver = mContext.getContentResolver();
        mPackageName = packageName;
        Downloads.Impl.init(mContext);
    }

    public static class Request {
        final ContentValues mValues = new ContentValues();
        final StringBuilder mHeaders = new StringBuilder();

        /** Takes the address as given, without checking its scheme. */
        public Request(String url) {
            mValues.put("uri", url);
        }

        public Request(Uri uri) {
            String scheme = uri == null ? null : uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
            }
            mValues.put("uri", uri.toString());
        }

        public Request setMimeType(String mimeType) {
            mValues.put("mimetype", mimeType);
            return this;
        }

        public Request setTitle(CharSequence title) {
            mValues.put("title", title == null ? null : title.toString());
            return this;
        }

        public Request setDescription(CharSequence description) {
            mValues.put("description", description == null ? null : description.toString());
            return this;
        }

        public Request setDestinationUri(Uri uri) {
            mValues.put("_data", uri.getPath());
            mValues.put("local_filename", uri.getPath());
            return this;
        }

        public void allowScanningByMediaScanner() {
            mValues.put("allow_scan", 1);
        }

        public Request addRequestHeader(String header, String value) {
            if (header != null && value != null) {
                mHeaders.append(header).append(": ").append(value).append('\n');
            }
            return this;
        }

        public Request setRequestMethod(String method) {
            mValues.put("method", method);
            return this;
        }

        public Request setPostFormData(String data) {
            mValues.put("post_data", data);
            return this;
        }

        public Request setAppIntercept(boolean intercept, String pkgName, String appName,
                String verName, int verCode, String traceId) {
            if (intercept) {
                mValues.put("apk_intercept", 1);
                mValues.put("package", pkgName);
                mValues.put("app_name", appName);
                mValues.put("ver_name", verName);
                mValues.put("ver_code", verCode);
                mValues.put("trace_id", traceId);
            }
            return this;
        }

        public Request setTotalBytes(long totalBytes) {
            mValues.put("total_bytes", totalBytes);
            return this;
        }

        public Request setMarketCpd(String cpd) {
            mValues.put("market_cpd", cpd);
            return this;
        }

        public Request setNotificationVisibility(int visibility) {
            mValues.put("visibility", visibility);
            return this;
        }
    }

    public static class Query {
        long[] mIds;

        public Query setFilterById(long... ids) {
            mIds = ids;
            return this;
        }
    }

    /** Adds the row and starts fetching it; returns the row id, or -1 when nothing was added. */
    public long enqueue(Request request) {
        ContentValues values = new ContentValues(request.mValues);
        values.put("headers", request.mHeaders.toString());
        values.put("status", Downloads.Impl.STATUS_PENDING);
        Uri row = mResolver.insert(Downloads.Impl.CONTENT_URI, values);
        if (row == null) {
            return -1;
        }
        final long id = ContentUris.parseId(row);
        sExecutor.execute(() -> fetch(id));
        return id;
    }

    public Cursor query(Query query) {
        StringBuilder where = new StringBuilder("deleted != 1");
        String[] args = null;
        if (query.mIds != null && query.mIds.length > 0) {
            args = new String[query.mIds.length];
            where.append(" AND _id IN (");
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(query.mIds[i]);
                where.append(i == 0 ? "?" : ",?");
            }
            where.append(')');
        }
        return mResolver.query(Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI, null, where.toString(), args, null);
    }

    public int markRowDeleted(long... ids) {
        int count = 0;
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        for (long id : ids) {
            count += mResolver.update(ContentUris.withAppendedId(Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI, id),
                    values, null, null);
        }
        return count;
    }

    /** Records a file that is already on disk as a finished download; returns its row id. */
    public long addCompletedDownload(String title, String description, boolean isMediaScannerScannable,
            String mimeType, String path, long length, boolean showNotification) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", description);
        values.put("allow_scan", isMediaScannerScannable ? 1 : 0);
        values.put("mimetype", mimeType);
        values.put("_data", path);
        values.put("local_filename", path);
        values.put("total_bytes", length);
        values.put("current_bytes", length);
        values.put("visibility", showNotification ? 1 : 2);
        values.put("status", Downloads.Impl.STATUS_SUCCESS);
        Uri row = mResolver.insert(Downloads.Impl.CONTENT_URI, values);
        return row == null ? -1 : ContentUris.parseId(row);
    }

    private void fetch(long id) {
        Uri row = ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
        String url;
        String path;
        String headers;
        String method;
        String postData;
        try (Cursor c = mResolver.query(row, new String[]{"uri", "_data", "headers", "method", "post_data"},
                null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                return;
            }
            url = c.getString(0);
            path = c.getString(1);
            headers = c.getString(2);
            method = c.getString(3);
            postData = c.getString(4);
        }
        ContentValues values = new ContentValues();
        try {
            if (path == null) {
                File dir = mContext.getExternalFilesDir(null);
                path = new File(dir != null ? dir : mContext.getFilesDir(),
                        Uri.parse(url).getLastPathSegment() + "").getPath();
                values.put("_data", path);
                values.put("local_filename", path);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (method != null) {
                conn.setRequestMethod(method);
            }
            for (String line : headers.split("\n")) {
                int colon = line.indexOf(": ");
                if (colon > 0) {
                    conn.addRequestProperty(line.substring(0, colon), line.substring(colon + 2));
                }
            }
            if (postData != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(postData.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                values.put("status", code >= 400 && code < 600 ? code : Downloads.Impl.STATUS_UNKNOWN_ERROR);
                values.put("errorMsg", "HTTP " + code);
                mResolver.update(row, values, null, null);
                return;
            }
            long total = conn.getContentLengthLong();
            values.put("status", Downloads.Impl.STATUS_RUNNING);
            if (total > 0) {
                values.put("total_bytes", total);
            }
            mResolver.update(row, values, null, null);
            long current = 0;
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    current += n;
                    ContentValues progress = new ContentValues();
                    progress.put("current_bytes", current);
                    mResolver.update(row, progress, null, null);
                }
            }
            ContentValues done = new ContentValues();
            done.put("current_bytes", current);
            done.put("total_bytes", current);
            done.put("status", Downloads.Impl.STATUS_SUCCESS);
            mResolver.update(row, done, null, null);
        } catch (Exception e) {
            values.put("status", Downloads.Impl.STATUS_UNKNOWN_ERROR);
            values.put("errorMsg", e.getMessage());
            mResolver.update(row, values, null, null);
        }
    }
}
