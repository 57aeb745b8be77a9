package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;

import java.util.Comparator;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.util.LabelComparator;

/**
 * Orders apps by label as the user's language does, then by component, then the user's own
 * profile before the others.
 */
public class AppInfoComparator implements Comparator<AppInfo> {

    private final UserManagerCompat mUserManager;
    private final UserHandle mMyUser;
    private final LabelComparator mLabelComparator;

    public AppInfoComparator(Context context) {
        mUserManager = UserManagerCompat.getInstance(context);
        mMyUser = Process.myUserHandle();
        mLabelComparator = new LabelComparator();
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        // Null titles compare as empty, so apps without one come first.
        int result = mLabelComparator.compare(
                a.title == null ? "" : a.title.toString(), b.title == null ? "" : b.title.toString());
        if (result != 0) {
            return result;
        }
        result = a.componentName.compareTo(b.componentName);
        if (result != 0) {
            return result;
        }
        // Only after label and component tie: the user's own profile first, other profiles by
        // serial number.
        if (mMyUser.equals(a.user)) {
            return mMyUser.equals(b.user) ? 0 : -1;
        }
        if (mMyUser.equals(b.user)) {
            return 1;
        }
        return Long.compare(mUserManager.getSerialNumberForUser(a.user),
                mUserManager.getSerialNumberForUser(b.user));
    }
}
