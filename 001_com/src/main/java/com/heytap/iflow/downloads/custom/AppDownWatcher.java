/*
 * Looks up the download record for one package through the content resolver inherited from
 * DownShell, and turns the first matching row into a DownInfo through DownInfo.Builder. The query
 * method returns a built DownInfo on every path. When the resolver or package name is missing, or
 * no row matches, that DownInfo is empty (status UNINITIALIZED, id 0). A static initializer checks
 * at class load that the class can be found by name, and ends the process if it cannot.
 */
package com.heytap.iflow.downloads.custom;

import android.content.Context;
import android.database.Cursor;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.Files;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.downloads.core.DownShell;
import com.heytap.iflow.downloads.core.Downloads;

import java.io.File;

/**
 * 下载状态查看器
 */
public final class AppDownWatcher extends DownShell<DownInfo> {
    /**
     * 需要获取的字段
     */
    private static final String[] PROJECTION = {"_id",
            "_data",
            "module_pos",
            "control",
            "status",
            "deleted",
            "paused",
            "service_paused",
            "total_bytes",
            "current_bytes",
            "errorMsg"};

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public AppDownWatcher(Context context, String packageName) {
        // The query method reads mResolver and mPackageName, which come from DownShell, rather
        // than these arguments.
        super(context, packageName);
    }

    /**
     * 查询下载记录
     *
     * @return 下载信息
     */
    @Override
    protected DownInfo query() {
        // Without a resolver or a package name there is nothing to query, so an empty record is
        // returned for the package.
        if (null == mResolver || StringUtils.isEmpty(mPackageName)) {
            return new DownInfo.Builder(mPackageName).build();
        }

        Log.d("DownShell", "query in");
        DownInfo.Builder builder = new DownInfo.Builder(mPackageName);
        // The package is written into the where text itself, which is why no selection arguments
        // are passed to the query.
        String selection = Downloads.getQueryWhereApkIntercept(mPackageName);
        Cursor cursor = null;
        try {
            cursor = mResolver.query(
                    Downloads.Impl.CONTENT_URI,
                    PROJECTION,
                    selection,
                    null, null);
            // Only the first row is read, so if several rows match, the others are ignored.
            if (null == cursor || !cursor.moveToFirst()) { // 未查询到下载记录
                return builder.build();
            }

            // Every column read from here on must appear in PROJECTION.
            builder.mId = cursor.getLong(cursor.getColumnIndex("_id"));
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            // A null path and a path whose file is gone both give false; the disk is checked at
            // query time.
            builder.mFileExist = path != null && new File(path).exists();
            builder.mDownPos = cursor.getString(cursor.getColumnIndex("module_pos"));
            builder.translateStatus(cursor);
            builder.setProgress(cursor.getLong(cursor.getColumnIndex("total_bytes")),
                    cursor.getLong(cursor.getColumnIndex("current_bytes")));
            builder.mErrMsg = cursor.getString(cursor.getColumnIndex("errorMsg"));
            DownInfo downInfo = builder.build();
            Log.d("DownShell", "query over:%s", downInfo);
            return downInfo;
        } catch (Throwable e) {
            // Failures are only logged at debug level. Control then falls through to the final
            // build, so any fields set before the failure are still returned.
            Log.d("DownShell", "query " + e.toString());
        } finally {
            // Runs on every path, including the early return when the cursor is empty.
            Files.close(cursor);
        }

        return builder.build();
    }


    static {
        checkPkg();
    }

    /**
     * 校验本类能否按名加载，失败时退出进程
     */
    public static void checkPkg() {
        try {
            // Spaces are removed from the literal, so Class.forName receives this class's own
            // fully qualified name.
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . c u s t o m . A p p D o w n W a t c h e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            // Ends the whole process with status 0 when the lookup throws any Exception.
            System.exit(0);
        }
    }
}
