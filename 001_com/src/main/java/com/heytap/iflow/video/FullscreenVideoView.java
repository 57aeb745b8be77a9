/*
 * Extends the base video view with a full-screen overlay: a top bar with title, network icon,
 * battery and clock, plus lock, barrage, definition and window-mode buttons over a control panel.
 * prepareFullscreenUI builds the overlay once. showFullScreenPanel and updateStatusBar use
 * mFullscreenPanel without a null check, and updateTitleView uses mTitleInfo the same way, so
 * prepareFullscreenUI has to run before them. onParamsUpdate turns each UIParam change into
 * showing or hiding the overlay, and each show schedules a delayed refit of the navigation-bar
 * padding. The inner holder turns clicks into feature requests on mCallback and handles hardware
 * keys, showing volume changes through the seek info. A gesture tip image is shown in full screen
 * at most once, gated by a preference flag.
 */
package com.heytap.iflow.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.browser.platform.utils.BaseSettings;
import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.iflow.common.BaseCompatActivity;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.NetworkUtils;
import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.video.widget.BatteryView;

import java.util.Calendar;
import java.util.Locale;

/**
 * VideoView for full screen video player.
 */
public class FullscreenVideoView extends VideoViewEx {
    /**
     * Preference flag for the gesture tip; it is set to true as soon as the tip is about to be
     * shown, so later checks skip it for good.
     */
    private static final String PREF_KEY_VIDEO_SEEK_TIPS_SHOWED = "video_seek_tips_showed";

    /**
     * Null until prepareFullscreenUI runs; the methods that check it for null are no-ops before
     * then.
     */
    protected FullscreenPanelViewHolder mFullscreenPanel;
    private final Rect mRectTemp;
    /**
     * Last horizontal padding written by fitNavigationBarPadding; starting at 0 means a first
     * computed value of 0 changes nothing.
     */
    private int mNavigatorFit = 0;
    /**
     * Keeps the last bound title and network level so onNetworkStateChanged can rebind without a
     * new title.
     */
    private TitleInfo mTitleInfo;
    /**
     * Created lazily by checkShowSeekTips and reused afterwards; it may be detached from this view
     * while still held here.
     */
    private ImageView mSeekTips;

    static {
        checkPkg();
    }

