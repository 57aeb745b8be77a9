package io.branch.search;

/**
 * The deep view that an {@link IBranchDeepViewHandler} launches: a dialog fragment for support
 * activities and one for framework activities, each made once and then kept.
 */
public class BranchDeepViewFragment {

    private androidx.fragment.app.DialogFragment mInstance;
    private android.app.DialogFragment mLegacyInstance;

    public androidx.fragment.app.DialogFragment getInstance() {
        // Made on first use; later calls return the same fragment.
        if (mInstance == null) {
            mInstance = new androidx.fragment.app.DialogFragment();
        }
        return mInstance;
    }

    /**
     * Framework dialog fragment, for hosts whose activities are not AndroidX ones.
     */
    @SuppressWarnings("deprecation")
    public android.app.DialogFragment getLegacyInstance() {
        if (mLegacyInstance == null) {
            mLegacyInstance = new android.app.DialogFragment();
        }
        return mLegacyInstance;
    }
}
