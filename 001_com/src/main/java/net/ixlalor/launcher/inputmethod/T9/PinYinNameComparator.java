package net.ixlalor.launcher.inputmethod.T9;

import android.content.Context;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by their names as spelled in pinyin, so Chinese names fall among the Latin ones by
 * their sound; equal spellings are ordered by the names themselves.
 */
public class PinYinNameComparator {

    /**
     * Uses the default locale's collator, taken once when the comparator is built.
     */
    private final Collator mCollator = Collator.getInstance();
    private final Comparator<PinYinInfo> mAppInfoComparator = (a, b) -> {
        // Pieces are joined without separators, so "xi"+"an" and "xian" compare equal and fall
        // through to the title.
        int result = mCollator.compare(spell(a), spell(b));
        if (result == 0) {
            // Equal spellings are ordered by title. Equal titles compare as 0.
            result = mCollator.compare(T9Util.mapComponentToNameForPinyin(a.appInfo),
                    T9Util.mapComponentToNameForPinyin(b.appInfo));
        }
        return result;
    };

    public PinYinNameComparator(Context context) {
    }

    private static String spell(PinYinInfo info) {
        StringBuilder sb = new StringBuilder();
        for (PinYinUnit unit : info.pinyinList) {
            sb.append(unit.spelling);
        }
        return sb.toString();
    }

    public Comparator<PinYinInfo> getAppInfoComparator() {
        return mAppInfoComparator;
    }
}
