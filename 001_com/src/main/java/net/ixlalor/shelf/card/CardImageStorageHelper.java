/*
 * Deletes the image folders kept for cards and channels in app-private storage. The constructor
 * resolves the root directory, and each removal resolves it again if it is still null. Each
 * folder's path comes from a CardContract image URI and is resolved under that root. Removal walks
 * the folder tree depth first.
 */
package net.ixlalor.shelf.card;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

class CardImageStorageHelper {
    private static final String TAG = CardImageStorageHelper.class
            .getSimpleName();
    private static final String TEST_CONTEXT = "IsolatedContext";

    private final Context mContext;
    private File mCardImageRootDirectory;

    CardImageStorageHelper(Context context) {
        mContext = context;
        mCardImageRootDirectory = getCardImageStoreRootDirectory();
        Log.d(TAG, mCardImageRootDirectory.getPath());
    }

    /**
     * Uses the app files directory normally. When the context's class is named IsolatedContext, it
     * uses a private directory named test instead, but only while external storage is mounted. It
     * tries to create a missing directory, and a null result is returned as is.
     */
    File getCardImageStoreRootDirectory() {
        File dir = null;
        if (!mContext.getClass().getSimpleName().equals(TEST_CONTEXT)) {
            dir = mContext.getFilesDir();
        } else {
            if (isExternalStorageWritable()) {
                dir = mContext.getDir("test", Context.MODE_PRIVATE);
            }
        }

        if (dir == null || !dir.exists() && !dir.mkdirs()) {
            Log.d("LauncherMonitorIssue", "Cannot create card image storage");
        }
        return dir;
    }

    /**
     * Deletes children before the directory itself, because File.delete only removes empty
     * directories. A path that does not exist returns at once.
     */
    void removeFileOrDirectory(File f) {
        if (!f.exists()) {
            return;
        }
        File files[] = f.listFiles();
        for (File item : files) {
            if (item.isDirectory()) {
                removeFileOrDirectory(item);
            }
            item.delete();
        }
        f.delete();
    }

    /**
     * The folder is the encoded path of the card's image directory URI, so each (channelId, tag)
     * pair maps to its own folder under the root.
     */
    void removeCardImages(long channelId, int tag) {
        String path = CardContract.CardImages.buildImageDirectoryUri(channelId,
                tag).getEncodedPath();
        if (mCardImageRootDirectory == null) {
            mCardImageRootDirectory = getCardImageStoreRootDirectory();
        }
        if (mCardImageRootDirectory == null) {
            Log.d(TAG, "still can't getCardImageStoreRootDirectory in "
                    + "removeCardImages");
            return;
        }
        File f = new File(mCardImageRootDirectory, path);
        Log.d(TAG, "[removeCardImages]: channelId=" + channelId + ", tag=" + tag);
        removeFileOrDirectory(f);
    }

    /**
     * Channel folders are keyed by the channel's token, not its row id.
     */
    void removeChannelImages(String channelToken) {
        String path = CardContract.ChannelImages.buildImageDirectoryUri(
                channelToken).getEncodedPath();
        if (mCardImageRootDirectory == null) {
            mCardImageRootDirectory = getCardImageStoreRootDirectory();
        }

        if (mCardImageRootDirectory == null) {
            Log.d(TAG, "still can't getCardImageStoreRootDirectory in "
                    + "removeChannelImages");
            return;
        }
        File f = new File(mCardImageRootDirectory, path);
        Log.d(TAG, "[removeChannelImages]: channelToken=" + channelToken
                + ", dir=" + f.getAbsolutePath());
        removeFileOrDirectory(f);
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
