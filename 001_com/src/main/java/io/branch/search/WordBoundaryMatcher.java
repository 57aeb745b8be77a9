package io.branch.search;

import androidx.annotation.NonNull;

/**
 * Finds sought in source only where it starts a word, as decided by any one of the rules; matching
 * ignores case.
 */
class WordBoundaryMatcher {
    @NonNull private final BoundaryRule[] rules;

    WordBoundaryMatcher(@NonNull BoundaryRule ...rules) {
        this.rules = rules;
    }

    boolean containsWord(@NonNull String source, @NonNull String sought) {
        // An empty sought string never counts as a word, unlike containsIgnoreCase, which treats
        // it as found.
        if (source.isEmpty() || sought.isEmpty()) return false;

        // Perform one cheap check to terminate early, if possible.
        if (!containsIgnoreCase(source, sought)) {
            return false;
        }

        // Rules are tried in order and the first one that places sought at a boundary wins.
        for (BoundaryRule rule : rules) {
            if (findWordIndex(source, sought, rule) >= 0) return true;
        }

        return false;
    }

    private int findWordIndex(@NonNull String source, @NonNull String sought, @NonNull BoundaryRule rule) {
        // i of -1 stands for the start of the string, so index 0 is always a candidate start
        // before any boundary is searched.
        int i = -1;
        do {
            int start = 0;
            if (i >= 0) {
                char charLeftInclusive = source.charAt(i);
                int boundarySize = rule.classify(charLeftInclusive);
                // A boundary on a non-letter-or-digit char is skipped by one for the camel-case
                // rule, so "foo bar" tries "bar" at index 4, not the space at 3.
                start = i + boundarySize;
            }

            // Check whether the sought string starts right at this boundary.
            if (regionMatchesSafely(source, start, sought)) return start;

            // Searching from i + 1 moves strictly forward, so the loop ends once findBoundary
            // returns -1.
            i = findBoundary(source, i + 1, rule);
        } while (i >= 0);
        return -1;
    }

    private static boolean regionMatchesSafely(String source, int start, String sought) {
        // MAX_VALUE is not a surrogate, so a one-char sought string passes the low-surrogate check
        // only if it is not a lone low surrogate.
        char penultimate = sought.length() == 1 ? Character.MAX_VALUE : sought.charAt(sought.length() - 2);
        char last = sought.charAt(sought.length() - 1);

        // Make sure the sought string doesn't end in the middle of a surrogate pair.
        if (Character.isHighSurrogate(last)) {
            return false;
        } else if (Character.isLowSurrogate(last) && !Character.isHighSurrogate(penultimate)) {
            return false;
        } else {
            // regionMatches returns false instead of throwing when start plus the length runs past
            // the end of source.
            return source.regionMatches(true, start, sought, 0, sought.length());
        }
    }

    private static int findBoundary(@NonNull String str, int fromIndex, @NonNull BoundaryRule rule) {
        int min = fromIndex;
        // Also covers the empty string and a boundary found at the last char.
        if (min >= str.length()) {
            return -1;
        }

        for (int i = min; i < str.length(); i++) {
            // Neighbours outside the string are passed as -1, as the BoundaryRule contract
            // requires.
            int a = i == 0 ? -1 : str.charAt(i - 1);
            char b = str.charAt(i);
            int c = i + 1 == str.length() ? -1 : str.charAt(i + 1);

            if (rule.isBoundary(a, b, c)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean containsIgnoreCase(@NonNull final String inputStr, @NonNull final String searchStr) {
        if (searchStr.isEmpty()) return true;

        final int searchLength = searchStr.length();
        // When searchStr is longer than inputStr, maxStart is negative and the loop never runs.
        final int maxStart = inputStr.length() - searchLength;
        // Scans from the last possible start down to 0; any match ends the scan, so the order only
        // affects speed.
        for (int i = maxStart; i >= 0; i--) {
            if (inputStr.regionMatches(true, i, searchStr, 0, searchLength)) {
                return true;
            }
        }
        return false;
    }

    interface BoundaryRule {
        /**
         * Decides whether a word starts at b, given the char before it (a) and the char after it (c).
         * Missing neighbours at either end of the string are passed as -1.
         */
        boolean isBoundary(int a, int b, int c);

        /**
         * Returns how many chars past a boundary char the word starts.
         */
        int classify(int data);
    }

    static class CamelCaseBoundaryRule implements BoundaryRule {
        public boolean isBoundary(int a, int b, int c) {
            // Lowercase letters only start a word right after a digit, as in the "b" of "2b"; a at
            // -1 is not a digit.
            if (Character.isLowerCase(b)) {
                // If there is a digit followed by lowercase, the lowercase is the boundary.
                return Character.isDigit(a);
            } else {
                // Uppercase or other chars start a word before a lowercase char, after a lowercase
                // char, or at a digit/upper-case switch.
                if (Character.isLowerCase(c)) {
                    // BCa (Ca is leading edge of word, smallcase +)
                    return true;
                } else if (Character.isLowerCase(a)) {
                    // aB - lowercase followed by uppercase.
                    return true;
                } else if (Character.isDigit(a) && Character.isUpperCase(b)) {
                    // 0B - digit followed by uppercase.
                    return true;
                } else if (Character.isUpperCase(a) && Character.isDigit(b)) {
                    // A0 - uppercase followed by digit.
                    return true;
                }
            }

            return false;
        }

        /**
         * Returns 1 for separators such as spaces so the word starts after them, and 0 when the
         * boundary char itself begins the word.
         */
        public int classify(int codePoint) {
            if (!Character.isLetterOrDigit(codePoint)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    static class SurrogatePairRule implements BoundaryRule {
        public boolean isBoundary(int charLeftInclusive, int charRightInclusive, int charRightExclusive) {
            // Every high surrogate is a boundary, so a search can start at any full code point
            // outside the BMP.
            return Character.isHighSurrogate((char) charRightInclusive);
        }

        public int classify(int codePoint) {
            return 0;
        }
    }
}
