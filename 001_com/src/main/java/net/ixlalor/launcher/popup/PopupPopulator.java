package net.ixlalor.launcher.popup;

import android.content.pm.ShortcutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Orders and limits the deep shortcuts shown for an app.
 */
public class PopupPopulator {

    /**
     * The most shortcuts one popup keeps after sorting.
     */
    public static final int MAX_SHORTCUTS = 4;

    /**
     * Sorts the shortcuts by rank, manifest ones first, and keeps at most {@link #MAX_SHORTCUTS},
     * leaving out the shortcut with the id to skip (may be null).
     */
    public static List<ShortcutInfo> sortAndFilterShortcuts(List<ShortcutInfo> shortcuts,
            String shortcutIdToRemove) {
        List<ShortcutInfo> sorted = new ArrayList<>(shortcuts);
        // Manifest shortcuts come before dynamic ones whatever their rank; within each group the
        // lower rank comes first. Collections.sort is stable, so equal ranks keep their input
        // order.
        Collections.sort(sorted, (a, b) -> {
            if (a.isDeclaredInManifest() != b.isDeclaredInManifest()) {
                return a.isDeclaredInManifest() ? -1 : 1;
            }
            return Integer.compare(a.getRank(), b.getRank());
        });
        List<ShortcutInfo> result = new ArrayList<>();
        for (ShortcutInfo shortcut : sorted) {
            // The cap is checked before the id test, so a skipped shortcut uses no slot: of five
            // shortcuts with one skipped, four are still kept.
            if (result.size() == MAX_SHORTCUTS) {
                break;
            }
            if (!shortcut.getId().equals(shortcutIdToRemove)) {
                result.add(shortcut);
            }
        }
        return result;
    }
}
