/*
 * Backs up the launcher's databases, shared preferences and files directory to the cloud as one
 * zip, and restores them from a downloaded zip, by implementing the stream agent callbacks of the
 * cloud SDK. For a backup, getAllData builds the zip through handleActionCloudBackup when no
 * uploaded file id is pending and writes a metadata JSON describing it; getBatchUploadFiles hands
 * the zip and its content URI to the SDK, and onUploadResult keeps the returned file id for the
 * next getAllData. For a restore, processRecoveryDataFromServer reads the file id, size and
 * version from the server metadata, and onMetaDataRecoveryEnd compares versions.
 * onBatchDownloadResults then records the downloaded cache URI, and a later getBatchDownloadFiles
 * call replaces local data from it and kills the process. The instance fields carry state between
 * these callbacks, so the results depend on the order in which the SDK calls them; most other
 * callbacks only log and return fixed values.
 */
package net.ixlalor.launcher.cloud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.data.Packet;
import com.heytap.cloud.sdk.data.PacketArray;
import com.heytap.cloud.sdk.data.json.JsonPacketFactory;
import com.heytap.cloud.sdk.stream.BaseStreamAgentService;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;
import com.heytap.cloud.sdk.utils.FileProviderUtils;
import com.heytap.cloud.sdk.utils.JsonReaderHelper;
import com.heytap.cloud.sdk.utils.JsonWriterHelper;
import com.heytap.cloud.sdk.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.ZipUtil;

public class LauncherStreamAgentService extends BaseStreamAgentService {

    private static final String TAG = LauncherStreamAgentService.class.getSimpleName();
    private static final String HEYTAP_BASE_SHARE_URI_PATH =
            "content://com.heytap.cloud.FileProvider/file_share/";
    /**
     * Subdirectory of the external files directory that holds the backup zip; getBatchUploadFiles
     * and getAllData build the same path from it, so the upload entry and the metadata name one
     * file.
     */
    private static final String BACKUP_DIR_NAME = "cloud_backup";
    /**
     * Same file name in the backup directory, both restore directories and the extracted copy, so
     * each step finds the previous step's output.
     */
    private static final String ZIP_FILE_NAME = "launcher.zip";
    /**
     * Resolved as a sibling of getFilesDir() under the app data directory, not inside it.
     */
    private static final String DB_DIR_NAME = "databases";
    private static final String PREFS_DIR_NAME = "shared_prefs";
    /**
     * Used as the module in every StreamSyncFileParams, returned by getModuleName and, through it,
     * part of the metadata URI built in getAllData.
     */
    private static final String MODULE_NAME = "desktop";
    /**
     * Set only in onCreate; helpers that use it, such as getAllData and saveFileToUri, need
     * onCreate to have run first.
     */
    protected Context mContext;
    /**
     * File id from the last upload result. Null means no upload has reported yet, which makes
     * getAllData build a fresh zip; getAllData and a backup result carrying both ids reset it to
     * null.
     */
    private String mFileId = null;
    /**
     * Zip built by handleActionCloudBackup; stays null until the first backup in this process.
     */
    private File mZipFile;
    /**
     * FileProvider content URI for mZipFile, passed to the cloud package so it can read the zip.
     */
    private Uri mUri;
    /**
     * Cache URI of the downloaded zip, stored by onBatchDownloadResults and read by the next
     * getBatchDownloadFiles.
     */
    private Uri mRestoreCachePath = null;
    /**
     * File id, size and version from the restore metadata, kept as the strings read; the last
     * packet parsed wins.
     */
    private String mRestoreFileId = null;
    private String mRestoreFileSize = null;
    private String mRestoreVersion = null;

    static {
        // Runs when the class is initialized, so a failed checkPkg ends the process before
        // onCreate or any SDK callback can run.
        checkPkg();
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        // The application context outlives this service instance, so the JSON helpers and the
        // FileProvider get a long-lived context.
        mContext = getApplicationContext();
    }

