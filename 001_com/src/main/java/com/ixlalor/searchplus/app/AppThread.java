/*
 * Runs app bookkeeping on one background HandlerThread: saving typed queries, recording opened
 * apps and clearing both stores. Callers submit typed tasks through performTask, which become
 * Messages handled by HelperHandler, or plain Runnables through execute. Until the looper is ready
 * the handler is null, so tasks wait in pendingTask and runnables wait in pendingWork.
 * onLooperPrepared then creates the handler, flushes both queues and hands the handler to the
 * prepare listeners. The context is held weakly, so work that needs it is dropped once it has been
 * collected.
 */
package com.ixlalor.searchplus.app;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.ixlalor.searchplus.dao.AppRecentDao;
import com.ixlalor.searchplus.dao.AutoCompleteDao;
import com.ixlalor.searchplus.model.AppItem;
import com.ixlalor.searchplus.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppThread extends HandlerThread {

    private static final String LOG_TAG = AppThread.class.getSimpleName();

    /**
     * The thread takes the fully qualified class name, which is what appears in thread listings.
     */
    private static String name = AppThread.class.getName();

    /**
     * Lazily created single instance; see getInstance.
     */
    private static AppThread sAppThread;

    /**
     * Handler of this thread
     */
    private HelperHandler mHelperHandler;

    /**
     * pending task while the handler thread is being initialized
     * if the initialization of the looper takes longer time, the
     * task will be stored and posted to the thread handler in
     * {@link HandlerThread#onLooperPrepared()} method.
     * Only the last task performed for each type is kept as a map entry.
     */
    private ConcurrentHashMap<Integer, Object> pendingTask = new ConcurrentHashMap<>();

    /**
     * Runnables submitted before the handler exists. Unlike pendingTask, every one is kept, in
     * submission order.
     */
    private List<Runnable> pendingWork = new CopyOnWriteArrayList<>();
    /**
     * Weak so the background thread does not keep the application context from being collected.
     */
    private WeakReference<Context> mContextWR;


    /**
     * Each listener is called once, on the background thread, when the looper is ready; a listener
     * registered after that gets no callback.
     */
    private List<IThreadPrepareListener> mPrepareListeners = new ArrayList<>();
    private AppThread(WeakReference<Context> context) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
        mContextWR = context;
    }

    /**
     * Synchronized so racing first calls create and start just one thread. Only the first call's
     * context is used, reduced to its application context, and later context arguments are
     * ignored.
     */
    public synchronized static AppThread getInstance(Context context) {
        if (sAppThread == null) {
            LogUtil.d(LOG_TAG, "getInstance----------------- creating the AppThread");
            sAppThread = new AppThread(new WeakReference<Context>(context.getApplicationContext()));
            sAppThread.start();
        }
        return sAppThread;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        LogUtil.d(LOG_TAG, "onLooperPrepared----------------- looper prepared");
        // Bound to this thread's looper, so handleMessage and posted runnables run in the
        // background. Before this assignment, performTask and execute queue their work instead.
        mHelperHandler = new HelperHandler(mContextWR, getLooper());
        if (!pendingTask.isEmpty()) {
            LogUtil.d(LOG_TAG, "Executing the pending task");
            // Map iteration order is not submission order, so queued tasks of different types may
            // be sent in any order relative to each other.
            for (Integer integer : pendingTask.keySet()) {
                Object obj = pendingTask.get(integer);
                sendTaskToHandler(integer, obj);
            }
        }

        // Posted in submission order, then cleared so none is posted twice.
        for (Runnable runnable : pendingWork) {
            mHelperHandler.post(runnable);
        }
        pendingWork.clear();

        // Listeners run after the queued work has been posted, so any messages they send line up
        // behind it.
        for (IThreadPrepareListener threadPrepareListener : mPrepareListeners) {
            threadPrepareListener.onThreadPrepared(mHelperHandler);
        }
    }

    /**
     * Returns null until onLooperPrepared has run.
     */
    public Handler getThreadHandler() {
        return mHelperHandler;
    }

    public void addPrepareListener(IThreadPrepareListener threadPrepareListener) {
        this.mPrepareListeners.add(threadPrepareListener);
    }

    public void removePrepareListener(IThreadPrepareListener threadPrepareListener) {
        this.mPrepareListeners.remove(threadPrepareListener);
    }

    /**
     * Sends the task at once when the handler is ready; otherwise it is queued by type, so a later
     * call replaces an earlier one. For example, performTask(SAVE_QUERY, "a") and then
     * performTask(SAVE_QUERY, "b") before the looper is ready saves only "b". A null object is
     * swapped for a plain Object because ConcurrentHashMap rejects null values. The instanceof
     * checks in handleMessage then skip that placeholder, and CLEAR_RECENT does not read obj.
     */
    public void performTask(int what, Object object) {
        if (mHelperHandler != null) {
            sendTaskToHandler(what, object);
        } else {
            LogUtil.d(LOG_TAG, "Saving to pending task");
            if (object == null) {
                object = new Object();
                pendingTask.put(what, object);
            } else {
                pendingTask.put(what, object);
            }
        }
    }

    /**
     * obtainMessage takes a pooled Message already aimed at mHelperHandler, and sendToTarget
     * enqueues it on the background looper.
     */
    private void sendTaskToHandler(Integer messageType, Object obj) {
        Message message = mHelperHandler.obtainMessage(messageType);
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * Follows the same send-or-queue rule as performTask, but every runnable is kept rather than
     * the last one per type.
     */
    public void execute(Runnable runnable) {
        if (mHelperHandler != null) {
            LogUtil.d(LOG_TAG, "execute----------------- posting runnable");
            mHelperHandler.post(runnable);
        } else {
            LogUtil.d(LOG_TAG, "execute --------pending runnable");
            pendingWork.add(runnable);
        }
    }

    /**
     * A null token removes every pending message and runnable, but the looper keeps running.
     * mHelperHandler must already exist when this is called.
     */
    public void kill() {
        mHelperHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, so it holds no reference to the enclosing AppThread; it gets only the weak context
     * and the looper.
     */
    private static class HelperHandler extends Handler {
        WeakReference<Context> mContextWR;


        HelperHandler(WeakReference<Context> context, Looper looper) {
            super(looper);
            mContextWR = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Task.SAVE_QUERY: {
                    // Anything other than a non-empty String is skipped. If the context has been
                    // collected, the save is dropped without logging.
                    if (msg.obj instanceof String) {
                        String query = (String) msg.obj;
                        if (!TextUtils.isEmpty(query)) {
                            Context context = mContextWR.get();
                            if (context != null) {
                                LogUtil.d(LOG_TAG, "Save auto complete-------- Saving the query");
                                new AutoCompleteDao().insertOrUpdate(context, query);
                            }
                        } else {
                            LogUtil.d(LOG_TAG, "Save auto complete-------- Query is empty");
                        }
                    }
                    break;
                }
                case Task.RECENT_APP: {
                    // Only AppItem payloads are stored; any other payload and a collected context
                    // both drop the task without logging.
                    if (msg.obj instanceof AppItem) {
                        Context context = mContextWR.get();
                        if (context != null) {
                            new AppRecentDao().insertOrUpdate(context, (AppItem) msg.obj);
                        }
                    }
                    break;
                }
                // Wipes both the saved queries and the recent apps; obj is not read.
                case Task.CLEAR_RECENT: {
                    Context context = mContextWR.get();
                    if (context != null) {
                        new AutoCompleteDao().deleteAll(context);
                        new AppRecentDao().deleteAll(context);
                    }
                    break;
                }
                default: {
                    LogUtil.w(LOG_TAG, "Task is not handled = " + msg.what);
                    break;
                }
            }
        }
    }

    /**
     * Codes passed as what to performTask and switched on in handleMessage.
     */
    public static class Task {
        public static final int SAVE_QUERY = 1;
        public static final int RECENT_APP = 2;
        public static final int REMOVE_RECENT_APP = 3;
        public static final int CLEAR_RECENT = 4;
    }

    /**
     * Receives the background Handler once, after the queued work has been posted.
     */
    public interface IThreadPrepareListener {
        void onThreadPrepared(Handler handler);
    }

}