    public FullscreenVideoView(Context context) {
        this(context, null);
    }

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);        
    }

    public FullscreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Appending toString() gives each instance its own log tag so their log lines can be told
        // apart.
        TAG = "MediaEx.VideoView.Full-" + toString();
        mRectTemp = new Rect();
    }

    @Override
    protected ControlPanelViewHolder getFullscreenControlPanel() {
        // Null before the overlay exists, so callers must handle a missing full-screen control
        // panel.
        return (mFullscreenPanel != null) ? mFullscreenPanel.mControlPanel : null;
    }

    @Override
    public final boolean supportFullscreen() {
        return true;
    }

    @Override
    protected void prepareFullscreenUI() {
        // The overlay is inflated only once; later calls keep the existing views and state.
        if (mFullscreenPanel != null) {
            return;
        }

        View fullscreenOverlay = View.inflate(getContext(),
                R.layout.video_view_fullscreen_overlay_web, null);
        mFullscreenPanel = new FullscreenPanelViewHolder(fullscreenOverlay);

        refreshViewFeature();

        // Inside the overlay the full-screen button always shows the restore icon.
        mFullscreenPanel.mControlPanel.mFullScreenBtn.setImageResource(R.drawable.video_player_restore);

        ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Inserted directly after mVideoPreview so it draws above the preview; if the preview is
        // not a child, indexOfChild gives -1 and the overlay goes in at index 0.
        addView(fullscreenOverlay, indexOfChild(mVideoPreview) + 1, lp);

        // TitleInfo is created only here, which is why updateTitleView needs this method to have
        // run.
        mTitleInfo = new TitleInfo();
    }

    @Override
    protected void onParamsUpdate(UIParam params) {
        super.onParamsUpdate(params);
        // Precedence: a mini hint hides the overlay even in full screen; in full screen a
        // completed play with showReplayUITmp set also hides it; leaving full screen hides it and
        // removes the gesture tip at once, without animation.
        if (params.mMiniHint) {
            hideFullScreenPanel();
        } else if (params.mFullscreen) {            
            if (isCurrentPlayCompleted() && mFeature.showReplayUITmp) {
                hideFullScreenPanel();
            } else {
                showFullScreenPanel(params);
            }
        } else {
            hideFullScreenPanel();
            dismissSeekTips(false);
        }
    }

    /**
     * Shows the overlay container, then sets each part from params and schedules the padding
     * refit.
     */
    private void showFullScreenPanel(UIParam params) {
        setVisibilityWithAnim(mFullscreenPanel.mContainer, View.VISIBLE);
        mFullscreenPanel.mLockIcon.setSelected(params.mLocked);
        mFullscreenPanel.mWindowMode.setVisibility(supportMiniMode() ? View.VISIBLE : View.GONE);
        mFullscreenPanel.mWindowModeOv.setVisibility(supportMiniMode() ? View.GONE : View.GONE);
        // When locked only the lock icon stays reachable and the control panel is hidden;
        // unlocked, the lock icon and control panel both follow mShowControl, and the top bar
        // follows mShowTop in both cases.
        if (params.mLocked) {
            setVisibilityWithAnim(mFullscreenPanel.mLockIcon, View.VISIBLE);
            setVisibilityWithAnim(mFullscreenPanel.mControlPanel.mContainer, View.GONE);
            setVisibilityWithAnim(mFullscreenPanel.mTopBar, params.mShowTop ? View.VISIBLE : View.GONE);
        } else {
            setVisibilityWithAnim(mFullscreenPanel.mTopBar, params.mShowTop ? View.VISIBLE : View.GONE);
            setVisibilityWithAnim(mFullscreenPanel.mLockIcon, params.mShowControl ? View.VISIBLE : View.GONE);
            setVisibilityWithAnim(mFullscreenPanel.mControlPanel.mContainer,
                    params.mShowControl ? View.VISIBLE : View.GONE);
        }
        updateDefinitionBtn(mFullscreenPanel.mDefinition);
        // Removing first keeps at most one pending refit, so several shows within 500 ms refit
        // once, 500 ms after the last show.
        removeCallbacks(mPanelUpdateTask);
        postDelayed(mPanelUpdateTask, 500);
    }

    private void fitFullScreenPanel() {
        fitNavigationBarPadding(mFullscreenPanel.mContainer);
    }

    private void hideFullScreenPanel() {
        if (mFullscreenPanel != null) {
            Views.setVisible(mFullscreenPanel.mContainer, View.GONE);
        }
    }

    private boolean isCurrentPlayCompleted() {
        PlaybackData data = getPlaybackData();
        return data != null ? data.isPlayCompleted() : false;
    }

    /**
     * Posted by showFullScreenPanel; running later lets the padding use the navigation bar state
     * at that moment.
     */
    private Runnable mPanelUpdateTask = new Runnable() {
        @Override
        public void run() {
            fitFullScreenPanel();
        }
    };

    @Override
    public boolean canScrollHorizontally(int direction) {
        return isFullscreen();
    }

    protected void fitNavigationBarPadding(View panel) {
        if (panel == null) {
            return;
        }
        boolean isInMultiWindow = false;
        Context context = getContext();
        if (context instanceof BaseCompatActivity) {
            isInMultiWindow = ((BaseCompatActivity) context).isInMultiWindowMode();
        }
        // Example: not in multi-window with a visible 96 px navigation bar gives 96; in
        // multi-window or with the bar hidden it gives 0.
        int naviType = !isInMultiWindow && !ScreenUtils.isNavigationBarHide() ?
                ScreenUtils.getNavigationBarHeight(getContext()) : 0;

        // Skipping an unchanged value avoids rewriting the padding on every refit.
        if (naviType == mNavigatorFit) {
            return;
        }

        mNavigatorFit = naviType;
        // The same value goes on both left and right, while the top and bottom padding are kept.
        panel.setPadding(mNavigatorFit, panel.getPaddingTop(), mNavigatorFit,
                panel.getPaddingBottom());
    }

    void setSysUIInsetsOnFullScreen(Rect insets) {
        // No-op before the overlay exists; otherwise all four paddings of the container are
        // replaced, including any horizontal padding set by fitNavigationBarPadding.
        if (mFullscreenPanel == null) {
            return;
        }
        mFullscreenPanel.mContainer.setPaddingRelative(insets.left, insets.top, insets.right,
                insets.bottom);
    }

    // Exits the process if this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . F u l l s c r e e n V i d e o V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * mNetwork is used directly as the drawable level of the network icon: 0 for none, 1 for
     * mobile, and 2 plus the Wi-Fi signal level for Wi-Fi.
     */
    private class TitleInfo {
        String mTitle;
        int mNetwork;
        static final int NETWORK_NONE = 0;
        static final int NETWORK_MOBILE = 1;
        static final int NETWORK_WIFI_OFFSET = 2;
        static final int NETWORK_WIFI_LVL_0 = NETWORK_WIFI_OFFSET + 0;
        static final int NETWORK_WIFI_LVL_1 = NETWORK_WIFI_OFFSET + 1;
        /**
         * updateTitleView computes levels from five signal steps (0 to 4), so it writes at most 6
         * and never NETWORK_WIFI_LVL_5.
         */
        static final int NETWORK_WIFI_LVL_2 = NETWORK_WIFI_OFFSET + 2;
        static final int NETWORK_WIFI_LVL_3 = NETWORK_WIFI_OFFSET + 3;
        static final int NETWORK_WIFI_LVL_4 = NETWORK_WIFI_OFFSET + 4;
        static final int NETWORK_WIFI_LVL_5 = NETWORK_WIFI_OFFSET + 5;

        static {
            checkPkg();
        }

        /**
         * Same load-time lookup as the outer class, using the nested binary name with its $
         * separator.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . F u l l s c r e e n V i d e o V i e w $ T i t l e I n f o "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Finds the overlay widgets once, routes their clicks to feature requests and handles hardware
     * keys while the overlay has focus.
     */
    private class FullscreenPanelViewHolder implements View.OnClickListener, View.OnKeyListener {

        final ViewGroup mContainer;
        final ViewGroup mTopBar;
        final ViewGroup mTitleLayout;
        final ImageView mBackBtn;
        final TextView mVideoTitle;
        final ImageView mSysNetStat;
        final BatteryView mSysBattery;
        final TextView mSysTime;
        final TextView mBarrage;
        final TextView mDefinition;
        final TextView mWindowMode;
        final ImageView mWindowModeOv;
        final TextView mLiveTag;
        final ImageView mLockIcon;
        final ControlPanelViewHolder mControlPanel;

        static {
            checkPkg();
        }

        FullscreenPanelViewHolder(View parent) {
            mContainer = Views.findViewById(parent, R.id.video_fullscreen_overlay_controller);
            // Touches on the overlay container are handled by the enclosing video view itself.
            mContainer.setOnTouchListener(FullscreenVideoView.this);
            mContainer.setOnKeyListener(this);

            mTopBar = Views.findViewById(parent, R.id.fullscreen_top_bar);
            mTopBar.setOnTouchListener(sConsumeListener);
            
            mTitleLayout = Views.findViewById(parent, R.id.fullscreen_title_layout);
            mBackBtn = Views.findViewById(mTitleLayout, R.id.fullscreen_back);
            mBackBtn.setOnClickListener(this);
            mVideoTitle = Views.findViewById(mTitleLayout, R.id.fullscreen_title);
            mSysNetStat = Views.findViewById(parent, R.id.fullscreen_sys_network);
            mSysBattery = Views.findViewById(parent, R.id.fullscreen_sys_battery);
            mSysTime = Views.findViewById(parent, R.id.fullscreen_sys_time);
            mBarrage = Views.findViewById(parent, R.id.fullscreen_barrage);
            mBarrage.setOnClickListener(this);
            mDefinition = Views.findViewById(parent, R.id.fullscreen_definition);
            mDefinition.setOnClickListener(this);

            mWindowMode = Views.findViewById(parent, R.id.fullscreen_window_play);
            mWindowMode.setOnClickListener(this);
            mWindowModeOv = Views.findViewById(parent, R.id.fullscreen_window_play_ov);
            mWindowModeOv.setOnClickListener(this);

            mLiveTag = Views.findViewById(parent, R.id.fullscreen_video_tag_live);
            mLockIcon = Views.findViewById(parent, R.id.fullscreen_unlock);
            mLockIcon.setOnClickListener(this);

            mControlPanel = new ControlPanelViewHolder(mContainer, true);
            // Sets a starting state for the two window-mode buttons; showFullScreenPanel sets both
            // again each time it shows the overlay.
            mWindowMode.setVisibility(View.VISIBLE);
            mWindowModeOv.setVisibility(View.GONE);
        }

        /**
         * The mode is only passed on to the control panel; the title, definition, lock and
         * window-mode views get the same resources whatever the mode.
         */
        private void onThemeChanged(int mode) {
            mControlPanel.onThemeChanged(mode, true);
            Resources resources = getResources();
            mVideoTitle.setTextColor(resources.getColor(R.color.full_screen_play_text_color));
            mDefinition.setTextColor(resources.getColor(R.color.full_screen_play_text_color));
            mDefinition.setBackgroundResource(R.drawable.video_player_fullscreen_definition_btn_bg);
            mLockIcon.setImageResource(R.drawable.video_player_lock_selector);
            // The window-mode button shares the definition button background.
            mWindowMode.setBackgroundResource(R.drawable.video_player_fullscreen_definition_btn_bg);
        }

        @Override
        public void onClick(View view) {
            // The back, barrage and window buttons send a byte code to mCallback and do nothing
            // when it is null; both window-mode buttons send the same code.
            int id = view.getId();
            if (id == R.id.fullscreen_back) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 22);
                }
            } else if (id == R.id.fullscreen_barrage) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 26);
                }
            } else if (id == R.id.fullscreen_definition) {
                handleDefinitionClick();
            } else if (id == R.id.fullscreen_unlock) {
                // Flips the lock state; toggleLock does nothing outside full screen.
                toggleLock(!isLocked());
            } else if (id == R.id.fullscreen_window_play) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 23);
                }
            } else if (id == R.id.fullscreen_window_play_ov) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 23);
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handlerConsume = false;
            int action = event.getAction();
            // Only DOWN and UP actions are handled; anything else returns false so normal key
            // handling runs.
            if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
                return handlerConsume;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK :
                case KeyEvent.KEYCODE_HOME :
                case KeyEvent.KEYCODE_MENU :
                case KeyEvent.KEYCODE_SEARCH :
                case KeyEvent.KEYCODE_POWER :
                    // Unlocked, returning false lets these system keys work normally; locked, they
                    // are consumed so they only refresh the control view.
                    if (!isLocked()) {
                        return false;
                    }
                    toggleControlViewVisible(true);
                    hideControlView(false);
                    return true;
                case KeyEvent.KEYCODE_MUTE:
                    // Mute acts only on DOWN; its UP breaks out and is not consumed.
                    if (action != KeyEvent.ACTION_DOWN) {
                        break;
                    }
                    setSeekInfo(true, (byte) 1, 0L);
                    hideSeekInfo(false);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    final boolean volUp = (keyCode == KeyEvent.KEYCODE_VOLUME_UP);
                    AudioManager amgr = (AudioManager)v.getContext()
                            .getSystemService(Context.AUDIO_SERVICE);
                    // If there is no audio manager or the audio mode is not normal, such as during
                    // a call, the key is left to the system.
                    if (amgr == null || amgr.getMode() != AudioManager.MODE_NORMAL) {
                        break;
                    }
                    final int streamType = AudioManager.STREAM_MUSIC;
                    final int direction = volUp ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                    final int flag = AudioManager.FLAG_VIBRATE;
                    // Volume changes only on DOWN, but both DOWN and UP refresh the indicator and
                    // are consumed, so one press moves the volume one step.
                    if (action == KeyEvent.ACTION_DOWN) {
                        amgr.adjustSuggestedStreamVolume(direction, streamType, flag);
                    }
                    // Converts the stream volume to a percentage: for example 7 of a maximum 15
                    // gives 46.67, rounded to 47.
                    int cur = Math.round(amgr.getStreamVolume(streamType) * 100.0F
                            / amgr.getStreamMaxVolume(streamType));
                    setSeekInfo(true, (byte) 1, cur);
                    hideSeekInfo(false);
                    return true;
                default: break;
            }
            return handlerConsume;
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . F u l l s c r e e n V i d e o V i e w $ F u l l s c r e e n P a n e l V i e w H o l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Reuses the stored title so only the network icon changes; no-op before the overlay is built.
     */
    public void onNetworkStateChanged() {
        if (mTitleInfo != null) {
            updateTitleView(mTitleInfo.mTitle);
        }
    }

    @Override
    public void updateTitleView(String title) {
        // When the title view is hidden the new title is not stored, so a later
        // onNetworkStateChanged binds the previous title.
        if (!isTitleViewVisible()) {
            return;
        }

        mTitleInfo.mTitle = title;

        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(getContext());
        // No active network, or one that is not connected or not available, all give level 0.
        if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
            mTitleInfo.mNetwork = TitleInfo.NETWORK_NONE;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiMgr = (WifiManager) getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiMgr.getConnectionInfo();
            int rssi = connectionInfo.getRssi();
            // The signal is bucketed into five levels (0 to 4), so for example level 3 stores 5.
            int level = WifiManager.calculateSignalLevel(rssi, 5);
            mTitleInfo.mNetwork = TitleInfo.NETWORK_WIFI_OFFSET + level;
        } else {
            mTitleInfo.mNetwork = TitleInfo.NETWORK_MOBILE;
        }

        bindTitleInfo(mTitleInfo);
    }

    @Override
    protected void updateIsLive(boolean isLive) {
        super.updateIsLive(isLive);
        if (mFullscreenPanel != null) {
            mFullscreenPanel.mLiveTag.setVisibility(isLive ? View.VISIBLE : View.GONE);
        }
    }

    private void bindTitleInfo(TitleInfo titleInfo) {
        if (isTitleViewVisible()) {
            mFullscreenPanel.mVideoTitle.setText(titleInfo.mTitle);
            // The network icon picks its image by drawable level, so this expects the ImageView to
            // have a level-aware drawable set.
            Drawable drawable = mFullscreenPanel.mSysNetStat.getDrawable();
            drawable.setLevel(titleInfo.mNetwork);
            updateStatusBar();
        }
    }

    @Override
    public void updateStatusBar() {
        // Formats the current time in the user's locale and 12- or 24-hour setting.
        String format = DateFormat.getTimeFormat(getContext()).format(Calendar.getInstance().getTime());
        mFullscreenPanel.mSysTime.setText(format);
    }

    @Override
    public boolean isInPadding(MotionEvent event) {
        boolean inPadding = false;
        if (isFullscreen() && mFullscreenPanel != null) {
            float x = event.getX();
            float y = event.getY();

            View container = mFullscreenPanel.mContainer;
            // Edges count as padding: for a 1080 px wide container with 96 px side padding, x at
            // or below 96 or at or above 984 is in the padding.
            inPadding = x <= container.getPaddingLeft()
                    || x >= container.getWidth() - container.getPaddingRight()
                    || y <= container.getPaddingTop()
                    || y >= container.getHeight() - container.getPaddingBottom();
        }

        return inPadding;
    }

    @Override
    public void updateBarrageState(boolean supportBarrage, boolean open) {
        super.updateBarrageState(supportBarrage, open);
        if (mFullscreenPanel != null) {
            // The button is hidden when barrage is unsupported; when shown, both its selected
            // state and its label follow open.
            boolean show = supportBarrage;
            if (show) {
                mFullscreenPanel.mBarrage.setVisibility(View.VISIBLE);
                mFullscreenPanel.mBarrage.setSelected(open);
                mFullscreenPanel.mBarrage.setText(open ? R.string.video_danmu_btn_open : R.string.video_danmu_btn_close);
            } else {
                mFullscreenPanel.mBarrage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateFromThemeMode(int mode) {
        super.updateFromThemeMode(mode);
        // Theme changes before the overlay exists are not applied to it.
        if (mFullscreenPanel == null) {
            return;
        }
        mFullscreenPanel.onThemeChanged(mode);
    }

    @Override
    public boolean checkShowFeatureTips() {
        // Nothing new is shown while any tip is showing; in full screen the gesture tip is tried
        // only when the mini tips did not show, because of the short-circuit.
        if (isFeatureTipsShowing()) return false;
        if (isFullscreen()) {
            return checkShowMiniTips(true) || checkShowSeekTips();
        } else {
            return super.checkShowFeatureTips();
        }
    }

    @Override
    public boolean isFeatureTipsShowing() {
        // Counts the gesture tip as a feature tip so the check above also blocks on it.
        return super.isFeatureTipsShowing() || isSeekTipsShowing();
    }

    @Override
    public void dismissFeatureTips(boolean transition) {
        // The gesture tip is dismissed before the base tips, using the same transition choice.
        dismissSeekTips(transition);
        super.dismissFeatureTips(transition);
    }

    private boolean checkShowSeekTips() {
        boolean isFullscreen = isFullscreen();
        if (!isFullscreen) {
            return false;
        }

        // The callback must exist and allow tips; otherwise nothing is shown and the flag stays
        // unset.
        if (mCallback == null || !mCallback.canShowFeatureTips()) {
            Log.d(TAG, "ignore show fullscreen tips for cannot");
            return false;
        }

        SharedPreferences pref = BaseSettings.getInstance().getUtilsPreference();
        boolean showed = pref.getBoolean(PREF_KEY_VIDEO_SEEK_TIPS_SHOWED, false);
        if (showed) {
            return false;
        }
        // The flag is saved before the view is added, so the tip is never offered again even if
        // this showing is cut short.
        pref.edit().putBoolean(PREF_KEY_VIDEO_SEEK_TIPS_SHOWED, true).apply();

        if (mSeekTips == null) {
            mSeekTips = new ImageView(getContext());
            mSeekTips.setId(R.id.video_feature_tips_seek);
            mSeekTips.setScaleType(ImageView.ScaleType.FIT_XY);
            Locale defaultLocale = Locale.getDefault();
            // Image choice: a zh language with a country starting with cn gets the first image,
            // other zh locales the second, and every other language the third.
            if (defaultLocale.getLanguage().toLowerCase().startsWith("zh")) {
                if (defaultLocale.getCountry().toLowerCase().startsWith("cn")) {
                    mSeekTips.setImageResource(R.drawable.fullplay_tips_gesture);
                } else {
                    mSeekTips.setImageResource(R.drawable.fullplay_tips_gesture_tw);
                }
            } else {
                mSeekTips.setImageResource(R.drawable.fullplay_tips_gesture_ov);
            }
            mSeekTips.setBackgroundColor(0b1011_0011_0000_0000_0000_0000_0000_0000);
            mSeekTips.setOnClickListener(this);
        }

        // 20 dp of side padding; for example at a density of 3 this is 60 px.
        int pointerSize = DimenUtils.dp2px(getContext(), 20);
        mSeekTips.setPadding(pointerSize, 0, pointerSize, 0);
        // Existing layout params are reused when the view was attached before; otherwise the tip
        // fills this view.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSeekTips.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }

        // Added only when detached; if it is still attached, as after an animated dismiss, only
        // its layout params are reset.
        if (mSeekTips.getParent() == null) {
            Log.d(TAG, "show seek tips");
            addView(mSeekTips, layoutParams);
        } else {
            mSeekTips.setLayoutParams(layoutParams);
        }

        return true;
    }

    private boolean isSeekTipsShowing() {
        // Requires the tip to be attached, VISIBLE and at alpha exactly 1, so a tip that is part
        // way through a fade does not count.
        return mSeekTips != null && mSeekTips.getParent() != null
                && mSeekTips.getVisibility() == View.VISIBLE && mSeekTips.getAlpha() == 1;
    }

    private void dismissSeekTips(boolean transition) {
        // An animated dismiss leaves the tip attached but GONE; without transition it is removed
        // from its parent.
        if (transition) {
            setVisibilityWithAnim(mSeekTips, View.GONE);
        } else {
            Views.checkRemoveFromParent(mSeekTips);
        }
    }

    private boolean toggleLock(boolean locked) {
        if (!isFullscreen()) {
            return false;
        }

        // Copies the current params into the scratch mUIParamTmp and changes only mLocked, so the
        // rest of the UI state stays as it is.
        mUIParamTmp.updateParam(mUIParam);
        mUIParamTmp.mLocked = locked;
        toggleControlViewVisible(true);
        return updateParam(mUIParamTmp, null);
    }
}
