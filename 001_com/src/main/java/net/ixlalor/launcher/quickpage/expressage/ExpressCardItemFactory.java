package net.ixlalor.launcher.quickpage.expressage;

import android.content.Context;

import net.ixlalor.launcher.quickpage.data.QuickPageItem;

/**
 * Makes the parcel tracking card of the Shelf.
 */
public class ExpressCardItemFactory {

    /**
     * Returns a new card on every call; id is passed through to it.
     */
    public static QuickPageItem newInstance(Context context, int id) {
        return new ExpressCardItem(context, id);
    }
}
