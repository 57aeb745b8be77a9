package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.quickpage.data.ToolBoxGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The Shelf's toolbox opens with its guide: the launcher's own transit-pass shortcut comes first. */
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
}