    @Override
    public ArrayList<StreamSyncFileParams> getBatchUploadFiles(long maxSize, int mediaType) {
        Log.d(TAG, "getBatchUploadFiles start: ");
        // mkdir creates only the last path level. If the directory is null it is only logged, and
        // the concatenated path below then contains the text null.
        File imagePath = getApplicationContext().getExternalFilesDir(BACKUP_DIR_NAME);
        if (null != imagePath) {
            if (!imagePath.exists()) {
                imagePath.mkdir();
            }
        } else {
            Log.d(TAG, "getBatchUploadFiles: imagePath null.");
        }
        // MD5 and size describe whatever handleActionCloudBackup last wrote; getFileMD5 yields
        // null when the path is not a regular file.
        String oldMd5 = getFileMD5(mZipFile);
        long size = mZipFile.length();
        // One entry with the local path, no cache path, the zip size and no file id yet; mUri
        // gives the cloud side a readable content URI for the same zip.
        StreamSyncFileParams streamSyncFileParams = new StreamSyncFileParams(MODULE_NAME,
                imagePath + File.separator + ZIP_FILE_NAME, null, size,
                null, 70,
                0, oldMd5, null, null, mUri, null);
        ArrayList<StreamSyncFileParams> imageList = new ArrayList<>();
        imageList.add(streamSyncFileParams);
        return imageList;
    }

    /**
     * 获取文件的md5值
     */
    public static String getFileMD5(File file) {
        // Returns null for a missing path or a directory, and on any read failure caught below.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the digest a positive number. toString(16) drops leading zeros: a digest
        // beginning 0x0a gives a 31-character string, whereas md5ForFile pads every byte and
        // always gives 32.
        return new BigInteger(1, digest.digest()).toString(16);
    }

    @Override
    public void onUploadProgress(StreamSyncFileParams streamSyncFileParams, double progress) {
        Log.d(TAG, "onUploadProgress");
    }

    @Override
    public boolean onUploadResult(StreamSyncFileParams streamSyncFileParams) {
        Log.d(TAG, "onUploadResult " + streamSyncFileParams.getFileId() + " " +
                streamSyncFileParams.getCacheUri() + " " + streamSyncFileParams.getFileUri() + " "
                + streamSyncFileParams.getResult());
        // Stored whatever the result, so the next getAllData reports this id and skips rebuilding
        // the zip.
        mFileId = streamSyncFileParams.getFileId();
        if ((streamSyncFileParams.getResult() != 2)) {
            Log.e(TAG, "onUploadResult: Launcher upload failed: "
                    + streamSyncFileParams.getResult());
        }
        // Success only when the result code is 2, the same value onBatchUploadResults tests.
        return streamSyncFileParams.getResult() == 2;
    }

    @Override
    public boolean onBatchUploadResults(ArrayList<StreamSyncFileParams> errorUploadFiles) {
        Log.d(TAG, "onBatchUploadResults");
        // Only the last entry's code decides. An empty list leaves 0, so the method returns false.
        int result = 0;
        for (StreamSyncFileParams streamSyncFileParams : errorUploadFiles) {
            Log.d(TAG, "onBatchUploadResults: " + streamSyncFileParams.getFileId() + " "
                    + streamSyncFileParams.getResult());
            result = streamSyncFileParams.getResult();
        }
        if (result != 2) {
            Log.e(TAG, "onUploadResult: Launcher upload failed: " + result);
        }
        return result == 2;
    }

    @Override
    public ArrayList<StreamSyncFileParams> getBatchDownloadFiles(long maxSize, int mediaType) {
        Log.d(TAG, "getBatchDownloadFiles: " + mRestoreFileId);
        // Uses cloud_restore under the external files directory, which is a different directory
        // from the cloud_restore handleActionCloudRestore creates under the app data directory.
        File imagePath = getApplicationContext().getExternalFilesDir("cloud_restore");
        if (null != imagePath) {
            if (!imagePath.exists()) {
                imagePath.mkdir();
            }
        } else {
            Log.d(TAG, "getBatchUploadFiles: imagePath null.");
        }
        ArrayList<StreamSyncFileParams> batchList = new ArrayList<StreamSyncFileParams>();
        String fileId = mRestoreFileId;
        // The size comes from the metadata string. Missing gives 0; a non-numeric value throws
        // NumberFormatException.
        int fileSize = (null != mRestoreFileSize) ? Integer.parseInt(mRestoreFileSize) : 0;
        // Both local and cache path point at the same zip, and the file id from the metadata tells
        // the SDK what to fetch.
        StreamSyncFileParams streamSyncFileParams = new StreamSyncFileParams(MODULE_NAME,
                imagePath + File.separator + ZIP_FILE_NAME,
                imagePath + File.separator + ZIP_FILE_NAME, fileSize, fileId,
                70, 0,
                null, null, null, null, null);
        batchList.add(streamSyncFileParams);
        // Cleared once used, so a repeated call requests the file without an id until new metadata
        // is read.
        mRestoreFileId = null;
        // The restore runs here, from the cache URI stored by an earlier onBatchDownloadResults,
        // not from the download this list asks for. When it succeeds, the process is killed about
        // 1.5 seconds later.
        if (null != mRestoreCachePath) {
            handleActionCloudRestore(mRestoreCachePath);
        } else {
            Log.d(TAG, "mRestoreCachePath is null.");
        }
        return batchList;
    }

