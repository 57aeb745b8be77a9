package net.ixlalor.launcher.wallpaper;

import android.graphics.Bitmap;

import java.util.List;

import net.ixlalor.launcher.wallpaper.task.LoadWallpaperTilesTask;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;

/**
 * Contract between the wallpaper picker views, their presenter and the model of wallpaper tiles.
 * Screen index 0 is the lock screen, 1 the home screen.
 */
public interface WallpaperContract {

    interface View {
        int getCurrentScreen();

        /**
         * screen is Screen.LOCK or Screen.HOME.
         */
        void setWallpaperPreview(int screen, Bitmap bitmap);

        /**
         * selectedTiles is indexed by screen.
         */
        void setWallpaperTiles(WallpaperTileInfo[] selectedTiles, List<WallpaperTileInfo> tileInfoList);

        void updateWallpaperTiles(List<WallpaperTileInfo> tileInfoList);

        void selectWallpaperTile(int position, WallpaperTileInfo tile);

        void scrollToWallpaperTile(WallpaperTileInfo tile);

        void showApplyWallpaperDialog();

        void showLeaveConfirm();

        void setSaveEnabled(boolean enabled);

        void dismiss(boolean animate);

        void dismissAndReturnHome(boolean animate);
    }

    interface Presenter {
        void attach(View view);

        void detach();

        void load();

        void reload();

        void previewScreen(int index);

        void addCroppedWallpaper(int screen, WallpaperTileInfo tileInfo);

        void wallpaperTileClicked(int screen, WallpaperTileInfo tileInfo);

        void applyWallpapers();

        void discardWallpaperEdit();

        boolean isWallpaperChanged();

        boolean isSelectedTileChanged();

        void onThirdPartyWallpaperActivityResult();

        void onLeaving(boolean animated);

        void dismiss(boolean animated);
    }

    interface Model {
        void validateWallpaperPreferences();

        /**
         * which is a screen index; the callback reports the same screen.
         */
        void loadWallpaperPreview(int which, LoadWallpaperCallback callback);

        void loadWallpaperTiles(LoadWallpaperTilesCallback callback);

        List<WallpaperTileInfo> getWallpaperTiles();

        WallpaperTileInfo[] getPreferenceTiles();

        /**
         * Indexed by screen, like getPreferenceTiles.
         */
        WallpaperTileInfo[] getSelectedTiles();

        /**
         * which is a screen index.
         */
        void setSelectedWallpaperTileInfo(int which, WallpaperTileInfo tile);

        void insertWallpaperTileInfo(int which, WallpaperTileInfo tile);
    }

    /**
     * Both report the screen that was asked for, so lock and home results can be told apart.
     */
    interface LoadWallpaperCallback {
        void onWallpaperLoaded(int screen, Bitmap wallpaper);

        void onError(int screen);
    }

    interface LoadWallpaperTilesCallback {
        void onWallpaperTilesLoaded(LoadWallpaperTilesTask.Result result);
    }
}
