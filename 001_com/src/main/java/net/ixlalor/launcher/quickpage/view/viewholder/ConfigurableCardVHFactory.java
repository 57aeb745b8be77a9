/*
 * Static factory that always builds a ConfigurableCardViewHolder, passing the parent, item view,
 * animator and adapter straight to its constructor.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.view.View;
import android.view.ViewGroup;

import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;

public class ConfigurableCardVHFactory {

    public static QuickPageViewHolder newInstance(ViewGroup parent, View itemView, SpringItemAnimator itemAnimator,
                                                  QuickPageAdapter adapter) {

        return new ConfigurableCardViewHolder(parent, itemView, itemAnimator, adapter);
    }
}
