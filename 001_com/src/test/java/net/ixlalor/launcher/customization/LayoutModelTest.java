package net.ixlalor.launcher.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import net.ixlalor.launcher.InvariantDeviceProfile;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.model.GridSizeMigrationTask.DbEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Changing the grid in the layout page's preview keeps each desktop item inside the new grid. Each
 * item keeps its own top-left cell, and items keep their places when the grid grows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LayoutModelTest {

    /** Lets the layout page's loader thread finish its work. */
    private static void idleLayoutThread() {
        // The loader runs on its own looper named LayoutOptionsThread, which is idled by hand.
        // Then the main looper is idled for the results it posts.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("LayoutOptionsThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only desktop entries are checked. Each must fit with its span, and no two may share a
     * top-left cell. The size returned is the desktop item count.
     */
    private static Set<String> desktopCells(ArrayList<DbEntry> entries, int columns, int rows) {
        Set<String> cells = new HashSet<>();
        for (DbEntry entry : entries) {
            if (entry.container != Favorites.CONTAINER_DESKTOP) {
                continue;
            }
            assertTrue(entry.toString(), entry.cellX >= 0 && entry.cellX + entry.spanX <= columns);
            assertTrue(entry.toString(), entry.cellY >= 0 && entry.cellY + entry.spanY <= rows);
            assertTrue("two items on " + entry, cells.add(entry.cellX + "," + entry.cellY));
        }
        return cells;
    }

    @Test
    public void aSmallerGridKeepsEveryItemOnItsOwnCellAndALargerOneKeepsTheirPlaces() throws Exception {
        Context context = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(context, app[0], app[1]);
        }
        Launcher launcher = LauncherMain.startHome(context);
        InvariantDeviceProfile idp = LauncherAppState.getIDP(context);
        int columns = idp.numColumns;
        int rows = idp.numRows;
        LayoutModel model = new LayoutModel(launcher);
        model.loadAndBindPreview();
        idleLayoutThread();
        ArrayList<DbEntry> current = model.getSelectedArray();
        int items = desktopCells(current, columns, rows).size();
        assertFalse(current.isEmpty());

        // Shrinking by one each way must keep the count, so no item is dropped.
        model.onGridChange(columns - 1, rows - 1);
        assertEquals(items, desktopCells(model.getSelectedArray(), columns - 1, rows - 1).size());

        // Entries are matched by id against the positions read before any change.
        model.onGridChange(columns + 1, rows + 1);
        ArrayList<DbEntry> larger = model.getSelectedArray();
        for (DbEntry entry : current) {
            for (DbEntry moved : larger) {
                if (moved.id == entry.id && entry.container == Favorites.CONTAINER_DESKTOP) {
                    assertEquals(entry.toString(), entry.cellX + "," + entry.cellY, moved.cellX + "," + moved.cellY);
                }
            }
        }
        // Stops the layout page's loader.
        model.release();
    }
}
