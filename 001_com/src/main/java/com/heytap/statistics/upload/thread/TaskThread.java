/*
 * Serves as a generic single-consumer work queue on a HandlerThread. addTask puts a non-null item
 * that is not already queued into the locked queue and posts at most one MSG_NEW_TASK. The handler
 * then drains the queue through onTask and schedules MSG_IDEL after getIdelMillis once the queue
 * is empty. exit quits the looper only if the queue is still empty, marks the thread finished and
 * calls onFinishThread. start must be called before addTask, because start creates the handler.
 */
package com.heytap.statistics.upload.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Task Handler
 */
public abstract class TaskThread<T> extends HandlerThread {
    private static final int MSG_IDEL = 100;//空闲消息。
    private static final int MSG_NEW_TASK = 101;
    /**
     * Static, so one lock is shared by every TaskThread instance and subclass, not one lock per
     * queue.
     */
    private static final Object TASK_LOCK = new Object();
    /**
     * Duplicates are found with contains, which uses equals. An equal item already waiting makes
     * addTask return false.
     */
    private Queue<T> mTaskQueue = new LinkedList<T>();
    private volatile boolean isFinished;
    private Object mStateLock = new Object();
    private Handler mHandler;
    private Handler.Callback mCallback = new Handler.Callback() {
        static {
            checkPkg();
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_NEW_TASK:
                    while (hasTask()) {
                        T task = null;
                        try{
                            task = pollTask();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if (task != null) {
                            onTask(task);
                        }
                        // An idle countdown starts each time the queue drains. A task added later
                        // cancels it in addTask.
                        if (!hasTask()) {//已经没有任务了，开始倒数自动关闭的倒计时。
                            long idelMillis = getIdelMillis();
                            mHandler.sendEmptyMessageDelayed(MSG_IDEL, idelMillis);
                        }
                    }
                    return true;
                case MSG_IDEL:
                    // exit re-checks the queue, so an idle message that races a new task does not
                    // quit the thread.
                    exit();
                    return true;
            }
            return false;
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . t h r e a d . T a s k T h r e a d $ 1".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    static {
        checkPkg();
    }

    protected TaskThread(String name) {
        super(name);
    }

    @Override
    public void start() {
        super.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler is bound
        // to this thread.
        Looper looper = getLooper();
        mHandler = new Handler(looper, mCallback);
    }

    /**
     * The delay applies only when no MSG_NEW_TASK is pending. For example, addTask(a, 5000)
     * followed by addTask(b, 0) processes both at about 5000 ms.
     */
    public void addTask(T task, long delayMillis) {
        if (isFinished()) {
            throw new IllegalThreadStateException("Thread has died.");
        }
        // A null or duplicate task returns false, and no message is touched.
        if (addTask(task)) {
            if (mHandler.hasMessages(MSG_IDEL)) {//正在终止倒数中。
                mHandler.removeMessages(MSG_IDEL);//停止终止的倒数。
            }
            if (!mHandler.hasMessages(MSG_NEW_TASK)) {
                mHandler.sendEmptyMessageDelayed(MSG_NEW_TASK, delayMillis);
            }
        }
    }

    /**
     * 清空任务数据
     */
    public void cleanAllTask() {
        // If a MSG_NEW_TASK is still pending, that message finds the queue empty and schedules no
        // idle message.
        synchronized (TASK_LOCK) {
            if (mTaskQueue != null) {
                mTaskQueue.clear();
            }
        }
    }

    private boolean addTask(T task) {
        boolean isSuccess = false;
        synchronized (TASK_LOCK) {
            if (task != null && !mTaskQueue.contains(task)) {
                isSuccess = mTaskQueue.offer(task);
            }
        }
        return isSuccess;
    }

    private boolean hasTask() {
        synchronized (TASK_LOCK) {
            return mTaskQueue != null && !mTaskQueue.isEmpty();
        }
    }

    private T pollTask() {
        T task = null;
        synchronized (TASK_LOCK) {
            if (mTaskQueue != null && !mTaskQueue.isEmpty()) {
                task = mTaskQueue.poll();
            }
        }
        return task;
    }

    protected abstract void onTask(T task);

    protected abstract long getIdelMillis();

    /**
     * The flag is set before quitting, so later addTask calls throw and owners such as getInstance
     * build a new thread.
     */
    private synchronized void exit() {
        if (isFinished() || hasTask()) {
            return;
        }
        Looper looper = getLooper();
        if (looper != null) {
            setFinished(true);
            looper.quit();
            onFinishThread();
        }
    }

    protected void onFinishThread() {

    }

    private void setFinished(boolean isFinished) {
        synchronized (mStateLock) {
            this.isFinished = isFinished;
        }
    }

    public boolean isFinished() {
        synchronized (mStateLock) {
            return isFinished;
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . t h r e a d . T a s k T h r e a d".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }


}
