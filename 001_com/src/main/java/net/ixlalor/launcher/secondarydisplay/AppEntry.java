package net.ixlalor.launcher.secondarydisplay;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One launchable app in the pinned-app picker: its label, icon and the component that starts it.
 */
class AppEntry {

    private final String mLabel;
    private final Drawable mIcon;
    private final ComponentName mComponentName;

    AppEntry(ResolveInfo info, PackageManager packageManager) {
        // The label and icon are loaded once, at construction, and keep those values afterwards.
        mLabel = info.loadLabel(packageManager).toString();
        mIcon = info.loadIcon(packageManager);
        // The component comes from activityInfo, so info must come from an activity query.
        mComponentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    String getLabel() {
        return mLabel;
    }

    Drawable getIcon() {
        return mIcon;
    }

    ComponentName getComponentName() {
        return mComponentName;
    }
}
