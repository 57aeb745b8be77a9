package net.ixlalor.launcher.util;

import android.content.Context;
import android.os.UserManager;

/**
 * The home screen belongs to a full user; a managed (work) profile has no home screen of its own.
 */
public class UserValidator {

    public static boolean isValid(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        // Also false when no UserManager is available, so an unknown user gets no home screen.
        return userManager != null && !userManager.isManagedProfile();
    }
}
