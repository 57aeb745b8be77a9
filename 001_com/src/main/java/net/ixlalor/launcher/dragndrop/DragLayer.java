package net.ixlalor.launcher.dragndrop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.graphics.WorkspaceAndHotseatScrim;
import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * The top view of the Launcher: it holds the workspace and the hotseat, and the views dragged
 * above them.
 */
public class DragLayer extends BaseDragLayer<Launcher> {

    private final WorkspaceAndHotseatScrim mScrim;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrim = new WorkspaceAndHotseatScrim(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The scrim lies over the wallpaper, behind the home screen's views.
        mScrim.draw(canvas);
        super.dispatchDraw(canvas);
    }

    public WorkspaceAndHotseatScrim getScrim() {
        return mScrim;
    }
}
