package net.ixlalor.launcher.compat;

import android.content.Context;
import android.icu.text.AlphabeticIndex;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Gives the fast-scroll section of a title (its index letter) with the alphabetic index of the
 * user's locales.
 */
public class AlphabeticIndexCompat {

    private final AlphabeticIndex.ImmutableIndex mIndex;

    public AlphabeticIndexCompat(Context context) {
        this(context.getResources().getConfiguration().getLocales());
    }

    public AlphabeticIndexCompat(LocaleList locales) {
        // With no locales, English is the base of the index.
        Locale first = locales.isEmpty() ? Locale.ENGLISH : locales.get(0);
        AlphabeticIndex index = new AlphabeticIndex(first);
        for (int i = 1; i < locales.size(); i++) {
            index.addLabels(locales.get(i));
        }
        // English labels are always added, so Latin titles get a letter under any locale.
        index.addLabels(Locale.ENGLISH);
        mIndex = index.buildImmutableIndex();
    }

    /**
     * The section of the title: its index label, else (a character outside the index) the
     * character itself, with digits and symbols under "#"; empty for an empty title.
     */
    public String computeSectionName(CharSequence cs) {
        String s = cs == null ? "" : cs.toString().trim();
        if (s.isEmpty()) {
            return "";
        }
        String label = mIndex.getBucket(mIndex.getBucketIndex(s)).getLabel();
        // A blank label or the ellipsis overflow bucket is not a real section, so the character
        // decides instead.
        if (!label.trim().isEmpty() && !label.equals("\u2026")) {
            return label;
        }
        int c = s.codePointAt(0);
        if (Character.isDigit(c) || !Character.isLetter(c)) {
            return "#";
        }
        // ASCII letters are upper-cased to look like labels. Other letters are kept as their whole
        // code point, so surrogate pairs stay together.
        return c < 0x80 ? s.substring(0, 1).toUpperCase(Locale.getDefault())
                : new String(Character.toChars(c));
    }
}
