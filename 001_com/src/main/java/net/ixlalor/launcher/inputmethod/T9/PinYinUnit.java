package net.ixlalor.launcher.inputmethod.T9;

/**
 * One piece of a name for T9 matching: a Chinese character with its pinyin spelling, or a run of
 * letters and digits spelled as written (lower case).
 */
public class PinYinUnit {
    /** Whether the piece is a Chinese character spelled in pinyin. */
    public final boolean pinyin;
    /** The characters of the name this piece stands for. */
    public final String originalString;
    /** Where the piece starts in the name. */
    public final int startPosition;
    /** The spelling, lower case. */
    public final String spelling;
    /** The spelling as typed on a T9 keypad. */
    public final String number;

    public PinYinUnit(boolean pinyin, String originalString, int startPosition, String spelling) {
        this.pinyin = pinyin;
        this.originalString = originalString;
        this.startPosition = startPosition;
        this.spelling = spelling;
        // Derived once from the spelling. Digits and other non-letters are kept as they are, e.g.
        // "wei" gives "934" and "qq2" gives "772".
        this.number = T9Util.toT9Number(spelling);
    }
}
