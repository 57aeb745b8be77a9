/*
 * Helpers for marking new installs: they read an item's tag and build repeated text along with its
 * drawn width under a given Paint. padSpaces uses these to indent a string by roughly a given
 * pixel width with spaces.
 */
package net.ixlalor.launcher.newinstall;

import android.graphics.Paint;
import android.util.Pair;

import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.ItemInfoWithIcon;

public class NewInstallUtil {

    public static final String NEW_INSTALL_TAG_PREFIX = "@";

    /**
     * A number of zero or less yields an empty string.
     */
    private static String createRepeatedWord(CharSequence word, int number) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < number; i++) {
            builder.append(word);
        }
        return builder.toString();
    }

    public static NewInstallTag getNewInstallTag(ItemInfo info) {
        if (info instanceof ItemInfoWithIcon) {
            return ((ItemInfoWithIcon) info).newInstallTag;
        }
        // Items that are not ItemInfoWithIcon carry no tag.
        return null;
    }

    public static Pair<String, Float> padWordAndWidth(
            Paint paint, CharSequence word, int number) {
        // The width is measured on the whole repeated string, not on one copy multiplied.
        String createdStrings = NewInstallUtil.createRepeatedWord(word, number);
        return Pair.create(createdStrings, paint.measureText(createdStrings));
    }

    public static CharSequence padSpaces(CharSequence str, Paint paint, int width) {
        final Pair<String, Float> spacesAndWidth = padWordAndWidth(paint, " ", 1);
        // Gives the count of spaces that covers the width, rounded. A width of 30 with a 4-pixel
        // space gives 7.5, which rounds to 8.
        int spacesNumber = Math.round(width / spacesAndWidth.second);
        return NewInstallUtil.createRepeatedWord(spacesAndWidth.first, spacesNumber) + str;
    }
}
