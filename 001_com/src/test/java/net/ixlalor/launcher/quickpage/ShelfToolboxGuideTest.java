package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.quickpage.data.ToolBoxGrid;
import net.ixlalor.launcher.quickpage.widget.FlowIconTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The Shelf's toolbox opens with its guide: the launcher's own transit-pass shortcut comes first,
 * the guide's "add" puts it in the toolbox grid, and tapped it is sent as its broadcast.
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

    @Test
    public void theTransitPassTappedInTheToolboxReachesItsReceiver() throws Exception {
        Context context = LauncherMain.newProcess();
        Launcher launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);
        launcher.getShelfOverlay().onScrollChange(1f, false);
        shadowOf(Looper.getMainLooper()).idle();
        View pass = findText(launcher.getQuickPage().getQuickPageView(), "Transit pass");
        assertNotNull(pass);

        long now = SystemClock.uptimeMillis();
        pass.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pass.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents().stream()
                .filter(i -> QuickPageBroadcastReceiver.OPEN_WECHAT_TRANSIT.equals(i.getAction()))
                .collect(Collectors.toList());
        assertEquals(1, sent.size());
        assertTrue(shadowOf((Application) context).getReceiversForIntent(sent.get(0)).stream()
                .anyMatch(r -> r instanceof QuickPageBroadcastReceiver));
    }

    private static View findText(View v, String text) {
        if (v instanceof FlowIconTextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
