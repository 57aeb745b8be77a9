package net.ixlalor.launcher.util;

import android.content.ComponentName;
import android.os.UserHandle;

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
        mHashCode = Arrays.hashCode(new Object[]{componentName, user});
    }

    /**
     * A key for a whole package of one user, as game space keys its apps: the class name is the
     * package name plus a trailing dot, so it matches every activity keyed the same way.
     */
    public ComponentKey(String packageName, UserHandle user) {
        this(new ComponentName(packageName, packageName + "."), user);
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
        return componentName.flattenToString() + "#" + user;
    }
}
