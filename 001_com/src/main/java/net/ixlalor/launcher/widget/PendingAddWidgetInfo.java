package net.ixlalor.launcher.widget;

import android.content.ComponentName;

import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;

/**
 * A widget about to be bound: its provider.
 */
public class PendingAddWidgetInfo {

    public final LauncherAppWidgetProviderInfo info;
    public final ComponentName componentName;

    public PendingAddWidgetInfo(LauncherAppWidgetProviderInfo info) {
        this.info = info;
        componentName = info.provider;
    }
}
