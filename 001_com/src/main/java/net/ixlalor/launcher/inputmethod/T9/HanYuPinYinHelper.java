package net.ixlalor.launcher.inputmethod.T9;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Spells Chinese characters in pinyin (lower case, without tone marks) through the platform's
 * Han-to-Latin transliteration.
 */
public class HanYuPinYinHelper {

    private final Transliterator mTransliterator;

    public HanYuPinYinHelper(Context context) {
        // Han-Latin gives pinyin with tone marks, and Latin-ASCII then turns these into plain
        // letters.
        mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    /** Whether the character is a CJK ideograph, the characters that have a pinyin spelling. */
    public static boolean isChinese(char c) {
        // The test works on one UTF-16 unit, so a surrogate half, and with it an ideograph outside
        // the BMP, is never counted.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /** The pinyin of one Chinese character, or null when the character has none. */
    public String toPinYin(char c) {
        if (!isChinese(c)) {
            return null;
        }
        String latin = mTransliterator.transliterate(String.valueOf(c)).trim().toLowerCase(Locale.ROOT);
        StringBuilder letters = new StringBuilder();
        // Only a-z are kept, dropping any spaces, apostrophes or other marks the transliteration
        // leaves.
        for (int i = 0; i < latin.length(); i++) {
            char l = latin.charAt(i);
            if (l >= 'a' && l <= 'z') {
                letters.append(l);
            }
        }
        // Null when no letters remain.
        return letters.length() == 0 ? null : letters.toString();
    }
}
