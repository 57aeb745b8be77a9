/*
 * Provides file helpers. One creates a directory and moves aside a regular file that already sits
 * at the target path. Another deletes recursively, renaming each file before it deletes it. Two
 * more write bytes to a stream and read a whole stream as UTF-8 text. The stream helpers neither
 * open nor close streams, so the caller owns them.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
    private static final int BUFFER_SIZE = 512;
    private static String TAG = "FileUtils";

    /**
     * Returns true when the directory already exists or was created. Returns false for null, for a
     * failed rename, or for a path that exists but is neither a file nor a directory.
     */
    public static boolean mkdirs(File file) {
        if (file == null) {
            return false;
        }
        boolean flag;
        if (file.exists()) {
            if (file.isDirectory()) {
                flag = true;
            } else if (file.isFile()) {
                // The file's last-modified time becomes a suffix. For example, "/data/x" last
                // modified at 1234 is moved to "/data/x1234", so the directory can take that path.
                String suffix = String.valueOf(file.lastModified());
                File movedFile = new File(file.getAbsolutePath() + suffix);
                if (file.renameTo(movedFile)) {
                    flag = file.mkdirs();
                } else {
                    flag = false;
                    DebugLog.d(TAG, "file.renameTo false, " + movedFile);
                }
            } else {
                flag = false;
            }
        } else {
            flag = file.mkdirs();
        }
        return flag;
    }

    /**
     * A missing path counts as deleted. Every child is attempted even after one fails, and any
     * failure makes the result false. A thrown exception, including one from a null argument, also
     * gives false.
     */
    public static boolean deleteFileOrFolder(File file) {
        boolean result = false;
        try {
            if (!file.exists()) {
                result = true;
            } else if (file.isFile()) {
                result = deleteFileSafely(file);
            } else {
                boolean flag = true;
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            if (!deleteFileOrFolder(f)) {
                                flag = false;
                            }
                        }
                    }
                    if (!deleteFileSafely(file)) {
                        flag = false;
                    }
                }
                result = flag;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean deleteFileSafely(File f) {
        if (f != null) {
            // The file is first renamed to a sibling named by the current time in milliseconds and
            // then deleted; if the rename fails, it is deleted in place.
            File to = new File(f.getParent() + File.separator + System.currentTimeMillis());
            if (f.renameTo(to)) {
                return to.delete();
            }
            return f.delete();
        }
        return false;
    }

    public static void writeToFile(FileOutputStream fileOutputStream, byte[] bytes) throws Exception {
        fileOutputStream.write(bytes, 0, bytes.length);
        fileOutputStream.flush();
    }

    /**
     * Reads 512 bytes at a time until read returns -1 and decodes only once at the end, so a
     * multibyte UTF-8 character split across two reads still decodes correctly.
     */
    public static String getFileContent(InputStream inputStream) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        while (true) {
            int len = inputStream.read(buffer, 0, BUFFER_SIZE);
            if (len == -1) {
                break;
            }
            byteArrayOutputStream.write(buffer, 0, len);
        }
        return byteArrayOutputStream.toString("utf-8");
    }
}
