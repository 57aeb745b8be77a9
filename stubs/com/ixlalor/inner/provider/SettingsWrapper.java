// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.provider.SettingsWrapper (not in
// android-all): calls the host's hidden per-user Settings.Secure / Settings.System members.
package com.ixlalor.inner.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsWrapper {
    public static class SecureWrapper {
        public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
            return Settings.Secure.getIntForUser(cr, name, def, userHandle);
        }

        public static boolean putIntForUser(ContentResolver cr, String name, int value, int userHandle) {
            return Settings.Secure.putIntForUser(cr, name, value, userHandle);
        }

        public static String getStringForUser(ContentResolver cr, String name, int userHandle) {
            return Settings.Secure.getStringForUser(cr, name, userHandle);
        }

        public static boolean putStringForUser(ContentResolver cr, String name, String value, int userHandle) {
            return Settings.Secure.putStringForUser(cr, name, value, userHandle);
        }
    }

    public static class SystemWrapper {
        public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
            return Settings.System.getIntForUser(cr, name, def, userHandle);
        }

        public static boolean putIntForUser(ContentResolver cr, String name, int value, int userHandle) {
            return Settings.System.putIntForUser(cr, name, value, userHandle);
        }

        public static String getStringForUser(ContentResolver cr, String name, int userHandle) {
            return Settings.System.getStringForUser(cr, name, userHandle);
        }

        public static boolean putStringForUser(ContentResolver cr, String name, String value, int userHandle) {
            return Settings.System.putStringForUser(cr, name, value, userHandle);
        }
    }
}
