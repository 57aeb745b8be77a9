package net.ixlalor.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the host's wallpaper resources app ({@code net.ixlalor.wallpaperresources}), which
 * the launcher's built-in wallpapers come from: its provider hands over the wallpaper config as
 * JSON, and its resources hold one plain image of a solid colour per wallpaper and, for each
 * special-edition (NFC) card N, a raw config {@code config_nfc_N} that names image N.
 */
public class WallpaperResourcesApp extends ContentProvider {

    /**
     * One name serves as the package name, the provider authority and the prefix of resource
     * names.
     */
    public static final String PACKAGE = "net.ixlalor.wallpaperresources";
    /** The images' colours; the first is the default wallpaper. */
    public static final int[] COLORS = {0xff3949ab, 0xff00897b, 0xfffb8c00};
    /**
     * Image N has id FIRST_ID + N and config N has id FIRST_NFC_CONFIG_ID + N. openRawResource
     * treats any id at or above FIRST_NFC_CONFIG_ID as a config, so COLORS.length must stay below
     * the 0x10000 gap between the two.
     */
    private static final int FIRST_ID = 0x7f010000;
    private static final int FIRST_NFC_CONFIG_ID = 0x7f020000;

    /** Installs the app into the host's package manager. */
    public static void install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Registered under PACKAGE, so resources looked up for that package come from Images.
        ShadowPackageManager.resources.put(PACKAGE, new Images(context.getResources()));
        // Created with authority PACKAGE, so calls to that authority reach call().
        Robolectric.buildContentProvider(WallpaperResourcesApp.class).create(PACKAGE);
    }

    /**
     * The index is 0-based but the names are 1-based: index 0 gives
     * "net.ixlalor.wallpaperresources:drawable/wallpaper_1".
     */
    static String imageName(int index) {
        return PACKAGE + ":drawable/wallpaper_" + (index + 1);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only get_wallpaper_config is answered; every other method gets null.
        if (!"get_wallpaper_config".equals(method)) {
            return null;
        }
        // With three colours this builds
        // {"wallpapers":[{"image_res_name":"…wallpaper_1"},{…_2},{…_3}],"default_wallpaper":{"image_res_name":"…wallpaper_1"}}.
        // The default is always the first image.
        StringBuilder json = new StringBuilder("{\"wallpapers\":[");
        for (int i = 0; i < COLORS.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"image_res_name\":\"").append(imageName(i))
                    .append("\"}");
        }
        json.append("],\"default_wallpaper\":{\"image_res_name\":\"").append(imageName(0))
                .append("\"}}");
        Bundle result = new Bundle();
        result.putString("wallpaper_config", json.toString());
        return result;
    }

    /** The app's resources: drawable/wallpaper_N, a PNG of colour N, and raw/config_nfc_N. */
    static class Images extends Resources {

        Images(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        /**
         * Maps an image id to its COLORS index. Any id outside FIRST_ID to FIRST_ID +
         * COLORS.length - 1 throws NotFoundException, config ids included.
         */
        private static int index(int id) {
            int index = id - FIRST_ID;
            if (index < 0 || index >= COLORS.length) {
                throw new NotFoundException("resource 0x" + Integer.toHexString(id));
            }
            return index;
        }

        @Override
        public int getIdentifier(String name, String defType, String defPackage) {
            // Images match on the full "package:drawable/wallpaper_N" name whatever the type and
            // package. Configs need the bare name "config_nfc_N" with type "raw" and package
            // PACKAGE. Unknown names get 0, meaning not found.
            for (int i = 0; i < COLORS.length; i++) {
                if (imageName(i).equals(name)) {
                    return FIRST_ID + i;
                }
                if ("raw".equals(defType) && PACKAGE.equals(defPackage)
                        && ("config_nfc_" + (i + 1)).equals(name)) {
                    return FIRST_NFC_CONFIG_ID + i;
                }
            }
            return 0;
        }

        @Override
        public String getResourceName(int id) {
            return imageName(index(id));
        }

        @Override
        public String getResourceTypeName(int id) {
            // Called only for its check, so unknown ids throw; every id it accepts is a drawable.
            index(id);
            return "drawable";
        }

        @Override
        public InputStream openRawResource(int id, TypedValue value) {
            // A config id is mapped back to the image of the same index, so config_nfc_2 names
            // wallpaper_2. An id past the last config throws from index.
            if (id >= FIRST_NFC_CONFIG_ID) {
                String config = "{\"wallpapers\":[{\"image_res_name\":\""
                        + imageName(index(id - FIRST_NFC_CONFIG_ID + FIRST_ID)) + "\"}]}";
                return new ByteArrayInputStream(config.getBytes());
            }
            // A 108×240 bitmap filled with the colour. The quality of 100 does not matter for
            // lossless PNG.
            Bitmap image = Bitmap.createBitmap(108, 240, Bitmap.Config.ARGB_8888);
            image.eraseColor(COLORS[index(id)]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            // DENSITY_NONE keeps the decoder from scaling the image by screen density.
            value.density = TypedValue.DENSITY_NONE;
            return new ByteArrayInputStream(png.toByteArray());
        }

        @Override
        public InputStream openRawResource(int id) {
            // A fresh TypedValue lets callers that pass none still go through the density-setting
            // path.
            return openRawResource(id, new TypedValue());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
