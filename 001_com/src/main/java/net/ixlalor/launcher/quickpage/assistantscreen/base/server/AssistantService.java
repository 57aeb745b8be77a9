/*
 * Exposes the assistant card operations to bound clients through an IAssistantService binder and
 * forwards each call to AssistantServiceMediator. onCreate gets the mediator and has it manage the
 * extended service. onBind creates one stub the first time, and each stub method logs its call and
 * passes it on unchanged. A start command whose extra asks the service to kill itself stops the
 * service and kills its own process. onCreate runs before onBind in the Service lifecycle, so the
 * mediator is set before any binder call arrives.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

/**
 * 对小卡服务的一层包装
 */

public class AssistantService extends Service {

    private static final String TAG = "AssistantService";

    /**
     * Created on first bind and returned again to every later bind, so all clients share one stub.
     */
    private IAssistantService.Stub mAssistantServiceBinder;
    /**
     * Obtained through getInstance with the application context rather than this service.
     */
    private AssistantServiceMediator mAssistantServiceMediator;

    /**
     * When the KILLSELF_ACTION_TAG string extra holds this value, onStartCommand ends the process.
     */
    public static final String KILLSELF_ACTION = "assistantscreen.killself";
    public static final String KILLSELF_ACTION_TAG = "action";

    static {
        checkPkg();
    }

    @Override
    public void onCreate() {
        DebugLog.i(TAG, "onCreate");
        super.onCreate();
        mAssistantServiceMediator = AssistantServiceMediator.getInstance(getApplicationContext());
        // Runs once each time the service is created, so a re-created service or a new process
        // repeats it.
        mAssistantServiceMediator.manageExtendService(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.i(TAG, "onBind");
        // Stub methods run on binder threads, and each reads mAssistantServiceMediator, which
        // onCreate has already set.
        if (mAssistantServiceBinder == null) {
            mAssistantServiceBinder = new IAssistantService.Stub() {
                static {
                    checkPkg();
                }

                @Override
                public void resumeAllCards() {
                    DebugLog.i(TAG, "resumeAllCards");
                    mAssistantServiceMediator.resumeAllCards();
                }

                @Override
                public void pauseAllCards() {
                    DebugLog.i(TAG, "pauseAllCards");
                    mAssistantServiceMediator.pauseAllCards();
                }

                @Override
                public void destoryAllCards() {
                    DebugLog.i(TAG, "destoryAllCards");
                    mAssistantServiceMediator.destoryAllCards();
                }

                @Override
                public void destoryCard(String packageName) {
                    DebugLog.i(TAG, "destoryCard");
                    // packageName is passed on without any checks, so the mediator decides how
                    // null or unknown names are handled.
                    mAssistantServiceMediator.destoryCard(packageName);
                }

                @Override
                public void addCallBack(String key, IAssistantServiceCallBack callback) {
                    DebugLog.i(TAG, "addCallBack callback = " + callback);
                    mAssistantServiceMediator.addCallBack(key, callback);
                }

                @Override
                public void call(String key, String name, Bundle bundle) {
                    DebugLog.i(TAG, "call key = " + key + " method = " + name);
                    mAssistantServiceMediator.call(key, name, bundle);
                }

                @Override
                public void init(boolean lockscreenIsDirectory) {
                    DebugLog.i(TAG, "init isFront = " + lockscreenIsDirectory);
                    mAssistantServiceMediator.init(lockscreenIsDirectory);
                }

                @Override
                public boolean hasCheckedWithGuider() {
                    DebugLog.i(TAG, "hasCheckedWithGuider");
                    return mAssistantServiceMediator.hasCheckedWithGuider();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e $ 1 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            };
        }
        return mAssistantServiceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart a service with a null intent, so the extra is read only when an
        // intent was delivered.
        if (intent != null) {
            String action = intent.getStringExtra(KILLSELF_ACTION_TAG);
            DebugLog.d(TAG, "onStartCommand action = " + action);
            if (KILLSELF_ACTION.equals(action)) {
                DebugLog.w(TAG, "action kill self!");
                // stopSelf asks the system to stop the service, then killProcess ends this whole
                // process at once, along with every component running in it; START_NOT_STICKY
                // tells the system not to re-create the service.
                stopSelf();
                Process.killProcess(Process.myPid());
                return START_NOT_STICKY;
            }
        }
        // Any other command, including one without the action extra, gets the default Service
        // behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    // Exits the process if this class cannot be loaded under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S e r v i c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
