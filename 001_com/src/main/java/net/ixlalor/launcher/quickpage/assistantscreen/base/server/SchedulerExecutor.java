/*
 * Runs supplier requests off the calling thread and reports each result to a listener. Public
 * methods only post messages to one handler thread; for a work message that thread wraps the
 * request in a task and submits it to a pool of three threads. There the task looks up the
 * supplier by the request's key, waits out any pause, and then fetches data or calls a named
 * method. A request stays in the pending queue from the moment push accepts it until its task
 * finishes, and that queue is what duplicate removal checks. Pause, stop and restart change static
 * flags under one static lock, so they act on the tasks of every instance alike.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.StaticHandler;

public class SchedulerExecutor {
    /**
     * Message codes handled by WorkHandler.handleMessage on the handler thread.
     */
    private static final int MSG_CREATE_SUPPLIER = 7;
    private static final int MSG_DESTROY_SUPPLIER = 10;
    private static final int MSG_INIT = 1;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_PAUSE_SUPPLIER = 9;
    private static final int MSG_RESTART = 6;
    private static final int MSG_RESUME = 5;
    private static final int MSG_RESUME_SUPPLIER = 8;
    private static final int MSG_STOP = 4;
    private static final int MSG_WORK = 2;
    private static final String TAG = "SchedulerExecutor";
    private static final String THREAD_NAME = "SchedulerExecutor";
    private final Context mContext;
    /**
     * Requests accepted by push and not yet finished, until WorkFutureTask.done removes them.
     * Contains and remove go through Request.equals, so any request with the same key and action
     * counts as already pending.
     */
    private final ConcurrentLinkedQueue<Request> mExecutingSyncRequests;
    /**
     * Latest accepted request for each key, overwritten on every accepted push.
     */
    private final ConcurrentHashMap<String, Request> mLastRequestMap;
    /**
     * Handler on this instance's own thread; its messages are handled one at a time, in the order
     * they are due.
     */
    private Handler mWorkHandler;
    private final TaskStateListener mUpdateStateListener;
    /**
     * Shared by all instances, so at most three tasks run at once. A task blocked on pause keeps
     * its pool thread, so later tasks wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * While sIsPause is set, tasks block at their check; once sIsCancel is set, they return null
     * without touching the supplier. Both flags are written only while holding sLock.
     */
    private static boolean sIsPause = false;
    private static boolean sIsCancel = false;
    /**
     * Monitor for both flags: tasks wait on it, and the handler calls notifyAll when it clears the
     * pause.
     */
    private static Object sLock = new Object();

    static {
        checkPkg();
    }

    /**
     * Callable for one request. It holds the executor through a SoftReference, so a queued task
     * does not by itself keep the executor reachable; if the reference is cleared, call returns
     * null and done skips its cleanup.
     */
    private static class Work implements Callable<Bundle> {
        private final Context mContext;
        private final Request mRequest;
        private final SoftReference<SchedulerExecutor> mRef;

        static {
            checkPkg();
        }

        public Work(Context context, Request request, SchedulerExecutor schedulerExecutor) {
            this.mContext = context;
            this.mRequest = request;
            this.mRef = new SoftReference<>(schedulerExecutor);
        }

        @Override // java.util.concurrent.Callable
        public Bundle call() throws Exception {
            SchedulerExecutor schedulerExecutor = this.mRef.get();
            if (schedulerExecutor == null) {
                DebugLog.w(SchedulerExecutor.TAG, "work call, but executor is null.");
                return null;
            }
            // The supplier is looked up by key each time a task runs, not when the request is
            // pushed.
            AssistantSupplier assistantSupplier = AssistantServiceMediator.getInstance(this.mContext).getAssistantSupplier(this.mRequest.key);
            DebugLog.d(SchedulerExecutor.TAG, "call supplier = " + assistantSupplier);
            if (assistantSupplier != null) {
                // The lock is released before the supplier is called. A pause therefore only holds
                // tasks that have not yet passed this check; a task already inside getData or call
                // runs to its end.
                synchronized (SchedulerExecutor.sLock) {
                    DebugLog.d(SchedulerExecutor.TAG, "call mIsPause = " + SchedulerExecutor.sIsPause + " mIsCancel = " + SchedulerExecutor.sIsCancel);
                    // Block while the executor is paused
                    while (SchedulerExecutor.sIsPause) {
                        try {
                            // Wait releases sLock while blocked. An interrupt is swallowed and the
                            // loop checks the flag again, so only clearing sIsPause and calling
                            // notifyAll lets the task go on.
                            SchedulerExecutor.sLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    if (SchedulerExecutor.sIsCancel) {
                        return null;
                    }
                }
                // Only UPDATE_ACTION yields a Bundle. COMMON_ACTION returns null after the call,
                // and any exception from the supplier is printed and also becomes null, so the
                // listener gets the same null for a failed request as for a method call.
                try {
                    if (this.mRequest.action == Request.UPDATE_ACTION) {
                        return assistantSupplier.getData();
                    }
                    if (this.mRequest.action == Request.COMMON_ACTION) {
                        assistantSupplier.call(this.mRequest.method, this.mRequest.bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            // An unknown key still ends normally with a null result, so done still reports it to
            // the listener.
            DebugLog.e(SchedulerExecutor.TAG, "Not found supplier for " + this.mRequest);
            return null;
        }

        // Exits the process if this class cannot be resolved by its name
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . S c h e d u l e r E x e c u t o r $ W o r k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * FutureTask whose done hook clears the pending entry and reports the outcome once the Work
     * has finished, failed or been cancelled.
     */
    private static class WorkFutureTask extends FutureTask<Bundle> {
        private final Work mWork;

        static {
            checkPkg();
        }

        public WorkFutureTask(Work work) {
            super(work);
            this.mWork = work;
        }

        @Override // java.util.concurrent.FutureTask
        protected void done() {
            Bundle bundle = null;
            try {
                try {
                    // Get does not block here, because done runs only after completion. An
                    // exception thrown by call arrives as ExecutionException and leaves bundle
                    // null.
                    bundle = get();
                } catch (InterruptedException e) {
                    DebugLog.e(SchedulerExecutor.TAG, "work has interrupt");
                    e.printStackTrace();
                }
            } catch (ExecutionException e) {
                DebugLog.e(SchedulerExecutor.TAG, "work has exception " + e.getCause());
                e.printStackTrace();
            } catch (CancellationException e) {
                DebugLog.e(SchedulerExecutor.TAG, "work has canceled");
                e.printStackTrace();
            } catch (Exception e) {
                DebugLog.e(SchedulerExecutor.TAG, "Unknown exception occured!");
                e.printStackTrace();
            } finally {
                DebugLog.d(SchedulerExecutor.TAG, "WorkFutureTask invoke done syncResult=" + bundle + " mUpdatework=" + this.mWork.mRequest.key);
                // This finally block runs on every outcome. The request leaves the pending queue
                // and the listener gets onTaskEnd, with a null bundle on failure or cancel, unless
                // the executor has been collected.
                SchedulerExecutor schedulerExecutor = this.mWork.mRef.get();
                if (schedulerExecutor != null) {
                    // Remove matches by equals, taking out the first pending request with the same
                    // key and action, so a later push of that pair is accepted again.
                    schedulerExecutor.mExecutingSyncRequests.remove(this.mWork.mRequest);
                    schedulerExecutor.mUpdateStateListener.onTaskEnd(this.mWork.mRequest, bundle);
                }
            }
        }

        // Exits the process if this class cannot be resolved by its name
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . S c h e d u l e r E x e c u t o r $ W o r k F u t u r e T a s k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Handles every message on the handler thread; each call receives the executor it was built
     * with.
     */
    private static class WorkHandler extends StaticHandler<SchedulerExecutor> {
        static {
            checkPkg();
        }

        public WorkHandler(SchedulerExecutor schedulerExecutor, Looper looper) {
            super(schedulerExecutor, looper);
        }

        @Override // net.ixlalor.launcher.quickpage.assistantscreen.base.utils.StaticHandler
        protected void handleMessage(Message message, SchedulerExecutor schedulerExecutor) {
            switch (message.what) {
                case MSG_INIT:
                    DebugLog.d(SchedulerExecutor.TAG, "handleMessage MSG_INIT");
                    // Init runs no task: the listener is told at once, with an init request that
                    // has an empty key and a null bundle.
                    schedulerExecutor.mUpdateStateListener.onTaskEnd(Request.buildInitRequest(), null);
                    return;
                case MSG_WORK:
                    DebugLog.i(SchedulerExecutor.TAG, "handleMessage MSG_WORK");
                    // Each MSG_WORK builds a new task around the request in message.obj.
                    // Submitting returns at once, so supplier work never blocks the handler
                    // thread.
                    SchedulerExecutor.EXECUTOR.submit(new WorkFutureTask(new Work(schedulerExecutor.mContext, (Request) message.obj, schedulerExecutor)));
                    return;
                case MSG_PAUSE:
                    synchronized (SchedulerExecutor.sLock) {
                        // Only sets the flag. Nothing needs waking, because tasks pick up the
                        // pause at their next check.
                        SchedulerExecutor.sIsPause = true;
                    }
                    return;
                case MSG_STOP:
                    synchronized (SchedulerExecutor.sLock) {
                        SchedulerExecutor.sIsPause = false;
                        // Clears the pause and wakes the waiters so they reach the cancel check
                        // and drop out. Cancel stays set until a restart message, which resume
                        // sends.
                        SchedulerExecutor.sIsCancel = true;
                        SchedulerExecutor.sLock.notifyAll();
                    }
                    return;
                case MSG_RESUME:
                    synchronized (SchedulerExecutor.sLock) {
                        // Clears the pause but leaves sIsCancel as it is, so after a stop the
                        // woken tasks still drop out.
                        SchedulerExecutor.sIsPause = false;
                        SchedulerExecutor.sLock.notifyAll();
                    }
                    return;
                case MSG_RESTART:
                    synchronized (SchedulerExecutor.sLock) {
                        SchedulerExecutor.sIsPause = false;
                        SchedulerExecutor.sIsCancel = false;
                        SchedulerExecutor.sLock.notifyAll();
                    }
                    return;
                case MSG_CREATE_SUPPLIER:
                    // The supplier messages ignore any obj that is not an AssistantSupplier.
                    // Create, resume, pause and destroy run one after another on the handler
                    // thread, never at the same time.
                    if (message.obj instanceof AssistantSupplier) {
                        AssistantSupplier assistantSupplier = (AssistantSupplier) message.obj;
                        DebugLog.i(SchedulerExecutor.TAG, "handleMessage MSG_CREATE_SUPPLIER supplier = " + assistantSupplier.toString());
                        // The last argument is true unless the executor is paused when this
                        // message is handled.
                        assistantSupplier.create(schedulerExecutor.mContext, schedulerExecutor, !SchedulerExecutor.sIsPause);
                        return;
                    }
                    return;
                case MSG_RESUME_SUPPLIER:
                    if (message.obj instanceof AssistantSupplier) {
                        ((AssistantSupplier) message.obj).resume();
                        return;
                    }
                    return;
                case MSG_PAUSE_SUPPLIER:
                    if (message.obj instanceof AssistantSupplier) {
                        ((AssistantSupplier) message.obj).pause();
                        return;
                    }
                    return;
                case MSG_DESTROY_SUPPLIER:
                    if (message.obj instanceof AssistantSupplier) {
                        AssistantSupplier assistantSupplier = (AssistantSupplier) message.obj;
                        DebugLog.i(SchedulerExecutor.TAG, "handleMessage MSG_DESTROY_SUPPLIER supplier = " + assistantSupplier.toString());
                        assistantSupplier.destroy();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        // Exits the process if this class cannot be resolved by its name
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . S c h e d u l e r E x e c u t o r $ W o r k H a n d l e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * A request is identified by its key and action only. Method and bundle are left out of
     * equals, so two COMMON requests for the same key with different methods are equal, and the
     * second, if pushed with no delay, is dropped while the first is pending.
     */
    public static class Request {
        public static final int COMMON_ACTION = 3;
        public static final int INIT_ACTION = 1;
        public static final int UPDATE_ACTION = 2;
        public Bundle bundle;
        public final int action;
        public final String key;
        public String method;

        static {
            checkPkg();
        }

        public Request(int action, String key) {
            this.key = key;
            this.action = action;
        }

        public static Request buildInitRequest() {
            return new Request(INIT_ACTION, "");
        }

        public static Request buildUpdateRequest(String key) {
            return new Request(UPDATE_ACTION, key);
        }

        public static Request buildCommonMethodRequest(String key, String method, Bundle bundle) {
            Request request = new Request(COMMON_ACTION, key);
            request.method = method;
            request.bundle = bundle;
            return request;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj != null && (obj instanceof Request)) {
                Request request = (Request) obj;
                String key = this.key;
                // A request with a null key equals no other request, only itself.
                return key != null && key.equals(request.key) && this.action == request.action;
            }
            return false;
        }

        public int hashCode() {
            // Uses the same fields as equals. For example, action 2 with key "a" gives 2 + 1 = 3,
            // plus "a".hashCode() 97, which is 100.
            int hashCode = Integer.valueOf(this.action).hashCode() + 1;
            String key = this.key;
            return hashCode + (key == null ? 0 : key.hashCode());
        }

        public String toString() {
            return "Request:" + ("key = " + this.key) + (" action = " + this.action);
        }

        // Exits the process if this class cannot be resolved by its name
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . S c h e d u l e r E x e c u t o r $ R e q u e s t "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public SchedulerExecutor(Context context, TaskStateListener taskStateListener) {
        // Each instance starts its own handler thread.
        initAsyncHandler();
        this.mContext = context;
        this.mUpdateStateListener = taskStateListener;
        this.mExecutingSyncRequests = new ConcurrentLinkedQueue<>();
        this.mLastRequestMap = new ConcurrentHashMap<>();
    }

    private void initAsyncHandler() {
        HandlerThread handlerThread = new HandlerThread("SchedulerExecutor");
        // HandlerThread.getLooper waits until the thread's looper is ready, so the handler can be
        // built right after start.
        handlerThread.start();
        this.mWorkHandler = new WorkHandler(this, handlerThread.getLooper());
    }

    /**
     * Removes duplicates by equality. With zero delay a request equal to one still pending or
     * running is dropped. With a positive delay the previous equal request for the key is replaced
     * and its timer restarted. For example, pushing key "a" with a delay of 500 ms, then again at
     * 300 ms, runs it once, about 800 ms after the first push.
     */
    public void push(Request request, long delayTime) {
        if (request == null) {
            return;
        }
        // A new request, pushed with zero delay, is handled right away; with a positive delay it
        // is handled after that delay.
        if (!this.mExecutingSyncRequests.contains(request)) {
            DebugLog.d(TAG, "push success:" + request + " and delayTime:" + delayTime);
            this.mExecutingSyncRequests.add(request);
            this.mLastRequestMap.put(request.key, request);
            if (delayTime == 0) {
                this.mWorkHandler.sendMessage(this.mWorkHandler.obtainMessage(MSG_WORK, request));
                return;
            } else {
                this.mWorkHandler.sendMessageDelayed(this.mWorkHandler.obtainMessage(MSG_WORK, request), delayTime);
                return;
            }
        }
        // The debounce path. The queued request equal to this one is found, and removing it by
        // its identity also cancels its queued message.
        if (delayTime > 0) {
            Request lastRequest = null;
            for (Request queued : this.mExecutingSyncRequests) {
                if (queued.equals(request)) {
                    lastRequest = queued;
                    break;
                }
            }
            if (lastRequest != null) {
                this.mExecutingSyncRequests.remove(lastRequest);
                this.mWorkHandler.removeMessages(MSG_WORK, lastRequest);
            }
            // The new request takes the old one's place, and its timer starts from now. If no
            // equal request was found because it finished in the meantime, the new one is simply
            // added.
            this.mExecutingSyncRequests.add(request);
            this.mLastRequestMap.put(request.key, request);
            this.mWorkHandler.sendMessageDelayed(this.mWorkHandler.obtainMessage(MSG_WORK, request), delayTime);
            DebugLog.i(TAG, "push escape, insert new delay request:" + request);
            return;
        }
        // With zero delay a duplicate is dropped and nothing is posted; the caller is not told.
        DebugLog.i(TAG, "push escape, size:" + this.mExecutingSyncRequests.size() + " mExecutingSyncRequests contains request:" + request);
    }

    public void push(Request request) {
        push(request, 0);
    }

    public void init() {
        // Leads to onTaskEnd with the init request, without running any task.
        this.mWorkHandler.sendMessage(this.mWorkHandler.obtainMessage(MSG_INIT));
    }

    public void createSupplier(AssistantSupplier assistantSupplier) {
        this.mWorkHandler.obtainMessage(MSG_CREATE_SUPPLIER, assistantSupplier).sendToTarget();
    }

    public void resumeSupplier(AssistantSupplier assistantSupplier) {
        this.mWorkHandler.obtainMessage(MSG_RESUME_SUPPLIER, assistantSupplier).sendToTarget();
    }

    public void pauseSupplier(AssistantSupplier assistantSupplier) {
        this.mWorkHandler.obtainMessage(MSG_PAUSE_SUPPLIER, assistantSupplier).sendToTarget();
    }

    public void destroySupplier(AssistantSupplier assistantSupplier) {
        this.mWorkHandler.obtainMessage(MSG_DESTROY_SUPPLIER, assistantSupplier).sendToTarget();
    }

    public void pause() {
        // The flags are static, so this pauses tasks from every instance.
        this.mWorkHandler.sendMessage(this.mWorkHandler.obtainMessage(MSG_PAUSE));
    }

    public void stop() {
        this.mWorkHandler.sendMessage(this.mWorkHandler.obtainMessage(MSG_STOP));
    }

    public void resume() {
        // Sends MSG_RESTART, which clears both pause and cancel.
        this.mWorkHandler.sendMessage(this.mWorkHandler.obtainMessage(MSG_RESTART));
    }

    // Exits the process if this class cannot be resolved by its name
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . S c h e d u l e r E x e c u t o r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
