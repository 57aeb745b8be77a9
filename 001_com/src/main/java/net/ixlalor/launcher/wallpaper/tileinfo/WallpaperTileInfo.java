/*
 * Base type for wallpaper picker tiles, holding a tile's type, name and wallpaper string plus the
 * thumbnail cache lookup and background loading that subclasses share. Tiles are persisted as JSON
 * through serialize and rebuilt by deserialize, which chooses the subclass from the stored type.
 * Subclasses supply cache keys and decoding, while the preview, bitmap, save, delete and click
 * hooks default to no-ops or null. Equality and hashing depend only on type and wallpaper string,
 * not on name.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.util.Locale;

import net.ixlalor.launcher.migrate.MigrationManager;
import net.ixlalor.launcher.wallpaper.WallpaperImageCache;
import net.ixlalor.launcher.wallpaper.WallpaperWorker;
import net.ixlalor.launcher.wallpaper.task.LoadTileInfoThumbnailTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All common attributes and operations that a Wallpaper
 * can do with it.
 */
public abstract class WallpaperTileInfo implements TileImageLoader{

    /**
     * Activity request codes. Only the three pick codes (101, 103, 105) count as picker results in
     * isWallpaperPickerRequestCode; the crop and canvas codes do not.
     */
    public static final int REQUEST_PICK_WALLPAPER = 101;
    public static final int REQUEST_CROP_WALLPAPER = 102;
    public static final int REQUEST_PICK_LOCK_WALLPAPER = 103;
    public static final int REQUEST_CROP_LOCK_WALLPAPER = 104;
    public static final int REQUEST_PICK_THIRD_PARTY_WALLPAPER = 105;
    public static final int REQUEST_PICK_CANVAS_WALLPAPER = 201;
    public static final int REQUEST_CANVAS_WALLPAPER_DISABLE_AOD_MESSAGE_DIALOG = 202;
    public static final int REQUEST_CANVAS_WALLPAPER_ENABLE_AOD_MESSAGE_DIALOG = 203;

    @Deprecated
    public static final int WALLPAPER_ORIENTATION_PORTRAIT = 0;

    /**
     * Each constant's string is what serialize writes under KEY_TYPE and what fromString matches
     * when reading it back.
     */
    public enum Type {

        CANVASSELECT("canvasselect"),
        GALLERY("gallery"),
        ONEDAYONEPHOTO("onedayonephoto"),
        CANVAS("canvas"),
        RESOURCE("resource"),
        ASSET("asset"),
        FILE("file"),
        EXTERNAL("external"),
        DIVIDER("divider"),
        UNDEFINED("");

        private String mValue;

        Type(String value) {
            mValue = value;
        }

        public static Type fromString(String value) {
            Type[] types = Type.values();
            for (Type t : types) {
                // Matching ignores case, so "File" yields FILE. An empty string matches UNDEFINED,
                // and a null or unknown value falls through to UNDEFINED as well.
                if (t.getValue().equalsIgnoreCase(value)) {
                    return t;
                }
            }
            return UNDEFINED;
        }

        public String getValue() {
            return mValue;
        }

        @Override
        public String toString() {
            return getValue();
        }
    }

    private static final String TAG = WallpaperTileInfo.class.getSimpleName();

    public static final String KEY_TYPE = "type";
    public static final String KEY_NAME = "name";
    public static final String KEY_WALLPAPER = "wallpaper";


    protected Type mType = Type.UNDEFINED;
    /**
     * Set by loadThumbnailInBackground to the most recently started task, replacing any earlier
     * reference.
     */
    public LoadTileInfoThumbnailTask loadThumbnailTask;

    String mName;
    String mWallpaper;