    @Override
    public void onDownloadProgress(StreamSyncFileParams streamSyncFileParams, double progress) {
        Log.d(TAG, "onDownloadProgress");
    }

    @Override
    public boolean onDownloadResult(StreamSyncFileParams streamSyncFileParams) {
        Log.d(TAG, "onDownloadResult: " + streamSyncFileParams);
        return true;
    }

    @Override
    public boolean onBatchDownloadResults(ArrayList<StreamSyncFileParams> updateDownloadFiles) {
        // Keeps only the first entry's cache URI. A null or empty list returns false and leaves
        // any earlier path in place.
        if ((null != updateDownloadFiles) && (updateDownloadFiles.size() > 0)) {
            mRestoreCachePath = updateDownloadFiles.get(0).getCacheUri();
            Log.d(TAG, "onBatchDownloadResults: " + updateDownloadFiles + " " + mRestoreCachePath);
            return true;
        }
        return false;
    }

    @Override
    public void updateSyncState(boolean switchState, boolean finishAll, int currentState) {
        Log.d(TAG, "updateSyncState");
    }

    @Override
    public void onForegroundDownloadProgress(StreamSyncFileParams streamSyncFileParams,
                                             double progress) {
        Log.d(TAG, "onForegroundDownloadProgress");
    }

    @Override
    public boolean onForegroundDownloadResult(StreamSyncFileParams streamSyncFileParams) {
        Log.d(TAG, "onForegroundDownloadResult");
        return true;
    }

    @Override
    public Bundle getShareImages(ArrayList<String> mediaIds) {
        Log.d(TAG, "getShareImages");
        return null;
    }

    @Override
    public ArrayList<StreamSyncFileParams> notifyShareFiles(
            ArrayList<StreamSyncFileParams> params) {
        Log.d(TAG, "notifyShareFiles");
        return null;
    }

    @Override
    protected void onMetaDataBackupStart(Bundle bundle, Account account) {
        Log.d(TAG, "onMetaDataBackupStart: " + bundle);
    }

    @Override
    protected Bundle getAllData(Account account) {
        Log.d(TAG, "getAllData: " + mFileId);
        JsonWriterHelper jsonWriterHelper = new JsonWriterHelper(mContext);
        // Metadata file URI built from the module name with "backup" and "add"; the same URI is
        // later reported in the bundle.
        Uri addDataUri = FileProviderUtils.makeUri(getModuleName(),
                "backup", "add", false);
        Log.d(TAG, "getAllData: addDataUri=" + addDataUri);
        // Returns null when the URI cannot be built or opened, so nothing is reported for this
        // pass.
        if (null == addDataUri
                || (false == jsonWriterHelper.open(addDataUri))) {
            Log.e(TAG, "getDirtyData open addDataUri failed, addDataUri = " + addDataUri);
            return null;
        }
        JsonArray jsonDataArray = new JsonArray();
        JsonObject jsonData = new JsonObject();
        File externalFilesDir = getApplicationContext().getExternalFilesDir(BACKUP_DIR_NAME);
        if (null != externalFilesDir) {
            if (!externalFilesDir.exists()) {
                externalFilesDir.mkdir();
            }
        } else {
            Log.d(TAG, "getAllData: imagePath is null.");
        }
        // Zips only when no upload id is pending. The first pass builds the zip; after
        // onUploadResult stores an id, the next pass reports that id without zipping again.
        if (null == mFileId) {
            handleActionCloudBackup();
        }
        // md5ForFile yields null and the size is 0 while mZipFile is null. The version written
        // here is the one processRecoveryDataFromServer later reads back under "version".
        jsonData.addProperty("filePath", externalFilesDir + File.separator + ZIP_FILE_NAME);
        jsonData.addProperty("fileMD5", md5ForFile(mZipFile));
        jsonData.addProperty("fileSize", null == mZipFile ? 0L : mZipFile.length());
        jsonData.addProperty("fileMediaType", 1);
        jsonData.addProperty("itemId", 0);
        jsonData.addProperty("version", Utilities.getLauncherVersion(mContext));
        if (!TextUtils.isEmpty(mFileId)) {
            jsonData.addProperty("fileId", mFileId);
        }
        jsonDataArray.add(jsonData);
        jsonWriterHelper.appendJsonArrayToFile(jsonDataArray);
        jsonWriterHelper.close();
        Bundle dirtyDataBundle = new Bundle();
        // MD5 of the metadata file itself, not of the zip.
        String md5 = MD5Utils.getMD5(mContext, addDataUri);
        if (!TextUtils.isEmpty(mFileId)) {
            dirtyDataBundle.putString("add_metadata_md5", md5);
        }
        // Both the MD5 and the URI are sent only once a file id exists. Before the upload the
        // bundle carries a null URI, so the server receives no metadata yet.
        dirtyDataBundle.putString("add_metadata_uri",
                true == TextUtils.isEmpty(mFileId) ? null : addDataUri.toString());
        // Reset so the following backup pass builds a new zip.
        mFileId = null;
        return dirtyDataBundle;
    }

