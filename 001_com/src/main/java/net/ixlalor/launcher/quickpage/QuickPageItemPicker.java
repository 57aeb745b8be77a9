package net.ixlalor.launcher.quickpage;

import android.content.ComponentName;

/**
 * Picking what to add to the Shelf: the launcher's own cards, app widgets and boards.
 */
public class QuickPageItemPicker {

    /** Adds what the user picked to the Shelf; each returns whether it was added. */
    public interface QuickPageItemPickerCallback {
        boolean onLauncherCardPicked(int viewType);

        boolean onWidgetPicked(ComponentName cmp);

        boolean onBoardPicked(ComponentName cmp);

        /**
         * These let the picker know what the Shelf already holds, by component or by card view
         * type.
         */
        boolean containsItemForComponent(ComponentName componentName);

        boolean containsType(int viewType);
    }
}
