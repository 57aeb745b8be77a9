package net.ixlalor.launcher.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;
import net.ixlalor.launcher.widget.WidgetListRowEntry;

/**
 * What the long-press popups of the launcher show for an item: the deep shortcuts of its app;
 * and the widgets of the device, which the widget lists show.
 */
public class PopupDataProvider {

    /** Hears that the widgets of the device were bound. */
    public interface PopupDataChangeListener {
        void onWidgetsBound();
    }

    private final Context mContext;
    private ArrayList<WidgetListRowEntry> mAllWidgets;
    private PopupDataChangeListener mChangeListener;

    public PopupDataProvider(Context context) {
        mContext = context;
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
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo shortcut : DeepShortcutManager.getInstance(mContext)
                .queryForShortcutsContainer(component, null, info.user)) {
            ids.add(shortcut.getId());
        }
        return ids;
    }

    public void setChangeListener(PopupDataChangeListener listener) {
        mChangeListener = listener;
    }

    /** The widgets of the device by app, null until they are first bound. */
    public ArrayList<WidgetListRowEntry> getAllWidgets() {
        return mAllWidgets;
    }

    public void setAllWidgets(ArrayList<WidgetListRowEntry> allWidgets) {
        mAllWidgets = allWidgets;
        if (mChangeListener != null) {
            mChangeListener.onWidgetsBound();
        }
    }
}
