/*
 * Tracks whether the feeds page is active (resumed), selected, and in which state, and turns those
 * flags into one shared visibility signal. The page is visible when it is both active and
 * selected. Each change of visibility switches NetworkObserver between foreground and background
 * and is pushed to every registered FeedsDisplayObserver. While the page is selected and in state
 * 2, a view timer runs, and the time it reports is sent as a stat whenever that period ends.
 * IFlowFeeds drives all of this through setActive, setSelected and setState on the single shared
 * instance.
 */
package com.heytap.iflow.main.iflow;

import android.content.Context;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.business.stat.StatSchema;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.TimeRecorder;
import com.heytap.iflow.common.network.NetworkObserver;
import com.heytap.iflow.common.util.SafeWeakObserverList;

public class FeedsStateHelper {
    public interface FeedsDisplayObserver {
        /**
         * Initializing the interface evaluates this field, so checkPkg runs before the interface
         * is first used.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        // Exits the process if this type cannot be found under its expected name
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . F e e d s S t a t e H e l p e r $ F e e d s D i s p l a y O b s e r v e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Called only when the combined visibility changes; true means the page is both active and
         * selected.
         */
        void onFeedsDisplay(boolean visible);
    }

    private static FeedsStateHelper instance;

    private final Context mContext;
    /**
     * The page state; IFlowFeeds forwards only 1 and 2, and state 2 is where view time is measured
     * and news-list opens are reported.
     */
    private int mState = 1;
    private boolean active;
    private boolean mSelected;
    /**
     * The last visibility pushed out, kept so that repeated identical values are dropped in
     * onFeedsDisplay.
     */
    private boolean displayed;

    /**
     * Separates the first start from later resumes, so the recorder keeps adding up time across
     * pauses.
     */
    private boolean mViewTimerStarted = false;
    private final TimeRecorder mViewTimer;

    private final SafeWeakObserverList<FeedsDisplayObserver> mObservers =
            new SafeWeakObserverList<>();

    static {
        checkPkg();
    }

    /**
     * Lazily builds the one shared helper; the second null check inside the lock stops two racing
     * threads from both constructing it.
     */
    public static FeedsStateHelper getInstance() {
        if (instance == null) {
            synchronized (FeedsStateHelper.class) {
                if (instance == null) {
                    instance = new FeedsStateHelper();
                }
            }
        }

        return instance;
    }

    private FeedsStateHelper() {
        mContext = GlobalContext.getContext();
        mViewTimer = TimeRecorder.create("IFlowFeedsOn");
    }

    /**
     * On activation it reports the current selection, starts timing, and reports a news-list open
     * with reason 3 if the page is already selected in state 2; on deactivation it pauses the
     * timer and reports the time. The flag is stored only after these steps, and visibility is
     * then recomputed from it.
     */
    void setActive(boolean active) {
        if (this.active != active) {
            if (active) {
                startTiming();

                if (!this.active) {
                    reportSelect(mSelected);
                }

                if (mSelected && mState == 2) {
                    openNewsList(3);
                }
            } else {
                pauseAndReportViewTime();
            }

            this.active = active;
            onFeedsDisplay(this.active && mSelected);
        }
    }

    /**
     * The timer starts or pauses before observers hear the new visibility; an unchanged value does
     * nothing.
     */
    void setSelected(boolean selected) {
        if (mSelected != selected) {
            mSelected = selected;

            if (!selected) {
                pauseAndReportViewTime();
            } else {
                startTiming();
            }

            onFeedsDisplay(mSelected && this.active);
        }
    }

    void setState(int state) {
        if (mState != state) {
            // Read before the assignment so that leaving state 2 can be detected. For example,
            // active and selected going from 1 to 2 starts timing and reports an open with reason
            // 1; going from 2 back to 1 pauses the timer and reports the time.
            boolean wasNewsListShowing = isNewsListShowing();
            mState = state;
            if (isNewsListShowing()) {
                startTiming();

                openNewsList(1);
            } else if (wasNewsListShowing) {
                pauseAndReportViewTime();
            }
        }
    }

    public void addDisplayObserver(FeedsDisplayObserver observer) {
        mObservers.addObserver(observer);
    }

    public void removeDisplayObserver(FeedsDisplayObserver observer) {
        mObservers.delObserver(observer);
    }

    private void onFeedsDisplay(boolean visible) {
        if (displayed != visible) {
            displayed = visible;

            if (displayed) {
                NetworkObserver.getInstance(mContext).onForeground();
            } else {
                NetworkObserver.getInstance(mContext).onBackground();
            }

            for (FeedsDisplayObserver o : mObservers) {
                o.onFeedsDisplay(displayed);
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public boolean isFeedsVisibleState() {
        return active && mSelected && mState == 1;
    }

    public boolean isNewsListShowing() {
        return active && mSelected && mState == 2;
    }

    /**
     * Checks only selection and state, not the active flag, so setSelected(true) while paused in
     * state 2 also starts the timer.
     */
    private void startTiming() {
        if (mSelected && mState == 2) {
            if (mViewTimerStarted) {
                mViewTimer.resume();
            } else {
                mViewTimerStarted = true;
                mViewTimer.start();
            }
        }
    }

    /**
     * Sends whatever pause returns, on every deselect, deactivate or exit from the news list,
     * whether or not startTiming ran before.
     */
    private void pauseAndReportViewTime() {
        reportViewTime(mViewTimer.pause());
    }

    /**
     * Sends the elapsed time as a decimal string under the key viewTime.
     */
    private void reportViewTime(long useTime) {
        ModelStat stat = ModelStat.newStat(mContext);
        stat.category("20001");
        stat.module("90001");
        stat.statId("20190008");
        stat.with("viewTime", String.valueOf(useTime));
        stat.send();
    }

    private void reportSelect(boolean value) {
        ModelStat stat = ModelStat.newStat(mContext);
        stat.category("10001");
        stat.module("90001");
        stat.statId("20190003");
        stat.with("select",
                StatSchema.nBoolean(value));
        stat.send();
    }

    /**
     * Public so callers can report opens of other pages; the reason is sent as a decimal string.
     */
    public void reportOpen(int reason, String page) {
        ModelStat stat = ModelStat.newStat(mContext);
        stat.category("10001");
        stat.module("90001");
        stat.statId("20190001");
        stat.with("openSource", String.valueOf(reason));
        stat.with("openPage", page);
        stat.send();
    }

    public void openNewsList(int reason) {
        reportOpen(reason, "NewsList");
    }

    /**
     * The singleton itself survives, along with its active, selected and state flags, so a later
     * getInstance returns the same object with the old flags.
     */
    void onDestroy() {
        mViewTimer.reset();
        mObservers.clear();
    }

    // Exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . F e e d s S t a t e H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
