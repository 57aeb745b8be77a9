/*
 * Process-wide singleton holding feed and detail-page state plus the activities built on
 * IFlowBaseActivity. Feed selection and pause are plain flags set by callers. Detail pages are
 * counted, so isIFlowDetailActive is true while creates outnumber destroys. Activities are tracked
 * only when new-task mode is off: creation adds them to an observer list, destruction removes
 * them, and clearIFlowRelateActivities finishes them. Resume and pause events are forwarded to an
 * optional listener.
 */
package com.heytap.iflow;

import android.view.View;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.SafeWeakObserverList;

import java.util.Iterator;

public enum IFlowLifeCycleHolder {
    INSTANCE;
    
    private static final String TAG = "IFlowLifeCycleHolder";
    public IFlowActivityLifecycleListener mIFlowActivityLifecycleListener;
    /**
     * Filled only while mIsIFlowActNewTask is false, and read from the end by
     * clearIFlowRelateActivities.
     */
    private final SafeWeakObserverList<IFlowBaseActivity> mIFlowActStack;
    private boolean mIsFeedsPaused;
    private boolean mIsFeedsSelected;
    /**
     * Starts true in the constructor, so no activity is tracked until setIFlowActNewTask(false) is
     * called. This flag also decides whether wrapIFlowTaskRootIntent adds its task flags.
     */
    private boolean mIsIFlowActNewTask;
    /**
     * Each detail create adds one and each destroy subtracts one. For example, two creates and one
     * destroy leave 1, so a detail page still counts as active.
     */
    public int mIFlowDetailActiveCount;

    static {
        checkPkg();
    }

    private IFlowLifeCycleHolder() {
        this.mIsIFlowActNewTask = true;
        this.mIFlowActStack = new SafeWeakObserverList<>();
    }

    public boolean isFeedsSelected() {
        return this.mIsFeedsSelected;
    }

    public boolean isFeedsPaused() {
        return this.mIsFeedsPaused;
    }

    public boolean isIFlowDetailActive() {
        return this.mIFlowDetailActiveCount > 0;
    }

    public void onFeedsUnSelected() {
        this.mIsFeedsSelected = false;
    }

    public void onFeedsSelected() {
        this.mIsFeedsSelected = true;
    }

    public void onFeedsPause() {
        this.mIsFeedsPaused = true;
    }

    public void onFeedsResume() {
        this.mIsFeedsPaused = false;
    }

    public void onIFlowDetailCreate() {
        this.mIFlowDetailActiveCount++;
    }

    public void onIFlowDetailDestroy() {
        this.mIFlowDetailActiveCount--;
    }

    public void setIFlowActivityLifecycleListener(IFlowActivityLifecycleListener iFlowActivityLifecycleListener) {
        this.mIFlowActivityLifecycleListener = iFlowActivityLifecycleListener;
    }

    /**
     * Does nothing while no listener is set.
     */
    public void onIFlowRelateActivityResume(View view) {
        IFlowActivityLifecycleListener iFlowActivityLifecycleListener = this.mIFlowActivityLifecycleListener;
        if (iFlowActivityLifecycleListener != null) {
            iFlowActivityLifecycleListener.onActivityResume(view);
        }
    }

    public void onIFlowRelateActivityPause(View view) {
        IFlowActivityLifecycleListener iFlowActivityLifecycleListener = this.mIFlowActivityLifecycleListener;
        if (iFlowActivityLifecycleListener != null) {
            iFlowActivityLifecycleListener.onActivityPause(view);
        }
    }

    public void setIFlowActNewTask(boolean isNewTask) {
        this.mIsIFlowActNewTask = isNewTask;
    }

    boolean isIFlowActNewTask() {
        return this.mIsIFlowActNewTask;
    }

    /**
     * A null activity is still handed to addObserver; only the log line is skipped.
     */
    public void onIFlowRelateActivityCreate(IFlowBaseActivity iFlowBaseActivity) {
        if (!this.mIsIFlowActNewTask) {
            this.mIFlowActStack.addObserver(iFlowBaseActivity);
            if (iFlowBaseActivity != null) {
                Log.i(TAG, "onIFlowRelateActivityCreate %s", iFlowBaseActivity.getClass().getSimpleName());
            }
        }
    }

    /**
     * Has no effect in new-task mode, matching creation, which also tracks nothing in that mode.
     */
    public void onIFlowRelateActivityDestroy(IFlowBaseActivity iFlowBaseActivity) {
        if (!this.mIsIFlowActNewTask) {
            this.mIFlowActStack.delObserver(iFlowBaseActivity);
            if (iFlowBaseActivity != null) {
                Log.i(TAG, "onIFlowRelateActivityDestroy %s", iFlowBaseActivity.getClass().getSimpleName());
            }
        }
    }

    /**
     * Makes a single finishAffinity call, on the first activity reached through reverseIterator
     * that is not already finishing. The list is cleared afterwards even if every entry was
     * already finishing.
     */
    public void clearIFlowRelateActivities() {
        if (!this.mIsIFlowActNewTask) {
            // finish the topmost live activity together with its affinity stack
            Iterator<IFlowBaseActivity> iterator = this.mIFlowActStack.reverseIterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                IFlowBaseActivity iFlowBaseActivity = iterator.next();
                if (!iFlowBaseActivity.isFinishing()) {
                    Log.i(TAG, "clearIFlowRelateActivities finishAffinity %s", iFlowBaseActivity.getClass().getSimpleName());
                    iFlowBaseActivity.finishAffinity();
                    break;
                }
            }
            this.mIFlowActStack.clear();
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . I F l o w L i f e C y c l e H o l d e r ".replace(" ", ""));
        } catch (Exception unused) {
            System.exit(0);
        }
    }
}
