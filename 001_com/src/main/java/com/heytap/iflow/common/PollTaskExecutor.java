/*
 * Runs registered tasks periodically on the work thread from ThreadPool. startPoll posts
 * mTimerRunnable, which hands mPollRunnable to the work thread; that calls onPollTime on every
 * task and reposts the timer after POLL_GAP_MILLIS. The loop continues until stopPoll or destroy
 * removes the pending timer. No round runs until markInited has been called, but startPoll called
 * earlier still records the polling state. A network change while polling cancels the pending
 * timer, notifies each task, and restarts the loop.
 */
package com.heytap.iflow.common;

import android.os.Handler;

import com.heytap.iflow.common.log.Log;

import java.util.ArrayList;

public class PollTaskExecutor {

    private static final String TAG = "PollTaskExecutor";

    /**
     * Guarded by its own monitor. Callbacks iterate over a copy taken under the lock, so a task
     * may register or unregister from inside a callback.
     */
    private final ArrayList<IPollTask> mPollTasks = new ArrayList<>();
    private boolean mInited = false;
    /**
     * The requested state. startPoll sets it even before init, and the runnables read it to choose
     * between a poll round and a pause.
     */
    private boolean mPolling = false;
    /**
     * The delay counts from the end of one round to the next timer tick, so task run time adds to
     * the period. Example: 60000 with tasks taking 2 s gives a round about every 62 s.
     */
    private final long POLL_GAP_MILLIS;
    private final Handler mWorkHandler = ThreadPool.getWorkHandler();

