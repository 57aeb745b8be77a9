package net.ixlalor.launcher.widget;

import java.util.ArrayList;

import net.ixlalor.launcher.model.PackageItemInfo;
import net.ixlalor.launcher.model.WidgetItem;

/**
 * One row of a list of widgets: an app and the widgets it offers.
 */
public class WidgetListRowEntry {

    public final PackageItemInfo pkgItem;
    public final ArrayList<WidgetItem> widgets;
    /** The section of the fast scroller the row is in. */
    public String titleSectionName;

    public WidgetListRowEntry(PackageItemInfo pkgItem, ArrayList<WidgetItem> items) {
        this.pkgItem = pkgItem;
        // The list is held, not copied, so later changes by the caller show in the row.
        this.widgets = items;
    }
}
