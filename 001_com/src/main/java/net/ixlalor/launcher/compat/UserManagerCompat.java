package net.ixlalor.launcher.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/**
 * The users whose apps the launcher shows, and their serial numbers as kept in its databases.
 */
public class UserManagerCompat {

    private static UserManagerCompat sInstance;

    private final UserManager mUserManager;
    private final PackageManager mPm;

    public static synchronized UserManagerCompat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserManagerCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    private UserManagerCompat(Context context) {
        mUserManager = context.getSystemService(UserManager.class);
        mPm = context.getPackageManager();
    }

    /**
     * The databases store this serial, not the handle. getUserForSerialNumber maps it back.
     */
    public long getSerialNumberForUser(UserHandle user) {
        return mUserManager.getSerialNumberForUser(user);
    }

    /**
     * Null when no user has this serial, for example a removed profile.
     */
    public UserHandle getUserForSerialNumber(long serialNumber) {
        return mUserManager.getUserForSerialNumber(serialNumber);
    }

    public List<UserHandle> getUserProfiles() {
        return mUserManager.getUserProfiles();
    }

    public boolean isUserUnlocked(UserHandle user) {
        return mUserManager.isUserUnlocked(user);
    }

    /** Whether any profile (a work profile) is paused. */
    public boolean isAnyProfileQuietModeEnabled() {
        // Stops at the first paused profile. The main user is in the list too.
        for (UserHandle user : getUserProfiles()) {
            if (mUserManager.isQuietModeEnabled(user)) {
                return true;
            }
        }
        return false;
    }

    /** Pauses or resumes the profile; false when the system declines. */
    public boolean requestQuietModeEnabled(boolean enableQuietMode, UserHandle user) {
        return mUserManager.requestQuietModeEnabled(enableQuietMode, user);
    }

    /** The label as the system shows it for the user (marked for a work profile). */
    public CharSequence getBadgedLabelForUser(CharSequence label, UserHandle user) {
        return mPm.getUserBadgedLabel(label, user);
    }
}
