package net.ixlalor.launcher.wallpaper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wallpaper list handed over as JSON by the wallpaper resources package (built-in, easter egg and
 * NFC sets). Resource names are fully qualified ("package:type/name").
 */
public class WallpaperConfig {

    @SerializedName("wallpapers")
    public List<Wallpaper> wallpapers;
    @SerializedName("default_wallpaper")
    public Wallpaper defaultWallpaper;

    public static class Wallpaper {
        /**
         * Fully qualified, "package:type/name".
         */
        @SerializedName("image_res_name") public String imageResName;
        @SerializedName("fod_video_file_name") public String fodVideoFileName;
        @SerializedName("fod_video_first_frame") public String fodVideoFirstFrame;
        @SerializedName("fod_video_lock_file_name") public String fodVideoLockFileName;
        @SerializedName("image_res_color_a") public String imageResColorA;
        @SerializedName("image_res_color_b") public String imageResColorB;
        @SerializedName("preset_file_name") public String presetFileName;
        @SerializedName("component_name_string") public String componentNameString;

        @Override
        public String toString() {
            // Shows only the image and video fields.
            return "Wallpaper{image=" + imageResName + ", fodVideo=" + fodVideoFileName
                    + ", fodVideoFirstFrame=" + fodVideoFirstFrame + "}";
        }
    }
}
