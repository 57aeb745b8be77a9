package net.ixlalor.launcher.model;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;

/**
 * A widget the device offers, as a list of widgets shows it: its provider and label.
 */
public class WidgetItem {

    public final ComponentName componentName;
    public final LauncherAppWidgetProviderInfo widgetInfo;
    public final String label;

    public WidgetItem(LauncherAppWidgetProviderInfo info, PackageManager pm) {
        widgetInfo = info;
        componentName = info.provider;
        // Loaded once, when the item is built; the field keeps that label even if the provider's
        // label changes later.
        label = info.loadLabel(pm);
    }
}
