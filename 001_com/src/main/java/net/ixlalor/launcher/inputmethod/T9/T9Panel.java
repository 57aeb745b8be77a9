package net.ixlalor.launcher.inputmethod.T9;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The T9 keypad: keys 1-9, 0 and delete in rows of three; a press or long press of a key goes to
 * the listener set.
 */
public class T9Panel extends LinearLayout {

    /**
     * The order matters: ONE..NINE have ordinals 0..8 and index LETTERS, ZERO is 9 and DEL is 10.
     */
    public enum Digit {
        ONE("1"), TWO("2"), THREE("3"), FOUR("4"), FIVE("5"), SIX("6"), SEVEN("7"), EIGHT("8"),
        NINE("9"), ZERO("0"), DEL("");

        private final String mValue;

        Digit(String value) {
            mValue = value;
        }

        /** The digit the key types; empty for delete. */
        public String getValue() {
            return mValue;
        }
    }

    public interface OnPanelClickListener {
        void onPanelClick(Digit digit);

        void onPanelLongClick(Digit digit);
    }

    /**
     * The null leaves an empty, inactive key left of 0 so every row keeps three columns.
     */
    private static final Digit[][] ROWS = {
            {Digit.ONE, Digit.TWO, Digit.THREE},
            {Digit.FOUR, Digit.FIVE, Digit.SIX},
            {Digit.SEVEN, Digit.EIGHT, Digit.NINE},
            {null, Digit.ZERO, Digit.DEL}};
    /**
     * LETTERS[i] belongs to key i + 1, e.g. ordinal 1 (TWO) gives "ABC". Key 1 carries no letters.
     */
    private static final String[] LETTERS = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};

    private OnPanelClickListener mListener;

    public T9Panel(Context context) {
        this(context, null);
    }

    public T9Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (Digit[] row : ROWS) {
            LinearLayout line = new LinearLayout(context);
            for (Digit digit : row) {
                // A null slot still gets a TextView, with no text and no listeners, to hold its
                // place.
                TextView key = new TextView(context);
                key.setGravity(Gravity.CENTER);
                if (digit != null) {
                    // Delete shows the erase-left sign, keys 1-9 show the digit over its letters,
                    // and 0 shows the digit only.
                    key.setText(digit == Digit.DEL ? "\u232b" : digit.ordinal() < 9
                            ? digit.getValue() + "\n" + LETTERS[digit.ordinal()] : digit.getValue());
                    // The content description is the enum name, e.g. "DEL".
                    key.setContentDescription(digit.name());
                    key.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onPanelClick(digit);
                        }
                    });
                    key.setOnLongClickListener(v -> {
                        if (mListener != null) {
                            mListener.onPanelLongClick(digit);
                        }
                        // The long press is consumed only when a listener is set.
                        return mListener != null;
                    });
                }
                // Width 0 with weight 1 splits each row into equal thirds; the rows share the
                // height the same way.
                line.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setOnPanelClickListener(OnPanelClickListener listener) {
        mListener = listener;
    }
}
