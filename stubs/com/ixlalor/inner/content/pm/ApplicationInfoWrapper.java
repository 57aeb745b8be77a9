// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.content.pm.ApplicationInfoWrapper (not
// in android-all): reads the host's hidden ApplicationInfo fields.
package com.ixlalor.inner.content.pm;

import android.content.pm.ApplicationInfo;

public class ApplicationInfoWrapper {
    public static long getlongVersionCode(ApplicationInfo info) {
        return info.longVersionCode;
    }

    public static String[] getResourceDirs(ApplicationInfo info) {
        return info.resourceDirs;
    }
}
