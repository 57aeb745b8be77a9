package net.ixlalor.launcher.inputmethod.T9;

import java.util.List;

/**
 * Matches a T9 digit query against a name cut into pinyin pieces.
 */
public class T9MatchPinyinUnits {

    /**
     * True when the digits spell, from some piece on, consecutive pieces of the name, each piece
     * typed in full or by its first letter, the last one also by any start of its spelling; or
     * when the digits stand anywhere in the name typed as it is written. The characters of the
     * name that matched are put in {@code matched}.
     */
    public static boolean matchPinyinUnits(List<PinYinUnit> units, String baseData, String search,
            StringBuffer matched) {
        // A null or empty query never matches. On false, matched is left unchanged.
        if (search == null || search.isEmpty() || units == null || baseData == null) {
            return false;
        }
        // Each piece is tried as a start, and the first that succeeds wins.
        for (int i = 0; i < units.size(); i++) {
            StringBuilder sb = new StringBuilder();
            // A fresh builder per start, so characters from a failed attempt never reach matched.
            if (matchFrom(units, i, search, 0, sb)) {
                matched.append(sb);
                return true;
            }
        }
        // A fallback over the whole name. toT9Number maps one character to one character, so the
        // index in the digits is also the index in baseData.
        int index = T9Util.toT9Number(baseData).indexOf(search);
        if (index >= 0) {
            matched.append(baseData, index, index + search.length());
            return true;
        }
        return false;
    }

    /**
     * Backtracks through the three ways a piece can be typed, e.g. pieces "xi" (94) and "an" (26)
     * match "926" as the first letter of "xi" and then all of "an".
     */
    private static boolean matchFrom(List<PinYinUnit> units, int index, String search, int pos,
            StringBuilder matched) {
        if (pos == search.length()) {
            return true;
        }
        if (index == units.size()) {
            return false;
        }
        PinYinUnit unit = units.get(index);
        String number = unit.number;
        int length = matched.length();
        matched.append(unit.originalString);
        String rest = search.substring(pos);
        // E.g. piece "wei" (934) with "93" left matches as a start of its spelling.
        if (number.startsWith(rest)) {
            // The query ends inside this piece.
            return true;
        }
        // The piece is typed in full; matching continues after its digits.
        if (rest.startsWith(number) && matchFrom(units, index + 1, search, pos + number.length(), matched)) {
            return true;
        }
        // The piece is typed by its first letter only. Single-letter pieces are skipped here
        // because the full branch already covered them.
        if (number.length() > 1 && number.charAt(0) == rest.charAt(0)
                && matchFrom(units, index + 1, search, pos + 1, matched)) {
            return true;
        }
        // This piece's characters are removed before returning, so the caller can try another
        // branch.
        matched.setLength(length);
        return false;
    }
}
