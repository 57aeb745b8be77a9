package net.ixlalor.launcher.customization;

public enum LeftMostScreen {
    NONE("none"),
    SHELF("shelf"),
    DISCOVER("google_now");

    private String mValue;

    LeftMostScreen(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }

    /**
     * Matches the stored value case-insensitively; a null or unknown value falls back to NONE
     * rather than failing.
     */
    public static LeftMostScreen fromString(String value) {
        for (LeftMostScreen scr : values()) {
            if (scr.mValue.equalsIgnoreCase(value)) {
                return scr;
            }
        }
        return NONE;
    }
}
