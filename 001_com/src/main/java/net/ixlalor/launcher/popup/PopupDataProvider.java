package net.ixlalor.launcher.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * What the long-press popups of the launcher show for an item: the deep shortcuts of its app.
 */
public class PopupDataProvider {

    private final Context mContext;
    /** How many deep shortcuts each activity has, once the model told; null before. */
    private HashMap<ComponentKey, Integer> mDeepShortcutMap;

    public PopupDataProvider(Context context) {
        mContext = context;
    }

    public void setDeepShortcutMap(HashMap<ComponentKey, Integer> deepShortcutMap) {
        mDeepShortcutMap = deepShortcutMap;
    }

    /**
     * The ids of the deep shortcuts the item's activity publishes for the item's user; empty for
     * items without an activity.
     */
    public List<String> getShortcutIdsForItem(ItemInfo info) {
        ComponentName component = info.getTargetComponent();
        if (component == null || info.user == null) {
            return Collections.emptyList();
        }
        if (mDeepShortcutMap != null
                && !mDeepShortcutMap.containsKey(new ComponentKey(component, info.user))) {
            // The model counted no shortcuts for the activity.
            return Collections.emptyList();
        }
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo shortcut : DeepShortcutManager.getInstance(mContext)
                .queryForShortcutsContainer(component, null, info.user)) {
            ids.add(shortcut.getId());
        }
        return ids;
    }
}
