package net.ixlalor.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar beside the folder of the all-folders view: shown while a folder is open there, faded
 * out as the folder closes.
 */
public class FolderScrollBar extends View {

    public FolderScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A folder was opened in the all-folders view. */
    public void notifyFolderOpen() {
        // Cancels a fade still running, whose end action would otherwise hide the bar again.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    /** The folder starts closing: the bar fades out. */
    public void notifyFolderClose() {
        // The bar is hidden only once the fade ends. A reopen in between cancels the fade.
        animate().alpha(0f).withEndAction(() -> setVisibility(GONE)).start();
    }

    /** The folder is gone: the bar is hidden at once. */
    public void dismissScrollBar() {
        animate().cancel();
        setVisibility(GONE);
    }
}
