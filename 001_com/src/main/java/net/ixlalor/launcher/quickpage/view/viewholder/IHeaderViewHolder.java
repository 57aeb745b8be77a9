package net.ixlalor.launcher.quickpage.view.viewholder;

import android.view.ViewGroup;

/**
 * Supplies a view to be displayed as a header.
 */
public interface IHeaderViewHolder {

    /**
     * Returns the header view.
     */
    ViewGroup getHeaderView();
}
