package net.ixlalor.launcher.wallpaper.picker;

import net.ixlalor.launcher.wallpaper.WallpaperContract;

/**
 * Contract between the wallpaper picker view and its presenter, adding permission and back key
 * handling to the shared wallpaper view.
 */
public interface PickerContract {
    /**
     * The permission callbacks here let the presenter defer loading until storage access is
     * granted.
     */
    interface View extends WallpaperContract.View {
        /**
         * Called when back key is pressed.
         */
        void onBackKey();

        /**
         * Called when request permissions is finished.
         *
         * @param permissions The requested permissions.
         * @param grantResults The grant results.
         * @param requestCode The code of permission request.
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        /**
         * Called when need to show permission request.
         */
        void showPermissionRequest();
    }
}
