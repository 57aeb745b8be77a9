/*
 * Reads built-in wallpapers from an external resources package. A content provider call returns
 * resource IDs, and each ID becomes a tile backed by that package's Resources. Each step that can
 * fail, such as the provider call, a missing bundle or a missing package, ends in an empty list or
 * null instead of an exception. On some device tags the simplified layout also drops the first
 * tile.
 */
package net.ixlalor.launcher.wallpaper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.style.StyleManager;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileInfo.ResourceWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

public class ResourceBuiltInWallpapers extends BuiltInWallpapers {
	/**
	 * Returns null when the resources package is not installed, and callers treat that as having
	 * no wallpapers.
	 */
	public static Resources getExternalResources(Context context) {
		try {
			return context.getPackageManager().getResourcesForApplication("net.ixlalor.wallpaperresources");
		} catch (PackageManager.NameNotFoundException e) {
			Logger.d(TAG, "failed to find wallpaper resources package: net.ixlalor.wallpaperresources");
			return null;
		}
	}

	/**
	 * Returns 0 when the provider call throws or returns no bundle, or when the bundle lacks the
	 * key. Because 0 is never a valid Android resource ID, callers use it to mean not found.
	 */
	private static int getWallpaperArrayResId(Context context) {
		int resId = 0;
		Bundle result;
		final ContentResolver resolver = context.getContentResolver();
		try {
			result = resolver.call(WALLPAPER_PROVIDER_URI, "get_wallpapers", null, null);
		} catch (Exception e) {
			Logger.i(TAG, "failed to get wallpapers from wallpaper provider, error: " + e);
			return resId;
		}

		if (result == null) {
			Logger.i(TAG, "invalid result bundle returned from wallpaper provider");
		} else {
			resId = result.getInt("wallpaper_res_id_array", 0);
		}
		return resId;
	}

	/**
	 * Works like the array lookup but calls the default-wallpaper method and reads a single
	 * resource ID, with 0 again meaning not found.
	 */
	private static int getDefaultWallpaperResId(Context context) {
		int resId = 0;
		Bundle result;
		final ContentResolver resolver = context.getContentResolver();
		try {
			result = resolver.call(WALLPAPER_PROVIDER_URI, "get_default_wallpaper", null, null);
		} catch (Exception e) {
			Logger.i(TAG, "failed to get default wallpaper from wallpaper provider, error: " + e);
			return resId;
		}

		if (result == null) {
			Logger.i(TAG, "invalid result bundle returned from wallpaper resource provider");
		} else {
			resId = result.getInt("wallpaper_res_id", 0);
		}
		return resId;
	}

	/**
	 * Device tags on which the simplified layout hides the first built-in wallpaper, as applied in
	 * getAll.
	 */
	private static final List<String> simplifiedLayoutDeviceTags = Arrays.asList(
			"15801",
			"15811"
	);

	private static final String TAG = ResourceBuiltInWallpapers.class.getSimpleName();

	private static final Uri WALLPAPER_PROVIDER_URI = Uri.parse("content://net.ixlalor.wallpaperresources");

	@Override
	public List<WallpaperTileInfo> getAll(Context context) {
		if (context == null) {
			Logger.w(TAG, "invalid context");
			return Collections.emptyList();
		}

		int wallpaperArrayResId = getWallpaperArrayResId(context);
		if (wallpaperArrayResId == 0) {
			Logger.e(TAG, "getWallpapers# cannot get wallpaper array resId from package: net.ixlalor.wallpaperresources");
			return Collections.emptyList();
		}

		final Resources resources = getExternalResources(context);
		if (resources == null) {
			Logger.e(TAG, "getWallpapers# cannot get resources from package: net.ixlalor.wallpaperresources");
			return Collections.emptyList();
		}

		// Each ID in the array resource is unboxed into a tile. Zero entries are skipped with an
		// error log, so the list can be shorter than the array.
		final Integer[] resIds = WallpaperUtils.loadResourceIds(resources, wallpaperArrayResId);
		final List<WallpaperTileInfo> tileInfos = new ArrayList<>();
		for (final int wallpaperResId : resIds) {
			if (wallpaperResId == 0) {
				Logger.e(TAG, "getWallpapers# invalid wallpaperResId");
				continue;
			}

			final WallpaperTileInfo wallpaper = new ResourceWallpaperInfo(resources, wallpaperResId);
			tileInfos.add(wallpaper);
			Logger.d(TAG, "getWallpapers# wallpaper added: resId=%d", wallpaperResId);
		}

		String deviceTag = Utilities.getDeviceTag();
		// All three conditions must hold before trimming, and the isEmpty check guards remove(0).
		// For example, tiles [A, B, C] become [B, C] on a matching device in simplified layout.
		if (simplifiedLayoutDeviceTags.contains(deviceTag) && StyleManager.getInstance().isSimplifiedLayout() && !tileInfos.isEmpty()) {
			tileInfos.remove(0);
		}
		return tileInfos;
	}

	@Override
	public ResourceWallpaperInfo getDefault(Context context) {
		// The default is resolved separately from getAll through its own provider call, so it does
		// not depend on the list or on the simplified-layout trimming.
		int wallpaperResId = getDefaultWallpaperResId(context);
		if (wallpaperResId == 0) {
			Logger.e(TAG, "getDefaultWallpaper# cannot get default wallpaper resId from package: net.ixlalor.wallpaperresources");
			return null;
		}

		final Resources resources = getExternalResources(context);
		if (resources == null) {
			Logger.e(TAG, "getDefaultWallpaper# cannot get resources from package: net.ixlalor.wallpaperresources");
			return null;
		}

		return new ResourceWallpaperInfo(resources, wallpaperResId);
	}
}
