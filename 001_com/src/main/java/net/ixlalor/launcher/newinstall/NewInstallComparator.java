/*
 * Orders new-install tags, and apps that carry them, by install time with the newest first. One
 * lazily created shared instance hands out two reusable comparators. The app comparator puts apps
 * without a tag after tagged ones, and breaks timestamp ties by title through the label
 * comparator.
 */
package net.ixlalor.launcher.newinstall;

import java.util.Comparator;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.util.LabelComparator;

public class NewInstallComparator {
    private static NewInstallComparator sInstance;

    private LabelComparator mLabelComparator = new LabelComparator();

    /**
     * A larger timestamp sorts first: 200 against 100 gives -1, so 200 leads, and equal timestamps
     * give 0.
     */
    private Comparator<NewInstallTag> mComparator = (o1, o2) -> {
        if (o1.installTimestamp != o2.installTimestamp) {
            return o1.installTimestamp > o2.installTimestamp ? -1 : 1;
        }
        return 0;
    };

    private Comparator<AppInfo> mComparatorByAppInfo = (o1, o2) -> {
        // Two untagged apps compare equal, so their order among themselves is left to the sort.
        if (o1.newInstallTag == null && o2.newInstallTag == null) {
            return 0;
        }
        // An untagged app sinks below any tagged one.
        if (o1.newInstallTag == null) {
            return 1;
        } else if (o2.newInstallTag == null) {
            return -1;
        }

        if (o1.newInstallTag.installTimestamp != o2.newInstallTag.installTimestamp) {
            return o1.newInstallTag.installTimestamp > o2.newInstallTag.installTimestamp ? -1 : 1;
        }

        // Reached only for two tagged apps with equal timestamps, and both titles must be non-null
        // here.
        int labelCompare = mLabelComparator.compare(o1.title.toString(),
                o2.title.toString());
        if (labelCompare != 0) {
            return labelCompare;
        }

        return 0;
    };

    public static NewInstallComparator getInstance() {
        if (sInstance == null) {
            sInstance = new NewInstallComparator();
        }
        return sInstance;
    }

    private NewInstallComparator() {
    }

    public Comparator<NewInstallTag> getComparator() {
        return mComparator;
    }

    public Comparator<AppInfo> getComparatorByAppInfo() {
        return mComparatorByAppInfo;
    }
}