    public static WallpaperTileInfo deserialize(Context context, int position, String json) {
        JSONObject json_object = null;
        try {
            json_object = new JSONObject(json);
        } catch (JSONException ex) {
            Log.e(TAG, "cannot create wallpaper tile info from JSON, error=" + ex);
            // Malformed JSON yields null rather than a tile, so callers must handle a missing
            // entry.
            return null;
        }
        // optString returns an empty string for a missing key, so an absent type becomes UNDEFINED
        // and leads to a null tile below.
        String typeStr = json_object.optString(WallpaperTileInfo.KEY_TYPE);
        Type type = Type.fromString(typeStr);
        String name = json_object.optString(WallpaperTileInfo.KEY_NAME);
        String wallpaper = json_object.optString(WallpaperTileInfo.KEY_WALLPAPER);
        // The stored wallpaper string is passed through the migration helper before any subclass
        // sees it.
        wallpaper = MigrationManager.correctLauncherPackageName(context, wallpaper);
        WallpaperTileInfo tile;
        switch (type) {
            case RESOURCE:
                tile = ResourceWallpaperInfo.newInstance(context, position, wallpaper, json_object);
                break;
            case ASSET:
                tile = AssetWallpaperInfo.newInstance(json_object);
                break;
            case FILE:
                tile = new FileWallpaperInfo(new File(wallpaper), name);
                break;
            case CANVAS:
                tile = CanvasWallpaperTileInfo.newInstance(context, position, wallpaper, json_object);
                break;
            // Only RESOURCE, ASSET, FILE and CANVAS are rebuilt here; every other type, including
            // GALLERY, EXTERNAL and DIVIDER, deserializes to null.
            default:
                tile = null;
        }
        return tile;
    }


    public Bitmap getThumbnailFromMemoryCache() {
        // Looks up the thumbnail under the subclass's key; UriWallpaperInfo, for instance, uses
        // thumb_uri_ followed by the file URI.
        return WallpaperImageCache.getImage(getThumbnailCacheKey());
    }

    public void loadThumbnailInBackground(
            LoadThumbnailCallback callback) {
        loadThumbnailTask = new LoadTileInfoThumbnailTask(
                WallpaperTileInfo.this, callback);
        // The task runs on the shared wallpaper executor rather than the default serial one, and
        // it receives this tile and the callback.
        loadThumbnailTask.executeOnExecutor(WallpaperWorker.getWallpaperExecutor());
    }

    /**
     *
     * @param requestCode the code which been trigger when user start pick wallpaper
     * @return true if the requestCode is which we been launched with,assuming that we are intent caller
     */
    public static boolean isWallpaperPickerRequestCode(int requestCode) {
        return requestCode == WallpaperTileInfo.REQUEST_PICK_WALLPAPER
                || requestCode == WallpaperTileInfo.REQUEST_PICK_LOCK_WALLPAPER
                || requestCode == WallpaperTileInfo.REQUEST_PICK_THIRD_PARTY_WALLPAPER;
    }

    public Type getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getWallpaper() {
        return mWallpaper;
    }

    public String serialize() {
        JSONObject json_object = new JSONObject();
        try {
            // With Android's org.json, putting a null name or wallpaper removes that key, so
            // deserialize later reads it back as an empty string.
            json_object.put(KEY_TYPE, mType.toString());
            json_object.put(KEY_NAME, mName);
            json_object.put(KEY_WALLPAPER, mWallpaper);
        } catch (JSONException ex) {
            Log.e(TAG, "cannot create wallpaper tile info JSON, error=" + ex);
        }
        return json_object.toString();
    }

    public String getPreviewCacheKey(int position) {
        return null;
    };

    public Bitmap getWallpaperBitmap(Context context, int position) {
        return null;
    }


    public boolean isBitmapSavedByMe(Context context, int position, Bitmap bitmap) {
        return false;
    }

    @Override
    public int hashCode() {
        int code = 7;
        // Combines the same two fields that equals compares, so equal tiles always get equal hash
        // codes.
        code = code * 31 + (mType == null ? 0 : mType.hashCode());
        code = code * 31 + (mWallpaper != null ?  mWallpaper.hashCode() : 0);
        return code;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "type=%s, wallpaper=%s", mType, mWallpaper);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WallpaperTileInfo)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        WallpaperTileInfo other = (WallpaperTileInfo) o;
        boolean result = false;
        if (mType.equals(other.mType)) {
            // Within the same type, two null wallpaper strings match; otherwise the strings must
            // be equal, so null against a path returns false.
            if ((mWallpaper != null || other.mWallpaper != null) &&
                    (mWallpaper == null || !mWallpaper.equals(other.mWallpaper))) {
                return result;
            }
            result = true;
        }
        return result;
    }

    /**
     * The hooks below do nothing by default; subclasses override the ones they need, as
     * ThirdPartyWallpaperTile does with onClick.
     */
    public void onSave(Context context, int position) {}

    public void onDelete(Context context) { }

    public boolean isSelectable() {
        return false;
    }

    public void onClick(Context context, int position, boolean addToRecentList) {}
}
