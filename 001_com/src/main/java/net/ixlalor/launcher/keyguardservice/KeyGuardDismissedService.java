/*
 * Lets clients bind and get a Messenger whose handler holds this service only weakly and forwards
 * each message back to handleMessage. A message whose what is MSG_HIDE_PAGE returns an already
 * created launcher to its rest state. Other message codes are ignored.
 */
package net.ixlalor.launcher.keyguardservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import net.ixlalor.launcher.Launcher;

public class KeyGuardDismissedService extends Service {
    private static final int MSG_HIDE_PAGE = 1;

    private static class KeyGuardDismissedHandler extends StaticHandler< KeyGuardDismissedService > {
        KeyGuardDismissedHandler( KeyGuardDismissedService act ) {
            super( act );
        }

        @Override
        protected void handleMessage(Message msg, KeyGuardDismissedService act ) {
            super.handleMessage( msg, act );

            act.handleMessage( msg );
        }
    }

    private final KeyGuardDismissedHandler mKeyGuardDismissedHandler;

    public KeyGuardDismissedService() {
        // The handler is built with the no-argument Handler constructor, so it runs on the Looper
        // of the thread that constructs the service.
        mKeyGuardDismissedHandler = new KeyGuardDismissedHandler( this );
    }

    public void handleMessage( Message msg ) {
        switch ( msg.what ) {
            case MSG_HIDE_PAGE:
                // getLauncher is only reached once a launcher exists, and a null launcher or state
                // manager is skipped.
                if ( Launcher.isLauncherCreated() ) {
                    Launcher aLauncher = Launcher.getLauncher( getApplicationContext() );
                    if ( aLauncher != null && aLauncher.getStateManager() != null ) {
                        aLauncher.getStateManager().moveToRestState();
                    }
                }
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind wraps the same handler, so every client's messages land in one queue.
        Messenger keyguardMessenger = new Messenger( mKeyGuardDismissedHandler );
        return keyguardMessenger.getBinder();
    }
}
