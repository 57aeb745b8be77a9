package net.ixlalor.launcher.inputmethod.T9;

import net.ixlalor.launcher.AppInfo;

/**
 * The T9 keypad: letters map to the digit key that carries them.
 */
public class T9Util {

    /**
     * KEYS[i] is on key i + 2.
     */
    private static final String[] KEYS = {"abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    /** The key digit of a character: 2-9 for letters, the digit itself for digits, else itself. */
    public static char toT9Digit(char c) {
        char lower = Character.toLowerCase(c);
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].indexOf(lower) >= 0) {
                // E.g. 'p' is found in "pqrs" at i = 5, giving '7'.
                return (char) ('2' + i);
            }
        }
        // Digits, signs and letters outside a-z come back lower-cased and otherwise unchanged.
        return lower;
    }

    public static String toT9Number(String s) {
        // One character out per character in, so positions line up with the source string.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            sb.append(toT9Digit(s.charAt(i)));
        }
        return sb.toString();
    }

    /** The name of the app its pinyin pieces are made from: its title. */
    public static String mapComponentToNameForPinyin(AppInfo info) {
        // A null title gives "", which yields no pieces.
        return info.title == null ? "" : info.title.toString();
    }
}