    /**
     * Get the md5 value of the file.
     * @param file Input File
     * @return Output MD5
     */
    public static String md5ForFile(File file) {
        // A null file yields null and is only logged; a missing file yields null through the
        // caught FileNotFoundException.
        if (null == file) {
            Log.i(TAG, "md5ForFile, file is null");
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            FileInputStream fileInputStream = new FileInputStream(file);
            DigestInputStream digestInputStream = new DigestInputStream(fileInputStream, md5);
            byte[] buffer = new byte[1024];
            // DigestInputStream updates the digest as bytes pass through, so the loop only needs
            // to read until read returns zero or less.
            while (true) {
                int bytesRead = digestInputStream.read(buffer);
                if (bytesRead <= 0) {
                    break;
                }
            }
            byte[] resultByteArray = digestInputStream.getMessageDigest().digest();
            StringBuilder sb = new StringBuilder(resultByteArray.length * 2);
            for (byte b : resultByteArray) {
                // Masked to 0 to 255 and padded to two hex digits: byte 0x0a becomes "0a", byte -1
                // becomes "ff".
                int unsignedByte = b & 0xFF;
                if (unsignedByte < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(unsignedByte));
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean hasDirtyData(Account account) {
        Log.d(TAG, "hasDirtyData");
        // Always reports pending data, so every sync pass goes on to getAllData.
        return true;
    }

    @Override
    protected Bundle getDirtyData(Account account) {
        Log.d(TAG, "getDirtyData");
        return null;
    }

    public void handleActionCloudBackup() {
        mContext.getExternalFilesDir("");
        Log.d(TAG, "handleActionCloudBackup start");
        // If there is a request to back up data to the cloud, first backup to the app directory.
        File imagePath = getApplicationContext().getExternalFilesDir(BACKUP_DIR_NAME);
        if (imagePath != null) {
            String filePath = imagePath.getPath();
            Log.d(TAG, "handleActionCloudBackup: " + filePath);
            File dir = new File(filePath);
            dir.mkdirs();
            // Strips the last path segment of the files directory to reach the app data directory:
            // a path ending in /files gives its parent.
            String rootDataDir =
                    getFilesDir().getPath().substring(0,
                            getFilesDir().getPath().lastIndexOf(File.separator));
            String launcherDbDir = rootDataDir + File.separator + DB_DIR_NAME;
            String launcherPrefsDir = rootDataDir + File.separator + PREFS_DIR_NAME;
            // Three sources go into the zip: databases, shared_prefs and the files directory
            // itself.
            ArrayList<File> files = new ArrayList<>();
            files.add(new File(launcherDbDir));
            files.add(new File(launcherPrefsDir));
            files.add(getFilesDir());
            try {
                // mZipFile points at the path before the zip is written, so after a failed
                // createZip it names a missing or partial file.
                mZipFile = new File(filePath + File.separator + ZIP_FILE_NAME);
                ZipUtil.createZip(files, mZipFile);
                // The authority must match a FileProvider declared by the app. The URI is then
                // passed with the cloud package name to Utilities.setUriPermissionForBackupRestore
                // so the uploader can read the zip.
                mUri = FileProvider.getUriForFile(mContext, "net.ixlalor.launcher.fileprovider",
                        mZipFile);
                Log.d(TAG, "handleActionCloudBackup mUri=" + mUri);
                Utilities.setUriPermissionForBackupRestore(mContext,
                        "com.heytap.cloud", mUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "handleActionCloudBackup end");
        } else {
            Log.e(TAG, "handleActionCloudBackup: externalFilesDir is null.");
        }
    }

    private void saveFileToUri(Uri targetUri, String srcFile) {
        Log.d(TAG, "saveFileToUri: " + Environment.getDataDirectory());
        ParcelFileDescriptor inputPFD = null;
        FileOutputStream flos = null;
        FileInputStream fis = null;
        try {
            inputPFD = mContext.getContentResolver().openFileDescriptor(
                    targetUri, "w");
            Log.d(TAG, "saveFileToUri done inputPFD =" + inputPFD);
            if (inputPFD != null) {
                flos = new FileOutputStream(inputPFD.getFileDescriptor());
                File srcfile = new File(srcFile);
                fis = new FileInputStream(srcfile);
                byte[] buf = new byte[4 * 1024];
                int len;
                while ((len = fis.read(buf)) > 0) {
                    flos.write(buf, 0, len);
                }
                flos.flush();
                Log.d(TAG, "saveFileToUri done end");
            }
        } catch (Exception e) {
            Log.d(TAG, "saveFileToUri Exception = " + e);
        } finally {
            try {
                if (flos != null) {
                    flos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inputPFD != null) {
                    inputPFD.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleActionCloudRestore(Uri backupUri) {
        // If there is a request to restore backup data from the cloud, first copy the backup
        // to the app directory.
        Log.d(TAG, "handleActionCloudRestore start");
        // The restoring flag stays set until the delayed thread below clears it, immediately
        // before the process is killed. If launcherDataDir cannot be written, the URI fails to
        // open, or the copy or extract fails, the method returns with the flag still set and
        // sends no restored broadcast nor kills the process.
        Utilities.setLauncherRestoring(true);

        // Get the app data directory
        File launcherDataDir = getFilesDir().getParentFile();

        // Every step below requires the app data directory to be writable; otherwise only the end
        // is logged.
        if (launcherDataDir.canWrite()) {
            File launcherDataFile = new File(launcherDataDir.getPath());
            ParcelFileDescriptor pfd = null;

            // The descriptor serves only as a check that the downloaded zip opens. It comes before
            // any deletion, so an unreadable download leaves local data untouched.
            try {
                // Open uri, get file descriptor
                pfd = getApplicationContext().getContentResolver()
                        .openFileDescriptor(backupUri, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (pfd == null) {
                Log.e(TAG, "inputPFD is null.");
                return;
            }

            // delete local data
            File[] files = getDataDir().listFiles();
            // Deletes every entry of the data directory, including databases, shared_prefs and
            // files, before anything is restored.
            for (File file : files) {
                deleteDir(file);
            }

            // Save launcher release zip file
            String restoreLauncherPath = getApplicationContext().getFilesDir().getParent()
                    + File.separator
                    + "cloud_restore";
            // Created after the deletion above, so the zip is saved inside the directory it will
            // be extracted into.
            File restoreFile = new File(restoreLauncherPath);
            restoreFile.mkdirs();
            // Copy failures are only logged inside saveFileFromUri, so extraction still runs on
            // whatever was written.
            saveFileFromUri(backupUri, restoreLauncherPath + File.separator + ZIP_FILE_NAME);

            // Unzip file to data directory
            try {
                // A failing open or extract returns without the broadcast or process kill, leaving
                // the data directory as far as it got.
                ZipFile zipFile = new ZipFile(
                        restoreLauncherPath + File.separator + ZIP_FILE_NAME);
                File destDir = new File(launcherDataFile.getPath());
                ZipUtil.extractZip(getApplicationContext(), zipFile, destDir);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Send broadcast service for widget recovery
            Log.d(TAG, "handleActionCloudRestore sendBroadcast");
            Intent intent = new Intent("net.ixlalor.launcher.action.APPWIDGET_HOST_RESTORED");
            // An explicit component sends the intent only to that receiver in the launcher
            // package.
            intent.setComponent(
                    new ComponentName("net.ixlalor.launcher",
                            "net.ixlalor.launcher.AppWidgetsRestoredReceiver"));
            sendBroadcast(intent);

            // Use a sub thread to delay 1.5 seconds before killing the process
            new Thread(() -> {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "handleActionCloudRestore killProcess");
                // The flag is cleared immediately before the kill, so it is reset only on the
                // success path.
                Utilities.setLauncherRestoring(false);
                Utilities.killProcess("LauncherCloudService#Restore");
            }).start();
        }
        Log.d(TAG, "handleActionCloudRestore end");
    }

    /**
     * 删除文件夹和文件夹里面的文件.
     * @param dir 要删除的文件目录
     * @return 删除文件夹而导致的递归终点
     */
    public static boolean deleteDir(File dir) {
        // Depth first: children are deleted before their directory. The first failure stops the
        // walk and returns false, leaving the remaining entries in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // Null, or a path that is neither file nor directory, counts as a failure.
            return false;
        }
    }

    private void saveFileFromUri(Uri sourceUri, String targetFile) {
        Log.d(TAG, "saveFileFromUri: " + targetFile);
        ParcelFileDescriptor inputPFD = null;
        FileInputStream flis = null;
        FileOutputStream fos = null;
        try {
            inputPFD = getApplicationContext().getContentResolver().openFileDescriptor(
                    sourceUri, "r");
            Log.d(TAG, "saveFileFromUri done inputPFD =" + inputPFD);
            if (inputPFD != null) {
                File file = new File(targetFile);
                // createNewFile is a no-op for an existing file; the FileOutputStream opened next
                // truncates it anyway.
                file.createNewFile();
                fos = new FileOutputStream(file);
                flis = new FileInputStream(inputPFD.getFileDescriptor());
                int length = 0;
                byte[] buffer = new byte[1024 * 4];
                // Copies in 4 KiB chunks until read returns zero or less. Exceptions are logged,
                // not rethrown, so the caller cannot tell a partial copy from a full one.
                while ((length = flis.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                Log.d(TAG, "saveFileFromUri done end");
            }
        } catch (Exception e) {
            Log.d(TAG, "saveFileFromUri Exception = " + e);
        } finally {
            // Each stream is closed in its own try, so one failing close still lets the others
            // run.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (flis != null) {
                    flis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inputPFD != null) {
                    inputPFD.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isLocalDataClear() {
        Log.d(TAG, "isLocalDataClear");
        // Always reports local data as present.
        return false;
    }

    @Override
    protected void processBackupResultFromServer(String key, JsonArray json, Account account) {
        Log.d(TAG, "processBackupResultFromServer:" + json);
    }

    @Override
    protected void processBackupResultFromServer(Bundle jsonArray, Account account) {
        Log.d(TAG, "processBackupResultFromServer::");
        // Reads back the URI that getAllData stored under add_metadata_uri.
        Uri uri = Uri.parse(jsonArray.getString("add_metadata_uri"));
        JsonArray jsonSeArray = null;
        if (uri != null) {
            JsonReaderHelper jsonReaderHelper = new JsonReaderHelper(this);
            if (jsonReaderHelper.open(uri)) {
                jsonSeArray = new JsonArray();
                while (jsonReaderHelper.hasNext()) {
                    JsonObject jsonObject = jsonReaderHelper.readNextJsonObject();
                    if (jsonObject != null) {
                        jsonSeArray.add(jsonObject);
                    }
                    if (jsonSeArray.size() > getJsonParseBatchSize()) {
                        jsonSeArray = new JsonArray();
                    }
                }
            }
            jsonReaderHelper.close();
        }
        // Parses the collected objects into packets; only the last packet's globalId and itemId
        // survive the loop.
        PacketArray result = JsonPacketFactory.getInstance().newKvArray().parse(jsonSeArray);
        String globalId = null;
        String itemId = null;
        for (int i = 0; i < result.size(); i++) {
            Packet packet = result.get(i);
            globalId = packet.getString("globalId");
            itemId = packet.getString("itemId");
        }
        Log.e(TAG, "processBackupResultFromServer: global id: " + globalId
                + ", item id: " + itemId);
        // Both ids present means the server recorded the backup, so the pending file id is dropped
        // and the next pass rezips.
        if (!TextUtils.isEmpty(globalId) && !TextUtils.isEmpty(itemId)) {
            mFileId = null;
        }
    }

    @Override
    protected void onMetaDataBackupEnd(Bundle bundle, Account account) {
        Log.d(TAG, "onMetaDataBackupEnd");
    }

    @Override
    protected void onMetaDataRecoveryStart(Bundle bundle, Account account) {
        Log.d(TAG, "onMetaDataRecoveryStart:" + bundle + " " + account);
    }

    @Override
    protected JsonArray processRecoveryDataFromServer(String key, JsonArray json, Account account) {
        Log.d(TAG, "processRecoveryDataFromServer:" + key + " " + json);
        return null;
    }

    @Override
    protected Uri processRecoveryDataFromServer(String key, Uri uri, Account account) {
        Log.d(TAG, "processRecoveryDataFromServer::" + key + " " + uri + " " + account);
        JsonArray jsonSeArray = null;
        if (uri != null) {
            JsonReaderHelper jsonReaderHelper = new JsonReaderHelper(this);
            if (jsonReaderHelper.open(uri)) {
                jsonSeArray = new JsonArray();
                while (jsonReaderHelper.hasNext()) {
                    JsonObject jsonObject = jsonReaderHelper.readNextJsonObject();
                    if (jsonObject != null) {
                        jsonSeArray.add(jsonObject);
                    }
                    if (jsonSeArray.size() > getJsonParseBatchSize()) {
                        jsonSeArray = new JsonArray();
                    }
                }
            }
            jsonReaderHelper.close();
        }
        // Packets from the server metadata; each field is overwritten per packet, so the last
        // packet supplies the restore values.
        PacketArray result = JsonPacketFactory.getInstance().newKvArray().parse(jsonSeArray);
        for (int i = 0; i < result.size(); i++) {
            Packet packet = result.get(i);
            mRestoreFileId = packet.getString("fileId");
            mRestoreFileSize = packet.getString("fileSize");
            mRestoreVersion = packet.getString("version");
        }
        Log.d(TAG, "processRecoveryDataFromServer::" + mRestoreFileId +
                " " + mRestoreFileSize + " " + mRestoreVersion);
        // Returns the input URI unchanged.
        return uri;
    }

    @Override
    protected boolean onMetaDataRecoveryEnd(Bundle bundle, Account account) {
        String launcherVersion = Utilities.getLauncherVersion(mContext);
        Log.d(TAG, "onMetaDataRecoveryEnd: " + mRestoreVersion + " " + launcherVersion);
        // The SDK gets shouldRestoreLauncher's decision, made from the metadata version and the
        // running launcher's version.
        if (shouldRestoreLauncher(mRestoreVersion, launcherVersion)) {
            return true;
        }
        return false;
    }

    /**
     * Launcher recovery, whether to actually recover by judging the version of the backup
     * and the Launcher.
     *
     * @param restoreVersion Backup version
     * @param launcherVersion Launcher version
     * @return If true, launcher will recover, otherwise it will not.
     */
    private boolean shouldRestoreLauncher(String restoreVersion, String launcherVersion) {
        boolean isNeedRestoreLauncher = true;

        // No current version means no restore; no backup version, checked next, means restore.
        if (launcherVersion == null || "".equals(launcherVersion)) {
            Log.w(TAG, "shouldRestoreLauncher: currentVersion is " + launcherVersion + ".");
            return false;
        } else if (TextUtils.isEmpty(restoreVersion)) {
            Log.w(TAG, "shouldRestoreLauncher: restoreVersion is " + restoreVersion + ".");
            return true;
        } else {
            // A backed-up version code has to be converted into a version name first
            restoreVersion = changeVersionCodeToName(restoreVersion);

            Log.w(TAG, "shouldRestoreLauncher: restoreVersion is " +
                    restoreVersion + ", currentVersion=" + launcherVersion);

            // The limit of 4 keeps at most four parts, and the loop compares only the first three
            // numerically.
            String[] restoreSplits = restoreVersion.split("\\.", 4);
            String[] currentSplits = launcherVersion.split("\\.", 4);

            // The first differing part decides: an older backup restores, a newer one does not,
            // and three equal parts keep the initial true. Example: backup 3.1.5 against current
            // 3.2.0 stops at the second part with 1 < 2 and returns true; backup 4.0.0 against
            // 3.9.9 returns false.
            for (int i = 0; i <= 2; i++) {
                int currentNumber = 0;
                int restoreNumber = 0;

                if (restoreSplits[i] != null) {
                    restoreNumber = Integer.parseInt(restoreSplits[i]);
                }
                if (currentSplits[i] != null) {
                    currentNumber = Integer.parseInt(currentSplits[i]);
                }

                if (restoreNumber < currentNumber) {
                    isNeedRestoreLauncher = true;
                    break;
                } else if (restoreNumber > currentNumber) {
                    isNeedRestoreLauncher = false;
                    break;
                }
                // not break when == , go next
            }
        }

        return isNeedRestoreLauncher;
    }

    /**
     * Converts a five-digit version code into a version name: the first digit plus two,
     * then the third and fifth digits, separated by dots.
     *
     * @param versionCode Version code to convert
     * @return Converted version name, or the input when it is not a five-digit code
     */
    private String changeVersionCodeToName(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) {
            return versionCode;
        }

        // only care the case with 5 digits now.
        if (versionCode.contains(".") || versionCode.length() != 5) {
            return versionCode;
        }

        char[] versionDigits = versionCode.toCharArray();

        // Example: "12345" gives 1 + 2 = 3, then the characters at indices 2 and 4, '3' and '5',
        // so "3.3.5"; the digits at indices 1 and 3 are dropped. A non-digit first character
        // throws NumberFormatException.
        int first = Integer.parseInt(String.valueOf(versionDigits[0])) + 2;
        char second = versionDigits[2];
        char third = versionDigits[4];

        // The leading empty string keeps the expression string concatenation, so the chars are
        // appended as text and not added as numbers.
        String versionName = "" + first + "." + second + "." + third;

        Log.i(TAG, "changeVersionCodeToName, before=" + versionCode + ", after=" + versionName);

        return versionName;
    }

    @Override
    protected void onAccountLogin(Account account) {
        Log.d(TAG, "onAccountLogin:");
    }

    @Override
    protected void onAccountLogout(boolean isDebug, Account account) {
        Log.d(TAG, "onAccountLogout:");
    }

    @Override
    protected String getModuleName() {
        Log.d(TAG, "getModuleName:");
        // Also feeds FileProviderUtils.makeUri in getAllData, so changing it moves the metadata
        // URI.
        return MODULE_NAME;
    }

    @Override
    protected String getMetaDataCount(Account account) {
        Log.d(TAG, "getMetaDataCount:");
        return null;
    }

    @Override
    protected String getMetaDataVersion(Account account) {
        Log.d(TAG, "getMetaDataVersion:");
        return null;
    }

    @Override
    protected void cancel(Account account) {
        Log.d(TAG, "cancel:");
    }

    @Override
    protected void onSyncSwitchStatusChange(boolean open) {
        Log.d(TAG, "onSyncSwitchStatusChange:");
    }

    @Override
    protected boolean getAppAuthorizationStatus(boolean needShowGrantDialog) {
        Log.d(TAG, "getAppAuthorizationStatus:" + needShowGrantDialog);
        // Reports authorization as granted without showing the grant dialog.
        return true;
    }

    @Override
    protected int isCanCloseSyncSwitch(Account account) {
        Log.d(TAG, "isCanCloseSyncSwitch:");
        return 0;
    }

    @Override
    protected int getNotSyncMetaDataCount(Account account) {
        Log.d(TAG, "getNotSyncMetaDataCount:");
        return 0;
    }

    @Override
    protected Bundle getUrlAndVersion(Account account, Bundle bundle) {
        Log.d(TAG, "getUrlAndVersion:" + account + " " + bundle);
        return null;
    }

    @Override
    protected boolean onConfigInfo(Account account, String config) {
        Log.d(TAG, "onConfigInfo:");
        return false;
    }

    public static void checkPkg() {
        try {
            // Removes every space from the literal to form a class name and loads that class by
            // reflection.
            String className = ("n e t . o n e p l u s . l a u n c h e r . " +
                    "c l o u d . L a u n c h e r S t r e a m A g e n t S e r v i c e")
                    .replace(" ", "");
            Class.forName(className);
        } catch (Exception e) {
            // Any failure to load it ends the whole process with status 0; called from the static
            // block, this happens during class initialization.
            System.exit(0);
        }

    }

}
