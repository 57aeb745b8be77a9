/*
 * Listens for the system broadcast that closes system dialogs. It maps the broadcast's "reason"
 * extra to the recent-apps, home or assist callback. startListen() registers the receiver and
 * stopListen() unregisters it.
 */
package com.heytap.iflow.downloads.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyListener {
    private Context mContext;
    private KeyFun mKeyFun;
    private IntentFilter mHomeBtnIntentFilter = null;
    private HomeBtnReceiver mHomeBtnReceiver = null;


    public HomeKeyListener(Context context) {
        mContext = context;

        mHomeBtnIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomeBtnReceiver = new HomeBtnReceiver();
    }

    public void startListen() {
        if (mContext != null) {
            mContext.registerReceiver(mHomeBtnReceiver, mHomeBtnIntentFilter);
        }
    }

    public void stopListen() {
        // Nulling the receiver makes a second stop do nothing, since unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        if (mContext != null && mHomeBtnReceiver != null) {
            mContext.unregisterReceiver(mHomeBtnReceiver);
            mHomeBtnReceiver = null;
        }
    }

    public void setInterface(KeyFun keyFun) {
        this.mKeyFun = keyFun;
    }

    class HomeBtnReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // A missing reason, an unknown reason or no callback drops the broadcast without
                // any effect.
                if (reason != null && mKeyFun != null) {
                    if (reason.equals("recentapps")) {
                        mKeyFun.recent();
                    } else if (reason.equals("homekey")) {
                        mKeyFun.home();
                    } else if (reason.equals("assist")) {
                        // The "assist" reason is passed to longHome().
                        mKeyFun.longHome();
                    }
                }
            }
        }
    }

    public interface KeyFun {
        void recent();

        void home();

        void longHome();
    }
}
