/*
 * Turns text into a form for matching: optional lowercasing, NFD decomposition and a fixed
 * replacement table. It then keeps letters and digits, turns punctuation, separators and control
 * characters into spaces, and collapses whitespace. For example, normalize("Café-Bar!", true)
 * gives "cafe bar".
 */
package io.branch.search;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Normalizes text by flattening accented and umlaut characters, and converting punctuation and
 * various exceptional characters to spaces.
 */
public class SearchTextNormalizer {

    /**
     * TITLECASE_LETTER is not listed, so characters of that category are dropped.
     */
    public static List<Integer> letterTypes = Arrays.asList(
            (int) Character.LOWERCASE_LETTER,
            (int) Character.UPPERCASE_LETTER,
            (int) Character.MODIFIER_LETTER,
            (int) Character.OTHER_LETTER);

    public static List<Integer> separatorTypes = Arrays.asList(
            (int) Character.LINE_SEPARATOR,
            (int) Character.PARAGRAPH_SEPARATOR,
            (int) Character.SPACE_SEPARATOR);

    public static List<Integer> digitTypes = Arrays.asList(
            (int) Character.DECIMAL_DIGIT_NUMBER);

    // Punctuation is converted to spaces.
    public static List<Integer> punctuationTypes = Arrays.asList(
            (int) Character.CONNECTOR_PUNCTUATION,
            (int) Character.DASH_PUNCTUATION,
            (int) Character.END_PUNCTUATION,
            (int) Character.FINAL_QUOTE_PUNCTUATION,
            (int) Character.INITIAL_QUOTE_PUNCTUATION,
            (int) Character.START_PUNCTUATION,
            (int) Character.OTHER_PUNCTUATION);

    /**
     * Checked before the category test, so apostrophes, dots and underscores vanish instead of
     * becoming spaces, for example "o'clock" becomes "oclock". Letters that NFD cannot split are
     * spelled out instead, such as ß becoming ss.
     */
    public static Map<Character, String> charReplacements = new HashMap<Character, String>() {{
        put('\'', "");
        put('.', "");
        put('_', "");
        put('=', " ");
        put('ł', "l");
        put('ß', "ss");
        put('æ', "ae");
        put('œ', "oe");
        put('ø', "oe");
        put('đ', "d");
        put('þ', "th");
        put('ð', "d");
        put('ı', "i");
        put('Ł', "L");
        put('Æ', "AE");
        put('Œ', "OE");
        put('Ø', "OE");
        put('Đ', "D");
        put('Þ', "TH");
        put('Ð', "D");
        put('I', "I");
    }};

    public static String normalize(String input, boolean normalizeCase)
    {
        // Null and empty input both return an empty string.
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        if (normalizeCase) {
            input = input.toLowerCase();
        }

        StringBuilder builder = new StringBuilder();
        // NFD splits an accented letter into its base letter plus a combining mark. The mark is a
        // non-spacing mark and matches no list below, so é ends up as e.
        char[] chars = Normalizer.normalize(input, Normalizer.Form.NFD).toCharArray();

        for(Character ch : chars) {
            if (charReplacements.containsKey(ch)) {
                String replacement = charReplacements.get(ch);
                builder.append(replacement);
                continue;
            }

            // Figure out what category of character this is, and append it to the string.
            int type = Character.getType(ch);
            // Any category not listed is dropped, such as math symbols or the surrogate halves of
            // characters outside the Basic Multilingual Plane.
            if (letterTypes.contains(type) || digitTypes.contains(type)) {
                builder.append(ch.toString());
            }

            if (punctuationTypes.contains(type) || separatorTypes.contains(type) || type == Character.CONTROL) {
                builder.append(" ");
            }
        }
        // Collapses the spaces produced above and trims, for example "a - b" becomes "a b".
        return builder.toString().replaceAll("\\s+", " ").trim();
    }
}
