package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.util.TouchController;
import net.ixlalor.launcher.folder.Folder;
import net.ixlalor.launcher.folder.FolderIcon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FolderTest {

    private Context mContext;
    private ContentResolver mResolver;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        mResolver = mContext.getContentResolver();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
        LauncherMain.installApp(mContext, "com.example.maps", "Maps");
    }

    private int addFolder(String title) {
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_FOLDER);
        values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        values.put(Favorites.SCREEN, 0);
        values.put(Favorites.CELLX, 3);
        values.put(Favorites.CELLY, 3);
        values.put(Favorites.TITLE, title);
        return Integer.parseInt(mResolver.insert(Favorites.CONTENT_URI, values).getLastPathSegment());
    }

    /** Moves the app's icon into the folder at the given cell. */
    private void moveIntoFolder(String packageName, int folderId, int cellX) {
        ContentValues values = new ContentValues();
        values.put(Favorites.CONTAINER, folderId);
        values.put(Favorites.CELLX, cellX);
        values.put(Favorites.CELLY, 0);
        mResolver.update(Favorites.CONTENT_URI, values, Favorites.INTENT + " LIKE ?",
                new String[]{"%component=" + packageName + "/%"});
    }

    private FolderIcon findFolderIcon(Launcher launcher) {
        ShortcutAndWidgetContainer c = launcher.getWorkspace().getScreenWithId(0).getShortcutsAndWidgets();
        for (int i = 0; i < c.getChildCount(); i++) {
            if (c.getChildAt(i) instanceof FolderIcon) {
                return (FolderIcon) c.getChildAt(i);
            }
        }
        return null;
    }

    private String titleOf(int id) {
        try (Cursor c = mResolver.query(Favorites.CONTENT_URI, null, Favorites._ID + "=?",
                new String[]{String.valueOf(id)}, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(Favorites.TITLE)) : null;
        }
    }

    @Test
    public void folderOnHomeOpensAndShowsItsApps() {
        Launcher launcher = LauncherMain.startHome(mContext);
        int folderId = addFolder("Tools");
        moveIntoFolder("com.example.maps", folderId, 2);
        moveIntoFolder("com.example.notes", folderId, 0);
        moveIntoFolder("com.example.music", folderId, 1);
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);

        FolderIcon icon = findFolderIcon(launcher);
        assertEquals("Tools", icon.mFolderName.getText().toString());
        // The apps in the folder are no longer icons of their own on the page.
        assertFalse(LauncherMain.describeHome(launcher), LauncherMain.describeHome(launcher).contains("Notes"));

        // Down and up at a view's centre, sent to its page or its open folder as a finger's would be.
        tap((View) icon.getParent(), icon);
        Folder folder = launcher.getFoldersView().getCurrentFolder();
        assertNotNull(folder);
        ArrayList<String> labels = new ArrayList<>();
        for (View v : folder.getItemsInReadingOrder()) {
            labels.add(((TextView) v).getText().toString());
        }
        assertEquals("[Notes, Music, Maps]", labels.toString());

        // Each app has a column of its own: a tap on the third starts it and closes the folder.
        tap(folder, folder.getItemsInReadingOrder().get(2));
        assertEquals("com.example.maps",
                shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(folder.isOpen());
    }

    private static void tap(View parent, View target) {
        int[] parentAt = new int[2];
        int[] targetAt = new int[2];
        parent.getLocationInWindow(parentAt);
        target.getLocationInWindow(targetAt);
        float x = targetAt[0] - parentAt[0] + target.getWidth() / 2f;
        float y = targetAt[1] - parentAt[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renamingKeepsTheNameAndAFolderLeftEmptyIsRemoved() {
        Launcher launcher = LauncherMain.startHome(mContext);
        int folderId = addFolder("Tools");
        moveIntoFolder("com.example.maps", folderId, 0);
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);

        FolderIcon icon = findFolderIcon(launcher);
        icon.performClick();
        Folder folder = icon.getFolder();
        folder.mFolderName.setText("Travel");
        folder.mFolderName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Travel", icon.mFolderName.getText().toString());
        // Back closes the folder, not the launcher.
        launcher.onBackPressed();
        assertFalse(folder.isOpen());
        assertFalse(launcher.isFinishing());

        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        assertEquals("Travel", titleOf(folderId));
        assertEquals("Travel", findFolderIcon(launcher).mFolderName.getText().toString());

        // Its only app is uninstalled: the folder goes with it.
        LauncherMain.removeApp(mContext, "com.example.maps");
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        assertNull(findFolderIcon(launcher));
        assertNull(titleOf(folderId));
        assertTrue(LauncherMain.describeHome(launcher).contains("Notes"));
    }

    /** A folder opens in the all-folders view over the hidden home screen; a swipe down closes it. */
    @Test
    public void folderOpensInTheAllFoldersViewAndASwipeDownTakesItAway() {
        Launcher launcher = LauncherMain.startHome(mContext);
        int folderId = addFolder("Tools");
        moveIntoFolder("com.example.maps", folderId, 0);
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);

        FolderIcon icon = findFolderIcon(launcher);
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.isFoldersViewVisible());
        assertEquals(icon.getFolder(), launcher.getFoldersView().getCurrentFolder());
        TextView name = launcher.getFoldersView().findViewById(R.id.folder_name_text_view);
        assertEquals("Tools", name.getText().toString());
        assertEquals(0f, launcher.getWorkspace().getAlpha(), 0f);
        assertEquals(0f, launcher.getHotseat().getAlpha(), 0f);

        // The swipe goes to the folders' controller as the drag layer hands it on; through the drag
        // layer itself it also reaches AllAppsSwipeController, whose navigation-mode check ends the
        // process (README).
        View dragLayer = launcher.getDragLayer();
        TouchController controller = launcher.getFoldersController();
        float x = dragLayer.getWidth() / 2f;
        float y = dragLayer.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        boolean active = false;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + 20 * i, action, x,
                    y + (i == 6 ? dragLayer.getHeight() / 2f : i * dragLayer.getHeight() / 10f), 0);
            if (active) {
                controller.onControllerTouchEvent(ev);
            } else {
                active = controller.onControllerInterceptTouchEvent(ev);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(launcher.isFoldersViewVisible());
        assertFalse(icon.getFolder().isOpen());
        assertNull(launcher.getFoldersView().getCurrentFolder());
        assertEquals(1f, launcher.getWorkspace().getAlpha(), 0f);
    }

    /** A slow swipe down let go half way settles by the distance left, longer than the 100 ms floor. */
    @Test
    public void aSlowSwipeDownSettlesByTheDistanceLeft() {
        Launcher launcher = LauncherMain.startHome(mContext);
        int folderId = addFolder("Tools");
        moveIntoFolder("com.example.maps", folderId, 0);
        launcher.getModel().forceReload();
        LauncherMain.waitForModel(launcher);
        findFolderIcon(launcher).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TouchController controller = launcher.getFoldersController();
        float h = launcher.getFoldersView().getHeight();
        long t = SystemClock.uptimeMillis();
        boolean active = false;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + 40 * i, action, 100, 100 + Math.min(i, 10) * h / 40, 0);
            active = active ? controller.onControllerTouchEvent(ev) : controller.onControllerInterceptTouchEvent(ev);
        }
        AnimatorSet settle = ReflectionHelpers.getField(launcher, "mFoldersAnimation");
        assertTrue(String.valueOf(settle.getTotalDuration()), settle.getTotalDuration() > 100);
    }
}
