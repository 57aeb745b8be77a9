package net.ixlalor.launcher.wallpaper;

/**
 * The screens a wallpaper is picked for, as indexes of the picker's preview pages and tile arrays.
 */
public interface Screen {
    /**
     * Used as array and page indexes, so the values must stay 0 and 1.
     */
    int LOCK = 0;
    int HOME = 1;
}
