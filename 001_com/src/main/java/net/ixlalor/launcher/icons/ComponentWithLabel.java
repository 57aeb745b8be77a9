package net.ixlalor.launcher.icons;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.UserHandle;

/**
 * Something with a component, a user and a label of its own, whose title the icon cache can read.
 */
public interface ComponentWithLabel {

    ComponentName getComponent();

    UserHandle getUser();

    /**
     * The PackageManager is passed in so implementations can load the label from the system.
     */
    CharSequence getLabel(PackageManager pm);
}
