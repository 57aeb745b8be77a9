package net.ixlalor.launcher.dragndrop;

import android.content.Context;
import android.util.AttributeSet;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * The top view of the Launcher: it holds the workspace and the hotseat, and the views dragged
 * above them.
 */
public class DragLayer extends BaseDragLayer<Launcher> {

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
