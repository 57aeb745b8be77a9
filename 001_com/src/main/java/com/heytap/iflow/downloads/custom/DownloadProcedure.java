/*
 * An abstract class with no members except a static check that exits the process if the class
 * cannot be loaded by its name.
 */
package com.heytap.iflow.downloads.custom;

public abstract class DownloadProcedure {
    static {
        checkPkg();
    }

    /**
     * 校验本类能否按名加载，失败时退出进程
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . c u s t o m . D o w n l o a d P r o c e d u r e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
