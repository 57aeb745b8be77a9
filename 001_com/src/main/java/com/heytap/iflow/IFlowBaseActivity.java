/*
 * Base activity that gates each lifecycle callback on GlobalConstants.isFacadeInit. When the
 * facade is not initialized, it still calls the framework method and then finishes itself.
 * Otherwise it runs overridable prepare and safe hooks around the super call. The lifecycle
 * methods are final, so subclasses add behavior only through those hooks. The default create,
 * resume, pause and destroy hooks report to the IFlowLifeCycleHolder singleton, which tracks these
 * activities and forwards events to its listener.
 */
package com.heytap.iflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.iflow.business.R;
import com.heytap.iflow.common.BaseCompatActivity;
import com.heytap.iflow.common.GlobalConstants;
import com.heytap.iflow.common.log.Log;

public class IFlowBaseActivity extends BaseCompatActivity {
    private static final String TAG = "IFlowBaseActivity";

    protected void onSafelyStart() {
    }

    protected void onSafelyStop() {
    }

    static {
        checkPkg();
    }

    protected void onPrepareCreateSafely(Bundle bundle) {
    }

    protected void onPrepareResumeSafely() {
    }

    /**
     * The prepare hook runs before super.onCreate, so it can set up state the framework reads
     * during creation. super.onCreate is still called on the failure path because Android requires
     * it before the activity may finish.
     */
    protected final void onCreate(Bundle bundle) {
        if (!GlobalConstants.isFacadeInit()) {
            Log.w(TAG, "onCreate failed for not init Facade.");
            super.onCreate(bundle);
            finishSelf();
            return;
        }
        onPrepareCreateSafely(bundle);
        super.onCreate(bundle);
        onSafelyCreate(bundle);
    }

    /**
     * An override that skips super leaves this activity out of the holder's activity list, so
     * clearIFlowRelateActivities will not reach it.
     */
    protected void onSafelyCreate(Bundle bundle) {
        IFlowLifeCycleHolder.INSTANCE.onIFlowRelateActivityCreate(this);
    }

    protected final void onStart() {
        if (!GlobalConstants.isFacadeInit()) {
            Log.w(TAG, "onStart failed for not init Facade.");
            super.onStart();
            finishSelf();
            return;
        }
        super.onStart();
        onSafelyStart();
    }

    protected final void onResume() {
        if (!GlobalConstants.isFacadeInit()) {
            Log.w(TAG, "onCreate failed for not init Facade.");
            super.onResume();
            finishSelf();
            return;
        }
        onPrepareResumeSafely();
        super.onResume();
        onSafelyResume();
    }

    /**
     * Passes the decor view to the holder's listener, whereas the default pause hook passes null.
     */
    protected void onSafelyResume() {
        IFlowLifeCycleHolder.INSTANCE.onIFlowRelateActivityResume(getDecorView());
    }

    protected final void onPause() {
        if (!GlobalConstants.isFacadeInit()) {
            Log.w(TAG, "onCreate failed for not init Facade.");
            super.onPause();
            finishSelf();
            return;
        }
        super.onPause();
        onSafelyPause();
    }

    protected void onSafelyPause() {
        IFlowLifeCycleHolder.INSTANCE.onIFlowRelateActivityPause(null);
    }

    protected final void onStop() {
        if (!GlobalConstants.isFacadeInit()) {
            Log.w(TAG, "onStop failed for not init Facade.");
            super.onStop();
            finishSelf();
            return;
        }
        super.onStop();
        onSafelyStop();
    }

    /**
     * Unlike the other callbacks, the failure path does not call finishSelf, because the activity
     * is already being torn down. On the normal path the hook runs before super.onDestroy, so the
     * holder drops this activity first.
     */
    protected final void onDestroy() {
        if (!GlobalConstants.isFacadeInit()) {
            Log.w(TAG, "onDestroy failed for not init Facade.");
            super.onDestroy();
            return;
        }
        onSafelyDestroy();
        super.onDestroy();
    }

    protected void onSafelyDestroy() {
        IFlowLifeCycleHolder.INSTANCE.onIFlowRelateActivityDestroy(this);
    }

    /**
     * Skips finish when the activity is already finishing, so repeated failing callbacks do not
     * request it again.
     */
    private void finishSelf() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * A null context or intent is logged and ignored. The slide enter and remain animations are
     * applied only when the context is an Activity, because overridePendingTransition exists only
     * there.
     */
    protected static void launchActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.w(TAG, "start Activity failed: null input.");
            return;
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.base_slide_enter, R.anim.base_slide_remain);
        }
    }

    /**
     * Makes the target start as the root of a fresh task, clearing whatever that task held. A null
     * intent, or a holder switched out of new-task mode, leaves the intent unchanged.
     */
    public static void wrapIFlowTaskRootIntent(Intent intent) {
        if (intent != null && IFlowLifeCycleHolder.INSTANCE.isIFlowActNewTask()) {
            // Applied only while activities are launched as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . I F l o w B a s e A c t i v i t y ".replace(" ", ""));
        } catch (Exception unused) {
            System.exit(0);
        }
    }
}
