/*
 * Keeps a cached flag that is true only while the secure setting op_breath_mode_status holds "1".
 * The constructor registers a ContentObserver, which reads the setting once right away, and each
 * later change to that setting's URI refreshes the flag that inBrickMode returns. Call unregister
 * to stop observing.
 */
package net.ixlalor.quickstep;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

public class SceneModeObserver {
    private static final String TAG = SceneModeObserver.class.getSimpleName();

    private static final String BREATH_MODE_STATUS = "op_breath_mode_status";

    private static final String VALUE_ON = "1";

    private Context mContext;

    private SettingsObserver mObserver;

    private boolean mBrickMode;

    public SceneModeObserver(Context context) {
        mContext = context;

        // new Handler() binds to the calling thread's Looper, so construct this on a thread that
        // has one; onChange runs there.
        mObserver = new SettingsObserver(new Handler());
        mObserver.register();
    }

    public boolean inBrickMode() {
        return mBrickMode;
    }

    public void unregister() {
        if (mObserver != null) {
            mObserver.unregister();
        }
    }

    private final class SettingsObserver extends ContentObserver {
        private final Uri OP_BRICK_MODE_STATUS_URI =
                Settings.Secure.getUriFor(BREATH_MODE_STATUS);

        SettingsObserver(Handler handler) {
            super(handler);
        }

        void register() {
            mContext.getContentResolver().registerContentObserver(
                    OP_BRICK_MODE_STATUS_URI, false, this);

            // A null uri is treated as a match, so the flag is loaded before any change is
            // reported.
            update(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            update(uri);
        }

        private void update(Uri uri) {
            ContentResolver resolver = mContext.getContentResolver();

            if (uri == null || OP_BRICK_MODE_STATUS_URI.equals(uri)) {
                String value = Settings.Secure.getString(resolver, BREATH_MODE_STATUS);
                // A missing setting (null) or any value other than "1" counts as off.
                boolean brickMode = VALUE_ON.equals(value);
                if (mBrickMode != brickMode) {
                    mBrickMode = brickMode;
                }
                Log.d(TAG, "update# uri: " + uri + ", brickMode: " + mBrickMode);
            }
        }

        void unregister() {
            mContext.getContentResolver().unregisterContentObserver(this);
        }
    }
}
