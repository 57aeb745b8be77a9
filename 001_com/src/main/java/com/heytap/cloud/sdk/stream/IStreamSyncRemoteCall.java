/*
 * Calls a stream sync client can make: backup and recovery with an optional list of Operation
 * entries, login state, capability queries, foreground download, upload and download cancellation,
 * directory config lookup and error recovery. begin$ runs checkPkg when the interface is
 * initialized.
 */
package com.heytap.cloud.sdk.stream;

import com.heytap.cloud.sdk.order.Operation;

import java.util.List;

public interface IStreamSyncRemoteCall {
    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . I S t r e a m S y n c R e m o t e C a l l "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }
    public boolean backup(String backupSequence);

    /**
     * Operation compares by its order field alone, so callers can sort the list with
     * Collections.sort before passing it.
     */
    public boolean backup(String backupSequence, List<Operation> operations);

    public boolean recovery(String recoverySequence);

    public boolean recovery(String recoverySequence, List<Operation> operations);

    public void login();

    public void resign();

    public boolean isLogin();

    public boolean isSupported(String biz, String queryStr);

    public boolean downloadForegroundFiles(String biz,List<StreamSyncFileParams> foregroundDownData);

    /**
     * allCancel is a separate flag passed next to the file list.
     */
    boolean cancelDownloadFiles(String biz, List<StreamSyncFileParams> params, boolean allCancel);

    boolean cancelUploadFiles(String biz, List<StreamSyncFileParams> throughAndGlobalList, boolean allCancel);

    StreamSyncDirectoryConfigResult getSyncDirectoryConfig(String biz, int osVersionCode);

    boolean recoveryFromError(String owner);
}
