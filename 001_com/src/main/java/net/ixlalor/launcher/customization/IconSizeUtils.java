package net.ixlalor.launcher.customization;

/**
 * Icon size utils.
 */
public class IconSizeUtils {

    private static final float ICON_SIZE_SCALE_SMALL = 0.8f;
    private static final float ICON_SIZE_SCALE_MEDIUM = 1.0f;
    private static final float ICON_SIZE_SCALE_LARGE = 1.1f;

    /**
     * Gets the desktop icon size scale according to the icon size tag.
     *
     * @param iconSize The icon size tag ("S", "M" or "L").
     * @return The desktop icon size scale.
     */
    public static float getIconSizeScale(String iconSize) {
        // Any tag other than "S", "M" or "L" falls back to the medium scale of 1.0; a null tag
        // throws NullPointerException from the string switch.
        switch (iconSize) {
            case "S":
                return ICON_SIZE_SCALE_SMALL;
            case "M":
                return ICON_SIZE_SCALE_MEDIUM;
            case "L":
                return ICON_SIZE_SCALE_LARGE;
            default:
                return ICON_SIZE_SCALE_MEDIUM;
        }
    }
}
