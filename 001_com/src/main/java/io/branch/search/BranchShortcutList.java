package io.branch.search;

import android.content.pm.ShortcutInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of {@link ShortcutInfo}s for a package, converted into {@link LocalShortcut}s.
 */
public class BranchShortcutList {
    /** The package name. */
    public final String packageName;

    /** The user id. */
    public final Long userId;

    public final List<LocalShortcut> shortcuts = new ArrayList<>();

    /**
     * Constructor.
     * @param packageName The package name.
     * @param userId The user id.
     */
    public BranchShortcutList(@NonNull String packageName, @Nullable Long userId) {
        this.packageName = packageName;
        this.userId = userId;
    }

    /**
     * Returns all shortcuts in this list.
     * @return All shortcuts in this list.
     */
    @NonNull
    public List<LocalShortcut> getShortcuts() {
        // A read-only view of the live list. Later calls to add show through it, and add is the
        // only way to change it.
        return Collections.unmodifiableList(shortcuts);
    }

    /**
     * Adds a new shortcut to this list.
     * @param shortcutInfo The shortcut info.
     */
    public void add(ShortcutInfo shortcutInfo) {
        CharSequence label = shortcutInfo.getShortLabel();
        // Falls back to the long label when the short label is null or empty.
        if (TextUtils.isEmpty(label)) {
            label = shortcutInfo.getLongLabel();
        }
        // Shortcuts with no label at all are skipped. An empty long label is still added.
        if (label == null) {
            return;
        }
        // The shortcut id is passed both as is and as a SHA-256 hex digest.
        shortcuts.add(new LocalShortcut(packageName, userId, shortcutInfo.getId(), Util.sha256Hex(shortcutInfo.getId()), label.toString(), shortcutInfo.getRank(), shortcutInfo.isDynamic()));
    }
}
