package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.FileProvider;

import net.ixlalor.launcher.canvas.CanvasProvider;
import net.ixlalor.launcher.onedayonephoto.OneDayOnePhotoService;
import net.ixlalor.launcher.quickpage.view.settings.QuickPageSettingsActivity;
import net.ixlalor.launcher.quickpage.view.settings.carkit.BluetoothCarKitDevicesSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

/** Screens and components the code starts, binds or names: each is declared and does its part. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeclaredComponentsTest {
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
    }

    private Activity open(Class<? extends Activity> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, and idling runs work posted
        // meanwhile. isShown proves the window was attached and visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getWindow().getDecorView().isShown());
        return activity;
    }

    @Test
    public void shelfSettingsScreensOpenWithTheirPages() {
        open(QuickPageSettingsActivity.class, new Intent());
        Activity carKits = open(BluetoothCarKitDevicesSettingsActivity.class, new Intent());
        assertNotNull(carKits.findViewById(R.id.content));
    }

    @Test
    public void toolBoxEditorOpensOverTheHomeScreen() {
        // The tool box opens over home, so home is started first.
        LauncherMain.startHome(mContext);
        Activity toolBox = open(ToolBoxActivity.class, new Intent());
        assertNotNull(toolBox.findViewById(R.id.more_page_action_bar));
    }

    @Test
    public void customLabelIsKeptByTheIconProvider() {
        String component = "com.example.notes/.MainActivity";
        Intent intent = new Intent().setComponent(ComponentName.unflattenFromString(component));
        assertTrue(CustomInfoHelper.setCustomLabelForComponent(mContext, Process.myUserHandle(), component, "My notes", intent));
        assertTrue(CustomInfoHelper.hasCustomLabelForComponent(mContext, Process.myUserHandle(), component));
    }

    @Test
    public void hiddenAppsAnswerTheGameAppsAndBadgesAnswerTheLauncher() {
        ContentResolver resolver = mContext.getContentResolver();
        // Queried from the launcher's own package, the badge provider answers with a cursor.
        try (Cursor c = resolver.query(BadgeProvider.CONTENT_URI, null, null, null, null)) {
            assertNotNull(c);
        }
        // The local provider instance is needed to set the caller package on its shadow.
        ContentProvider hidden = resolver.acquireContentProviderClient(AppProviderHidden.CONTENT_URI).getLocalContentProvider();
        ContentValues values = new ContentValues();
        // The key is the flattened component, then "#", then the user handle.
        values.put(AppProviderHidden.HiddenApp.COMPONENT_KEY, "com.example.notes/.MainActivity#UserHandle{0}");
        values.put(AppProviderHidden.HiddenApp.HIDDEN, 1);
        // As the launcher, the insert is allowed.
        shadowOf(hidden).setCallingPackage(mContext.getPackageName());
        assertNotNull(resolver.insert(AppProviderHidden.CONTENT_URI, values));
        // The game space package may read the hidden list but not write to it, and any other
        // package gets no cursor.
        shadowOf(hidden).setCallingPackage("com.ixlalor.gamespace");
        try (Cursor c = resolver.query(AppProviderHidden.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        assertNull("only the launcher writes", resolver.insert(AppProviderHidden.CONTENT_URI, values));
        shadowOf(hidden).setCallingPackage("com.example.notes");
        assertNull("other apps read nothing", resolver.query(AppProviderHidden.CONTENT_URI, null, null, null, null));
    }

    @Test
    public void canvasProviderAnswersOnlyTheCallersItAllows() {
        // The call comes from the launcher's own package, which the provider answers with null.
        assertNull("the launcher itself is not one of the callers it answers",
                mContext.getContentResolver().call(CanvasProvider.CONTENT_URI, CanvasProvider.CANVAS_AOD_ENABLED, null, null));
        File aod = new File(mContext.getFilesDir(), "aod.png");
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // is declared with a path covering files/aod.png.
        Uri shared = FileProvider.getUriForFile(mContext, "net.ixlalor.launcher.canvas.fileproviderhost", aod);
        assertEquals("net.ixlalor.launcher.canvas.fileproviderhost", shared.getAuthority());
    }

    @Test
    public void oneDayOnePhotoServiceSetsTheHomeWallpaper() throws Exception {
        File source = new File(mContext.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(mContext, OneDayOnePhotoService.class).setData(Uri.fromFile(source))
                .putExtra("screen", 1);
        OneDayOnePhotoService service = Robolectric.setupService(OneDayOnePhotoService.class);
        service.onStartCommand(intent, 0, 1); // handled on the service's own worker thread
        WallpaperManager wallpapers = WallpaperManager.getInstance(mContext);
        // The worker thread sets the wallpaper later, so this waits up to 500 × 20 ms = 10 s.
        for (int i = 0; i < 500 && shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
