/*
 * Acts as an invisible trampoline: callers wrap a target intent with getLaunchIntent, and onCreate
 * unwraps it, checks it, and starts it for result inside a new, cleared task. The proxy finishes
 * and removes its task if the extra is missing, if the target is a non-exported activity of this
 * app, if starting fails, if it is recreated from saved state, or when any result comes back.
 */
package com.ixlalor.searchplus.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.ixlalor.searchplus.R;

public class SearchProxyActivityStarter extends Activity {
    // Extra holding the intent that the proxy activity starts.
    private static final String PROXY_EXTRA_PARAMS = "PROXY_EXTRA_PARAMS";

    private static final String LOG_TAG = SearchProxyActivityStarter.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.opsp_slide_in, R.anim.hold_anim);
        super.onCreate(savedInstanceState);
        // Show nothing. This activity simply launches another activity.
        setVisible(false);
        Intent proxyIntent = getIntent().getParcelableExtra(PROXY_EXTRA_PARAMS);
        if (proxyIntent == null) {
            Log.d(LOG_TAG, "Proxy activity started without params");
            finishAndRemoveTask();
            return;
        }
        if (!isExportedTarget(proxyIntent)) {
            Log.d(LOG_TAG, "Proxy activity target is not exported");
            finishAndRemoveTask();
            return;
        }
        // A recreated instance has already started the target once, so it finishes instead of
        // starting it a second time.
        if (savedInstanceState != null) {
            finishAndRemoveTask();
        } else {
            try {
                startActivityForResult(proxyIntent, 0);
            } catch (Exception e) {
                e.printStackTrace();
                finishAndRemoveTask();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored and nothing is passed back, so any returned result
        // ends the proxy.
        finishAndRemoveTask();
    }

    private boolean isExportedTarget(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
        // Only an activity that resolves inside this package and is not exported fails the check.
        // Intents that resolve to nothing, and activities of other apps, pass, and errors from
        // them are left to the try around startActivityForResult.
        return info == null || info.exported || !getPackageName().equals(info.packageName);
    }

    /**
     * Wraps the given intent as an extra so that it is started for result through this
     * invisible proxy activity, which finishes as soon as a result comes back.
     */
    public static Intent getLaunchIntent(Context context, Intent intent) {
        // NEW_TASK together with CLEAR_TASK puts the proxy at the root of a fresh task, so
        // finishAndRemoveTask later removes only that task.
        return new Intent(context, SearchProxyActivityStarter.class)
                .putExtra(PROXY_EXTRA_PARAMS, intent)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
