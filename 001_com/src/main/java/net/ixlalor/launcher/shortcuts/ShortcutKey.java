package net.ixlalor.launcher.shortcuts;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * Identifies a deep shortcut by its package, id and user (the id stands as the class name).
 */
public class ShortcutKey extends ComponentKey {

    public static final String EXTRA_SHORTCUT_ID = "shortcut_id";

    public ShortcutKey(String packageName, UserHandle user, String id) {
        // The id is stored as the ComponentName's class name, so equality comes from package, id
        // and user.
        super(new ComponentName(packageName, id), user);
    }

    public String getId() {
        return componentName.getClassName();
    }

    public static ShortcutKey fromInfo(ShortcutInfo shortcutInfo) {
        return new ShortcutKey(shortcutInfo.getPackage(), shortcutInfo.getUserHandle(),
                shortcutInfo.getId());
    }

    public static ShortcutKey fromIntent(Intent intent, UserHandle user) {
        // ComponentName rejects null, so an intent without a package or without the shortcut_id
        // extra throws NullPointerException.
        return new ShortcutKey(intent.getPackage(), user,
                intent.getStringExtra(EXTRA_SHORTCUT_ID));
    }

    public static ShortcutKey fromItemInfo(ItemInfo info) {
        return fromIntent(info.getIntent(), info.user);
    }
}
