package net.ixlalor.launcher.suggestionapp;

import java.util.Comparator;

import net.ixlalor.launcher.AppInfo;

/**
 * Orders suggested apps by their place among the suggestions.
 */
public class SuggestionAppComparator {
    private static SuggestionAppComparator sInstance;

    private final Comparator<AppInfo> mComparatorByAppInfo =
            Comparator.comparingInt(appInfo -> appInfo.suggestionApp.rank);

    public static SuggestionAppComparator getInstance() {
        if (sInstance == null) {
            sInstance = new SuggestionAppComparator();
        }
        return sInstance;
    }

    private SuggestionAppComparator() {
    }

    /** Compares apps that both have a suggestion. */
    public Comparator<AppInfo> getComparatorByAppInfo() {
        return mComparatorByAppInfo;
    }
}
