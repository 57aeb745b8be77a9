package net.ixlalor.launcher.touch;

import android.view.View;

import net.ixlalor.launcher.Launcher;

/**
 * The click on an icon outside the workspace (drawer, search results, recommended folder): the
 * Launcher starts the item the view shows, as for its own icons.
 */
public class ItemClickHandler {

    /**
     * It keeps no state, so this one instance serves every view it is set on.
     */
    public static final View.OnClickListener INSTANCE =
            v -> Launcher.getLauncher(v.getContext()).onClick(v);
}
