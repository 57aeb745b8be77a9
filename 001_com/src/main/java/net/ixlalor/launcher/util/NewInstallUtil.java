/*
 * Looks up the install key carried by shortcut and app items. It also builds space padding
 * measured with a Paint, so text can be shifted right by roughly a given pixel width.
 */
package net.ixlalor.launcher.util;

import android.graphics.Paint;
import android.util.Pair;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.ShortcutInfo;

public class NewInstallUtil {

    /**
     * A count of zero or less returns an empty string.
     */
    private static String repeat(CharSequence charSequence, int count) {
        StringBuilder allSpaces = new StringBuilder();
        for (int i = 0; i < count; i++) {
            allSpaces.append(charSequence);
        }
        return allSpaces.toString();
    }

    /**
     * Other ItemInfo types return null, as does an item whose key field is unset.
     */
    public static NewInstallKey getNewInstallKey(ItemInfo info) {
        if (info instanceof ShortcutInfo) {
            return ((ShortcutInfo) info).newInstallKey;
        }
        if (info instanceof AppInfo) {
            return ((AppInfo) info).newInstallKey;
        }
        return null;
    }

    public static Pair<String, Float> padWordAndWidth(Paint paint, CharSequence charSequence, int count) {
        String allChars = repeat(charSequence, count);
        return Pair.create(allChars, Float.valueOf(paint.measureText(allChars)));
    }

    /**
     * The space count is the width divided by the measured width of one space, rounded. For width
     * 30 and a 4-pixel space, 7.5 rounds to 8 spaces placed before the text.
     */
    public static CharSequence padSpaces(CharSequence charSequence, Paint paint, int width) {
        Pair<String, Float> spaceAndWidth = padWordAndWidth(paint, " ", 1);
        return repeat(spaceAndWidth.first, Math.round(((float) width) / spaceAndWidth.second.floatValue())) + charSequence;
    }

}
