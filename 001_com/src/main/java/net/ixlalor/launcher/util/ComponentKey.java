package net.ixlalor.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.Arrays;

/**
 * An activity of an app for one user.
 */
public class ComponentKey {

    public final ComponentName componentName;
    public final UserHandle user;

    private final int mHashCode;

    public ComponentKey(ComponentName componentName, UserHandle user) {
        if (componentName == null || user == null) {
            throw new NullPointerException();
        }
        this.componentName = componentName;
        this.user = user;
        // Computed once. The fields are final, so the hash cannot go stale.
        mHashCode = Arrays.hashCode(new Object[]{componentName, user});
    }

    /**
     * A key for a whole package of one user, as game space keys its apps: the class name is the
     * package name plus a trailing dot, so it matches every activity keyed the same way.
     */
    public ComponentKey(String packageName, UserHandle user) {
        // The trailing dot makes a class name that no real activity has, so the key stands for the
        // package.
        this(new ComponentName(packageName, packageName + "."), user);
    }

    /**
     * The key written by {@link #toStringWithSerialNumberForUser}: "component#serial", or a bare
     * component for the user the launcher runs as.
     */
    public ComponentKey(Context context, String componentKeyStr) {
        // Only the text before the first '#' is the component. A malformed component or an unknown
        // serial yields null, and the constructor then throws NullPointerException.
        this(ComponentName.unflattenFromString(componentKeyStr.split("#", 2)[0]),
                userOf(context, componentKeyStr));
    }

    private static UserHandle userOf(Context context, String componentKeyStr) {
        int userDelimiterIndex = componentKeyStr.indexOf('#');
        if (userDelimiterIndex < 0) {
            return Process.myUserHandle();
        }
        // A serial that is not a number throws NumberFormatException.
        long serial = Long.parseLong(componentKeyStr.substring(userDelimiterIndex + 1));
        return context.getSystemService(UserManager.class).getUserForSerialNumber(serial);
    }

    /** The key as stored: the component, "#", and the serial number of the user. */
    public String toStringWithSerialNumberForUser(Context context) {
        // The serial is always written, even for the launcher's own user; the string constructor
        // reads both forms.
        return componentName.flattenToString() + "#"
                + context.getSystemService(UserManager.class).getSerialNumberForUser(user);
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) o;
        return other.componentName.equals(componentName) && other.user.equals(user);
    }

    @Override
    public String toString() {
        // This has the UserHandle's text, not the serial, so it cannot be read back by the string
        // constructor.
        return componentName.flattenToString() + "#" + user;
    }
}
