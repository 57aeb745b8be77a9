/*
 * Lists the left-most screen choices, each tied to a stored string value.
 */
package net.ixlalor.launcher.customization;

public enum MinusOneScreen {
    NONE("none"),
    SHELF("shelf"),
    DISCOVER("google_now");

    private String mValue;

    MinusOneScreen(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }

    /**
     * Matches stored values case-insensitively, not constant names: "Google_Now" gives DISCOVER,
     * while "discover" or null gives NONE.
     */
    public static MinusOneScreen fromString(String value) {
        for (MinusOneScreen scr : values()) {
            if (scr.mValue.equalsIgnoreCase(value)) {
                return scr;
            }
        }
        return NONE;
    }
}
