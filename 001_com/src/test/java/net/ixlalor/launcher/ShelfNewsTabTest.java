package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.heytap.iflow.main.api.IFlowApi;

import net.ixlalor.launcher.quickpage.IFlowViewProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * From the Shelf: its news tab starts the news feed and shows it in place of the tools list.
 * The Launcher is created and resumed but not made visible: in a window, the feed's list loads
 * ToolsConstant on the next main-looper turn, whose self-check ends the process. Runs in a JVM of
 * its own (pom), as the feed's start is process-wide.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfNewsTabTest {

    @Test
    public void theNewsTabShowsTheFeedInPlaceOfTheTools() throws Exception {
        Context context = LauncherMain.newProcess();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setComponent(new ComponentName(context, Launcher.class));
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).create().start().resume().get();
        View shelf = launcher.getQuickPage().getQuickPageView();

        shelf.findViewById(R.id.quick_page_iflow_tab).performClick();

        assertTrue(IFlowApi.isInited());
        assertTrue(((IFlowViewProxy) shelf.findViewById(R.id.news_view)).isShowing());
        assertEquals(View.INVISIBLE, shelf.findViewById(R.id.tool_view).getVisibility());
    }
}
