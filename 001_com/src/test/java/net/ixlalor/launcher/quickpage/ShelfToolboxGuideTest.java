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

import java.util.List;
import java.util.stream.Collectors;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.quickpage.data.ToolBoxGrid;
import net.ixlalor.launcher.quickpage.widget.FlowIconTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The Shelf's toolbox opens with its guide: the launcher's own transit-pass shortcut comes first,
 * and tapped it is sent as its broadcast.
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
