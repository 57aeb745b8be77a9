/*
 * Gson adapter that writes a wallpaper File as its bare name and reads a name back as a path under
 * the customization wallpaper directory. It uses the R directory instead when running on Android R
 * and that directory exists.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import android.os.Build;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;

/**
 * Gson adapter that resolves wallpaper file names against the customization wallpaper directory
 */
public class FileTypeAdapter extends TypeAdapter<File> {
    private final File mWallpaperDir;
    private final File mWallpaperDirR;

    public FileTypeAdapter() {
        mWallpaperDir = CustomizationBuiltInWallpapers.WALLPAPER_DIR;
        mWallpaperDirR = CustomizationBuiltInWallpapers.WALLPAPER_DIR_R;
    }

    @Override
    public void write(JsonWriter out, File value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // Writing /op1/wallpaper/a.jpg gives "a.jpg", which read resolves again against whichever
        // directory applies.
        out.value(value.getName());
    }

    @Override
    public File read(JsonReader in) throws IOException {
        // Checked on every read, so the result follows the filesystem at parse time; on R with
        // /mnt/vendor/op1/wallpaper present, "a.jpg" becomes /mnt/vendor/op1/wallpaper/a.jpg.
        boolean wallpaperDirRExist  = CustomizationBuiltInWallpapers.WALLPAPER_DIR_R.exists();
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.R) && wallpaperDirRExist) {
            return new File(mWallpaperDirR, in.nextString());
        }
        return new File(mWallpaperDir, in.nextString());
    }
}
