package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.ToolBoxActivity;
import net.ixlalor.launcher.popup.PopupTest;
import net.ixlalor.launcher.quickpage.data.GridItemProvider;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.quickpage.data.ToolBoxGrid;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.quickpage.widget.FlowIconTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The Shelf's toolbox opens with its guide: the launcher's own transit-pass shortcut comes first,
 * the guide's "add" puts it in the toolbox grid, and tapped it is sent as its broadcast. The card's
 * edit icon opens the toolbox screen, whose saved apps the Shelf shows again after a reload.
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
        RecyclerView shelf = openToolbox(launcher);

        shown(shelf, context.getString(R.string.toolbox_guide_add)).get(0).performClick();

        ToolBoxGrid toolbox = (ToolBoxGrid) launcher.getQuickPage().getDataProvider().get(7);
        assertEquals("wechat_transit", toolbox.getToolBoxList().get(0).getOneplusShortcutId());
        assertCellShown(shown(shelf, "Transit pass").get(0));
    }

    @Test
    @Config(shadows = PopupTest.HostLauncherApps.class)
    public void theEditIconOpensTheToolboxWhoseSavedAppShowsOnTheShelfAfterAReload() throws Exception {
        Context context = LauncherMain.newProcess();
        LauncherMain.installApp(context, "com.example.tides", "Tide Tables");
        // The host's LauncherApps has the installed app enabled.
        shadowOf(context.getSystemService(LauncherApps.class))
                .addEnabledPackage(Process.myUserHandle(), "com.example.tides");
        ShelfPreferencesHelper.setToolboxTipDontShow(context);
        Launcher launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);
        RecyclerView shelf = openToolbox(launcher);
        View card = ((ToolBoxGrid) launcher.getQuickPage().getDataProvider().get(7)).mViewHolder.itemView;

        tap(shelf, card.findViewById(R.id.quick_page_item_title));
        assertNull("the title opens nothing", shadowOf(launcher).getNextStartedActivity());
        tap(shelf, card.findViewById(R.id.quick_page_item_edit));
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        ToolBoxActivity screen = Robolectric.buildActivity(ToolBoxActivity.class, edit).setup().get();
        screen.findViewById(R.id.see_more_apps_button).performClick();
        ((View) shown(screen.findViewById(R.id.activities_list), "Tide Tables").get(0).getParent()).performClick();
        screen.findViewById(R.id.save_button).performClick();

        // The launcher starts again and reloads its Shelf.
        context = LauncherMain.newProcess();
        launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);
        assertCellShown(shown(openToolbox(launcher), "Tide Tables").get(0));
    }

    @Test
    public void aToolWhoseAppIsStillRestoringStaysInTheToolboxAfterAReload() throws Exception {
        LauncherMain.newProcess();
        ShelfWorkspaceItemInfo tool = new ShelfWorkspaceItemInfo(new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("com.example.tides", "com.example.tides.MainActivity")));
        // Its app's restore has started and the app is not installed yet.
        tool.status = ShelfWorkspaceItemInfo.FLAG_RESTORE_STARTED;
        GridItemProvider.saveToolBoxItems(new CopyOnWriteArrayList<>(Collections.singletonList(tool)));
        assertEquals(1, GridItemProvider.getToolBoxItems("toolbox_json_items").size());
    }

    /** Opens the Shelf scrolled to its last card, the toolbox. */
    private static RecyclerView openToolbox(Launcher launcher) {
        launcher.getShelfOverlay().onScrollChange(1f, false);
        RecyclerView shelf = launcher.getQuickPage().getRecyclerView();
        shelf.scrollToPosition(shelf.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return shelf;
    }

    /** Taps the middle of the target through the list that holds it. */
    private static void tap(View list, View target) {
        int[] listAt = new int[2];
        int[] targetAt = new int[2];
        list.getLocationInWindow(listAt);
        target.getLocationInWindow(targetAt);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    targetAt[0] - listAt[0] + target.getWidth() / 2f,
                    targetAt[1] - listAt[1] + target.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A grid cell the user sees: opaque, whole inside its grid, with its icon. */
    public static void assertCellShown(View cell) throws InterruptedException {
        for (int i = 0; i < 500 && ((TextView) cell).getCompoundDrawables()[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View grid = (View) cell.getParent();
        assertTrue("laid out", cell.isShown() && cell.getWidth() > 0);
        assertEquals(1f, cell.getAlpha(), 0f);
        assertTrue(cell.getBottom() + " inside " + grid.getHeight(), cell.getBottom() <= grid.getHeight());
        assertNotNull("icon", ((TextView) cell).getCompoundDrawables()[1]);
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
