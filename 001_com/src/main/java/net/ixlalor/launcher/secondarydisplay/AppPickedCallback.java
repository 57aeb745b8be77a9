/*
 * Contract for receiving the app a user picked from a list.
 */
package net.ixlalor.launcher.secondarydisplay;

interface AppPickedCallback {

    void onAppPicked(AppEntry app);
}
