/*
 * Hosts the feeds list as a frame. Each lifecycle callback is passed to IFlowLifeCycleHolder and
 * to the shared FeedsStateHelper, which turns them into a visibility signal that comes back
 * through onFeedsDisplay and is dispatched to the list items. A separate away timer runs while the
 * page stays selected but is paused or unselected. On return, updateTimers either does the first
 * load (an immediate refresh plus the guide hook) or, after more than 15 minutes away, schedules a
 * delayed refresh. Display changes reach this object only after onCreate registers it as an
 * observer.
 */
package com.heytap.iflow.main.iflow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.IFlowLifeCycleHolder;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.TimeRecorder;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.main.api.IFlowFeedsDelegate;
import com.heytap.iflow.main.api.IFlowFeedsFrame;
import com.heytap.iflow.main.api.IFlowFrameContext;
import com.heytap.iflow.main.iflow.adapter.IFlowListAdapter;
import com.heytap.iflow.main.iflow.listView.IFlowListView;
import com.heytap.iflow.video.widget.SystemUIFeature;

public class IFlowFeeds implements IFlowFeedsFrame, FeedsStateHelper.FeedsDisplayObserver {
    private Context mContext;

    private IFlowFeedsDelegate feedsDelegate;

    private IFlowListAdapter listAdapter;
    private IFlowListView listView;

    private final FeedsStateHelper mStateHelper;
    /**
     * Measures time away from the page; started in onUnSelected and onPause, then stopped and
     * reset in stopLoadTimer and onDestroy.
     */
    private final TimeRecorder mViewTimer;
    /**
     * Set on the first load and never cleared here, so every later updateTimers call takes the
     * stop path.
     */
    private boolean mLoadTimerStarted;

    /**
     * Makes repeated onPause calls no-ops until onResume clears it.
     */
    private boolean mPaused;

    static {
        checkPkg();
    }

    public IFlowFeeds(Context context) {
        mContext = context;
        listAdapter = new IFlowListAdapter(mContext);
        mStateHelper = FeedsStateHelper.getInstance();
        mViewTimer = TimeRecorder.create("IFlowFeedsOff");
    }

    @Override
    public void setFrameContext(IFlowFrameContext frameContext) {
    }

