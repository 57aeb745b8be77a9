package com.heytap.iflow.downloads.custom;

public interface BaseColumns {
    /**
     * The unique ID for a row.
     * <P>Type: INTEGER (long)</P>
     */
    String _ID = "_id";

    /**
     * The count of rows in a directory.
     * <P>Type: INTEGER</P>
     */
    String _COUNT="_count";

    /**
     * Interface fields are set when the interface is initialized, so this makes checkPkg run at
     * that point. The value is always true.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /**
     * 校验本接口能否按名加载，失败时退出进程
     */
    static void checkPkg() {
        try {
            // Once spaces are removed, the name must equal this interface's own full name, or the
            // process exits.
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . c u s t o m . B a s e C o l u m n s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