    /**
     * Checks mPolling again because stopPoll may run between the timer tick and this runnable.
     */
    private final Runnable mPollRunnable = new Runnable() {
        static {
            checkPkg();
        }

        @Override
        public void run() {
            if (mPolling) {
                onPollTime();
            } else {
                onPollPaused();
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . P o l l T a s k E x e c u t o r $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };
    /**
     * Reached only from a timer tick that finds polling off. It calls onPollPaused once and does
     * not repost.
     */
    private final Runnable mPollPausedRunnable = new Runnable() {
        static {
            checkPkg();
        }

        @Override
        public void run() {
            if (!mPolling) {
                onPollPaused();
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . P o l l T a s k E x e c u t o r $ 2 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };
    /**
     * The timer tick on mWorkHandler. It only picks which runnable to hand to the work thread and
     * calls no task itself.
     */
    private final Runnable mTimerRunnable = new Runnable() {
        static {
            checkPkg();
        }

        @Override
        public void run() {
            if (mPolling) {
                ThreadPool.runOnWorkThread(mPollRunnable);
            } else {
                ThreadPool.runOnWorkThread(mPollPausedRunnable);
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . P o l l T a s k E x e c u t o r $ 3 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * A callback that throws is logged with its class name and skipped, and the remaining tasks
     * still run.
     */
    public interface IPollTask {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . P o l l T a s k E x e c u t o r $ I P o l l T a s k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onPollTime();
        void onPollPaused();
        void onNetworkChanged(boolean available, int netType);
    }

    // 类无法再按原名找到时直接退出进程
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . P o l l T a s k E x e c u t o r "
                    .replace(" ", ""));
        } catch (Exception exception) {
            System.exit(0);
        }

    }

    static {
        checkPkg();
    }

    /**
     * The value becomes the postDelayed delay between rounds; 0 or a negative value makes rounds
     * follow each other with no wait.
     */
    public PollTaskExecutor(long pollGapMillis) {
        POLL_GAP_MILLIS = pollGapMillis;
    }

    /**
     * Only sets the flag. If startPoll was called earlier, polling does not begin until startPoll
     * is called again.
     */
    public void markInited() {
        mInited = true;
        Log.d(TAG, "markInited poll is inited");
    }

    public boolean isPolling() {
        return mPolling;
    }

    /**
     * Drops any pending timer before posting, so the first round runs now instead of after
     * POLL_GAP_MILLIS.
     */
    public void startPoll() {
        mPolling = true;
        if (!mInited) {
            Log.d(TAG, "startPoll poll is not inited");
            return;
        }
        Log.d(TAG, "poll start");
        mWorkHandler.removeCallbacks(mTimerRunnable);
        mWorkHandler.post(mTimerRunnable);
    }

    /**
     * Does not call onPollPaused itself. A poll runnable that runs after this sees mPolling false,
     * calls onPollPaused and does not repost.
     */
    public void stopPoll() {
        mPolling = false;
        mWorkHandler.removeCallbacks(mTimerRunnable);
        Log.d(TAG, "poll stop");
    }

    /**
     * Empties the task list but leaves mInited set, so a later startPoll runs empty rounds until
     * tasks register again.
     */
    public void destroy() {
        Log.d(TAG, "poll destroy");
        mPolling = false;
        mWorkHandler.removeCallbacks(mTimerRunnable);
        synchronized (mPollTasks) {
            mPollTasks.clear();
        }
    }

    /**
     * Duplicates are not checked: a task added twice is called twice each round, and one
     * unregister removes only one copy.
     */
    public void registerPollTask(IPollTask task) {
        if (task != null) {
            synchronized (mPollTasks) {
                mPollTasks.add(task);
            }
        }
    }

    public void unregisterPollTask(IPollTask task) {
        if (task != null) {
            synchronized (mPollTasks) {
                mPollTasks.remove(task);
            }
        }
    }

    /**
     * Ignored before markInited and while stopped. Removing the timer keeps a round from being
     * scheduled while tasks handle the change; afterwards startPoll runs a fresh round right away
     * if polling is still on.
     */
    public void handleNetworkChanged(final boolean available, final int netType) {
        if (!mInited) {
            Log.d(TAG, "handleNetworkChanged poll is not inited.");
            return;
        }
        if (!mPolling) {
            return;
        }
        mWorkHandler.removeCallbacks(mTimerRunnable);
        ThreadPool.runOnWorkThread(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                Log.d(TAG, "handleNetworkChanged");
                ArrayList<IPollTask> pollTasksCopy;
                synchronized (mPollTasks) {
                    pollTasksCopy = new ArrayList<>(mPollTasks);
                }
                for (IPollTask task : pollTasksCopy) {
                    try {
                        task.onNetworkChanged(available, netType);
                    } catch (Throwable e) {
                        Log.e(TAG, "onNetworkChanged Exception happened. task: %s, msg: %s",
                                task.getClass().getName(), e.toString());
                    }
                }
                pollTasksCopy.clear();
                // Polling may have been stopped while the tasks ran; in that case the loop is not
                // restarted.
                if (mPolling) {
                    startPoll();
                }
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . P o l l T a s k E x e c u t o r $ 4 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * The timer is reposted only after every task has returned, so rounds do not overlap and the
     * gap runs from the end of this round.
     */
    private void onPollTime() {
        Log.d(TAG, "onPollTime");
        ArrayList<IPollTask> pollTasksCopy;
        synchronized (mPollTasks) {
            pollTasksCopy = new ArrayList<>(mPollTasks);
        }
        for (IPollTask task : pollTasksCopy) {
            try {
                task.onPollTime();
            } catch (Throwable e) {
                Log.e(TAG, "onPollTime Exception happened. task: %s, msg: %s",
                        task.getClass().getName(), e.toString());
            }
        }
        pollTasksCopy.clear();
        mWorkHandler.postDelayed(mTimerRunnable, POLL_GAP_MILLIS);
    }

    /**
     * Unlike onPollTime, this does not repost the timer, so the loop stays stopped until startPoll
     * is called.
     */
    private void onPollPaused() {
        Log.d(TAG, "onPollPaused");
        ArrayList<IPollTask> pollTasksCopy;
        synchronized (mPollTasks) {
            pollTasksCopy = new ArrayList<>(mPollTasks);
        }
        for (IPollTask task : pollTasksCopy) {
            try {
                task.onPollPaused();
            } catch (Throwable e) {
                Log.e(TAG, "onPollPaused Exception happened. task: %s, msg: %s",
                        task.getClass().getName(), e.toString());
            }
        }
        pollTasksCopy.clear();
    }
}
