package net.ixlalor.launcher.wallpaper.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.WallpaperResourcesApp;
import net.ixlalor.launcher.crop.UCrop;
import net.ixlalor.launcher.crop.UCropActivity;
import net.ixlalor.launcher.wallpaper.tileinfo.GalleryWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.ResourceWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.ThirdPartyWallpaperTile;
import net.ixlalor.launcher.wallpaper.tileinfo.UriWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperDividerTile;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.widget.WallpaperAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The wallpaper picker lists the gallery entry and the built-in wallpapers of the host's
 * wallpaper resources app, and a tile chosen and applied becomes the home wallpaper in the host's
 * WallpaperManager; an image picked from the gallery goes through the crop screen to its screen's
 * aspect ratio; a wallpaper changed by another app while the picker is in the background closes
 * it, and other apps' pickers that changed meanwhile are listed when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WallpaperPickerActivityTest {

    /** Runs the main looper until the condition holds; the picker loads on worker threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lays the tile row out, as a window would, so that its tiles can be clicked. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
    }

    /**
     * The picker, opened with storage allowed, once it has loaded its tiles; the host holds the
     * given wallpaper pickers of other apps.
     */
    private static WallpaperPickerActivity openPicker(ComponentName... otherPickers)
            throws Exception {
        return startPicker(otherPickers).get();
    }

    /** As openPicker, giving the controller that drives the picker's lifecycle. */
    private static ActivityController<WallpaperPickerActivity> startPicker(
            ComponentName... otherPickers) throws Exception {
        Application app = (Application) LauncherMain.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WallpaperResourcesApp.install(app);
        for (ComponentName picker : otherPickers) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker,
                    new IntentFilter(Intent.ACTION_SET_WALLPAPER));
        }
        ActivityController<WallpaperPickerActivity> picker =
                Robolectric.buildActivity(WallpaperPickerActivity.class).setup();
        RecyclerView list = picker.get().findViewById(R.id.wallpaper_list);
        int dividerAndPickers = otherPickers.length == 0 ? 0 : 1 + otherPickers.length;
        waitFor(() -> list.getAdapter().getItemCount()
                == 1 + WallpaperResourcesApp.COLORS.length + dividerAndPickers);
        return picker;
    }

    @Test
    public void picksAndAppliesABuiltInWallpaper() throws Exception {
        WallpaperPickerActivity activity = openPicker();
        RecyclerView list = activity.findViewById(R.id.wallpaper_list);
        List<WallpaperTileInfo> tiles =
                ((WallpaperAdapter) list.getAdapter()).getWallpaperTileInfoList();
        assertTrue(tiles.get(0) instanceof GalleryWallpaperTileInfo);
        assertTrue(tiles.get(1) instanceof ResourceWallpaperInfo);

        layOut(list);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        View save = activity.findViewById(R.id.save);
        waitFor(save::isEnabled);
        save.performClick();

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        waitFor(() -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap home = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper is stored compressed, so its colour comes back within a few steps.
        int pixel = home.getPixel(home.getWidth() / 2, home.getHeight() / 2);
        int expected = WallpaperResourcesApp.COLORS[1];
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, pixel >> shift & 0xff, 4);
        }
        waitFor(activity::isFinishing);
    }

    @Test
    public void galleryImageIsCroppedToTheScreenItWasPickedFor() throws Exception {
        WallpaperPickerActivity activity = openPicker();
        RecyclerView list = activity.findViewById(R.id.wallpaper_list);
        List<WallpaperTileInfo> tiles =
                ((WallpaperAdapter) list.getAdapter()).getWallpaperTileInfoList();

        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(101, pick.requestCode);

        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver())
                .registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        activity.onActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(image));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, crop.requestCode);
        assertEquals(image, UCrop.getInput(crop.intent));

        // The crop screen cuts the largest centred region of the screen's aspect ratio.
        UCropActivity cropScreen =
                Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        View done = cropScreen.findViewById(R.id.ucrop_done);
        waitFor(done::isEnabled);
        done.performClick();
        waitFor(cropScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent result = shadowOf(cropScreen).getResultIntent();
        assertEquals(UCrop.getOutput(crop.intent), UCrop.getOutput(result));
        Bitmap cropped = BitmapFactory.decodeFile(UCrop.getOutput(result).getPath());
        Point screen = Utilities.getScreenDimensions(activity, true);
        assertEquals(200, cropped.getHeight());
        assertEquals(200f * screen.x / screen.y, cropped.getWidth(), 1);

        activity.onActivityResult(crop.requestCode, Activity.RESULT_OK, result);
        waitFor(() -> tiles.stream().anyMatch(t -> t instanceof UriWallpaperInfo));
        assertTrue(activity.findViewById(R.id.save).isEnabled());
    }

    @Test
    public void otherAppsPickersFollowTheBuiltInWallpapersAfterADivider() throws Exception {
        ComponentName other = new ComponentName("com.example.photos", "com.example.photos.Picker");
        WallpaperPickerActivity activity = openPicker(other);
        RecyclerView list = activity.findViewById(R.id.wallpaper_list);
        List<WallpaperTileInfo> tiles =
                ((WallpaperAdapter) list.getAdapter()).getWallpaperTileInfoList();
        assertTrue(tiles.get(0) instanceof GalleryWallpaperTileInfo);
        for (int i = 1; i <= WallpaperResourcesApp.COLORS.length; i++) {
            assertTrue(tiles.get(i) instanceof ResourceWallpaperInfo);
        }
        assertTrue(tiles.get(4) instanceof WallpaperDividerTile);
        assertEquals(other, ((ThirdPartyWallpaperTile) tiles.get(5)).getComponent());
    }

    @Test
    public void aPickerBackInFrontListsTheOtherAppsPickerThatReplacedOneMeanwhile()
            throws Exception {
        ComponentName old = new ComponentName("com.example.photos", "com.example.photos.Picker");
        ComponentName replacement = new ComponentName("com.example.art", "com.example.art.Picker");
        ActivityController<WallpaperPickerActivity> picker = startPicker(old);
        picker.pause().stop();
        ShadowPackageManager packageManager = shadowOf(picker.get().getPackageManager());
        packageManager.removeActivity(old);
        packageManager.addActivityIfNotPresent(replacement);
        packageManager.addIntentFilterForActivity(replacement,
                new IntentFilter(Intent.ACTION_SET_WALLPAPER));

        picker.restart().resume();
        RecyclerView list = picker.get().findViewById(R.id.wallpaper_list);
        List<WallpaperTileInfo> tiles =
                ((WallpaperAdapter) list.getAdapter()).getWallpaperTileInfoList();
        waitFor(() -> replacement.equals(((ThirdPartyWallpaperTile) tiles.get(5)).getComponent()));
    }

    @Test
    public void aWallpaperChangedElsewhereClosesThePickerOnlyInTheBackground() throws Exception {
        Application app = (Application) LauncherMain.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<WallpaperPickerActivity> picker =
                Robolectric.buildActivity(WallpaperPickerActivity.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.get().isFinishing());

        picker.pause().stop();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void canvasAskedForBySettingsStartsOnceThoughThePickerIsRecreated() throws Exception {
        Application app = (Application) LauncherMain.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<WallpaperPickerActivity> picker = Robolectric.buildActivity(
                WallpaperPickerActivity.class,
                new Intent().putExtra("set_canvas_from_settings", true)).setup();
        assertEquals(201, shadowOf(picker.get()).getNextStartedActivityForResult().requestCode);

        picker.recreate();
        assertNull(shadowOf(picker.get()).getNextStartedActivityForResult());
    }
}
