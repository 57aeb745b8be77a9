package io.branch.search;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Interface that describes how to start a deep view instance.
 * It's possible to provide your own implementation.
 */
public interface IBranchDeepViewHandler {

    /**
     * Default instance that will perform the handling for you.
     */
    IBranchDeepViewHandler DEFAULT = new IBranchDeepViewHandler() {

        // Follows ContextWrapper base contexts until it finds an Activity. It stops on a null base
        // or a base that is the wrapper itself, which would otherwise recurse forever.
        public final Activity findActivity(Context context) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                final Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext != null && baseContext != context) {
                    return findActivity(baseContext);
                }
                return null;
            } else {
                return null;
            }
        }

        @Override
        public boolean launchDeepView(@NonNull Context context, BranchDeepViewFragment deepViewFragment) {
            final Activity activity = findActivity(context);
            if (activity == null) {
                // The only false result is when no Activity is reachable from the context.
                return false;
            }

            // Support activities use the androidx FragmentManager; all others use the framework
            // one with the legacy fragment.
            if (activity instanceof FragmentActivity) {
                final FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                // For a destroyed activity the fragment is dismissed instead of added, yet true is
                // still returned.
                if (!activity.isDestroyed()) {
                    ft.add(deepViewFragment.getInstance(), "BranchDeepViewFragment");
                    // Commits synchronously and is allowed after state has been saved, so the
                    // fragment exists when this returns.
                    ft.commitNowAllowingStateLoss();
                } else {
                    deepViewFragment.getInstance().dismissAllowingStateLoss();
                }
            } else {
                final FragmentManager fm = activity.getFragmentManager();
                final android.app.FragmentTransaction ft = fm.beginTransaction();
                if (!activity.isDestroyed()) {
                    ft.add(deepViewFragment.getLegacyInstance(), "BranchDeepViewFragment");
                    ft.commitAllowingStateLoss();
                    // Runs the commit now, so the framework path is synchronous like the support
                    // path.
                    fm.executePendingTransactions();
                } else {
                    deepViewFragment.getLegacyInstance().dismissAllowingStateLoss();
                }
                return true;
            }
            return true;
        }
    };

    /**
     * Called to launch the deep view fragment.
     * @param context The context to use.
     * @param deepViewFragment The fragment to launch.
     * @return true if the handler launched the fragment successfully.
     */
    boolean launchDeepView(@NonNull Context context, BranchDeepViewFragment deepViewFragment);
}
