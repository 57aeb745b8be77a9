/*
 * Decides whether media may play on a mobile network and, when consent is missing, shows a confirm
 * UI and reports the answer through ICallback. checkPlayOnMobileNetwork passes at once for fully
 * buffered media or a non-mobile network. It passes with a cost toast when there is stored
 * seven-day consent, earlier confirmation in this instance, callback permission or no callback.
 * Otherwise it shows the confirm UI and returns false. The UI calls back onUserCheckAction,
 * onCheckCancel or onCheckDismiss, which record stats, may persist consent, and forward the result
 * through onPlayOnMobileConfirm.
 */
package com.heytap.iflow.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.widget.Toast;

import com.heytap.browser.platform.utils.BaseSettings;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.business.stat.StatSchema;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.common.util.MobileTipsUtils;
import com.heytap.iflow.video.network.NetworkChangingController;

/**
 * 非Wifi的情况下, 检测是否允许播放非Wifi.
 */
 class MobileChecker implements IMobileConfirmCallback {
    private static final String TAG = "MediaEx.MobileCheck";

    private static final String KEY_VIDEO_PLAY_ON_MOBILE_ENABLED =
            "pref_key_use_mobile_network_playing_video";

    private static final String KEY_VIDEO_PLAY_ON_MOBILE_LAST_TIME =
            "pref_key_last_time_use_mobile_network_playing_video";

    /**
     * 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, so the int multiplication does not
     * overflow.
     */
    private static final long VIDEO_PLAY_ON_MOBILE_VALID_TIME = 7 * 24 * 60 * 60 * 1000;

    private Context mContext;

    // 网络管理器（获取网络状态）
    private ConnectivityManager mNetworkManager;

    // 已确认过,当次允许非wifi播放
    private boolean mPlayingOnMobileNetwork = false;

    /**
     * Alert type of the pending check. It is set when the UI is created, read when the user
     * answers, reset to 0 on dismiss, and reused by replaceMobileChecker.
     */
    private int mType = 0;
    static final int ALERT_PLAY_ON_MOBILE = 1; //非wifi播放
    static final int ALERT_CONTINUE_ON_MOBILE = 2; //非wifi继续

    private IMobileConfirm mChecker = null;
    private final ICallback mCallback;
    /**
     * Uptime of the last cancel, used to hold back a continue prompt within the following two
     * seconds.
     */
    private long mLastCancelTime = 0;

    static {
        checkPkg();
    }

    MobileChecker(Context context, ICallback callback) {
        mContext = context;
        mNetworkManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mCallback = callback;
    }

    /**
     * Prefers the callback's current context and falls back to the constructor context when that
     * is null.
     */
    private Context getHostContext() {
        final Context context = mCallback != null ? mCallback.getCurrentContext() : mContext;
        return context != null ? context : mContext;
    }

    boolean checkPlayOnMobileNetwork(boolean isVideo, int type, int duration, long totalSize, int bufPercent) {
        Log.i(TAG, "checkPlayOnMobileNetwork check tips for %s, duration:%d, totalBytes:%d, buffered:%d",
                isVideo ? "video" : "audio", duration, totalSize, bufPercent);

        // Buffering is on a scale of 0 to 10000, so 1e4 or more means fully buffered and nothing
        // is left to download.
        if (bufPercent >= 1e4) {
            Log.d(TAG, "checkPlayOnMobileNetwork allow play for play through.");
            return true;
        }

        if (!NetworkChangingController.getInstance().isMobile()) {
            Log.d(TAG, "not mobile network :)");
            if (NetworkChangingController.getInstance().isNetworkConnected()) {
                Log.d(TAG, "connect but not mobile!");
                // Connected on a non-mobile network, so any pending prompt is dismissed; the
                // dismissal counts as a cancel without a stat.
                dismissIfShowing();
            }
            return true;
        }

        // Remaining bytes: totalSize 1,000,000 with bufPercent 2500 gives round(1,000,000 × 0.75)
        // = 750,000. An unknown size or a negative buffer value reports totalSize unchanged.
        Context context = getHostContext();

        // 剩余未缓冲的字节数
        long restBytes = totalSize > 0 && bufPercent >= 0
                ? (bufPercent < 1e4 ? Math.round(totalSize * ((10000 - bufPercent) / 10000.0F)) : 0)
                : totalSize;

        // The flag is set here, so later checks in this instance pass without the confirm UI,
        // though the toast still shows.
        if (allowPlayOnMobileNetwork(type) || mPlayingOnMobileNetwork
                || mCallback == null || mCallback.isAllowPlayOnMobile()) {
            ToastEx.makeText(context, MobileTipsUtils.buildChargeNetworkConfirm(context, context.getString(isVideo ? R.string.watching_videos : R.string.media_play), restBytes), Toast.LENGTH_SHORT).show();
            mPlayingOnMobileNetwork = true;
            return true;
        }

        // A dialog that is already visible blocks playback without creating a second one.
        if (mChecker != null && mChecker.isShowing()) {
            Log.d(TAG, "checkPlayOnMobileNetwork dialog is showing.");
            return false;
        }

        long now = SystemClock.uptimeMillis();
        // Example: a cancel at uptime 10,000 ms followed by a continue check at 11,500 ms gives
        // 1,500 < 2,000, so the check returns false with no prompt.
        if (type == ALERT_CONTINUE_ON_MOBILE && ((now - mLastCancelTime) < 2000)) {
            Log.d(TAG, "checkPlayOnMobileNetwork, too close with last cancel");
            return false;
        }

        mType = type;

        // mCallback cannot be null here, because that case returned earlier. A confirm UI from the
        // callback wins over the default dialog.
        mChecker = mCallback.createMobileConfirm();
        if (mChecker == null) {
            mChecker = new MobileConfirmDialog(context);
        }

        mChecker.setMobileCheckCallback(this);
        // If the UI could not be shown, playback is allowed rather than blocked.
        if (mChecker.showMobileConfirm(isVideo, duration, restBytes)) {
            mCallback.onMobileCheckShowing();
            return false;
        }

        return true;
    }

    boolean replaceMobileChecker(boolean isVideo, int duration, long totalSize, int bufPercent) {
        // The pending type is read before dismissing, and dismissing tells the callback false
        // through onCheckCancel.
        int type = mType;
        dismissIfShowing();
        return this.checkPlayOnMobileNetwork(isVideo, type, duration, totalSize, bufPercent);
    }

    boolean isShowing() {
        return mChecker != null && mChecker.isShowing();
    }

    void dismissIfShowing() {
        // The cancel is reported without a stat, and the old UI is detached from this checker
        // before being dropped.
        if (mChecker != null && mChecker.isShowing()) {
            onCheckCancel(false);
            mChecker.dismiss();
            mChecker.setMobileCheckCallback(null);
            mChecker = null;
        }
    }

    /**
     * Both alert types share one stored consent, valid for seven days after it was saved; consent
     * saved 3 days ago passes and 8 days ago fails. Any other type, including 0, is allowed
     * without a prompt.
     */
    private boolean allowPlayOnMobileNetwork(int type) {
        SharedPreferences sp = BaseSettings.getInstance().getPreferences();
        switch (type) {
            case ALERT_PLAY_ON_MOBILE:
                if (sp.getBoolean(KEY_VIDEO_PLAY_ON_MOBILE_ENABLED, false)) {
                    long now = System.currentTimeMillis();
                    long last = sp.getLong(KEY_VIDEO_PLAY_ON_MOBILE_LAST_TIME, 0);
                    if (now - last < VIDEO_PLAY_ON_MOBILE_VALID_TIME) {
                        return true;
                    }
                }
                break;
            case ALERT_CONTINUE_ON_MOBILE:
                if (sp.getBoolean(KEY_VIDEO_PLAY_ON_MOBILE_ENABLED, false)) {
                    long now = System.currentTimeMillis();
                    long last = sp.getLong(KEY_VIDEO_PLAY_ON_MOBILE_LAST_TIME, 0);
                    if (now - last < VIDEO_PLAY_ON_MOBILE_VALID_TIME) {
                        return true;
                    }
                }
                break;
            default:
                return true;
        }
        return false;
    }

    @Override
    public void onUserCheckAction(boolean ok, boolean checked) {
        if (ok) {
            //确定播放
            String stateChecked = StatSchema.checkBoolean(checked);
            ModelStat.fire(mContext, R.string.stat_mobile_network_play_video_dialog_ok,
                    "10010", "25001", stateChecked);
            if (checked) {
                SharedPreferences.Editor editor = BaseSettings.getInstance().getPreferences().edit();
                if (mType == ALERT_PLAY_ON_MOBILE) {
                    editor.putBoolean(KEY_VIDEO_PLAY_ON_MOBILE_ENABLED, true);
                    editor.putLong(KEY_VIDEO_PLAY_ON_MOBILE_LAST_TIME, System.currentTimeMillis());
                } else if (mType == ALERT_CONTINUE_ON_MOBILE) {
                    editor.putBoolean(KEY_VIDEO_PLAY_ON_MOBILE_ENABLED, true);
                    editor.putLong(KEY_VIDEO_PLAY_ON_MOBILE_LAST_TIME, System.currentTimeMillis());
                }
                editor.apply();
            }

            mPlayingOnMobileNetwork = true;
            mCallback.onPlayOnMobileConfirm(true, mType);
        } else {
            //取消
            onCheckCancel(true);
        }
    }

    @Override
    public void onNoMentionCheckedChange(boolean isChecked) {
        ModelStat.newStat(mContext)
                .category("10010")
                .module("25001")
                .statId(R.string.stat_mobile_network_play_video_dialog_nomention)
                .obj(isChecked ? "1" : "0").fire();
    }

    @Override
    public void onCheckCancel(boolean fireStat) {
        if (fireStat) {
            ModelStat.fire(mContext, R.string.stat_mobile_network_play_video_dialog_cancel,
                    "10010", "25001");
        }

        // Recorded for every cancel, dismissals included, to drive the two-second suppression.
        mLastCancelTime = SystemClock.uptimeMillis();

        mCallback.onPlayOnMobileConfirm(false, mType);
    }

    @Override
    public void onCheckDismiss() {
        mType = 0;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M o b i l e C h e c k e r ".replace(" ", ""));

        } catch(Exception ex) {
            System.exit(0);
        }
    }

    /**
     * Host side of the check. It supplies the context, extra permission and an optional confirm
     * UI, and it receives the result and a notice when the UI appears.
     */
    public interface ICallback {
        boolean isAllowPlayOnMobile();

        void onPlayOnMobileConfirm(boolean ok, int type);

        Context getCurrentContext();

        IMobileConfirm createMobileConfirm();

        void onMobileCheckShowing();

        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }



        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M o b i l e C h e c k e r $ I C a l l b a c k ".replace(" ", ""));

            } catch(Exception ex) {
                System.exit(0);
            }
        }
    }
}
