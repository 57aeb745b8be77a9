/*
 * Callback through which database upgrade code reports new maximum item and screen ids.
 */
package net.ixlalor.launcher.launcherproviderhelper;

public interface DataBaseHelperCallback {
    void onMaxItemIdChange(int maxId);
    void onMaxScreenIdChange(int maxScreenId);
}
