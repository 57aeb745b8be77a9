/*
 * Subclass of the browser tools PropertiesFile that adds constructors taking a directory path
 * string, or no directory at all. With no directory, the file lives in the path returned by
 * GlobalConstants.getConfigDirPath(). Each constructor ends in the superclass constructor taking
 * (File, String), except the deprecated one, which passes its create flag straight through.
 */
package com.heytap.iflow.common.util;

import com.heytap.iflow.common.GlobalConstants;

import java.io.File;

public class PropertiesFile extends com.heytap.browser.tools.util.PropertiesFile {

    public PropertiesFile(String fileName) {
        this(new File(GlobalConstants.getConfigDirPath()), fileName);
    }

    public PropertiesFile(String dir, String fileName) {
        this(new File(dir), fileName);
    }

    public PropertiesFile(File dir, String fileName) {
        super(dir, fileName);
    }

    @Deprecated
    public PropertiesFile(String dir, String fileName, boolean create) {
        super(dir, fileName, create);
    }

    /**
     * Loads this class by its name with the spaces removed and exits the process with status 0 if
     * the lookup throws.
     */
    @CheckPackageClassName
    public static void checkPkg() {
        String clsPath = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . P r o p e r t i e s F i l e"
                .replace(" ", "");
        try {
            Class.forName(clsPath);
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }
}
