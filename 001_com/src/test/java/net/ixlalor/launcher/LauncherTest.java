package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.ixlalor.launcher.allapps.AllAppsRecyclerView;
import net.ixlalor.launcher.keyguardservice.KeyGuardDismissedService;
import net.ixlalor.launcher.quickpage.ShelfToolboxGuideTest;
import net.ixlalor.launcher.quickpage.data.FrequentAppsGrid;
import net.ixlalor.launcher.quickpage.view.viewholder.RecentGridViewHolder;
import net.ixlalor.launcher.widget.OneplusFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    private View findIcon(Launcher launcher, String label) {
        for (CellLayout layout : new CellLayout[]{launcher.getHotseat(),
                launcher.getWorkspace().getScreenWithId(launcher.getWorkspace().getScreenOrder().get(0))}) {
            ShortcutAndWidgetContainer c = layout.getShortcutsAndWidgets();
            for (int i = 0; i < c.getChildCount(); i++) {
                if (label.contentEquals(((BubbleTextView) c.getChildAt(i)).getText())) {
                    return c.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Test
    public void homeScreenShowsDefaultLayoutAndInstalledApps() {
        Launcher launcher = LauncherMain.startHome(mContext);
        String home = LauncherMain.describeHome(launcher);
        // The hotseat comes from the default layout, the other apps fill the first page.
        assertTrue(home, home.contains("Hotseat:\n  (0,0) Phone\n  (1,0) Messages"));
        assertTrue(home, home.contains("Page 1:\n  (0,0) Settings\n"));
        assertTrue(home, home.contains("Notes"));
    }

    @Test
    public void tapStartsTheApp() {
        Launcher launcher = LauncherMain.startHome(mContext);
        findIcon(launcher, "Notes").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.MainActivity"),
                started.getComponent());
    }

    @Test
    public void installedAndRemovedAppsComeAndGo() {
        Launcher launcher = LauncherMain.startHome(mContext);
        LauncherMain.installApp(mContext, "com.example.maps", "Maps");
        mContext.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        LauncherMain.waitForModel(launcher);
        assertTrue(findIcon(launcher, "Maps") != null);

        LauncherMain.removeApp(mContext, "com.example.notes");
        mContext.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        LauncherMain.waitForModel(launcher);
        assertTrue(findIcon(launcher, "Notes") == null);
        assertFalse(LauncherMain.describeHome(launcher).contains("Notes"));
    }

    @Test
    public void keyguardDismissedReturnsTheLauncherToRest() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        Messenger keyguard = new Messenger(Robolectric.buildService(KeyGuardDismissedService.class)
                .create().get().onBind(new Intent()));

        launcher.getStateManager().goToState(LauncherState.OPTIONS, false);
        keyguard.send(Message.obtain(null, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isInState(LauncherState.NORMAL));

        // All apps is a state the launcher rests in: it stays.
        launcher.getStateManager().goToState(LauncherState.ALL_APPS, false);
        keyguard.send(Message.obtain(null, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isInState(LauncherState.ALL_APPS));
    }

    @Test
    public void appsLaunchedFromThePageAndTheDrawerComeFirstOnTheShelfsFrequentApps() throws Exception {
        // The host's LauncherApps has the installed apps enabled.
        for (String[] app : LauncherMain.APPS) {
            shadowOf(mContext.getSystemService(LauncherApps.class))
                    .addEnabledPackage(Process.myUserHandle(), app[0]);
        }
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                        .setComponent(new ComponentName(mContext, Launcher.class))).setup();
        Launcher launcher = home.get();
        LauncherMain.waitForModel(launcher);
        LauncherMain.waitForShelf(launcher);
        // The launch counts load on the model's worker.
        CountDownLatch loaded = new CountDownLatch(1);
        LauncherModel.runOnWorkerThread(loaded::countDown);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        FrequentAppsGrid card = (FrequentAppsGrid) launcher.getQuickPage().getDataProvider().get(0);
        assertTrue(card.isEmpty());

        launch(home, findIcon(launcher, "Music"));
        launcher.getStateManager().goToState(LauncherState.ALL_APPS, false);
        launch(home, findDrawerIcon(launcher, "Chrome"));
        launch(home, findDrawerIcon(launcher, "Chrome"));
        launcher.getStateManager().goToState(LauncherState.NORMAL, false);
        launch(home, findIcon(launcher, "Notes"));
        launch(home, findIcon(launcher, "Notes"));
        launch(home, findIcon(launcher, "Notes"));

        List<String> expected = Arrays.asList("Notes", "Chrome", "Music");
        long end = System.currentTimeMillis() + 10000;
        while (!frequentApps(card).equals(expected) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expected, frequentApps(card));
        // The Shelf shows them.
        launcher.getShelfOverlay().onScrollChange(1f, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < expected.size(); i++) {
            ShelfToolboxGuideTest.assertCellShown(card.mViewHolder.getView().getChildAt(i));
        }
    }

    /** Right to left, the Shelf's recent apps grid starts a new row under the first one. */
    @Test
    public void recentAppsGridWrapsItsRowsRightToLeft() {
        Configuration config = new Configuration(mContext.getResources().getConfiguration());
        config.setLayoutDirection(new Locale("ar"));
        Context rtl = mContext.createConfigurationContext(config);
        OneplusFlowLayout grid = new OneplusFlowLayout(rtl);
        grid.setColumnCount(4);
        for (int i = 0; i < 5; i++) {
            grid.addView(new TextView(rtl));
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        assertEquals(grid.getChildAt(0).getLeft(), grid.getChildAt(4).getLeft());
    }

    /** Starts the app of the icon; the user comes back home from it. */
    private static void launch(ActivityController<Launcher> home, View icon) {
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.pause().resume();
    }

    private static List<String> frequentApps(FrequentAppsGrid card) {
        List<String> names = new ArrayList<>();
        for (RecentGridViewHolder.RecentGridItem item : card.getRecentList()) {
            if (item.getName() != null && !item.getName().isEmpty()) {
                names.add(item.getName());
            }
        }
        return names;
    }

    private static View findDrawerIcon(Launcher launcher, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        AllAppsRecyclerView list = launcher.getAppsView().getActiveRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.contentEquals(((BubbleTextView) list.getChildAt(i)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
