package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.folder.FolderIcon;
import net.ixlalor.launcher.widget.ExpressUnbindConfirmDialog;
import net.ixlalor.launcher.widget.HomeSettingsAlignIconsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherDialogsTest {

    private Context mContext;
    private ContentResolver mResolver;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        mResolver = mContext.getContentResolver();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
        // Maps is installed beyond APPS so there is an app to move into the folder.
        LauncherMain.installApp(mContext, "com.example.maps", "Maps");
    }

    /**
     * Counts rows of the favorites table that match the selection; the cursor closes with the try.
     */
    private int count(String selection, String... args) {
        try (Cursor c = mResolver.query(Favorites.CONTENT_URI, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void removingAFolderTakesItsAppsOffTheHomeScreen() {
        Launcher launcher = LauncherMain.startHome(mContext);
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_FOLDER);
        values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        values.put(Favorites.SCREEN, 0);
        values.put(Favorites.CELLX, 3);
        values.put(Favorites.CELLY, 3);
        values.put(Favorites.TITLE, "Tools");
        // The new row's id is the last segment of the URI that insert returns.
        int folderId = Integer.parseInt(mResolver.insert(Favorites.CONTENT_URI, values).getLastPathSegment());
        values.clear();
        values.put(Favorites.CONTAINER, folderId);
        // Moves every Maps row into the folder by matching the text of its launch intent.
        mResolver.update(Favorites.CONTENT_URI, values, Favorites.INTENT + " LIKE ?",
                new String[]{"%component=com.example.maps/%"});
        // The model reads the rows changed behind its back only after this reload.
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        // The cell the folder row was given above.
        FolderIcon icon = (FolderIcon) launcher.getWorkspace().getScreenWithId(0).getChildAt(3, 3);

        launcher.mFolderController.mFolderIcon = icon;
        ExpressUnbindConfirmDialog dialog = new ExpressUnbindConfirmDialog(launcher);
        dialog.initDialog(launcher.mFolderController.mFolderIcon);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The icon leaves the view tree at once, before any reload.
        assertNull(icon.getParent());
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        // The folder and the apps it held are gone (an installed app comes back as an icon of its own).
        assertEquals(0, count(Favorites.ITEM_TYPE + "=? OR " + Favorites.CONTAINER + "=?",
                String.valueOf(Favorites.ITEM_TYPE_FOLDER), String.valueOf(folderId)));
        String home = LauncherMain.describeHome(launcher);
        assertFalse(home, home.contains("Tools"));
        assertTrue(home, home.contains("Notes"));
    }

    @Test
    public void aligningMovesIconsToTheFirstFreeCellsAndKeepsThem() {
        Launcher launcher = LauncherMain.startHome(mContext);
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        String before = LauncherMain.describeCells(page);
        // The last child in container order is moved to the bottom-right cell, so the page layout
        // changes.
        View last = null;
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            last = page.getShortcutsAndWidgets().getChildAt(i);
        }
        ContentValues values = new ContentValues();
        values.put(Favorites.CELLX, page.getCountX() - 1);
        values.put(Favorites.CELLY, page.getCountY() - 1);
        mResolver.update(Favorites.getContentUri(((ItemInfo) last.getTag()).id), values, null, null);
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        // Fetched again, as the reload rebinds the page.
        page = launcher.getWorkspace().getScreenWithId(0);
        assertNotEquals(before, LauncherMain.describeCells(page));

        HomeSettingsAlignIconsDialog dialog = new HomeSettingsAlignIconsDialog(launcher);
        dialog.initDialog();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);

        // Aligning must put the icons back into exactly the cells they held before the move.
        assertEquals(before, LauncherMain.describeCells(launcher.getWorkspace().getScreenWithId(0)));
    }
}
