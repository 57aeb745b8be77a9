/*
 * Supplies one shared pair of comparators that order recent-search records by launch count and
 * then by modified time, both descending. One compares the records directly and the other reaches
 * them through the recentSearchApp of AppInfo objects. The instance is created on the first
 * getInstance call and reused afterwards.
 */
package net.ixlalor.launcher.recentsearch;

import java.util.Comparator;

import net.ixlalor.launcher.AppInfo;

@Deprecated
public class RecentSearchComparator {
    private static RecentSearchComparator sInstance;
    // Higher count first, then most recently modified first
    private Comparator<RecentSearchAppInfo> mComparator =
    (recentSearchAppInfo, other) -> {
        // Counts 5 and 3: 5 <= 3 is false, so the result is -1 and the record with 5 comes first.
        // Equal counts with equal modified times give 0.
        int count = recentSearchAppInfo.count;
        int otherCount = other.count;
        if (count != otherCount) {
            return recentSearchAppInfo.count <= otherCount ? 1 : -1;
        } else {
            long modified = recentSearchAppInfo.modified;
            long otherModified = other.modified;
            return modified != otherModified ? recentSearchAppInfo.modified <= otherModified ? 1 : -1 : 0;
        }
    };
    private Comparator<AppInfo> mComparatorByAppInfo =
    (appInfo, other) -> {
        // Same ordering as mComparator; every compared AppInfo needs a non-null recentSearchApp.
        int count = appInfo.recentSearchApp.count;
        int otherCount = other.recentSearchApp.count;
        if (count != otherCount) {
            return appInfo.recentSearchApp.count <= otherCount ? 1 : -1;
        } else {
            long modified = appInfo.recentSearchApp.modified;
            long otherModified = other.recentSearchApp.modified;
            return modified != otherModified ? appInfo.recentSearchApp.modified <= otherModified ? 1 : -1 : 0;
        }
    };

    public static RecentSearchComparator getInstance() {
        if (sInstance == null) {
            sInstance = new RecentSearchComparator();
        }
        return sInstance;
    }

    private RecentSearchComparator() {
    }

    public Comparator<RecentSearchAppInfo> getComparator() {
        return this.mComparator;
    }

    public Comparator<AppInfo> getComparatorByAppInfo() {
        return this.mComparatorByAppInfo;
    }
}
