/*
 * Identifies a package for one user, together with its install time. A tag is either parsed from a
 * string of the form package#userSerial#timestamp or built directly from values. Equality and the
 * hash use only the package and the user, so tags that differ only in time are equal. Instead of
 * throwing, the parsing constructor flags an empty package or an unresolved user as invalid.
 */
package net.ixlalor.launcher.newinstall;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;

import java.util.Arrays;

import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.util.Preconditions;

public class NewInstallTag {
    public final String packageName;
    public UserHandle user;
    public long installTimestamp;
    /**
     * Only the parsing constructor clears this flag.
     */
    private boolean valid = true;
    private final int hashCode;

    public NewInstallTag(Context context, String pkgAndTimestampAndUser) {
        // Without a '#', the whole string becomes the package, and the search below starts from
        // index 0.
        int timestampIndex = pkgAndTimestampAndUser.indexOf("#");
        if (timestampIndex != -1) {
            packageName = pkgAndTimestampAndUser.substring(0, timestampIndex);
        } else {
            packageName = pkgAndTimestampAndUser;
        }
        if (TextUtils.isEmpty(packageName)) {
            valid = false;
        }

        // The search starts past the first '#' to find the second: "pkg#10#1700" gives
        // timestampIndex 3, userIndex 6, serial 10 and timestamp 1700.
        int userIndex = pkgAndTimestampAndUser.indexOf("#", timestampIndex + 1);
        if (userIndex != -1) {
            // A serial or timestamp that is not a number throws NumberFormatException here.
            long serialNumberOfUser = Long.valueOf(pkgAndTimestampAndUser.substring(timestampIndex + 1, userIndex));
            user = UserManagerCompat.getInstance(context).getUserForSerialNumber(serialNumberOfUser);
            installTimestamp = Long.valueOf(pkgAndTimestampAndUser.substring(userIndex + 1));
        } else {
            user = Process.myUserHandle();
            installTimestamp = System.currentTimeMillis();
        }

        // A serial that matches no user leaves user null. The code falls back to the process user
        // so that equals and hashCode keep working, but it marks the tag invalid.
        if (user == null) {
            user = Process.myUserHandle();
            valid = false;
        }

        // The hash covers the same fields as equals, so equal tags hash alike.
        hashCode = Arrays.hashCode(new Object[]{packageName, user});
    }

    public NewInstallTag(String packageName, UserHandle user) {
        Preconditions.assertNotNull(packageName);
        Preconditions.assertNotNull(user);

        this.packageName = packageName;
        this.user = user;

        // The install time is taken as the moment of construction.
        installTimestamp = System.currentTimeMillis();

        hashCode = Arrays.hashCode(new Object[]{packageName, user});
    }

    public NewInstallTag(String packageName, UserHandle user, long installTimestamp) {
        Preconditions.assertNotNull(packageName);
        Preconditions.assertNotNull(user);

        this.packageName = packageName;
        this.user = user;
        this.installTimestamp = installTimestamp;

        hashCode = Arrays.hashCode(new Object[]{packageName, user});
    }

    /**
     * Returns false when the parsed package was empty or the user serial did not resolve.
     */
    public boolean isValid() {
        return valid;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        // Expects a non-null NewInstallTag, and ignores the timestamp.
        NewInstallTag tag = (NewInstallTag) obj;
        return tag.packageName.equals(packageName)
                && tag.user.equals(user);
    }

    @Override
    public String toString() {
        return packageName + "#" + user.hashCode() + "#" + installTimestamp;
    }
}
