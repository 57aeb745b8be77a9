/*
 * Static helpers for Android file work: reading and writing files, assets, bitmaps and zip
 * archives, plus recursive deletion and directory creation. Several writers (writeInputStream,
 * writeText, writeBytes) first write a sibling path with TMP_SUFFIX appended, then rename or move
 * it onto the target, and delete the temporary path in a finally block. copy(InputStream,
 * OutputStream) is the shared byte pump behind file copies, zipping and reads, and
 * makeParentDirs/makeDirs prepare directories before writes. save and load form a backup-file
 * protocol: a caller writes a temp file, save swaps it in, and load recovers from a leftover
 * backup. The class initializer runs checkPkg before any helper can be used.
 */
package com.heytap.browser.tools.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.heytap.browser.tools.log.LogEx;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 4096-byte chunk used by copy(InputStream, OutputStream) and readFile(File); it only changes
     * how many read calls are made, not the result.
     */
    private static final int BUFFER_SIZE = 1024 * 4;

    /**
     * Appended to the full target path to name the temporary file, so /data/x/a.txt is first
     * written as /data/x/a.txt.tmp in the same directory and the final rename stays within one
     * filesystem.
     */
    public static final String TMP_SUFFIX = ".tmp";
    public static final String DAT_SUFFIX = ".dat";

    static {
        // Runs once when the class is first loaded, so the checkPkg exit check happens before any
        // helper runs.
        checkPkg();
    }

    private FileUtils() {
    }

    /**
     * Returns the opened asset stream, or null when AssetManager.open throws; the caller owns the
     * stream and must close it.
     */
    public static InputStream openAssetInputStream(Context context, String filename) {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Copies an asset through writeInputStream, so the target is filled via a .tmp file; returns
     * false when the parent directory cannot be made or any IOException occurs, and closes the
     * asset stream in every case.
     */
    public static boolean writeAssetFile(Context context, String assetFile, String targetFileName) {
        File targetFile = new File(targetFileName);
        if (!makeParentDirs(targetFile)) {
            return false;
        }

        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        boolean ret = false;
        try {
            is = assetManager.open(assetFile);
            if (is != null) {
                writeInputStream(targetFile, is);
                ret = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return ret;
    }

    public static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int n;

        // Loops until read returns -1; neither stream is closed here, so callers close both.
        while ((n = is.read(buf, 0, buf.length)) != -1) {
            os.write(buf, 0, n);
        }
    }

    /**
     * 我们使用写入临时文件, 再rename.这样保证写入到最终文件不失败.
     */
    public static void writeInputStream(File file, InputStream is) throws IOException {
        // Delegates with closeInputStream false. A failed write is reported as an IOException.
        if (!writeInputStream(file, is, false)) {
            throw new IOException(String.format("write:[%s] failure", file.getAbsolutePath()));
        }
    }

    /**
     * @param closeInputStream 写完后是否关闭InputStream
     */
    public static boolean writeInputStream(File file, InputStream is, boolean closeInputStream) {
        // 再检查一次父亲目录
        makeParentDirs(file);

        // Any existing file at the temp path is truncated by FileOutputStream before the copy
        // starts.
        File tmpFile = new File(file.getAbsolutePath() + TMP_SUFFIX);
        FileOutputStream os = null;
        boolean result = false;
        try {
            os = new FileOutputStream(tmpFile);
            copy(is, os);
            // move deletes an existing target and renames, falling back to copy-then-delete, so
            // result becomes true only after the target holds the copied data.
            move(tmpFile, file);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // os is closed before the delete below; after a successful move tmpFile no longer
            // exists, so that delete only matters on failure.
            closeQuietly(os);

            // The caller's stream is closed only on request; writeZipEntry relies on the false
            // default because it passes the shared ZipInputStream, which must stay open for the
            // next entry.
            if (closeInputStream) {
                closeQuietly(is);
            }
            tmpFile.delete();
        }
        return result;
    }

    /**
     * 默认情况下如果文件存在会删除
     */
    public static boolean writeText(File file, String text) {
        return writeText(file, text, true);

    }

    /**
     * @param overwriteIfExists 如果文件存在覆盖写吗？ <param>false</param> 直接返回失败
     **/
    public static boolean writeText(File file, String text, boolean overwriteIfExists) {
        // With overwriteIfExists false an existing file makes the call return false and leaves it
        // untouched; otherwise it is deleted before the temp file is written, and a failed delete
        // also returns false.
        if (file.exists()) {
            if (!overwriteIfExists || !file.delete()) {
                return false;
            }
        }
        File tmpFile = new File(file.getAbsolutePath() + TMP_SUFFIX);

        FileWriter writer = null;
        boolean result = false;
        // for safe, mkdir for tmp file also
        makeParentDirs(tmpFile);
        try {
            writer = new FileWriter(tmpFile);
            // FileWriter encodes with the platform default charset; null text produces an empty
            // file rather than a failure.
            writer.write(text == null ? "" : text);
            writer.flush();
            // A plain renameTo, unlike writeBytes which calls move, so a failed rename returns
            // false without any copy fallback.
            result = tmpFile.renameTo(file);
        } catch (Exception e) {
            LogEx.w(TAG, e, "writeText");
        } finally {
            closeQuietly(writer);
            // 因为rename失败会导致tmp文件存在, 故需要删除
            tmpFile.delete();

        }
        return result;
    }

    /**
     * Same delete, write-to-temp, then replace sequence as writeText, but the temp is placed with
     * move, which copies when renaming fails; null bytes throw inside the try and yield false.
     */
    public static boolean writeBytes(File file, byte[] bytes, boolean overwriteIfExists) {
        if (file.exists()) {
            if (!overwriteIfExists || !file.delete()) {
                return false;
            }
        }
        makeParentDirs(file);
        File tmpFile = new File(file.getAbsolutePath() + TMP_SUFFIX);

        BufferedOutputStream writer = null;
        boolean result = false;
        try {
            writer = new BufferedOutputStream(new FileOutputStream(tmpFile));
            writer.write(bytes);
            writer.flush();
            move(tmpFile, file);
            result = true;
        } catch (Exception e) {
            LogEx.e(TAG, e, "writeText");
        } finally {
            closeQuietly(writer);

            // 因为rename失败会导致tmp文件存在, 故需要删除
            tmpFile.delete();
        }
        return result;
    }
    public static boolean writeBytes(File file, byte[] bytes) {
        return writeBytes(file,bytes,true);
    }

    /**
     * Reads the whole file into memory; returns null for a null path, a directory or missing file,
     * or any Throwable during the read.
     */
    public static byte[] readFileData(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }

        FileInputStream is = null;
        ByteArrayOutputStream os = null;
        byte[] result = null;
        try {
            os = new ByteArrayOutputStream();
            is = new FileInputStream(file);
            copy(is, os);
            result = os.toByteArray();
        } catch (Throwable e) {

        }

        // Closed after the try rather than in a finally; this line is still reached on every path
        // because the try catches Throwable.
        closeQuietly(os);
        closeQuietly(is);
        return result;
    }

    /**
     * Streams the file into os without closing os, which lets doZipImpl write a file's bytes into
     * the current zip entry; a missing file surfaces as FileNotFoundException.
     */
    public static void readFile(File file, OutputStream os) throws IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            copy(inputStream, os);

        } finally {
            closeQuietly(inputStream);

        }
    }

    /**
     * @param file 不关心文件是否存在,直接返回字符串
     **/
    public static String readFile(File file) {
        String result = null;
        // Null, non-file and unreadable paths return null, as does any read error below; an empty
        // file returns an empty string.
        if (file == null || !file.isFile() || !file.canRead()) {
            return null;
        }

        FileReader reader = null;
        char[] buffer = new char[BUFFER_SIZE];
        try {
            reader = new FileReader(file);
            int readed = 0;
            StringBuilder builder = new StringBuilder();
            while ((readed = reader.read(buffer, 0, buffer.length)) != -1) {
                builder.append(buffer, 0, readed);
            }
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            closeQuietly(reader);
        }
        return result;
    }

    /**
     * Deletes depth first so each directory is empty before its own delete; delete failures are
     * ignored, and a null listFiles result just skips the children.
     */
    public static void deleteFile(File file) {
        if (file == null)
            return;

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }

            }
        }
        file.delete();
    }

    /**
     * Empties a directory but keeps the directory itself; a null or non-directory argument is a
     * no-op.
     */
    public static void removeAllChildren(File file) {
        if (file == null || !file.isDirectory()) {
            return;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    /**
     * Extracts every entry of zipFile under targetDir; returns true only if all entries were
     * written, and entries written before a failure stay on disk.
     */
    public static boolean doUnzipFile(File zipFile, File targetDir) {
        boolean result = false;
        ZipInputStream inputStream = null;
        try {
            inputStream = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry = null;
            while ((entry = inputStream.getNextEntry()) != null) {
                writeZipEntry(inputStream, entry, targetDir);
            }
            result = true;
        } catch (Throwable e) {
            LogEx.e(TAG, e, "doUnzipFile");
        } finally {
            closeQuietly(inputStream);
        }
        return result;
    }

    public static void writeZipEntry(ZipInputStream inputStream, ZipEntry entry, File targetDir)
            throws IOException {
        if (entry == null)
            return;

        File file = new File(targetDir.getAbsolutePath() + File.separator + entry.getName());
        // reject entries whose path leads outside targetDir
        String targetPath = targetDir.getCanonicalPath() + File.separator;
        // The separator appended to targetPath keeps a sibling such as /data/out2 from counting as
        // inside /data/out.
        if (!file.getCanonicalPath().startsWith(targetPath)) {
            throw new IOException(String.format("illegal entry:[%s]", entry.getName()));
        }
        if (entry.isDirectory()) {
            if (!makeDirs(file)) {
                throw new IOException(
                        String.format("makeDirs:[%s] failure", file.getAbsolutePath()));
            }
            return;
        }
        // Parent directories are created even when the archive has no directory entry for them.
        if (!makeParentDirs(file)) {
            throw new IOException(
                    String.format("makeParentDirs:[%s] failure", file.getAbsolutePath()));
        }
        // Directory entries are created as directories above and never reach this write.
        writeInputStream(file, inputStream);
    }

    /**
     * The caller owns the returned stream and must close it to finish the archive; an unopenable
     * path is rethrown as an IOException with no message or cause.
     */
    public static ZipOutputStream newZipOutputStream(File zipFile) throws IOException {
        try {
            FileOutputStream fos = new FileOutputStream(zipFile);
            return new ZipOutputStream(fos);
        } catch (FileNotFoundException e) {
            throw new IOException();
        }
    }

    public static void doZipImpl(ZipOutputStream os, String parentName, File file)
            throws IOException {
        if (parentName == null)
            parentName = "";

        // Builds slash-separated names: parentName "a" with file b.txt gives a/b.txt, and a
        // top-level call with null or "" gives just b.txt. Directories get no entries of their
        // own, so empty directories are not stored.
        String entryName = parentName + (parentName.length() > 0 ? "/" : "") + file.getName();

        if (file.isFile()) {
            ZipEntry entry = new ZipEntry(entryName);
            os.putNextEntry(entry);
            // readFile leaves os open so further entries can follow after closeEntry.
            readFile(file, os);
            os.closeEntry();
            return;
        }

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    doZipImpl(os, entryName, child);
                }
            }
        }
    }

    /**
     * 获取1K，1M等对应的数字
     */
    public static long getUnitFromString(final String unitString) {
        // Units are binary powers of 1024 matched case-insensitively, e.g. "MB" gives 1 << 20 =
        // 1048576; any other string, including null or "b", yields 1.
        final long base = 1;
        final long k = base << 10;
        final long m = k << 10;
        final long g = m << 10;
        final long t = g << 10;

        if ("kb".equalsIgnoreCase(unitString))
            return k;
        if ("mb".equalsIgnoreCase(unitString))
            return m;
        if ("gb".equalsIgnoreCase(unitString))
            return g;
        if ("tb".equalsIgnoreCase(unitString))
            return t;
        return base;
    }

    /**
     * 写入Bitmap为Png格式
     *
     * @return 是否写入成功
     */
    public static boolean writeBitmap(File file, Bitmap bitmap) {
        // Unlike writeText, an existing file is always replaced; the call fails early only if it
        // cannot be deleted.
        if (!deleteIfExists(file))
            return false;

        makeParentDirs(file);
        FileOutputStream os = null;
        boolean result = false;
        try {
            // createNewFile returns false if the path exists again after the delete, which leaves
            // result false.
            if (file.createNewFile()) {
                os = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 does not change the output;
                // compress's return value decides success.
                result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
            }
        } catch (Throwable throwable) {

        }
        closeQuietly(os);
        // Any failure, including a caught Throwable, removes the partly written file.
        if (!result) {
            file.delete();
        }
        return result;
    }

    /**
     * Drops the success flag returned by writeBitmap(File, Bitmap).
     */
    public static void writeBitmap(Bitmap bitmap, String filename) {
        writeBitmap((new File(filename)), bitmap);
    }

    /**
     * Returns true when there is nothing to delete, so callers treat the path being absent
     * afterwards as success.
     */
    public static boolean deleteIfExists(File file) {
        if (file == null || !file.exists())
            return true;

        return file.delete();
    }

    /**
     * Stops at the first child that cannot be removed and returns false, leaving later children in
     * place; with deleteChildIfIsDir false a non-empty directory just fails File.delete.
     */
    public static boolean deleteIfExists(File dir, boolean deleteChildIfIsDir) {
        if (dir == null || !dir.exists())
            return true;

        if (deleteChildIfIsDir && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteIfExists(child, true))
                        return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * True when dir is already a directory or becomes one; rechecking isDirectory instead of
     * trusting mkdirs also counts a directory created concurrently as success, while a path that
     * exists as a plain file gives false.
     */
    public static boolean makeDirs(File dir) {
        if (dir == null)
            return false;
        if (!dir.isDirectory()) {
            dir.mkdirs();
            return dir.isDirectory();
        }
        return true;
    }

    /**
     * Decodes with the platform default charset; closing the reader also closes inputStream, so
     * the caller's stream is consumed and closed.
     */
    public static String readText(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[1024];
        InputStreamReader reader = new InputStreamReader(inputStream);
        try {
            int reat = 0;
            while ((reat = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, reat);
            }
        } finally {
            closeQuietly(reader);
        }
        return builder.toString();
    }

    /**
     * Returns null on IOException; an empty stream gives an empty string, so only null marks
     * failure.
     */
    public static String readTextNonException(InputStream inputStream) {
        try {
            return readText(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Puts tmpFile in place of file, keeping the old file as backupFile until the swap is done.
     *
     * @return whether tmpFile has been put in place
     */
    public static boolean save(File backupFile, File file, File tmpFile) {
        // A leftover backup makes the current file disposable, so it is deleted and tmpFile
        // renamed in. Otherwise an existing file is renamed to backupFile, tmpFile renamed in,
        // then the backup deleted; with no file, tmpFile is just renamed. A false return can leave
        // the backup on disk for load to restore.
        boolean backupFileValid = backupFile.isFile();
        if (backupFileValid) {
            file.delete();
            if (!tmpFile.renameTo(file)) {
                return false;
            }
            if (!backupFile.delete()) {
                return false;
            }
        } else {
            if (file.isFile()) {
                if (!file.renameTo(backupFile)) {
                    return false;
                }
                if (!tmpFile.renameTo(file)) {
                    return false;
                }
                if (!backupFile.delete()) {
                    return false;
                }
            } else {
                return tmpFile.renameTo(file);
            }

        }
        return true;
    }

    /**
     * return the file to load
     */
    public static File load(File backupFile, File file) {
        // A leftover backup is taken as the copy to use: it replaces file, and if that rename
        // fails the backup itself is returned for reading.
        if (backupFile.isFile()) {
            file.delete();
            if (!backupFile.renameTo(file)) {
                return backupFile;
            }
        }
        return file;
    }

    /**
     * Writes straight to file with no temp file or rename, so an existing file is truncated first
     * and a failed write can leave it partly written.
     */
    public static boolean writeTextImmediately(File file, String text) {
        makeParentDirs(file);
        FileWriter writer = null;
        boolean result = false;
        try {
            writer = new FileWriter(file);
            writer.write(text == null ? "" : text);
            writer.flush();
            result = true;
        } catch (Exception e) {
            LogEx.w(TAG, e, "writeText");
        } finally {
            closeQuietly(writer);

        }
        return result;
    }

    /**
     * Returns null for an empty name or an asset that cannot be opened; a read error after opening
     * gives an empty string because readStream swallows it. Bytes are decoded with the platform
     * default charset.
     */
    public static String readAssetFileText(Context context, String assetFileName) {
        if (TextUtils.isEmpty(assetFileName))
            return null;

        String result = null;
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetFileName);

            result = new String(readStream(inputStream));
        } catch (Exception e) {
            // unreadable asset yields null
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Reads to end of stream without closing it; an IOException discards bytes read so far and
     * returns an empty array.
     */
    public static byte[] readStream(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        int length = 0;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            return "".getBytes();
        }
        return outputStream.toByteArray();
    }

    /**
     * Moves a file. This method tries to move the file using the {@link File#renameTo} method. If
     * that fails, this method copies the source file to the destination file and then deletes the
     * source file.
     * <p>
     * 如果target已经存在 将会被覆盖
     */
    public static void move(File from, File to) throws IOException {
        if (to.exists()) {
            if (!to.delete()) {
                throw new IOException("Unable to delete " + to);
            }
        }

        if (from.renameTo(to)) {
            return;
        }
        // Used when rename fails; if the source then cannot be deleted, the copy at to is deleted
        // as well before throwing.
        copy(from, to);
        if (!from.delete()) {
            if (!to.delete()) {
                throw new IOException("Unable to delete " + to);
            }
            throw new IOException("Unable to delete " + from);
        }
    }

    /**
     * 拷贝文件
     */
    public static void copy(File from, File to) throws IOException {
        // Creates or truncates to and closes both streams even on failure; a read error leaves a
        // partial copy at to.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(from);
            outputStream = new FileOutputStream(to);
            copy(inputStream, outputStream);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * closeable.close 抛异常时，这里会进行捕获不抛异常
     */
    public static void closeQuietly(Closeable closeable) {
        // Catching Throwable, not only IOException, also hides runtime errors raised by close.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Returns false for a null file or one with no parent, since makeDirs(null) is false; new
     * File("a.txt") has no parent, so writeAssetFile with that name returns false.
     */
    public static boolean makeParentDirs(File file) {
        boolean result = false;
        if (file != null) {
            result = makeDirs(file.getParentFile());
        }

        return result;
    }

    /**
     * Removes the spaces from the literal to form a class name and loads it with Class.forName; if
     * loading throws, the whole process exits with status 0.
     */
    public static void checkPkg() {
        String s = "c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . F i l e U t i l s ";
        s = s.replace(" ", "");
        try {
            Class.forName(s);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
