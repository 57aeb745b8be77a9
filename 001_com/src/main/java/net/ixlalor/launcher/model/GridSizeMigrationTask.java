package net.ixlalor.launcher.model;

import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherSettings;

import java.util.ArrayList;

/**
 * The entries that are moved about when the home-screen grid changes size.
 */
public class GridSizeMigrationTask {

    /** Copies of the entries, so that a placement can be tried without changing them. */
    public static ArrayList<DbEntry> deepCopy(ArrayList<DbEntry> entries) {
        // Each entry is copied, so changes to the copies leave the caller's entries as they were.
        ArrayList<DbEntry> copy = new ArrayList<>(entries.size());
        for (DbEntry entry : entries) {
            copy.add(entry.copy());
        }
        return copy;
    }

    /**
     * One item of the home screen as the migration places it: its cells, its smallest spans and
     * its weight, which is what dropping the item from the page costs.
     */
    public static class DbEntry extends ItemInfo implements Comparable<DbEntry> {

        public float weight;

        public DbEntry copy() {
            DbEntry entry = new DbEntry();
            // copyFrom takes the ItemInfo fields. weight belongs to DbEntry and is set apart.
            entry.copyFrom(this);
            entry.weight = weight;
            return entry;
        }

        /**
         * Widgets come first, the larger before the smaller; then the other items, the heavier
         * before the lighter, so that the placement tries the hardest items first.
         */
        @Override
        public int compareTo(DbEntry another) {
            boolean widget = itemType == LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
            boolean anotherWidget = another.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET;
            if (widget != anotherWidget) {
                return widget ? -1 : 1;
            }
            if (widget) {
                // Widget areas are compared, larger first: a 4x2 widget (8) against a 2x2 widget
                // (4) gives 4 - 8 = -4, so the 4x2 widget comes first.
                return another.spanX * another.spanY - spanX * spanY;
            }
            // The arguments are reversed for a descending order. Float.compare also gives NaN a
            // fixed place.
            return Float.compare(another.weight, weight);
        }
    }
}
