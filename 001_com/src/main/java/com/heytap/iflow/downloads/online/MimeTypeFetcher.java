/*
 * Detects an image's MIME type from the first bytes of a Download's data, then passes the Download
 * on to a callback. fetchMimeType turns the first eight bytes into an uppercase hex string and
 * sets the type of a FILE_TYPE_MAP key that is a prefix of it. When the Download carries no bytes,
 * it instead builds a fetcher, whose constructor shows a dialog, queues that fetcher on a worker
 * thread and returns HANDLING. FILE_TYPE_MAP is filled once in the static initializer and is only
 * read after that.
 */
package com.heytap.iflow.downloads.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.downloads.R;
import com.heytap.iflow.downloads.procedure.Download;
import com.heytap.iflow.downloads.procedure.HandleResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MimeTypeFetcher implements Runnable {
    private static final String TAG = MimeTypeFetcher.class.getSimpleName();
    /**
     * Keys are uppercase hex strings of leading file bytes, two characters per byte and from one
     * to eight bytes long, matched as prefixes of the header's hex string.
     */
    private static final Map<String, String> FILE_TYPE_MAP = new HashMap<>();
    /**
     * Set to true by the dialog's cancel button.
     */
    private boolean mCanceled = false;
    private final IMimeTypeFetchCallback mCallback;
    private final Download mDownload;
    private AlertDialog mFetchDialog;

    public interface IMimeTypeFetchCallback {
        /**
         * Initializing this constant calls initialize(), so the name check runs when the interface
         * itself is initialized.
         */
        boolean INITIALIZED = initialize();

        static boolean initialize() {
            checkPkg();
            return true;
        }

        // Exits the process if this interface cannot be found under its expected name.
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . o n l i n e . M i m e T y p e F e t c h e r $ I M i m e T y p e F e t c h C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Its result becomes the return value of fetchMimeType whenever the Download has bytes.
         */
        HandleResult onFetchComplete(Download download);
    }

    static {
        FILE_TYPE_MAP.put("FFD8FF", "image/jpeg");
        FILE_TYPE_MAP.put("CF8401", "image/lep");
        FILE_TYPE_MAP.put("89504E470D0A1A0A", "image/png");
        FILE_TYPE_MAP.put("474946383961", "image/gif");
        FILE_TYPE_MAP.put("474946383761", "image/gif");
        FILE_TYPE_MAP.put("424D", "image/bmp");
        FILE_TYPE_MAP.put("0A", "image/pcx");
        FILE_TYPE_MAP.put("4D4D", "image/tiff");
        FILE_TYPE_MAP.put("4949", "image/tiff");
        FILE_TYPE_MAP.put("0000010001002020", "image/ico");
        FILE_TYPE_MAP.put("0000020001002020", "image/ico");
        FILE_TYPE_MAP.put("52494646", "image/webp");
        FILE_TYPE_MAP.put("57454250", "image/webp");
        checkPkg();
    }

    /**
     * Instances come only from the no-data branch of fetchMimeType. The dialog is shown during
     * construction, on the calling thread, before the task is queued.
     */
    private MimeTypeFetcher(Download info, IMimeTypeFetchCallback callback) {
        this.mDownload = info;
        this.mCallback = callback;
        showFetchDialog();
    }

    public static boolean shouldFetchMimeType(Download info) {
        return info != null && (info.mMimeType == null || "image/*".equals(info.mMimeType));
    }

    public static HandleResult fetchMimeType(Download info, IMimeTypeFetchCallback callback) {
        // With no bytes to inspect, the callback is not called here, and the caller gets HANDLING
        // instead of the callback's result.
        if (info.mData == null || info.mData.length <= 0) {
            ThreadPool.runOnWorkThread(new MimeTypeFetcher(info, callback));
            return HandleResult.HANDLING;
        }
        // Data shorter than eight bytes gives a null header and a null hex string, so the MIME
        // type stays as it was and the callback still runs.
        String fileHead = getFileHexString(getFileHead(info.mData));
        if (StringUtils.isNonEmpty(fileHead)) {
            // Example: bytes 42 4D followed by six more give "424D...", which matches that key and
            // sets "image/bmp".
            fileHead = fileHead.toUpperCase();
            Iterator<String> iterator = FILE_TYPE_MAP.keySet().iterator();
            while (iterator.hasNext()) {
                String type = iterator.next();
                // The first matching key in HashMap iteration order wins and ends the loop; if no
                // key matches, the type is left unchanged.
                if (fileHead.startsWith(type)) {
                    info.setMimeType(FILE_TYPE_MAP.get(type));
                    break;
                }
            }
        }
        if (callback != null) {
            return callback.onFetchComplete(info);
        }
        return HandleResult.HANDLE_OVER;
    }

    @Override
    public void run() {
    }

    private static byte[] getFileHead(byte[] data) {
        if (data != null && data.length >= 8) {
            byte[] head = new byte[8];
            System.arraycopy(data, 0, head, 0, 8);
            return head;
        }
        return null;
    }

    private static byte[] getFileEnd(byte[] data) {
        if (data != null && data.length >= 2) {
            byte[] end = new byte[2];
            System.arraycopy(data, data.length - 2, end, 0, 2);
            return end;
        }
        return null;
    }

    /**
     * Masking with 0xff makes a negative byte print as two hex digits instead of a sign-extended
     * int, and a single digit gets a leading 0. For example, byte -1 gives "ff" and byte 10 gives
     * "0a".
     */
    private static String getFileHexString(byte[] data) {
        if (data != null && data.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (byte b : data) {
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Builds the dialog once per fetcher. Back presses and outside touches are ignored, so only
     * its buttons dismiss it.
     */
    private void showFetchDialog() {
        if (this.mFetchDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mDownload.mContext);
            builder.setTitle(R.string.downloads_dialog_fetching_url_title);
            builder.setPositiveButton(R.string.downloads_button_background_process, null);
            builder.setNegativeButton(R.string.downloads_button_cancel, new DialogInterface.OnClickListener() {
                static {
                    checkPkg();
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MimeTypeFetcher.this.mCanceled = true;
                }

                // Exits the process if this class cannot be found under its expected name.
                public static void checkPkg() {
                    try {
                        Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . o n l i n e . M i m e T y p e F e t c h e r $ 1 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            this.mFetchDialog = builder.create();
            this.mFetchDialog.setCanceledOnTouchOutside(false);
            this.mFetchDialog.setCancelable(false);
        }
        // The dialog is shown only while the context is a live Activity; a non-null context is
        // cast to Activity without a check.
        if (!(this.mDownload.mContext == null || ((Activity) this.mDownload.mContext).isFinishing())) {
            this.mFetchDialog.show();
        }
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . o n l i n e . M i m e T y p e F e t c h e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
