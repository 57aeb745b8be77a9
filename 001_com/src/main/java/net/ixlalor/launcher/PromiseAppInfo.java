package net.ixlalor.launcher;

/**
 * An app that is being installed: shown in the drawer with the progress of its install.
 */
public class PromiseAppInfo extends AppInfo {

    /** Install progress, 0 to 100. */
    public int level = 0;
}
