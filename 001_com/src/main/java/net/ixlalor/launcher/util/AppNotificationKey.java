/*
 * Identifies an app by package name and user, and carries an install timestamp. It is built either
 * from parts or by parsing a string of up to three '#'-separated fields. Parsing marks the key
 * invalid when the package name is empty or the user serial matches no user. Equality compares
 * only package and user.
 */
package net.ixlalor.launcher.util;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;

import java.util.Arrays;

import net.ixlalor.launcher.compat.UserManagerCompat;

public class AppNotificationKey {

    public UserHandle user;
    public final String packageName;
    public long installTimestamp;
    private final int hash;
    private boolean valid = true;

    /**
     * Example traces: "a#5#1000" gives package "a", the user with serial 5 and timestamp 1000. "a"
     * and "a#5" both fall through to the current user and the current time, and in "a#5" the
     * serial is not read.
     */
    public AppNotificationKey(Context context, String key) {
        int first = key.indexOf('#');
        if (first != -1) {
            packageName = key.substring(0, first);
        } else {
            packageName = key;
        }
        if (TextUtils.isEmpty(packageName)) {
            valid = false;
        }
        int second = key.indexOf('#', first + 1);
        if (second != -1) {
            // A field that is not numeric makes Long.valueOf throw NumberFormatException, and the
            // exception leaves the constructor.
            Long longId = Long.valueOf(key.substring(first + 1, second));
            user = UserManagerCompat.getInstance(context).getUserForSerialNumber(longId);
            installTimestamp = Long.valueOf(key.substring(second + 1));
        } else {
            user = Process.myUserHandle();
            installTimestamp = System.currentTimeMillis();
        }
        // A serial that matches no user gives null. The key then falls back to the current user
        // but stays invalid, so getList drops it.
        if (user == null) {
            user = Process.myUserHandle();
            valid = false;
        }

        // The hash is computed once from package, user and timestamp. Later changes to the public
        // user or installTimestamp fields do not update it.
        hash = Arrays.hashCode(new Object[]{packageName, user, installTimestamp});
    }

    public AppNotificationKey(String packageName, UserHandle user) {
        Preconditions.assertNotNull(packageName);
        Preconditions.assertNotNull(user);
        this.packageName = packageName;
        this.user = user;
        installTimestamp = System.currentTimeMillis();

        hash = Arrays.hashCode(new Object[]{packageName, user, installTimestamp});
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        AppNotificationKey otherKey = (AppNotificationKey) obj;
        // Two keys that differ only in timestamp are equal, so a set of these keys holds at most
        // one key per package and user.
        return otherKey.packageName.equals(this.packageName)
                && otherKey.user.equals(this.user);
    }

    @Override
    public String toString() {
        return packageName + '#' + user.hashCode() + '#' + installTimestamp;
    }
}
