package net.ixlalor.launcher.inputmethod.T9;

import android.content.Context;

import java.util.List;
import java.util.Locale;

/**
 * Cuts a name into the pieces T9 matching walks through.
 */
public class PinYinUtil {

    /**
     * Adds to {@code out} one piece per Chinese character (spelled in pinyin) and one per run of
     * letters and digits; spaces and other signs only separate pieces.
     */
    public static void chineseStringToPinyinUnit(Context context, String name, List<PinYinUnit> out,
            HanYuPinYinHelper helper) {
        if (name == null) {
            return;
        }
        int runStart = -1;
        // Runs to length inclusive. The extra index reads as a space so that a run at the end of
        // the name is closed.
        for (int i = 0; i <= name.length(); i++) {
            char c = i < name.length() ? name.charAt(i) : ' ';
            // Han characters never join a run, so each becomes a piece of its own. For example,
            // two letters followed by two Han characters give three pieces.
            boolean word = Character.isLetterOrDigit(c) && !HanYuPinYinHelper.isChinese(c);
            if (word) {
                if (runStart < 0) {
                    runStart = i;
                }
                continue;
            }
            if (runStart >= 0) {
                String run = name.substring(runStart, i);
                // The run is lower-cased in the root locale. startPosition is its index in the
                // name.
                out.add(new PinYinUnit(false, run, runStart, run.toLowerCase(Locale.ROOT)));
                runStart = -1;
            }
            if (i < name.length() && HanYuPinYinHelper.isChinese(c)) {
                String spelling = helper.toPinYin(c);
                // A Chinese character with no pinyin adds no piece at all.
                if (spelling != null) {
                    out.add(new PinYinUnit(true, String.valueOf(c), i, spelling));
                }
            }
        }
    }
}
