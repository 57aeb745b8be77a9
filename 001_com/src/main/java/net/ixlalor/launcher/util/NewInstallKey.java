/*
 * Identifies an installed package for a given user, together with an install time and a validity
 * flag set while decoding. Equality and hashing use only the package name and user, so keys with
 * different timestamps match in sets and maps.
 */
package net.ixlalor.launcher.util;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;

import java.util.Arrays;

import net.ixlalor.launcher.compat.UserManagerCompat;

public class NewInstallKey {
    /**
     * Computed once in the constructors, so user must not be reassigned while the key is stored in
     * a hash-based collection.
     */
    private final int hash;
    private boolean valid = true;
    public long installTimestamp;
    public final String packageName;
    public UserHandle user;

    // Parses "packageName#userSerial#installTimestamp"; only the package name is required.
    public NewInstallKey(Context context, String encodedKey) {
        // Example: "pkg#5#1234" yields package pkg, the user with serial 5 and timestamp 1234.
        // With no '#', the whole string is the package name.
        int startOfData = encodedKey.indexOf("#");
        if (startOfData != -1) {
            this.packageName = encodedKey.substring(0, startOfData);
        } else {
            this.packageName = encodedKey;
        }
        if (TextUtils.isEmpty(this.packageName)) {
            this.valid = false;
        }
        // When startOfData is -1 this search starts at index 0 and also finds nothing. A key with
        // only one '#' likewise falls to the else branch, so its serial is ignored and the current
        // user and time are used. Non-numeric serial or timestamp text makes Long.valueOf throw.
        int endOfUserSerial = encodedKey.indexOf("#", startOfData + 1);
        if (endOfUserSerial != -1) {
            this.user = UserManagerCompat.getInstance(context).getUserForSerialNumber(Long.valueOf(encodedKey.substring(startOfData + 1, endOfUserSerial)).longValue());
            this.installTimestamp = Long.valueOf(encodedKey.substring(endOfUserSerial + 1)).longValue();
        } else {
            this.user = Process.myUserHandle();
            this.installTimestamp = System.currentTimeMillis();
        }
        // An unknown serial leaves user null, and the key then falls back to the current user but
        // is flagged invalid. An empty package name is also flagged invalid, yet the key is still
        // constructed.
        if (this.user == null) {
            this.user = Process.myUserHandle();
            this.valid = false;
        }
        // The hash covers the same fields as equals and leaves out the timestamp.
        this.hash = Arrays.hashCode(new Object[]{this.packageName, this.user});
    }

    /**
     * Keys built here are always valid and stamped with the current time.
     */
    public NewInstallKey(String packageName, UserHandle userHandle) {
        Preconditions.assertNotNull(packageName);
        Preconditions.assertNotNull(userHandle);
        this.packageName = packageName;
        this.user = userHandle;
        this.installTimestamp = System.currentTimeMillis();
        this.hash = Arrays.hashCode(new Object[]{packageName, userHandle});
    }

    public boolean isValid() {
        return this.valid;
    }

    public int hashCode() {
        return this.hash;
    }

    /**
     * Assumes other is a non-null NewInstallKey.
     */
    public boolean equals(Object other) {
        NewInstallKey otherKey = (NewInstallKey) other;
        return otherKey.packageName.equals(this.packageName) && otherKey.user.equals(this.user);
    }

    public String toString() {
        return this.packageName + "#" + this.user.hashCode() + "#" + this.installTimestamp;
    }
}
