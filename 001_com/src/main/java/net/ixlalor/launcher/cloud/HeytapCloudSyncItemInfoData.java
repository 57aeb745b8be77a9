/*
 * String keys for the fields of a cloud sync item record: path, metadata, item, global and file
 * ids, version, status, route, media type, checksum and size. As in the other interfaces here,
 * setting up begin$ calls checkPkg, which exits the process when its class lookup fails.
 */
package net.ixlalor.launcher.cloud;

public interface HeytapCloudSyncItemInfoData {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /**
     * Removes the spaces from the literal, loads that class, and exits with status 0 on any
     * exception.
     */
    static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . c l o u d . H e y t a p C l o u d S y n c I t e m I n f o D a t a ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    String FILE_PATH = "filePath";
    String META_DATA = "metaData";
    String ITEM_ID = "itemId";
    String GLOBAL_ID = "globalId";
    String FILE_ID = "fileId";
    String VERSION = "version";
    String STATUS = "status";
    String ROUTE_SN = "routeSN";
    String FILE_MEDIA_TYPE = "fileMediaType";
    String FILE_MD5 = "fileMD5";
    String FILE_SIZE = "fileSize";
}
