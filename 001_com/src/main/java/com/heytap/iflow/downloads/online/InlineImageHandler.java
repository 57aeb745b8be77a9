/*
 * Saves an image carried by a Download to local storage on a worker thread. saveImageData checks
 * the input right away, then queues a task that gets the bytes by Base64-decoding a data: URL or
 * by reading mData. The task picks a free file path under mSaveDest with createValidPath, writes
 * the bytes there, and registers the file through pushToDownloadModule. The user learns the
 * outcome only from toasts; the boolean return says only whether the task was queued.
 */
package com.heytap.iflow.downloads.online;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.downloads.R;
import com.heytap.iflow.downloads.core.DownloadManager;
import com.heytap.iflow.downloads.procedure.Download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class InlineImageHandler {
    private static final String TAG = "InlineImageHandler";

    static {
        checkPkg();
    }

    /**
     * Returns false without queuing anything when the URL is empty, or when a URL that is not a
     * data: URL comes with no bytes in mData. Otherwise it returns true at once, before the save
     * has run.
     */
    public static boolean saveImageData(final Download download) {
        if (StringUtils.isEmpty(download.getUrl())) {
            return false;
        }
        if (!download.getUrl().startsWith("data:")) {
            if (download.mData == null || download.mData.length <= 0) {
                return false;
            }
        }
        ThreadPool.runOnWorkThread(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                // The save folder is checked on the worker thread, so an unset folder still gives
                // a true return from saveImageData, followed by a hint toast.
                String saveDest = download.mSaveDest;
                if (TextUtils.isEmpty(saveDest)) {
                    ToastEx.makeText(download.mContext, R.string.downloads_hint_set_path_first, ToastEx.LENGTH_SHORT).show();
                    return;
                }
                byte[] data;
                // data: URLs are decoded only here, so a bad payload is found only now and ends in
                // the failure toast below.
                if (download.getUrl().startsWith("data:")) {
                    data = InlineImageHandler.decodeBase64(download.getUrl());
                } else {
                    data = download.mData;
                }
                if (data == null || data.length == 0) {
                    ToastEx.makeText(download.mContext, R.string.downloads_status_image_save_failed, ToastEx.LENGTH_SHORT).show();
                    return;
                }
                String path = InlineImageHandler.createValidPath(saveDest, download.mFileName);
                FileOutputStream out = null;
                try {
                    File file = new File(path);
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    out.write(data);
                    out.flush();
                    // The file is registered only after the write and flush succeed. An exception
                    // from this call is caught below and shows the failure toast, although the
                    // file is already on disk.
                    InlineImageHandler.pushToDownloadModule(download.mContext, download.mFileName, path
                            , download.mMimeType, download.mContentLength);
                    ToastEx.makeText(download.mContext, R.string.downloads_status_image_save_success, ToastEx.LENGTH_SHORT).show();
                } catch (Exception e3) {
                    Log.e("InlineImageHandler", "saveInlineImage Exception: " + e3.toString());
                    ToastEx.makeText(download.mContext, R.string.downloads_status_image_save_failed, ToastEx.LENGTH_SHORT).show();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e4) {
                        }
                    }
                }
            }

            // Exits the process if this class cannot be found under its expected name.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . o n l i n e . I n l i n e I m a g e H a n d l e r $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        return true;
    }

    /**
     * Builds a path under parentPath that does not exist yet. Any directory part of fileName is
     * dropped, and the extension defaults to .png. Examples: "photo.jpg" keeps its suffix,
     * "photo." and "photo" become "photo.png", ".hidden" becomes "image.hidden", and an empty name
     * gives "image.png".
     */
    private static String createValidPath(String parentPath, String fileName) {
        String filePrefix;
        String fileSuffix = ".png";
        if (!TextUtils.isEmpty(fileName)) {
            fileName = new File(fileName).getName();
        }
        if (TextUtils.isEmpty(fileName)) {
            filePrefix = "image";
        } else {
            int posPoint = fileName.lastIndexOf(".");
            // This case is tested before posPoint == 0, so a name of just "." lands here and gives
            // ".png".
            if (posPoint == fileName.length() - 1) {
                filePrefix = fileName.substring(0, posPoint);
            } else if (posPoint > 0) {
                filePrefix = fileName.substring(0, posPoint);
                fileSuffix = fileName.substring(posPoint);
            } else if (posPoint == 0) {
                filePrefix = "image";
                fileSuffix = fileName;
            } else {
                filePrefix = fileName;
            }
        }
        String name = filePrefix + fileSuffix;
        if (parentPath.startsWith("file://")) {
            parentPath = parentPath.substring(7);
        }
        int i = 1;
        // Tries numbered names until one is free: "photo.jpg", then "photo-1.jpg", "photo-2.jpg",
        // and so on.
        while (true) {
            File file = new File(new StringBuilder().append(parentPath).append(File.separator).append(name).toString());
            if (!file.exists()) {
                return parentPath + File.separator + name;
            }
            name = filePrefix + "-" + i + fileSuffix;
            i++;
        }
    }

    /**
     * Decodes the text after the first "base64," marker; with no marker, the whole string, data:
     * prefix included, goes to the decoder. A decode error is logged and null is returned, which
     * the caller treats as empty data.
     */
    private static byte[] decodeBase64(String source) {
        byte[] data = null;
        int base64Start = source.indexOf("base64,");
        if (base64Start >= 0) {
            source = source.substring("base64,".length() + base64Start);
        }
        try {
            data = Base64.decode(source, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("InlineImageHandler", "decodeBase64 Exception: " + e.toString());
        }
        return data;
    }

    /**
     * Creates a new DownloadManager for the app's own package on each call. It records the written
     * file as a completed download and passes the file name as both of the first two arguments.
     */
    private static void pushToDownloadModule(Context context, String title, String destination
            , String mimetype, long contentLength) {
        DownloadManager downloadManager = new DownloadManager(context, context.getPackageName());
        downloadManager.addCompletedDownload(title, title, true, mimetype, destination
                , contentLength, true);
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . o n l i n e . I n l i n e I m a g e H a n d l e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
