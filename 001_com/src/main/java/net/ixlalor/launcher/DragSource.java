/*
 * Contract for drag origins: they are told when a drop finishes and asked whether delete or edit
 * drop targets apply.
 */
package net.ixlalor.launcher;

import android.view.View;

import net.ixlalor.launcher.logging.StatsLogUtils;

public interface DragSource extends StatsLogUtils.LogContainerProvider {
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success);

    boolean supportsDeleteDropTarget();

    boolean supportsEditDropTarget();
}
