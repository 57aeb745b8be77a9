/*
 * Sets up the assistant screen and reads card and guide settings from the config content provider.
 * initAssistant queues a background task, then registers a content observer on the provider's
 * authority URI so that config changes reach onChange. The two static query methods open a
 * short-lived client to the same provider and read one row. They return false when the client or
 * row is missing or the remote call fails. The constructor creates a Handler subclass with this
 * manager as its host, and every class here runs a name check when loaded and ends the process if
 * it fails.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;

import net.ixlalor.launcher.quickpage.assistantscreen.base.server.config.ConfigProvider;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.StaticHandler;

public class AssistantExtendServiceManager {

    private static final String TAG = "AssistantExtendManager";

    /**
     * Message codes recognised by the handler's switch.
     */
    private static final int MSG_START_SERVICE = 1;
    private static final int MSG_STOP_SERVICE = 2;

    private static final int MSG_START_CAR_SERVICE = 3;
    private static final int MSG_STOP_CAR_SERVICE = 4;

    private static final int MSG_SEND_DELAY = 500;


    private final ExtendHandler mHandler;
    private final Context mContext;

    /**
     * Created on first registration and then reused, so repeated registration calls share one
     * observer object.
     */
    private ContentObserver mConfigObserver;

    static {
        // Runs at class initialization, before the constructor or either static query can run.
        checkPkg();
    }

    private static class ExtendHandler extends StaticHandler<AssistantExtendServiceManager> {

        static {
            checkPkg();
        }

        public ExtendHandler(AssistantExtendServiceManager host) {
            super(host);
        }

        @Override
        public void handleMessage(Message msg, AssistantExtendServiceManager host) {
            int what = msg.what;
            switch (what) {
                case MSG_START_SERVICE:
                case MSG_STOP_SERVICE:
                case MSG_START_CAR_SERVICE:
                case MSG_STOP_CAR_SERVICE:
                    break;
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t E x t e n d S e r v i c e M a n a g e r $ E x t e n d H a n d l e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public AssistantExtendServiceManager(Context context) {
        mContext = context;
        mHandler = new ExtendHandler(this);
    }

    public void initAssistant() {

        // AsyncTask.execute runs the Runnable on AsyncTask's shared serial background executor;
        // the observer registration below does not wait for it.
        AsyncTask.execute(new Runnable() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t E x t e n d S e r v i c e M a n a g e r $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public void run() {
            }
        });

        registerAssistantscreenConfigChangeObserver(mContext);
    }

    private void registerAssistantscreenConfigChangeObserver(Context context) {

        // With no context, this logs and returns, leaving no observer registered.
        if (context == null) {
            DebugLog.e(TAG, "registerAssistantscreenConfigChangeObserver context = null");
            return;
        }

        if (mConfigObserver == null) {

            // A null Handler makes the platform call onChange directly on a binder thread rather
            // than posting it to a looper.
            mConfigObserver = new ContentObserver(null) {
                static {
                    checkPkg();
                }

                @Override
                public void onChange(boolean selfChange) {

                    // Notifications flagged as self-caused are ignored.
                    if (selfChange) {
                        return;
                    }

                    // Any follow-up work runs on the background executor, not on the thread that
                    // delivered the notification.
                    AsyncTask.execute(new Runnable() {
                        static {
                            checkPkg();
                        }

                        public static void checkPkg() {
                            try {
                                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t E x t e n d S e r v i c e M a n a g e r $ 2 $ 1 "
                                        .replace(" ", ""));
                            } catch (Exception e) {
                                System.exit(0);
                            }
                        }

                        @Override
                        public void run() {

                        }
                    });
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t E x t e n d S e r v i c e M a n a g e r $ 2 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            };
        }

        // Runs on every call, even when the observer already existed; notifyForDescendants is
        // true, so changes to any URI under the authority reach it.
        context.getContentResolver().registerContentObserver(ConfigProvider.AUTHORITY_URI, true, mConfigObserver);
    }

    @SuppressWarnings("unused")
    private void unregisterAssistantscreenConfigChangeObserver(Context context) {
        // Must be passed the same observer instance that was registered earlier.
        context.getContentResolver().unregisterContentObserver(mConfigObserver);
    }

    public static boolean queryAssistantState(Context context, String cardName) {
        ContentProviderClient contentProviderClient = null;
        Cursor cursor = null;
        boolean result = false;
        try {
            // An unstable client makes calls fail with an exception if the provider's process
            // dies, instead of the caller's process being killed with it.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(ConfigProvider.AUTHORITY_URI);
            if (contentProviderClient != null) {
                // Columns are read by position below, so index 0 is card_open and index 1 is
                // card_enable; changing this order changes the result.
                cursor = contentProviderClient.query(ConfigProvider.CONFIG_DATA_URI, new String[]{"card_open", "card_enable"},
                        "card_name=?", new String[]{cardName}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // True only when the first matching row has both columns equal to 1. For
                    // example, card_open 1 with card_enable 0 gives false, and card_open 0 gives
                    // false without reading card_enable. A card name with no row also gives false.
                    if (cursor.getInt(0) == 1) {
                        result = cursor.getInt(1) == 1;
                    }
                }
            }
        } catch (RemoteException remoteException) {
            DebugLog.e(TAG, "queryPedometerState remoteException = " + remoteException);
        } finally {
            // Both the client and the cursor are released on every path, including after a
            // RemoteException.
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static boolean queryAssistantscreenGuideState(Context context) {
        ContentProviderClient contentProviderClient = null;
        Cursor cursor = null;
        boolean result = false;
        try {
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(ConfigProvider.AUTHORITY_URI);
            if (contentProviderClient != null) {
                // There is no projection or selection, so the provider picks the columns; the
                // first column of the first row is the guide flag, true only for the value 1.
                cursor = contentProviderClient.query(ConfigProvider.GUIDER_CHECKED_URI, null, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = (cursor.getInt(0) == 1) ? true : false;
                }
            }
        } catch (RemoteException remoteException) {
            // On failure the guide reads as not checked.
            DebugLog.e(TAG, "queryAssistantscreenGuideState remoteException = " + remoteException);
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    // Exits the process if this class cannot be loaded under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t E x t e n d S e r v i c e M a n a g e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
