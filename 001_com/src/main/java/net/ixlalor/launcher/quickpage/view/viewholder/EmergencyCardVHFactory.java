/*
 * Wraps an already inflated emergency card view in a generic QuickPageViewHolder that shares the
 * given spring animator and quick-page adapter.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.view.View;
import android.view.ViewGroup;

import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;

public class EmergencyCardVHFactory {

    public static QuickPageViewHolder newInstance(final ViewGroup parent, final View view,
                                                  SpringItemAnimator mSpringItemAnimator,
                                                  QuickPageAdapter adapter) {
        return new QuickPageViewHolder(view, mSpringItemAnimator, adapter);
    }
}
