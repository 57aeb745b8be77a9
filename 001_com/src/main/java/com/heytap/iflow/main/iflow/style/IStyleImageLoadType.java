package com.heytap.iflow.main.iflow.style;

/**
 * Its only content is the package check.
 */
public interface IStyleImageLoadType {
    // Runs the package check when the interface is initialized.
    boolean PKG_CHECKED = runPkgCheck();

    static boolean runPkgCheck() {
        checkPkg();
        return true;
    }

    // Exits the process when this interface cannot be resolved under its own name.
    static void checkPkg() {
        try {
            // After space removal, this interface's own name is resolved.
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . I S t y l e I m a g e L o a d T y p e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
