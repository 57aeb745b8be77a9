package net.ixlalor.launcher.advanced.statichelpers;

public class StringHelper {

    /**
     * Null, "" and whitespace-only text all count as empty.
     */
    public static boolean textIsEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
