package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.quickpage.data.ToolBoxGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The Shelf's toolbox opens with its guide: the launcher's own transit-pass shortcut comes first,
 * and the guide's "add" puts it in the toolbox grid.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfToolboxGuideTest {

    @Test
    public void theToolboxShowsTheGuideItemFirst() throws Exception {
        Context context = LauncherMain.newProcess();
        Launcher launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);

        ToolBoxGrid toolbox = (ToolBoxGrid) launcher.getQuickPage().getDataProvider().get(7);

        ShelfWorkspaceItemInfo guide = toolbox.getToolBoxList().get(0);
        assertEquals("wechat_transit", guide.getOneplusShortcutId());
        assertEquals("Transit pass", guide.title.toString());
    }

    @Test
    public void theGuidesAddPutsItsToolInTheToolboxGridWhichLaysOut() throws Exception {
        Context context = LauncherMain.newProcess();
        Launcher launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);
        launcher.getShelfOverlay().onScrollChange(1f, false);
        RecyclerView shelf = launcher.getQuickPage().getRecyclerView();
        shelf.scrollToPosition(shelf.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();

        shown(shelf, context.getString(R.string.toolbox_guide_add)).get(0).performClick();

        ToolBoxGrid toolbox = (ToolBoxGrid) launcher.getQuickPage().getDataProvider().get(7);
        assertEquals("wechat_transit", toolbox.getToolBoxList().get(0).getOneplusShortcutId());
        View tool = shown(shelf, "Transit pass").get(0);
        assertTrue("the grid lays its tool out", tool.isShown() && tool.getWidth() > 0);
    }

    /** The Shelf's views that show the text, once the main thread has bound and laid them out. */
    private static ArrayList<View> shown(View shelf, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 500 && found.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shelf.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found;
    }
}
