// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.content.res.ConfigurationWrapper (not
// in android-all): reads and writes the host's hidden Configuration.userSetLocale.
package com.ixlalor.inner.content.res;

import android.content.res.Configuration;

public class ConfigurationWrapper {
    public static boolean getUserSetLocale(Configuration configuration) {
        return configuration.userSetLocale;
    }

    public static void setUserSetLocale(Configuration configuration, boolean userSetLocale) {
        configuration.userSetLocale = userSetLocale;
    }
}
