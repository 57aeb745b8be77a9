/*
 * Builds built-in wallpaper tiles from a configuration file kept in a fixed wallpaper directory on
 * the device. The constructor loads the configuration when both the directory and the file exist.
 * The list and default methods then turn its files into tiles through the subclass factory method.
 * Without a valid configuration, the list is empty and the default is null.
 */
package net.ixlalor.launcher.wallpaper;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

public abstract class CustomizationBuiltInWallpapers extends BuiltInWallpapers {
	static final File WALLPAPER_DIR = new File("/op1/wallpaper");
	private static final File CONFIG_FILE = new File(WALLPAPER_DIR, "config.json");

	/**
	 * Static, so every instance shares it. A constructor that finds either path missing leaves the
	 * current value unchanged, which is null until some load has happened.
	 */
	private static WallpaperConfig config = null;

	CustomizationBuiltInWallpapers() {
		boolean wallpaperDirExist = WALLPAPER_DIR.exists();
		boolean wallpaperConfigExist = CONFIG_FILE.exists();
		Logger.d("CustomizationBuiltInWallpapers", "wallpaperDirExist=" + wallpaperDirExist + ", wallpaperConfigExist=" + wallpaperConfigExist);
		if (wallpaperDirExist && wallpaperConfigExist) {
			config = WallpaperConfig.load(CONFIG_FILE);
		}
	}

	/**
	 * Both getAll and getDefault rely on this check before they touch the configuration's file
	 * fields.
	 */
	public boolean areWallpapersValid() {
		return null != config && config.isValid();
	}

	@Override
	public List<WallpaperTileInfo> getAll(Context context) {
		if (!areWallpapersValid()) {
			Logger.w("CustomizationBuiltInWallpapers", "getAll: wallpapers are not valid");
			return Collections.emptyList();
		}

		List<WallpaperTileInfo> tileInfos = new ArrayList<>();
		// Tiles keep the order of the configuration's file list, one tile per file.
		for (final File file : config.wallpaperFiles) {
			final WallpaperTileInfo tileInfo = newWallpaperTileInfoFromFile(file);
			tileInfos.add(tileInfo);
			Logger.d("CustomizationBuiltInWallpapers", "tile[" + tileInfo.getWallpaper() + "] added");
		}
		return tileInfos;
	}

	@Override
	public WallpaperTileInfo getDefault(Context context) {
		if (!areWallpapersValid()) {
			Logger.w("CustomizationBuiltInWallpapers", "getDefault: wallpapers are not valid");
			return null;
		}

		return newWallpaperTileInfoFromFile(config.defaultFile);
	}

	public abstract WallpaperTileInfo newWallpaperTileInfoFromFile(File file);
}
