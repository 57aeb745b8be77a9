package net.ixlalor.launcher.allapps.search;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * Finds the apps whose title has a word that starts with the query, ignoring case; the result is
 * delivered on the main thread.
 */
public class DefaultAppSearchAlgorithm {

    protected final List<AppInfo> mApps;
    protected final Handler mResultHandler;

    public DefaultAppSearchAlgorithm(List<AppInfo> apps) {
        mApps = apps;
        // Results are always delivered on the main thread, whatever thread searches.
        mResultHandler = new Handler(Looper.getMainLooper());
    }

    /** Drops the results not delivered yet when {@code interruptActiveRequests} is set. */
    public void cancel(boolean interruptActiveRequests) {
        if (interruptActiveRequests) {
            // Removes every pending result of this algorithm, not just one query's.
            mResultHandler.removeCallbacksAndMessages(null);
        }
    }

    public void doSearch(final String query, final AllAppsSearchBarController.Callbacks callback) {
        // The search runs on the calling thread; only the delivery is posted.
        final ArrayList<ComponentKey> result = getTitleMatchResult(query);
        mResultHandler.post(() -> callback.onSearchResult(query, result));
    }

    protected ArrayList<ComponentKey> getTitleMatchResult(String query) {
        // Lower-cased in the default locale, like the title in matches.
        String queryTextLower = query.toLowerCase();
        ArrayList<ComponentKey> result = new ArrayList<>();
        for (AppInfo info : mApps) {
            if (matches(info, queryTextLower)) {
                result.add(info.toComponentKey());
            }
        }
        return result;
    }

    /**
     * Whether the title has the (lower-case) query at the start of a word: at its start, after a
     * space or sign, at a change from lower to upper case, or where letters and digits meet.
     */
    public static boolean matches(AppInfo info, String query) {
        if (info.title == null) {
            return false;
        }
        int queryLength = query.length();
        String title = info.title.toString();
        int titleLength = title.length();
        // An empty query never matches, and neither does one longer than the title.
        if (titleLength < queryLength || queryLength <= 0) {
            return false;
        }
        String lowerTitle = title.toLowerCase();
        int lastType;
        // Starting at UNASSIGNED makes position 0 always a word start.
        int thisType = Character.UNASSIGNED;
        int nextType = Character.getType(title.codePointAt(0));
        // Last index at which the query still fits. Example: title "FooBar", query "bar": end is
        // 3, and at 3 'B' follows lower-case 'o', so it matches.
        int end = titleLength - queryLength;
        for (int i = 0; i <= end; i++) {
            lastType = thisType;
            thisType = nextType;
            // Indexes are UTF-16 units; past the end the next type is UNASSIGNED.
            nextType = i < (titleLength - 1) ? Character.getType(title.codePointAt(i + 1))
                    : Character.UNASSIGNED;
            if (isBreak(thisType, lastType, nextType)
                    && lowerTitle.regionMatches(i, query, 0, queryLength)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a word starts at a character of {@code thisType} that follows {@code prevType}. */
    public static boolean isBreak(int thisType, int prevType, int nextType) {
        switch (prevType) {
            case Character.UNASSIGNED:
            case Character.SPACE_SEPARATOR:
            case Character.LINE_SEPARATOR:
            case Character.PARAGRAPH_SEPARATOR:
                return true;
        }
        switch (thisType) {
            case Character.UPPERCASE_LETTER:
                // An upper-case letter before another one always counts as a start, so letters
                // inside an all-caps run can start a match.
                if (nextType == Character.UPPERCASE_LETTER) {
                    return true;
                }
                // An upper-case letter after a lower-case one or a sign starts a word.
                return prevType != Character.UPPERCASE_LETTER;
            case Character.TITLECASE_LETTER:
                // A title-case letter starts a word unless it follows an upper-case one.
                return prevType != Character.UPPERCASE_LETTER;
            case Character.LOWERCASE_LETTER:
            case Character.MODIFIER_LETTER:
            case Character.OTHER_LETTER:
                // A letter after a digit or a sign starts a word.
                return prevType > Character.OTHER_LETTER;
            case Character.DECIMAL_DIGIT_NUMBER:
            case Character.LETTER_NUMBER:
            case Character.OTHER_NUMBER:
                // A digit after a letter or a sign starts a number.
                return !(prevType == Character.DECIMAL_DIGIT_NUMBER
                        || prevType == Character.LETTER_NUMBER
                        || prevType == Character.OTHER_NUMBER);
            default:
                return false;
        }
    }
}
