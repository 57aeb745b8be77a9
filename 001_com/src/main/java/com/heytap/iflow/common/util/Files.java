package com.heytap.iflow.common.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class Files {

    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Deletes the file, or the folder with all it holds; returns whether it is gone. */
    public static boolean deleteFile(File file) {
        // Nothing to delete counts as gone, so null and a missing path both return true.
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Children go first, since File.delete fails on a non-empty folder. Their results
                // are unchecked; the folder's own delete reports failure.
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
