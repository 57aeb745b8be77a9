package net.ixlalor.launcher.util;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

/**
 * Compares components given as {@link ComponentName}s, flattened strings or package/class pairs.
 */
public class ComponentNameHelper {

    /** The component of the broadcast receiver a query resolved to, or null if it is none. */
    public static ComponentName getBroadcastReceiverComponent(ResolveInfo info) {
        if (info == null) {
            return null;
        }
        ActivityInfo receiver = info.activityInfo;
        if (receiver == null || receiver.packageName == null || receiver.name == null) {
            return null;
        }
        return new ComponentName(receiver.packageName, receiver.name);
    }

    public static boolean isSameComponent(ComponentName a, ComponentName b) {
        // False when either is null, even when both are null.
        return a != null && a.equals(b);
    }

    public static boolean isSameComponent(ComponentName component, String flattened) {
        // A flattened string that cannot be parsed becomes null and never matches.
        return component != null && flattened != null
                && component.equals(ComponentName.unflattenFromString(flattened));
    }

    public static boolean isSameComponent(String flattened, ComponentName component) {
        return isSameComponent(component, flattened);
    }

    public static boolean isSameComponent(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        ComponentName ca = ComponentName.unflattenFromString(a);
        // Two strings that both fail to parse give false, not true.
        return ca != null && ca.equals(ComponentName.unflattenFromString(b));
    }

    public static boolean isSameComponent(ComponentName component, String packageName,
            String className) {
        // An exact, case-sensitive match. A null package or class name gives false.
        return component != null && component.getPackageName().equals(packageName)
                && component.getClassName().equals(className);
    }

    /** Whether the broadcast receiver the query resolved to is that component. */
    public static boolean isSameComponent(ResolveInfo info, String packageName, String className) {
        // Only activityInfo is read, so a ResolveInfo without one never matches.
        return isSameComponent(getBroadcastReceiverComponent(info), packageName, className);
    }

    public static boolean isSamePackage(ComponentName component, String packageName) {
        return component != null && component.getPackageName().equals(packageName);
    }

    public static boolean isSamePackage(String flattened, String packageName) {
        // A null or unparsable string gives false.
        return flattened != null
                && isSamePackage(ComponentName.unflattenFromString(flattened), packageName);
    }
}
