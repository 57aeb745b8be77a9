package net.ixlalor.launcher.util;

import android.content.ComponentName;
import android.os.UserHandle;

import java.util.Objects;

import net.ixlalor.launcher.ItemInfo;

/**
 * A package of one user, as a key: the unit notifications and installs are told by.
 */
public class PackageUserKey {
    /**
     * Both fields take part in equals and hashCode: changing them while the key sits in a hash map
     * or set makes it unfindable there. Null fields are allowed.
     */
    public String mPackageName;
    public UserHandle mUser;

    public PackageUserKey(String packageName, UserHandle user) {
        mPackageName = packageName;
        mUser = user;
    }

    /**
     * Takes the package and user of the item's app; false when the item starts no app component.
     */
    public boolean updateFromItemInfo(ItemInfo info) {
        ComponentName cn = info.getTargetComponent();
        // The fields are left as they were, so a reused key keeps its old values on false.
        if (cn == null) {
            return false;
        }
        mPackageName = cn.getPackageName();
        mUser = info.user;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PackageUserKey)) {
            return false;
        }
        PackageUserKey other = (PackageUserKey) o;
        return Objects.equals(mPackageName, other.mPackageName) && Objects.equals(mUser, other.mUser);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPackageName, mUser);
    }
}
