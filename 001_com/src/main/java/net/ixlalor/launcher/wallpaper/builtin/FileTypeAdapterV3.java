/*
 * Gson adapter that writes a File as its bare name and reads a name back as a path under
 * /oem/product/wallpaper on any Android version, so "a.jpg" reads as /oem/product/wallpaper/a.jpg.
 */
package net.ixlalor.launcher.wallpaper.builtin;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;

public class FileTypeAdapterV3 extends TypeAdapter<File> {
    private final File mWallpaperDir;

    public FileTypeAdapterV3() {
        mWallpaperDir = CustomizationBuiltInWallpapers.WALLPAPER_OEM_DIR;
    }

    @Override
    public void write(JsonWriter out, File value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value.getName());
    }

    @Override
    public File read(JsonReader in) throws IOException {
        return new File(mWallpaperDir, in.nextString());
    }
}
