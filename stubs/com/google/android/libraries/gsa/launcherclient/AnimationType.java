// Stand-in for the Google app's launcher client library enum
// com.google.android.libraries.gsa.launcherclient.AnimationType (not served): how the -1 screen
// overlay comes in or goes out.
package com.google.android.libraries.gsa.launcherclient;

public enum AnimationType {
    FADE,
    SLIDE
}
