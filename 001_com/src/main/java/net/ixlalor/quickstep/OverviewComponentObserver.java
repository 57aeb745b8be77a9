package net.ixlalor.quickstep;

/**
 * Which activity shows the overview (recents) and how the gesture code controls it.
 */
public class OverviewComponentObserver {

    private final ActivityControlHelper mActivityControlHelper;

    public OverviewComponentObserver(ActivityControlHelper activityControlHelper) {
        mActivityControlHelper = activityControlHelper;
    }

    public ActivityControlHelper getActivityControlHelper() {
        // Always the helper given at construction; nothing here replaces it.
        return mActivityControlHelper;
    }
}