    @Override
    public void onCreate() {
        mStateHelper.addDisplayObserver(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public View onCreateView(ViewGroup container) {
        listView = IFlowListView.createInstance(mContext, container);
        container.addView(listView);

        listView.setContentAdapter(listAdapter);

        // Posting defers the notch check until the view's message queue runs it; the cast needs
        // the context to be an Activity.
        listView.post(this::checkNotchDisplay);

        // Covers the case where resume and selection happened before the view existed, when
        // updateTimers skipped its work.
        updateTimers();
        return listView;
    }

    private void checkNotchDisplay() {
        SystemUIFeature.checkOPlusNotchDisplay((Activity) mContext);
    }

    @Override
    public void onResume() {
        Log.d("IFlowFeeds", "onFeedsResume");

        IFlowLifeCycleHolder.INSTANCE.onFeedsResume();

        // Runs before updateTimers so that the helper's active flag is already set when the timers
        // are checked.
        mStateHelper.setActive(true);
        mPaused = false;

        updateTimers();
    }

    @Override
    public void onSelected() {
        Log.d("IFlowFeeds", "onFeedsSelected");

        IFlowLifeCycleHolder.INSTANCE.onFeedsSelected();

        mStateHelper.setSelected(true);

        updateTimers();
    }

    @Override
    public void setFeedsDelegate(IFlowFeedsDelegate delegate) {
        Log.d("IFlowFeeds", "setFeedsDelegate:%s", delegate);
        this.feedsDelegate = delegate;
    }

    @Override
    public void onStateChanged(int state) {
        Log.d("IFlowFeeds", "onStateChanged to:%d", state);

        // Other values never reach the helper but still change the scroll mode below, which is
        // weak for any state other than 1.
        if (state == 1 || state == 2) {
            mStateHelper.setState(state);
        }

        if (listView != null) {
            listView.setWeakNestedScrollMode(state != 1);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onUnSelected() {
        IFlowLifeCycleHolder.INSTANCE.onFeedsUnSelected();

        // Checked before setSelected(false), so the away timer starts only when a selected page is
        // really being left.
        if (mStateHelper.isSelected()) {
            mViewTimer.start();
        }

        Log.d("IFlowFeeds", "onFeedsUnSelected");
        mStateHelper.setSelected(false);
    }

    @Override
    public void onPause() {
        // The holder is told about every pause, even repeated ones; only the rest of the method is
        // skipped.
        IFlowLifeCycleHolder.INSTANCE.onFeedsPause();

        if (mPaused) {
            return;
        }

        Log.d("IFlowFeeds", "onFeedsPause");
        mPaused = true;

        // Drops a pending refresh so that it does not run while paused.
        ThreadPool.removeOnUiThread(mRefreshRunnable);

        mStateHelper.setActive(false);

        if (mStateHelper.isSelected()) {
            mViewTimer.start();
        }
    }

    @Override
    public void onFeedsDisplay(boolean visible) {
        if (listView != null) {
            listView.dispatchItemVisibility(visible);
        }
    }

    @Override
    public void onStop() {
        Log.d("IFlowFeeds", "onStop");
    }

    @Override
    public void onDestroy() {
        mContext = null;
        mViewTimer.reset();
        mStateHelper.removeDisplayObserver(this);
        // Clears every observer on the shared helper, not just this one.
        mStateHelper.onDestroy();
    }

    private void updateTimers() {
        // ensure create view
        if (listView != null && mStateHelper.isActive() && mStateHelper.isSelected()) {
            if (mLoadTimerStarted) {
                stopLoadTimer();
            } else {
                startLoadTimer();
            }
        }
    }

    private void startLoadTimer() {
        if (listView != null && !mLoadTimerStarted) {
            mLoadTimerStarted = true;
            // Removing first leaves at most one pending copy of the shared runnable.
            ThreadPool.removeOnUiThread(mRefreshRunnable);
            ThreadPool.runOnUiThread(mRefreshRunnable);

            showGuideIfNeeded();
        }
    }

    private void stopLoadTimer() {
        if (listView != null && mLoadTimerStarted) {
            long elapsedTime = mViewTimer.stop();
            // 15 * 60 * 1000 is 900000 ms. For example, 20 minutes away (1200000 ms) posts a
            // refresh after 500 ms; 10 minutes away posts nothing, but the timer is still reset.
            if (elapsedTime > 15 * 60 * 1000) {
                ThreadPool.removeOnUiThread(mRefreshRunnable);
                ThreadPool.runOnUiThread(mRefreshRunnable, 500);
            }
            mViewTimer.reset();
        }
    }

    private void showGuideIfNeeded() {
        // Bit 1 of the guide mask, or all guides being finished, means no scroll hook is
        // installed.
        if (IFlowGuideState.getInstance(mContext)
                .hasGuideState(1)) {
            return;
        }
        listAdapter.setScrollDownDeeplyCallBack(this::showNewsGuide);
    }

    private void showNewsGuide() {
        if (feedsDelegate != null) {
            // Cleared before the tip is shown so that it appears once; if no delegate is set yet,
            // the callback stays and can fire on a later deep scroll.
            listAdapter.setScrollDownDeeplyCallBack((IFlowListAdapter.ScrollDownDeeplyCallBack) null);

            feedsDelegate.showNewsGuideTips(1);
            IFlowGuideState.getInstance(mContext).addGuideState(1);
        }
    }

    @Override
    public void refresh() {
        Log.d("IFlowFeeds", "refresh from outside, hasCreateView:%b", listView != null);
        // Before onCreateView there is no list, so an outside refresh is ignored.
        if (listView != null) {
            ThreadPool.runOnUiThread(this::refreshAdapter);
        }
    }

    private void refreshAdapter() {
        // Passes false, unlike the runnable used for load and away refreshes, which passes true.
        listAdapter.refreshList(false);
    }

    // Exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . I F l o w F e e d s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * One instance is reused, because removeOnUiThread cancels it by identity; the adapter is read
     * when it runs, not when the field is set.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        static {
            checkPkg();
        }

        @Override
        public void run() {
            listAdapter.refreshList(true);
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . I F l o w F e e d s $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };
}
