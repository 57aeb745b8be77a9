/*
 * Each call returns a new ConfigurableCardItem for the given context and id, typed as a plain
 * QuickPageItem.
 */
package net.ixlalor.launcher.quickpage.configurable;

import android.content.Context;

import net.ixlalor.launcher.quickpage.data.QuickPageItem;

public class ConfigurableCardItemFactory {

    public static QuickPageItem newInstance(Context context, int id) {
        return new ConfigurableCardItem(context, id);
    }

}
