package android.app.wallpaper;

/**
 * Host stand-in: Robolectric 4.18.1's ShadowWallpaperManager declares methods taking this class,
 * which android-all 35 does not have (it comes with API 36). Without it the shadow's methods
 * cannot be resolved and WallpaperManager fails to initialise under SDK 35. Nothing uses it.
 */
public final class WallpaperDescription {
}
