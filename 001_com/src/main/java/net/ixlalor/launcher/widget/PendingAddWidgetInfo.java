package net.ixlalor.launcher.widget;

import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;
import net.ixlalor.launcher.PendingAddItemInfo;

/**
 * A widget about to be bound: its provider.
 */
public class PendingAddWidgetInfo extends PendingAddItemInfo {

    public final LauncherAppWidgetProviderInfo info;

    public PendingAddWidgetInfo(LauncherAppWidgetProviderInfo info) {
        this.info = info;
        // componentName mirrors the provider; WidgetHostViewLoader reads it to look up the default
        // padding.
        componentName = info.provider;
    }
}
