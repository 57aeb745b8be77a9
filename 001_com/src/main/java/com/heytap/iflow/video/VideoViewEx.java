/*
 * Draws a video surface and its overlay controls inside a scrolling page, and keeps both in step
 * with playback snapshots taken from an ICallback. Every state change goes through updateParam: it
 * corrects a UIParam with makeUIParamCorrect, copies it into mUIParam, and then shows or hides the
 * title, top, centre, seek and control panels. updateScroll turns page scroll, swipe offset and
 * the pin-to-top rules into this view's scroll position and a shrunk video height. onMeasure and
 * onLayout then use those values to place the TextureView and the panels inside mVideoArea. A
 * Handler runs the timed hiding and the clock refresh, fullscreen gestures drive seeking,
 * brightness and volume, and the SurfaceTexture and its Surface are held here until released or
 * handed out by cutSurfaceTexture.
 */
package com.heytap.iflow.video;

import static com.heytap.iflow.common.log.Log.d;
import static com.heytap.iflow.common.log.Log.i;
import static com.heytap.iflow.common.log.Log.w;
import static com.heytap.iflow.common.util.Views.setVisible;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.heytap.browser.platform.utils.BaseSettings;
import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.ui.widget.MaterialLoadingView;
import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.MessageLoopDelegate;
import com.heytap.iflow.common.util.Objects;
import com.heytap.iflow.common.util.TimeUtils;
import com.heytap.iflow.common.util.Utils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.image.AutoImageView;
import com.heytap.iflow.video.definition.DefinitionInfo;
import com.heytap.iflow.video.definition.IDefinitionCallback;
import com.heytap.iflow.video.definition.VideoDefinitionView;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * mUIParam is the one record of what is on screen. mUIParamTmp is a scratch copy that methods fill
 * in and pass to updateParam, so changes to it have no effect until that call.
 */
public class VideoViewEx extends FrameLayout implements MediaConstant, View.OnClickListener, View.OnTouchListener,
        Handler.Callback {
    /**
     * Built from toString, which this class overrides to return the identity hash in hex, so each
     * player instance logs under its own tag.
     */
    protected String TAG = "MediaEx.VideoView-" + toString();
    protected static final boolean DEBUG = false;
    /**
     * Opaque black by default. markSmallVideoMode replaces it with a resource colour, and
     * setMiniModeHint and updateFromThemeMode reapply whatever value it holds.
     */
    private int BACKGROUND_COLOR = 0xff000000;
    private static final boolean ABOVE_KITKAT = Build.VERSION.SDK_INT >= 19;

    /**
     * Host side of the player. The view pulls playback snapshots, titles and permissions from it,
     * and pushes feature requests, seeks, surface events and fixed-top changes to it. Calls in
     * this class guard against a null callback.
     */
    public interface ICallback extends IFeatureCallback {
        /**
         * Event codes passed to onSurfaceEvent by the texture listener and by setSurfaceTexture.
         */
        static final byte SURFACE_AVAILABLE = 1;
        static final byte SURFACE_SIZE_CHANGED = 2;
        static final byte SURFACE_DESTROYED = 3;
        static final byte SURFACE_FRAME_AVAILABLE = 4;

        /** 是否支持迷你播放模式 */
        boolean supportMiniMode();
        boolean canBackPage();
        /** 是否当前媒体 */
        boolean isCurrentMedia();
        /** 是否能显示迷你模式提示 */
        boolean canShowFeatureTips();
        void onMiniReplaced();
        /** 响应用户拖动进度 */
        boolean onUserSeekTo(int progress);
        /** 获取视频标题 */
        String getVideoTitle();
        /** 固定状况发生改变回调 */
        void onFixedTopStateChanged(boolean fixedTop);
        /**
         * 宿主是否可以滚动。
         * @return true表示可以滚动
         */
        boolean canParentScroll();
        /** 获取当前播放数据快照 */
        PlaybackData getPlaybackData();
        /** Surface 事件回调 */
        void onSurfaceEvent(byte event);
        /**
         * Asked about raw feature codes; UIFeature.isShareEnabled asks it about code 19.
         */
        boolean isFeatureEnabled(byte feature);
    }

    /**
     * Reports whether a raw screen point falls inside mBackground, the visible video box. The box
     * position subtracts this view's own scroll and, when the host page scrolls the player and it
     * is not in mini mode, the page scroll as well. Example: background top 300, getScrollY 0 and
     * a page scroll of 100 put the box top at 200, so rawY 250 is inside a 200-pixel-tall box. A
     * hidden or fullscreen player answers false.
     */
    public boolean isTouchAtUi(float rawX, float rawY) {
        if (getVisibility() != View.VISIBLE) { return false; }
        if (isFullscreen()) { return false; }
        int[] location = new int[2];
        boolean canScroll = mCallback != null && mCallback.canParentScroll() && !isMiniMode();
        int scrollX = canScroll ? mWebScrollX : 0;
        int scrollY = canScroll ? mWebScrollY : 0;
        location[0] = mBackground.getLeft() - getScrollX() - scrollX;
        location[1] = mBackground.getTop() - getScrollY() - scrollY;
        boolean isAt = rawX >= location[0] && rawX <= location[0] + mBackground.getWidth()
                && rawY >= location[1] && rawY <= location[1] + mBackground.getHeight();
        return isAt;
    }
    /**
     * Set only through setCallback and may stay null. It supplies the PlaybackData snapshot that
     * most UI decisions read, through getPlaybackData.
     */
    protected ICallback mCallback;

    /**
     * Clock refresh delays are the time left until the next whole minute of this period.
     */
    private static final long MINUTE_IN_MILLIS = 60000;
    /**
     * Delays in milliseconds for the seek-info and control-bar auto-hide messages. reSendEmptyMsg
     * cancels the pending message before posting, so each call restarts the countdown.
     */
    private static final int HIDE_SEEK_INFO_TIMEOUT = 2000;
    private static final int HIDE_CONTROL_TIMEOUT = 3000;
    /**
     * Starting brightness used when the window holds no explicit value, meaning screenBrightness
     * is zero or below.
     */
    private static final float INITIAL_BRIGHTNESS = 0.2f;

    /**
     * Handler message codes. Codes 4 and 5 both lead to checkShowFeatureTips, and any unknown code
     * goes to handleMessageImpl for subclasses.
     */
    private static final byte MSG_HIDE_SEEK_INFO = 1;
    private static final byte MSG_HIDE_CONTROL_BAR = 2;
    private static final byte MSG_UPDATE_SYS_TIME = 3;
    private static final byte MSG_SHOW_AUTO_FULLSCREEN_SUGGESTION = 4;
    private static final byte MSG_SHOW_FEATURE_TIPS = 5;

    /**
     * Preference flag stored when the mini-mode tips are first shown, so checkShowMiniTips shows
     * them at most once for that preference store.
     */
    private static final String PREF_KEY_VIDEO_MINI_TIPS_SHOWED = "video_mini_tips_showed";
    /**
     * Background colour of mBackground while the mini-mode hint text is displayed.
     */
    private static final int HINT_BACKGROUND_COLOR = 0xff2f2f2f;

    protected static final int TIPS_MASK_BG_COLOR = 0xb3000000;

    /**
     * Internal seek events handled by onSeekEvent. They are kept apart from the drag types 1 to 3
     * held in mSeekDraggingType.
     */
    private static final byte SEEK_EVENT_FORCE_END = 40;
    private static final byte SEEK_EVENT_PROGRESS_BEGIN = 41;
    private static final byte SEEK_EVENT_PROGRESS_END = 42;

    /**
     * Set of flags saying which overlay parts should be visible and whether changes may fade.
     * updateParam copies one into mUIParam after makeUIParamCorrect has adjusted it. The private
     * constructor leaves creation to the enclosing view, which makes the two instances mUIParam
     * and mUIParamTmp.
     */
    public class UIParam {
        public boolean mMiniHint = false;
        public boolean mFullscreen = false;
        public boolean mLocked = false;
        public boolean mShowTop = true;
        public boolean mShowCenterView = true;
        public boolean mShowSeekInfo = false;
        public boolean mShowControl = true;
        /**
         * When false, setVisibilityWithAnim changes visibility at once. makeUIParamCorrect sets it
         * back to true first, before any rule can turn it off again.
         */
        public boolean mAllowAnim = true;

        private UIParam() {
        }

        /**
         * Field-by-field copy used to sync the live and scratch instances. A new field has to be
         * added here, to equals and to toString.
         */
        void updateParam(UIParam param) {
            this.mMiniHint = param.mMiniHint;
            this.mFullscreen = param.mFullscreen;
            this.mLocked = param.mLocked;
            this.mShowTop = param.mShowTop;
            this.mShowCenterView = param.mShowCenterView;
            this.mShowSeekInfo = param.mShowSeekInfo;
            this.mShowControl = param.mShowControl;
            this.mAllowAnim = param.mAllowAnim;
        }

        /**
         * Value equality over all eight flags.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof UIParam)) { return false; }
            UIParam targert = (UIParam) obj;
            return this.mMiniHint == targert.mMiniHint
                    && this.mFullscreen == targert.mFullscreen
                    && this.mLocked == targert.mLocked
                    && this.mShowTop == targert.mShowTop
                    && this.mShowCenterView == targert.mShowCenterView
                    && this.mShowSeekInfo == targert.mShowSeekInfo
                    && this.mShowControl == targert.mShowControl
                    && this.mAllowAnim == targert.mAllowAnim;
        }

        @Override
        public String toString() {
            return String.format(Locale.US,
                    "UIParam[miniHint:%b, fullscreen:%b, locked:%b, anim:%b, visible{top:%b,center:%b,seek:%b,control:%b}]",
                    mMiniHint, mFullscreen, mLocked, mAllowAnim, mShowTop, mShowCenterView, mShowSeekInfo, mShowControl);
        }
    }

    /**
     * Configuration flags set by the setters below and read during updates. Unlike UIParam,
     * makeUIParamCorrect does not rewrite them, so they stay until a setter changes them.
     */
    protected class UIFeature {
        boolean smallVideoMode = false;
        boolean advertMode = false;
        boolean autoControlSystemUi = true;
        boolean showVideoTitle = false;
        boolean paddingForStatusBar = false;
        boolean playNextBtn = true;
        boolean shareBtn = true;
        boolean fullscreenBtn = true;
        boolean barrageBtn = false;
        boolean definitionBtn = false;
        boolean windowBtn = true;
        boolean showReplayUI = false;
        /**
         * Per-completion switch read in bindPlayBackData. With showReplayUI on, the replay panel
         * is created on completion but is shown only while this flag is true.
         */
        public boolean showReplayUITmp = false;

        /**
         * Needs the local shareBtn flag and, when a callback exists, its consent for feature code
         * 19. With no callback, only the local flag counts.
         */
        boolean isShareEnabled() {
            return shareBtn && (mCallback == null || mCallback.isFeatureEnabled((byte) 19));
        }
    }

    /**
     * Wraps the top strip of the overlay (live tag, barrage, definition and window buttons), found
     * inside the inflated layout.
     */
    private class TopPanelViewHolder implements OnClickListener {
        private final ViewGroup mContainer;
        private final TextView mLiveTag;
        private final TextView mBarrage;
        private final TextView mDefinition;
        private final TextView mWindowMode;
        private final ImageView mWindowModeOv;

        private TopPanelViewHolder(View root) {
            mContainer = Views.findViewById(root, R.id.video_view_top_panel);
            mLiveTag = Views.findViewById(root, R.id.video_tag_live);
            mBarrage = Views.findViewById(root, R.id.barrage);
            mDefinition = Views.findViewById(root, R.id.definition);
            mWindowMode = Views.findViewById(root, R.id.window_mode);
            mWindowModeOv = Views.findViewById(root, R.id.window_mode_ov);

            mBarrage.setOnClickListener(this);
            mDefinition.setOnClickListener(this);
            // Both window-mode buttons start hidden, and updateParam hides them again on each
            // non-hint update. Their listeners are attached only outside mini mode.
            mWindowModeOv.setVisibility(View.GONE);
            mWindowMode.setVisibility(View.GONE);
            if (!isMiniMode()) {
                mWindowMode.setOnClickListener(this);
                mWindowModeOv.setOnClickListener(this);
            }
        }

        /**
         * The barrage button and both window-mode buttons go to the callback as feature requests.
         * The definition button toggles the local definition list instead.
         */
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            if (viewId == R.id.barrage) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 26);
                }
                return;
            }
            if (viewId == R.id.definition) {
                handleDefinitionClick();
                return;
            }
            if (viewId == R.id.window_mode) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 23);
                }
                return;
            }

            if (viewId == R.id.window_mode_ov) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 23);
                }
                return;
            }
        }

        /**
         * Applies the same background and text colour whatever themeMode is passed; the argument
         * is not read.
         */
        private void updateThemeMode(int themeMode) {
            mDefinition.setBackgroundResource(R.drawable.video_player_fullscreen_definition_btn_bg);
            mDefinition.setTextColor(getResources().getColor(R.color.full_screen_play_text_color));
            mWindowMode.setBackgroundResource(R.drawable.video_player_fullscreen_definition_btn_bg);
            mWindowMode.setTextColor(getResources().getColor(R.color.full_screen_play_text_color));
        }
    }

    /**
     * Bottom bar with the next button, time labels, seek bar and fullscreen button. The seek bar
     * works on a fixed 0 to 10000 scale, so time is progress / 10000 × duration. The same class
     * serves the normal bar built here and any fullscreen bar returned by
     * getFullscreenControlPanel.
     */
    public class ControlPanelViewHolder implements OnClickListener, SeekBar.OnSeekBarChangeListener {
        public final ViewGroup mContainer;
        public final ImageView mForwardBtn;
        public final TextView mCurPositionTxt;
        public final SeekBar mProgressSeekBar;
        public final TextView mDurationTxt;
        public final ImageView mFullScreenBtn;

        public ControlPanelViewHolder(View root, boolean isFullscreen) {
            mContainer = Views.findViewById(root, R.id.video_control_bar);
            mForwardBtn = Views.findViewById(root, R.id.btn_forward);
            mCurPositionTxt = Views.findViewById(root, R.id.current_position);
            // The layout holds two seek bars. isFullscreen picks which one is bound, and the other
            // is hidden further down.
            if (isFullscreen) {
                mProgressSeekBar = Views.findViewById(root, R.id.progress_fullscreen);
            } else {
                mProgressSeekBar = Views.findViewById(root, R.id.progress);
            }
            mDurationTxt = Views.findViewById(root, R.id.duration);
            mFullScreenBtn = Views.findViewById(root, R.id.btn_full_screen);
            // Touches on the bar are consumed, so they do not reach the gesture detector or the
            // video background behind it.
            mContainer.setOnTouchListener(sConsumeListener);
            mForwardBtn.setOnClickListener(this);
            mFullScreenBtn.setOnClickListener(this);
            // Fixed scale of 10000 steps. bindPlaybackProgress writes position × 10000 / duration,
            // and the seek handlers convert back to time.
            mProgressSeekBar.setMax(10000);
            mProgressSeekBar.setOnSeekBarChangeListener(this);
            // When the static reflection lookup succeeded, AbsSeekBar's private disabled-alpha
            // value on this bar is set to 1.0, so disabling the bar while it is not seekable does
            // not fade it. A failure is only printed.
            if (sFieldDisableAlpha != null) {
                try {
                    sFieldDisableAlpha.set(mProgressSeekBar, 1.0f);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            if (isFullscreen) {
                Views.findViewById(root, R.id.progress_fullscreen).setVisibility(View.VISIBLE);
                Views.findViewById(root, R.id.progress).setVisibility(View.GONE);
            } else {
                Views.findViewById(root, R.id.progress_fullscreen).setVisibility(View.GONE);
                Views.findViewById(root, R.id.progress).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Chooses the icon and text style by mode. Fullscreen gets the restore icon, TD05 size and
         * fake bold; otherwise it gets the fullscreen icon and TD03. The themeMode argument is not
         * read.
         */
        void onThemeChanged(int themeMode, boolean isfullscreen) {
            Resources res = getResources();
            mFullScreenBtn.setImageResource(isfullscreen ? R.drawable.video_player_restore :
                    R.drawable.video_player_fullscreen);
            final float textSize = res.getDimensionPixelSize(
                    (isfullscreen ? R.dimen.TD05 : R.dimen.TD03));
            mCurPositionTxt.setTextColor(Color.WHITE);
            mCurPositionTxt.getPaint().setFakeBoldText(isfullscreen);
            mCurPositionTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mDurationTxt.setTextColor(Color.WHITE);
            mDurationTxt.getPaint().setFakeBoldText(isfullscreen);
            mDurationTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            if (viewId == R.id.btn_forward) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 17, "control");
                }
                return;
            }
            if (viewId == R.id.btn_full_screen) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 20);
                }
                return;
            }
        }

        /**
         * Only user drags update the seek text; programmatic setProgress calls from
         * bindPlaybackProgress return early. Example: progress 2500 on a 200000 ms video gives
         * 0.25 × 200000 = 50000 ms. Float maths keeps the product in range for long videos.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            PlaybackData data = getPlaybackData();
            if (!fromUser || data == null) { return; }
            long time = (long) ((progress / 10000f) * data.mDuration);
            setSeekInfo(true, (byte) 3, time);
        }

        /**
         * Marks a progress drag (type 3), so MSG_HIDE_CONTROL_BAR will not hide the bar in the
         * middle of a drag.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            onSeekEvent(SEEK_EVENT_PROGRESS_BEGIN, 0);
        }

        /**
         * The seek position is committed only on release, through onSeekEvent, not on every
         * progress change.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            onSeekEvent(SEEK_EVENT_PROGRESS_END, progress);
        }
    }

    /**
     * Centre overlay holding the big play button and the error panel. Clicks on either one go to
     * the callback as feature requests 12 and 16.
     */
    private class CenterPanelViewHolder implements OnClickListener {
        final ViewGroup mContainer;
        final ImageView mPlayBtnBig;
        final View mErrorHintPanel;
        final TextView mErrorHint;

        private CenterPanelViewHolder(View root) {
            mContainer = Views.findViewById(root, R.id.center_panel);
            mPlayBtnBig = Views.findViewById(root, R.id.play_btn_big);
            mErrorHintPanel = Views.findViewById(root, R.id.video_error_panel);
            mErrorHint = Views.findViewById(root, R.id.video_error_hint);
            mPlayBtnBig.setOnClickListener(this);
            mErrorHintPanel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            if (viewId == R.id.play_btn_big) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 12);
                }
                return;
            }
            if (viewId == R.id.video_error_panel) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 16);
                }
                return;
            }
        }
    }

    /**
     * Short-lived info box that setSeekInfo fills for volume, brightness or seek time. Only its
     * contents are set here; its visibility comes from updateParam.
     */
    private class SeekPanelViewHolder {
        final ViewGroup mContainer;
        final ImageView mIcon;
        final TextView mDetail;

        private SeekPanelViewHolder(View root) {
            mContainer = Views.findViewById(root, R.id.seek_info_container);
            mIcon = Views.findViewById(root, R.id.seek_info_icon);
            mDetail = Views.findViewById(root, R.id.seek_info_detail);
        }
    }

    /**
     * Overlay shown after playback completes, with replay and play-next actions. It is inflated
     * from a ViewStub on first use by prepareCompletionReplayUI, so mReplayPanel stays null until
     * then and code that uses it checks for null or creates it first.
     */
    private class CompletionReplayViewHolder implements OnClickListener {
        private final RelativeLayout mContainer;
        private final LinearLayout mReplayLayout;
        private final ImageView mReplayIcon;
        private final TextView mReplayLabel;
        private final LinearLayout mPlayNextLayout;
        private final ImageView mPlayNextIcon;
        private final TextView mPlayNextLabel;

        CompletionReplayViewHolder(View root) {
            // Inflating replaces the stub in the hierarchy, so this holder can be built only once
            // per view; prepareCompletionReplayUI makes sure of that.
            mContainer = (RelativeLayout) ((ViewStub) root.findViewById(R.id.video_completion_replay_stub)).inflate();
            mContainer.setOnClickListener(this);
            mContainer.setVisibility(View.GONE);
            // Translucent black backdrop: 255 × 0.4 gives an alpha of 102.
            ColorDrawable background = new ColorDrawable(Color.BLACK);
            background.setAlpha((int) (255 * 0.4f));
            mContainer.setBackground(background);

            mReplayLayout = Views.findViewById(mContainer, R.id.completion_replay);
            mReplayLayout.setOnClickListener(this);
            mReplayIcon = Views.findViewById(mReplayLayout, R.id.completion_replay_icon);
            mReplayLabel = Views.findViewById(mReplayLayout, R.id.completion_replay_label);
            mPlayNextLayout = Views.findViewById(mContainer, R.id.completion_next);
            mPlayNextLayout.setOnClickListener(this);
            mPlayNextIcon = Views.findViewById(mPlayNextLayout, R.id.completion_next_icon);
            mPlayNextLabel = Views.findViewById(mPlayNextLayout, R.id.completion_next_label);

            updateThemeMode(ThemeConfig.getCurrentTheme(getContext()));
        }

        private void updateThemeMode(int themeMode) {
            Resources resources = getResources();
            mReplayLabel.setTextColor(resources.getColor(R.color.full_screen_play_text_color));
            mPlayNextLabel.setTextColor(resources.getColor(R.color.full_screen_play_text_color));
            mReplayIcon.setImageResource(R.drawable.player_fullscreen_icon_replay);
            mPlayNextIcon.setImageResource(R.drawable.player_fullscreen_icon_next);
        }

        /**
         * Replay and next are forwarded with the source tag "vertical". Clicks on the container
         * itself also land here and do nothing; because the container is clickable, they do not
         * reach the video behind it.
         */
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.completion_replay) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 15, "vertical");
                }
                return;
            }
            if (viewId == R.id.completion_next) {
                if (mCallback != null) {
                    mCallback.onFeatureRequest((byte) 17, "vertical");
                }
                return;
            }
        }
    }

    /**
     * Box sized and placed at the video area. It also shows the mini-mode hint text, takes taps
     * that toggle the controls, and sets the player bounds used by isTouchAtUi.
     */
    protected final TextView mBackground;
    /**
     * Not final: resetTextureView removes it and replaces it, and leaves it null when no new view
     * is requested.
     */
    private TextureView mTextureView;
    protected AutoImageView mVideoPreview;
    protected TextView mTitleView;
    protected ImageView mFixtopDismissView;
    private final MaterialLoadingView mLoadingView;

    private final TopPanelViewHolder mTopPanel;
    private final CenterPanelViewHolder mCenterPanel;
    private final SeekPanelViewHolder mSeekPanel;
    protected final ControlPanelViewHolder mControlPanel;
    private CompletionReplayViewHolder mReplayPanel;
    /**
     * Definition data from updateDefinitionInfo. The button and the list are shown only when it is
     * non-null and isValid.
     */
    private DefinitionInfo mDefinitionInfo;
    private VideoDefinitionView mDefinitionView;

    /**
     * Surface wrapping mSurfaceTexture. initSurface and releaseSurface keep the pair in step, and
     * getSurface hands it to playback code.
     */
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    private MobileConfirmView mMobileConfirmView;

    protected int mVideoWidth;
    protected int mVideoHeight;
    /**
     * Reused by transformVideo for the TextureView transform, so measuring does not allocate a new
     * matrix.
     */
    private final Matrix mMatrix = new Matrix();

    /**
     * Player rectangle in this view's coordinates while not fullscreen. mVideoAreaNormal keeps a
     * copy during fullscreen so the rectangle can be restored on exit.
     */
    protected VideoRect mVideoArea = new VideoRect();
    /**<p>置顶缩放后的视频高度 */
    protected int mScaleVideoHeight = 0;
    /**<p>非全屏时在网页中的视频区域 */
    private VideoRect mVideoAreaNormal = new VideoRect();
    /**
     * The applied state. Read it through isFullscreen, isLocked and the other getters, and change
     * it only through updateParam.
     */
    protected final UIParam mUIParam = new UIParam();
    /**
     * Staging copy that setters change before calling updateParam. After such a call it may differ
     * from mUIParam by the corrections makeUIParamCorrect made.
     */
    protected final UIParam mUIParamTmp = new UIParam();
    /**
     * Output of calcTexturePosition: left gap, top gap, width and height of the texture inside the
     * video area.
     */
    private int[] mSurfacePosition = new int[4];
    private final int mStatusBarH;

    @SuppressWarnings("PMD.SingularField")
    private final int mControlBarHeight;
    @SuppressWarnings("PMD.SingularField")
    private final int mTopPanelHeight;

    /**
     * Allows the pin-to-top behaviour. The dismiss button turns it off through
     * setFixedOnTop(false).
     */
    private boolean mFixedOnTop = true;
    /**
     * Pinned state from the last updateScroll. When it changes, updateScroll reports it through
     * onFixedTopStateChanged.
     */
    private boolean mFixedTopState = false;
    /**
     * Further gate for pinning. bindPlayBackData sets it true, and on pause false unless the
     * background sits exactly at the top; releaseTopFixed clears it.
     */
    private boolean mPausedOnTop = true;
    /**
     * Current gesture: 0 none, 1 volume, 2 brightness, 3 progress. onGestureScroll or the seek bar
     * callbacks set it, and onSeekEnd resets it to 0.
     */
    private byte mSeekDraggingType = 0;
    /**
     * Playback position when a horizontal drag began. progressDelta adds the drag offset to it.
     */
    private int mSeekProgressStart = 0;
    /** <p>音量手势累计的变化量 */
    private float mDiff;
    /** <p>上一次音量手势的变化量 */
    private float mOldDiff;
    /**
     * Lowest height of the pinned, shrunk video: screen width × 10/16, so a 1080-pixel-wide screen
     * gives 675.
     */
    private final int SCALE_VIDEO_HEIGHT_MIN;
    /** <p>播放完成时是否显示播放按钮 */
    protected boolean mShowPlayBtnOnCompletion = true;
    /** <p>偏移特性，用于左右滑动等 */
    private int mSwipeOffsetX;
    protected final UIFeature mFeature = new UIFeature();

    /**
     * Page scroll reported by setWebContentScroll. updateScroll and isTouchAtUi read it.
     */
    private int mWebScrollX;
    private int mWebScrollY;

    protected View mTipsMaskView;
    private ImageView mMiniTips;
    /**
     * x is the start margin set in onMeasure during fullscreen, and y is the top offset set in
     * checkShowMiniTips; onLayout reads y.
     */
    private Point mMiniTipsParams = new Point();

    @SuppressWarnings("PMD.FieldDeclarationsShouldBeAtStartOfClass")
    protected final GestureDetector mGestureDetector;

    /**
     * Queue for the MSG_* timers that handleMessage acts on. The hide timers are restarted through
     * reSendEmptyMsg.
     */
    protected final Handler mHandler = new Handler(new MessageLoopDelegate(this));

    /**
     * Receives gestures from onTouch and onContainerTouchEvent. onDown clears the drag state in
     * fullscreen and returns true, so later scroll and tap events are delivered. A confirmed
     * single tap toggles the controls, or in advert mode sends feature code 58. Scrolls go to
     * onGestureScroll.
     */
    private final GestureDetector.SimpleOnGestureListener mOnGestureListener
        = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (isFullscreen()) {
                    mSeekDraggingType = 0;
                    mSeekProgressStart = 0;
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps are ignored while the mobile-data confirmation is showing, so they cannot
                // toggle the controls over it.
                if (isMobileChecking()) { return false; }
                if (mFeature.advertMode) {
                    if (mCallback != null) {
                        mCallback.onFeatureRequest((byte) 58);
                    }
                } else {
                    toggleControlViewVisible(!mUIParam.mShowControl);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onGestureScroll(e1, e2, distanceX, distanceY);
            }
        };

    /**
     * Keeps mSurfaceTexture and mSurface in step with the TextureView's lifecycle and forwards
     * each change to the callback as a surface event.
     */
    private TextureView.SurfaceTextureListener mTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture st) {
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            i(TAG, "onSurfaceTextureSizeChanged surfaceTexture(%s), surface(%s), width(%d), height(%d)",
                    Objects.hashTag(st),
                    Objects.hashTag(mSurface), width, height);
            if (mCallback != null) {
                mCallback.onSurfaceEvent(ICallback.SURFACE_SIZE_CHANGED);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The same texture may be reported again, so a new Surface is made only when the
            // texture differs from the one held.
            if (mSurfaceTexture != surfaceTexture) {
                mSurfaceTexture = surfaceTexture;
                initSurface(mSurfaceTexture);
            }
            i(TAG, "onSurfaceTextureAvailable surface(%s), width:%d, height:%d", Objects.hashTag(mSurfaceTexture), width, height);
            if (mCallback != null) {
                mCallback.onSurfaceEvent(ICallback.SURFACE_AVAILABLE);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            i(TAG, "onSurfaceTextureDestroyed surfaceTexture(%s)", Objects.hashTag(mSurfaceTexture));
            if (mSurfaceTexture != null) {
                try {
                    mSurfaceTexture.release();
                } catch (Throwable e) {
                    w(TAG, "onSurfaceTextureDestroyed %s", e.getMessage());
                }
                releaseSurface();
                mSurfaceTexture = null;
                if (mCallback != null) {
                    mCallback.onSurfaceEvent(ICallback.SURFACE_DESTROYED);
                }
            } else {
                releaseSurface();
                mSurfaceTexture = null;
            }
            return false;
        }
    };

    public VideoViewEx(Context context) {
        this(context, null);
    }

    public VideoViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the fixed sizes first, then inflates the layout and builds each panel holder. The
     * holders look up their views in the inflated tree, so the inflate must come before them.
     */
    @SuppressLint("CutPasteId")
    public VideoViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStatusBarH = ScreenUtils.getStatusBarHeight(context);
        mControlBarHeight = getResources().getDimensionPixelSize(R.dimen.video_player_control_bar_height);
        mTopPanelHeight = DimenUtils.dp2px(context, 30);
        SCALE_VIDEO_HEIGHT_MIN = Math.round(ScreenUtils.getScreenWidth(context) * (10f / 16));

        // setWillNotDraw(false) lets this ViewGroup run its own drawing. Pivot at the top-left
        // corner anchors any scaling or rotation of the view there.
        setWillNotDraw(false);
        setPivotX(0);
        setPivotY(0);

        mGestureDetector = new GestureDetector(context, mOnGestureListener);
        inflate(context, R.layout.video_view_layout, this);
        mBackground = Views.findViewById(this, R.id.video_background);
        mBackground.setBackgroundColor(BACKGROUND_COLOR);
        mBackground.setOnClickListener(this);
        // The listener is attached but the view is not clickable yet. Only updateScroll makes it
        // clickable, while the video is pinned at full size or at the minimum height.
        mBackground.setClickable(false);

        mTitleView = Views.findViewById(this, R.id.video_title);
        mTitleView.setOnClickListener(this);
        mFixtopDismissView = Views.findViewById(this, R.id.video_fixtop_dismiss);
        mFixtopDismissView.setOnClickListener(this);

        mTextureView = Views.findViewById(this, R.id.texture_view);
        mTextureView.setSoundEffectsEnabled(false);
        mTextureView.setScaleX(1.00001f);
        mTextureView.setSurfaceTextureListener(mTextureListener);

        mVideoPreview = Views.findViewById(this, R.id.video_preview);
        mVideoPreview.setOnClickListener(this);

        mLoadingView = Views.findViewById(this, R.id.progress_video_loading);
        mTopPanel = new TopPanelViewHolder(this);
        mCenterPanel = new CenterPanelViewHolder(this);
        mCenterPanel.mPlayBtnBig.setSelected(false);
        mSeekPanel = new SeekPanelViewHolder(findViewById(R.id.seek_info_container));
        mControlPanel = new ControlPanelViewHolder(findViewById(R.id.video_control_bar), false);
        mControlPanel.mContainer.setOnTouchListener(sConsumeListener);
    }

    /**
     * Back first closes the definition list, then the feature tips. It returns false when neither
     * is open, so the host can handle the key.
     */
    public boolean onBackPressed() {
        if (mDefinitionView != null && mDefinitionView.isShowing()) {
            mDefinitionView.dismiss();
            return true;
        }
        if (isFeatureTipsShowing()) {
            dismissFeatureTips(true);
            return true;
        }
        return false;
    }

    /**
     * Installs a texture supplied from outside. A fresh TextureView is created first, which also
     * releases the old Surface. The texture is attached only if it differs from the one held; then
     * the callback hears SURFACE_AVAILABLE and the control-bar hide timer restarts. A null
     * argument still replaces the TextureView.
     */
    public final void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        i(TAG, "setSurfaceTexture surfaceTexture:[new: %s, old:%s]", Objects.hashTag(surfaceTexture), Objects.hashTag(mSurfaceTexture));
        resetTextureView(true, false);
        if (surfaceTexture != null) {
            if (mSurfaceTexture != surfaceTexture) {
                initSurface(surfaceTexture);
                mSurfaceTexture = surfaceTexture;
                mTextureView.setSurfaceTexture(surfaceTexture);
                if (mCallback != null) {
                    mCallback.onSurfaceEvent(ICallback.SURFACE_AVAILABLE);
                }
                reSendEmptyMsg(MSG_HIDE_CONTROL_BAR, HIDE_CONTROL_TIMEOUT);
            }
        }
    }

    public final void hideLoadingView() {
        mLoadingView.setVisibility(GONE);
    }

    /**
     * Switches to the compact layout: the background colour changes, the preview stops taking
     * clicks, and updateParam runs so that makeUIParamCorrect hides every panel. The flag also
     * turns on the matrix in transformVideo and the full-width texture in calcTexturePosition.
     */
    public final void markSmallVideoMode() {
        BACKGROUND_COLOR = getResources().getColor(R.color.small_container_background_color);
        mFeature.smallVideoMode = true;
        mVideoPreview.setOnClickListener(null);
        mVideoPreview.setClickable(false);
        mLoadingView.setVisibility(GONE);
        mBackground.setBackgroundColor(BACKGROUND_COLOR);
        mVideoPreview.setBackgroundColor(BACKGROUND_COLOR);
        updateParam(mUIParam, null);
    }

    /**
     * In advert mode, taps send feature code 58 and makeUIParamCorrect hides the top and control
     * bars. updateParam applies the change at once.
     */
    public final void setAdvertMode(boolean advertMode) {
        mFeature.advertMode = advertMode;
        updateParam(mUIParam, null);
    }

    /**
     * Read only by updateSystemUIVisible during fullscreen. A change takes effect on the next
     * updateParam.
     */
    public final void setAutoControlSystemUi(boolean autoControlSystemUi) {
        mFeature.autoControlSystemUi = autoControlSystemUi;
    }

    /**
     * Stores the flags only. The title is shown now if the top area is showing; later updateParam
     * calls decide it from showVideoTitle.
     */
    public final void setPlayerFeature(boolean showVideoTitle, boolean showReplayUI) {
        mFeature.showVideoTitle = showVideoTitle;
        mFeature.showReplayUI = showReplayUI;
        if (mUIParam.mShowTop) {
            mTitleView.setVisibility(VISIBLE);
        }
    }

    /**
     * With refresh, the current snapshot is bound again, so a completed video shows the replay
     * panel at once. Turning the flag off waits for the next bind.
     */
    public final void markShowReplayUITmp(boolean showReplayUI, boolean refresh) {
        mFeature.showReplayUITmp = showReplayUI;
        d(TAG, "markShowReplayUITmp: show:%b, refresh:%b", showReplayUI, refresh);
        if (showReplayUI && refresh) {
            bindPlayBackData(getPlaybackData());
        }
    }

    /**
     * Read in onLayout to move the title below the status bar plus 5 dp.
     */
    public final void setDimenFeature(boolean paddingForStatusBar) {
        mFeature.paddingForStatusBar = paddingForStatusBar;
    }

    /**
     * Updates the button flags, then applies them to the bars through refreshViewFeature.
     */
    public final void setControlBarFeature(boolean playNextBtn, boolean shareBtn, boolean fullscreenBtn) {
        mFeature.playNextBtn = playNextBtn;
        mFeature.shareBtn = shareBtn;
        mFeature.fullscreenBtn = fullscreenBtn;
        refreshViewFeature();
    }

    /**
     * definitionBtn takes effect through updateDefinitionBtn on the next updateParam. windowBtn is
     * one of the supportMiniMode conditions.
     */
    public final void setTopFeature(boolean barrageBtn, boolean definitionBtn, boolean windowBtn) {
        mFeature.barrageBtn = barrageBtn;
        mFeature.definitionBtn = definitionBtn;
        mFeature.windowBtn = windowBtn;
        refreshViewFeature();
    }

    /**
     * Applies the button flags to the normal bar and, when a subclass provides one, to the
     * fullscreen bar. Title visibility here follows showVideoTitle alone.
     */
    protected void refreshViewFeature() {
        mControlPanel.mForwardBtn.setVisibility(mFeature.playNextBtn ? VISIBLE : GONE);
        mControlPanel.mFullScreenBtn.setVisibility(mFeature.fullscreenBtn ? VISIBLE : GONE);
        mTitleView.setVisibility(mFeature.showVideoTitle ? VISIBLE : GONE);

        final ControlPanelViewHolder fullscreenControlPanel = getFullscreenControlPanel();
        if (fullscreenControlPanel != null) {
            fullscreenControlPanel.mForwardBtn.setVisibility(mFeature.playNextBtn ? VISIBLE : GONE);
            fullscreenControlPanel.mFullScreenBtn.setVisibility(mFeature.fullscreenBtn ? VISIBLE : GONE);
        }
    }

    /**
     * Sends raw touches on the background to onTouch and the gesture detector;
     * forbidAutoShowControlView removes the listener again.
     */
    public void autoShowControlView() {
        mBackground.setOnTouchListener(this);
    }

    public void forbidAutoShowControlView() {
        mBackground.setOnTouchListener(null);
    }

    public View getBackgroundView() {
        return mBackground;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Runs on every updateParam. It restyles each panel that exists and picks the big play icon by
     * fullscreen state; panels created later style themselves when built. Colours come from
     * resources, and themeMode is only passed on to the panels.
     */
    public void updateFromThemeMode(int themeMode) {
        Resources res = getResources();
        if (mFeature.smallVideoMode) {
            setBackgroundColor(BACKGROUND_COLOR);
        }

        if (mTopPanel != null) {
            mTopPanel.updateThemeMode(themeMode);
        }
        if (mReplayPanel != null) {
            mReplayPanel.updateThemeMode(themeMode);
        }
        if (mMobileConfirmView != null) {
            mMobileConfirmView.onThemeChanged(themeMode);
        }
        if (mDefinitionView != null) {
            mDefinitionView.updateTheme(themeMode);
        }

        mControlPanel.onThemeChanged(themeMode, false);
        final boolean isfullscreen = mUIParam.mFullscreen;
        mTitleView.setBackgroundResource(R.drawable.news_style_video_title_bg);
        mTitleView.setTextColor(res.getColor(R.color.news_title_text_video_color_default));
        Drawable drawable = res.getDrawable(R.drawable.news_video_refresh);
        int bgcolor = res.getColor(R.color.color_video_error_view_bg);
        int textColor = res.getColor(R.color.color_video_error_view_text);

        // Large gray play icon in fullscreen, medium one otherwise.
        if (isfullscreen) {
            mCenterPanel.mPlayBtnBig.setImageResource(R.drawable.video_player_play_big_gray);
        } else {
            mCenterPanel.mPlayBtnBig.setImageResource(R.drawable.video_player_play_middle_gray);
        }
        mCenterPanel.mErrorHintPanel.setBackgroundColor(bgcolor);
        mCenterPanel.mErrorHint.setTextColor(textColor);
        // setCompoundDrawables needs explicit bounds. The intrinsic size places the refresh icon
        // above the error text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mCenterPanel.mErrorHint.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Showing resets alpha to 1 in case an earlier fade left it transparent. Hiding does nothing
     * unless the preview is visible, and with anim it fades over 300 ms.
     */
    public final void setVideoPreviewVisible(boolean visible, boolean anim) {
        if (visible) {
            w(TAG, "setVideoPreviewVisible SHOW");
            mVideoPreview.setAlpha(1f);
            mVideoPreview.setVisibility(VISIBLE);
        } else {
            w(TAG, "setVideoPreviewVisible HIDE, visible:%d", mVideoPreview.getVisibility());
            if (mVideoPreview.getVisibility() == VISIBLE) {
                if (anim) {
                    setVisibilityWithAnim(mVideoPreview, GONE);
                } else {
                    mVideoPreview.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Only the URL is used; the width and height are logged. FIT_XY stretches the image to the
     * preview's bounds.
     */
    public final void setVideoPreviewImage(String url, int width, int height) {
        d(TAG, "setVideoPreviewImage url:%s, size:[%d x %d], small:%b", url, width, height, mFeature.smallVideoMode);
        mVideoPreview.setScaleType(ImageView.ScaleType.FIT_XY);
        mVideoPreview.setImageURI(url);
    }

    /**
     * Drops any pending copy before posting, so each call restarts the timer instead of queueing a
     * second message.
     */
    private void reSendEmptyMsg(int newMsg, long delayMills) {
        mHandler.removeMessages(newMsg);
        mHandler.sendEmptyMessageDelayed(newMsg, delayMills);
    }

    /**
     * Dispatches the timers. Each known code returns true, and any other code goes to
     * handleMessageImpl.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_SEEK_INFO:
                hideSeekInfo(true);
                return true;

            case MSG_HIDE_CONTROL_BAR:
                // Auto-hide is skipped while the progress bar is being dragged, while the view is
                // not visible, and unless playback is running. In those cases the bar stays until
                // another trigger hides it.
                if (mSeekDraggingType != 3 && getVisibility() == VISIBLE) {
                    final PlaybackData data = getPlaybackData();
                    if (data != null && data.isPlaying()) {
                        toggleControlViewVisible(false);
                    }
                }
                return true;

            case MSG_UPDATE_SYS_TIME:
                // The fullscreen clock refreshes only while it can be seen, and the next run is
                // aimed at the next whole minute. With 45000 ms past the minute, the delay is
                // 60000 − 45000 = 15000 ms. Once the condition fails, the loop stops until
                // doToggleControlViewVisible starts it again.
                if (isFullscreen() && isControlShowing() && !isLocked() && getVisibility() == VISIBLE) {
                    updateStatusBar();
                    long time = MINUTE_IN_MILLIS - (System.currentTimeMillis() % MINUTE_IN_MILLIS);
                    reSendEmptyMsg(MSG_UPDATE_SYS_TIME, time);
                }
                return true;

            case MSG_SHOW_FEATURE_TIPS:
            case MSG_SHOW_AUTO_FULLSCREEN_SUGGESTION:
                checkShowFeatureTips();
                return true;
            default:
                return handleMessageImpl(msg);
        }
    }

    /**
     * Hook for a subclass's own message codes; return true when the message was handled.
     */
    protected boolean handleMessageImpl(Message msg) {
        return false;
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    /**
     * Returns the overlay to idle defaults: controls and centre shown, seek info hidden, all three
     * timers cancelled, and a new TextureView created. needCutSurface copies the last frame into
     * the preview before the old view is removed. The flags are written to mUIParam directly; the
     * final setSeekInfo call hides the seek box and runs updateParam with the staging copy.
     */
    public void reset(boolean needCutSurface) {
        i(TAG, "reset. holdFrame:%b", needCutSurface);
        mPausedOnTop = true;
        mUIParam.mShowControl = true;
        mUIParam.mShowCenterView = true;
        mUIParam.mShowSeekInfo = false;
        mHandler.removeMessages(MSG_HIDE_SEEK_INFO);
        mHandler.removeMessages(MSG_HIDE_CONTROL_BAR);
        mHandler.removeMessages(MSG_UPDATE_SYS_TIME);
        resetTextureView(true, needCutSurface);

        hideDefinitionList();
        setSeekInfo(false, (byte) 0, -1);
    }
    /**
     * True only outside mini mode, with the window button enabled, and when the callback agrees.
     */
    protected final boolean supportMiniMode() {
        boolean isPhoneStart = !isMiniMode() && mFeature.windowBtn;
        if (isPhoneStart && mCallback != null) {
            if (mCallback.supportMiniMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The base player is never in mini mode. Subclasses that override this change how scroll,
     * touches and pinning are handled.
     */
    public boolean isMiniMode() {
        return false;
    }

    public boolean isMiniHint() {
        return mUIParam.mMiniHint;
    }

    public boolean isFullscreen() {
        return mUIParam.mFullscreen;
    }

    public boolean isLocked() {
        return mUIParam.mLocked;
    }

    public boolean isControlShowing() {
        return mUIParam.mShowControl;
    }

    public void setVideoRect(VideoRect videoRect ) {
        setVideoRect(videoRect, true);
    }

    /**
     * Skips a rectangle equal to the current one, compared with the saved normal area during
     * fullscreen. The new height becomes mScaleVideoHeight until updateScroll computes it again.
     * During fullscreen only the saved copy changes, and updateParam restores it on exit.
     * Otherwise the live area changes and, with applyScroll, scroll and layout are redone.
     * applyScroll also pushes the staging UIParam through updateParam first.
     */
    public void setVideoRect(VideoRect videoRect, boolean applyScroll) {
        if (mUIParam.mFullscreen ? mVideoAreaNormal.equals(videoRect) :
                mVideoArea.equals(videoRect)) { return; }
        if (applyScroll) {
            updateParam(mUIParamTmp, null);
        }
        mScaleVideoHeight = videoRect.height();
        if (mUIParam.mFullscreen) {
            mVideoAreaNormal.updateFrom(videoRect);
        } else {
            mVideoArea.updateFrom(videoRect);
            if (applyScroll) {
                updateScroll();
                requestLayout();
            }
        }
    }

    /**
     * Hint mode replaces the video with text on a gray background. updateParam then hides the
     * texture and every panel.
     */
    public void setMiniModeHint(boolean miniHint) {
        mUIParamTmp.mMiniHint = miniHint;
        if (miniHint) {
            mBackground.setText(R.string.video_mini_mode_hint);
            mBackground.setBackgroundColor(HINT_BACKGROUND_COLOR);
        } else {
            mBackground.setText("");
            mBackground.setBackgroundColor(BACKGROUND_COLOR);
        }

        updateParam(mUIParamTmp, null);
        updateScroll();
    }

    /**
     * Stores the switch and recomputes scroll, so turning it off unpins the video at once.
     */
    public void setFixedOnTop(boolean fixed) {
        mFixedOnTop = fixed;
        updateScroll();
    }

    /**
     * Unpins only if the video was allowed to pin and either forceAnim is set or the background is
     * not aligned with the top. updateScroll then drops the pinned position.
     */
    public void releaseTopFixed(boolean forceAnim) {
        if (mPausedOnTop && (forceAnim || (mBackground.getTop() - getScrollY() - updateContentOffsetY()) != 0)) {
            mPausedOnTop = false;
            updateScroll();
        }
    }

    public VideoRect getVideoArea() {
        return mVideoArea;
    }

    /**
     * Fills window with the rectangle the picture takes up in window coordinates, trimmed to the
     * video's aspect ratio. Fullscreen centres the saved normal-size area on the screen between
     * the status bar and any shown navigation bar. Otherwise the rectangle starts at mBackground's
     * location, raised by the status bar height.
     */
    public Rect getVideoAreaInWindow(Rect window) {
        int left, right;
        final Context context = getContext();

        final VideoRect videoArea;
        if (mUIParam.mFullscreen) {
            videoArea = mVideoAreaNormal;
            final int[] size = ScreenUtils.getScreenSize(context, true);
            // Example: a screen width of 1080 and an area width of 1000 give a left margin of 40.
            int marginL = (size[0] - videoArea.width()) / 2;
            int marginT = (size[1] - mStatusBarH
                        - (!ScreenUtils.isNavigationBarHide() ? ScreenUtils.getNavigationBarHeight(context) : 0)
                        - videoArea.height()) / 2;

            window.set(marginL, marginT, marginL + videoArea.width(),
                    marginT + videoArea.height());
        } else {
            final int[] loc = new int[2];
            mBackground.getLocationInWindow(loc);
            videoArea = mVideoArea;
            window.left = loc[0];
            window.top = loc[1] - mStatusBarH;
            window.right = window.left + videoArea.width();
            window.bottom = window.top + videoArea.height();
        }
        int areaW = videoArea.width();
        int areaH = videoArea.height();
        float rectRatio = (float) areaH / (float) areaW;
        left = window.left;
        right = window.right;

        // When the real size is known, the rectangle is trimmed to the picture. A 1000×1000 area
        // with 1920×1080 video has ratio 0.5625 < 1, so the picture height is 563 and 218 pixels
        // come off the top and the bottom. A video taller than the area is trimmed at left and
        // right instead.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            float ratio = (float) mVideoHeight / (float) mVideoWidth;

            if (ratio > rectRatio) {
                int w = Math.round((float) areaH / ratio);
                int nw = (areaW - w) / 2;
                window.left = left + nw;
                window.right = right - nw;
            } else if (ratio < rectRatio) {
                int h = Math.round((float) areaW * ratio);
                int nh = (areaH - h) / 2;
                window.top = window.top + nh;
                window.bottom = window.bottom - nh;
            }
            // From here on rectRatio is the picture's own ratio, which the pinned-height step
            // below uses.
            rectRatio = ratio;
        }

        // While pinned and shrunk, the rectangle moves to the window top, with height
        // mScaleVideoHeight and a width kept at rectRatio. Example: a 1080×810 area with unknown
        // video size keeps ratio 0.75, so a height of 675 gives a width of 900 and 90 pixels come
        // off each side.
        if (mScaleVideoHeight > 0 && areaW > 0) {
            window.top = 0;
            window.bottom = window.top + mScaleVideoHeight;
            int w = Math.round((float) mScaleVideoHeight / rectRatio);
            int nw = (areaW - w) / 2;
            window.left = left + nw;
            window.right = right - nw;
        }

        return window;
    }

    /**
     * Recomputes scroll only when the page offset actually changed.
     */
    public void setWebContentScroll(int x, int y) {
        if (mWebScrollX != x || mWebScrollY != y) {
            mWebScrollX = x;
            mWebScrollY = y;
            updateScroll();
        }
    }

    /**
     * Public trigger for the subclass hook onFeatureUpdate; the base class does nothing on it.
     */
    public final void updateFeature() {
        onFeatureUpdate();
    }

    protected void onFeatureUpdate() {
    }

    public void updateContentOffset() {
        updateScroll();
    }

    /**
     * Any horizontal page scroll also counts as swiping.
     */
    public boolean isSwiping() {
        return mSwipeOffsetX != 0 || mWebScrollX != 0;
    }

    /**
     * Without force, the offset is cleared only once it reaches a full view width; smaller offsets
     * remain. Scroll is not recomputed here.
     */
    public void resetOffsetX(boolean force) {
        if (Math.abs(mSwipeOffsetX) < getWidth() && !force) { return; }
        setSwipeOffsetX(0, false);
    }

    /**
     * updateScroll subtracts the offset from scrollX, which shifts the video sideways; pass
     * updateScroll false to defer that.
     */
    public void setSwipeOffsetX(int offsetX, boolean updateScroll) {
        if (mSwipeOffsetX != offsetX) {
            mSwipeOffsetX = offsetX;
            if (updateScroll) {
                updateScroll();
            }
        }
    }

    /**
     * fast hides at once and cancels the pending hide. Otherwise the 3-second hide timer restarts.
     */
    public void hideControlView(boolean fast) {
        if (fast) {
            mHandler.removeMessages(MSG_HIDE_CONTROL_BAR);
            toggleControlViewVisible(false);
        } else {
            reSendEmptyMsg(MSG_HIDE_CONTROL_BAR, HIDE_CONTROL_TIMEOUT);
        }
    }

    /**
     * A request to hide becomes a request to show while seeking or preparing, so the controls stay
     * up during loading. Any show restarts the 3-second hide timer.
     */
    public void toggleControlViewVisible(boolean visible) {
        if (!visible) {
            PlaybackData data = getPlaybackData();
            if (data != null && (data.isSeeking() || data.isPreparing())) {
                visible = true;
            }
        }
        doToggleControlViewVisible(visible);
        if (visible) {
            reSendEmptyMsg(MSG_HIDE_CONTROL_BAR, HIDE_CONTROL_TIMEOUT);
        }
    }

    /**
     * isRealVisible is false only while preparing a video that starts on its own. In that case the
     * controls are forced visible with no hide timer. When the controls end up hidden, both the
     * hide and clock timers stop. A visible fullscreen title gets the video title and starts the
     * per-minute clock refresh.
     */
    private void doToggleControlViewVisible(final boolean visible) {
        final PlaybackData data = getPlaybackData();
        if (data == null) { return; }
        final boolean isRealVisible = !data.isPreparing() || !data.mAutoStart;
        toggleControlViewVisible(!isRealVisible ? true : visible, data);
        if (!isControlShowing()) {
            mHandler.removeMessages(MSG_HIDE_CONTROL_BAR);
            mHandler.removeMessages(MSG_UPDATE_SYS_TIME);
            return;
        }
        if (isRealVisible) {
            reSendEmptyMsg(MSG_HIDE_CONTROL_BAR, HIDE_CONTROL_TIMEOUT);
        } else {
            mHandler.removeMessages(MSG_HIDE_CONTROL_BAR);
        }
        boolean needUpdateTitle = isTitleViewVisible();
        // With no callback, the title falls back to an empty string.
        final String videoTitle = mCallback != null ? mCallback.getVideoTitle() : "";
        if (needUpdateTitle || mFeature.showVideoTitle) {
            if (needUpdateTitle) {
                updateTitleView(videoTitle);
                long time = MINUTE_IN_MILLIS - (System.currentTimeMillis() % MINUTE_IN_MILLIS);
                reSendEmptyMsg(MSG_UPDATE_SYS_TIME, time);
            } else {
                mTitleView.setText(videoTitle);
            }
        }
        bindPlayBackData(data);
    }

    /**
     * Returns false without doing anything when the request equals mUIParam.mShowControl.
     * Otherwise it binds again with the new state and reports the state now in mUIParam to the
     * callback as feature code 55. That state may differ from the request after
     * makeUIParamCorrect.
     */
    public boolean toggleControlViewVisible(boolean visible, PlaybackData data) {
        if (visible == mUIParam.mShowControl) { return false; }
        bindPlayBackData(data, visible);
        if (mCallback != null) {
            mCallback.onFeatureRequest((byte) 55, mUIParam.mShowControl);
        }
        return true;
    }

    /**
     * Builds the new state on the staging copy, with top and centre following the control flag.
     * updateParam only ever returns true, so changed is true here and scroll is always recomputed.
     * Entering fullscreen then runs checkShowFeatureTips.
     */
    public boolean toggleFullscreen(boolean enterFullscreen, boolean auto) {
        d(TAG, "toggleFullscreen. fullscreen = " + enterFullscreen + " auto = " + auto);
        mUIParamTmp.updateParam(mUIParam);
        mUIParamTmp.mFullscreen = enterFullscreen;
        mUIParamTmp.mShowTop = mUIParamTmp.mShowCenterView = mUIParamTmp.mShowControl;
        boolean changed = updateParam(mUIParamTmp, null);
        if (mUIParamTmp.mShowControl) {
            reSendEmptyMsg(MSG_HIDE_CONTROL_BAR, HIDE_CONTROL_TIMEOUT);
        }
        if (changed) {
            updateScroll();
        }
        if (enterFullscreen) {
            checkShowFeatureTips();
        }
        return changed;
    }

    private boolean isMobileChecking() {
        return mMobileConfirmView != null && mMobileConfirmView.isShowing();
    }

    /**
     * Keeps the current control visibility while binding.
     */
    public void bindPlayBackData(PlaybackData data) {
        bindPlayBackData(data, mUIParam.mShowControl);
    }

    /**
     * Maps a PlaybackData snapshot onto the centre panel, loading spinner, replay panel and
     * control bar. First the staging UIParam, with top and control set to showControl, goes
     * through updateParam. Then each status group adjusts the views, the reported video size is
     * applied, and the subclass hook runs. Null data leaves everything as it is.
     */
    private void bindPlayBackData(PlaybackData data, boolean showControl) {
        if (data == null) { return; }
        UIParam params = mUIParamTmp;
        params.mShowTop = showControl;
        params.mShowControl = showControl;
        updateParam(params, data);
        final boolean miniHint = isMiniHint();
        switch (data.mStatus) {
            case PlaybackData.PREPARING:
            case PlaybackData.INITIALIZED:
            case PlaybackData.PREPARED:
            case PlaybackData.STARTED:
            case PlaybackData.PAUSED:
                // paused also covers a video that has not begun, which shows the play button
                // without a spinner. Example: status STARTED with mBegin false takes this branch,
                // not the playing one.
                final boolean paused = data.mStatus == PlaybackData.PAUSED || !data.mBegin;
                final boolean playing = data.mStatus == PlaybackData.STARTED;
                final boolean loading = data.isSeeking() || data.isPreparing() || data.isBuffering();
                final boolean seekable = data.mStatus == PlaybackData.STARTED || data.mStatus == PlaybackData.PAUSED;

                d(TAG, "updateUI bindPlayBackData status:%d, paused:%b, playing:%b, canSeek:%b, loading:%b[seeking:%b, preparing:%b, buffering:%b]",
                        data.mStatus, paused, playing, seekable, loading, data.isSeeking(), data.isPreparing(), data.isBuffering());

                mPausedOnTop = true;
                if (paused) {
                    if (mReplayPanel != null) {
                        setVisible(mReplayPanel.mContainer, GONE);
                    }
                    mCenterPanel.mPlayBtnBig.setSelected(false);
                    mCenterPanel.mPlayBtnBig.setEnabled(true);
                    setVisible(mCenterPanel.mPlayBtnBig, mFeature.smallVideoMode ? GONE : VISIBLE);
                    setVisible(mLoadingView, GONE);
                    setVisible(mCenterPanel.mErrorHintPanel, GONE);
                    // On pause, pinning stays allowed only when the background top, after scroll
                    // and content offset, is exactly zero.
                    mPausedOnTop = (mBackground.getTop() - getScrollY() - updateContentOffsetY()) != 0 ? false : true;
                } else if (playing) {
                    mCenterPanel.mPlayBtnBig.setSelected(true);
                    mCenterPanel.mPlayBtnBig.setEnabled(true);
                    if (mReplayPanel != null) {
                        setVisible(mReplayPanel.mContainer, GONE);
                    }
                    setVisible(mCenterPanel.mPlayBtnBig, loading ? GONE : VISIBLE);
                    if (!miniHint) {
                        setVisible(mLoadingView, loading ? VISIBLE : GONE);
                    }
                    setVisible(mCenterPanel.mErrorHintPanel, GONE);
                } else {
                    // PREPARING, INITIALIZED or PREPARED: the big button is marked selected only
                    // while loading, and the spinner and the button swap on the same loading flag.
                    if (loading) {
                        mCenterPanel.mPlayBtnBig.setSelected(true);
                    }
                    mCenterPanel.mPlayBtnBig.setEnabled(true);
                    if (mReplayPanel != null) {
                        setVisible(mReplayPanel.mContainer, GONE);
                    }
                    setVisible(mCenterPanel.mPlayBtnBig, loading ? GONE : VISIBLE);
                    if (!miniHint) {
                        setVisible(mLoadingView, loading ? VISIBLE : GONE);
                    }
                    setVisible(mCenterPanel.mErrorHintPanel, GONE);
                }
                // In fullscreen, getFullscreenControlPanel must return a bar here.
                ControlPanelViewHolder controlPanel = mUIParam.mFullscreen ? getFullscreenControlPanel() : mControlPanel;
                // The next button and the seek bar work only in STARTED or PAUSED.
                controlPanel.mForwardBtn.setEnabled(seekable);
                controlPanel.mProgressSeekBar.setEnabled(seekable);
                bindPlaybackProgress(data);
                break;
            case PlaybackData.ERROR:
                d(TAG, "updateUI bindPlayBackData error");
                if (mReplayPanel != null) {
                    setVisible(mReplayPanel.mContainer, GONE);
                }
                setVisible(mCenterPanel.mPlayBtnBig, GONE);
                setVisible(mLoadingView, GONE);
                setVisible(mCenterPanel.mErrorHintPanel, VISIBLE);
                final Resources res = getResources();
                // The error text puts the error code and the extra value into the
                // media_error_format string.
                final String errmsg = res.getString(R.string.media_error_format,
                        data.mErrorCode, data.mErrorExtra);
                mCenterPanel.mErrorHint.setText(errmsg);
                ControlPanelViewHolder fullScreenCp = mUIParam.mFullscreen ? getFullscreenControlPanel() : mControlPanel;
                fullScreenCp.mForwardBtn.setEnabled(false);
                hideDefinitionList();
                break;
            case PlaybackData.IDLE:
            case PlaybackData.STOPPED:
            case PlaybackData.PLAYBACK_COMPLETED:
            case PlaybackData.END:
                // canLoading means playback has started before or was stopped by the network;
                // finished means it started and reports completion. Example: an IDLE snapshot that
                // never started has both false, so the play button hides and the spinner shows.
                final boolean canLoading = data.mStarted
                        || data.mStoppedByNetwork;
                final boolean finished = data.mStarted
                        && data.isPlayCompleted();
                d(TAG, "updateUI bindPlayBackData status:%d, completed:%b, fullscreen:%b, showPlayBtnOnCompletion:%b, showReplayUI:%b",
                        data.mStatus, finished, mUIParam.mFullscreen,
                        mShowPlayBtnOnCompletion, mFeature.showReplayUI);
                if (finished) {
                    if (mUIParam.mFullscreen) {
                        setVisible(mCenterPanel.mPlayBtnBig, mShowPlayBtnOnCompletion ? VISIBLE : GONE);
                    } else {
                        // Outside fullscreen, the replay UI takes the play button's place. The
                        // panel is created on the first completion, and play-next shows only when
                        // another video exists.
                        if (mFeature.showReplayUI) {
                            prepareCompletionReplayUI();
                            setVisible(mReplayPanel.mContainer, mFeature.showReplayUITmp ? VISIBLE : GONE);
                            setVisible(mReplayPanel.mPlayNextLayout, data.mHasNextVideo ? VISIBLE : GONE);
                            setVisible(mCenterPanel.mPlayBtnBig, GONE);
                        } else {
                            if (mReplayPanel != null) {
                                setVisible(mReplayPanel.mContainer, GONE);
                            }
                            setVisible(mCenterPanel.mPlayBtnBig, VISIBLE);
                        }
                    }
                } else {
                    if (mReplayPanel != null) {
                        setVisible(mReplayPanel.mContainer, GONE);
                    }
                    setVisible(mCenterPanel.mPlayBtnBig, canLoading ? VISIBLE : GONE);
                }
                if (!miniHint) {
                    setVisible(mLoadingView, canLoading ? GONE : VISIBLE);
                }
                setVisible(mCenterPanel.mErrorHintPanel, GONE);
                mCenterPanel.mPlayBtnBig.setSelected(false);
                ControlPanelViewHolder fullScPanel = mUIParam.mFullscreen ? getFullscreenControlPanel() : mControlPanel;
                fullScPanel.mForwardBtn.setEnabled(false);
                bindPlaybackProgress(data);
                hideDefinitionList();
                break;
            default:
                w(TAG, "updateUI bindPlayBackData status:%d was ignored!", data.mStatus);
                break;
        }
        // The size comes from the snapshot on every bind; setVideoSize ignores values that have
        // not changed.
        if (data.mWidth > 0 && data.mHeight > 0) {
            setVideoSize(data.mWidth, data.mHeight);
        }
        onBindPlaybackData(data);
    }

    protected void onBindPlaybackData(PlaybackData playbackData) {
    }

    /**
     * Updates only while the controls show, and live streams hide the bar and both labels.
     * Example: position 30000 of 120000 ms gives 2500 of 10000. A touch seek in progress shows its
     * target instead. The secondary bar takes mBufferedPercent.
     */
    public void bindPlaybackProgress(PlaybackData data) {
        if (!isControlShowing()) { return; }
        ControlPanelViewHolder controlPanel = mUIParam.mFullscreen ? getFullscreenControlPanel() : mControlPanel;
        updateIsLive(data.mIsLive);
        if (data.mIsLive) {
            controlPanel.mProgressSeekBar.setVisibility(View.INVISIBLE);
            controlPanel.mCurPositionTxt.setVisibility(View.INVISIBLE);
            controlPanel.mDurationTxt.setVisibility(View.INVISIBLE);
        } else {
            controlPanel.mProgressSeekBar.setVisibility(View.VISIBLE);
            controlPanel.mCurPositionTxt.setVisibility(View.VISIBLE);
            controlPanel.mDurationTxt.setVisibility(View.VISIBLE);
            String currentText = TimeUtils.formatDuration(data.mCurrentPosition);
            String durationText = TimeUtils.formatDuration(data.mDuration);
            // The float multiply avoids int overflow of 10000 × position on long videos, and a
            // zero duration gives 0.
            int progress = data.mDuration > 0 ? (int) ((float) 10000 * data.mCurrentPosition / data.mDuration) : 0;

            controlPanel.mCurPositionTxt.setText(currentText);
            controlPanel.mDurationTxt.setText(durationText);
            if (data.mSeekingByTouch && data.mSeekingTargetByTouch >= 0) {
                progress = data.getSeekingTargetProgress();
            }
            controlPanel.mProgressSeekBar.setProgress(progress);
            controlPanel.mProgressSeekBar.setSecondaryProgress(data.mBufferedPercent);
        }
    }
    protected void updateIsLive(boolean isLive) {
        mTopPanel.mLiveTag.setVisibility(isLive ? VISIBLE : GONE);
    }

    /**
     * Cancels only the pending seek-info hide; the box stays until another hide.
     */
    public void doNotHideSeekInfo() {
        mHandler.removeMessages(MSG_HIDE_SEEK_INFO);
    }

    /**
     * fast hides at once and binds again so the normal views return. Otherwise the box hides after
     * 2 seconds.
     */
    public void hideSeekInfo(boolean fast) {
        if (fast) {
            mHandler.removeMessages(MSG_HIDE_SEEK_INFO);
            setSeekInfo(false, (byte) 0, -1);
            bindPlayBackData(getPlaybackData());
        } else {
            reSendEmptyMsg(MSG_HIDE_SEEK_INFO, HIDE_SEEK_INFO_TIMEOUT);
        }
    }

    /**
     * Background touches feed the gesture detector. In fullscreen, lifting or cancelling a finger
     * posts a forced seek end, which commits a progress drag through onUserSeekTo and resets the
     * drag type.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean processed = mGestureDetector.onTouchEvent(event);
        if (isFullscreen()) {
            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ThreadPool.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSeekEvent(SEEK_EVENT_FORCE_END, 0);
                        }
                    }, true);
                    break;
            }
        }
        return processed;
    }

    /**
     * Lets a host pass on touches from its own container. They are ignored while the hint shows,
     * and the event is never consumed.
     */
    public boolean onContainerTouchEvent(MotionEvent event) {
        if (!mUIParam.mMiniHint) {
            mGestureDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Ends or begins a drag. A forced end or a seek-bar release clears the drag state and restarts
     * the hide timers.
     */
    @SuppressWarnings("PMD.AvoidReassigningParameters")
    public void onSeekEvent(byte event, int progress) {
        PlaybackData data = getPlaybackData();
        switch (event) {
            // A forced end commits only a progress drag that has a target and a known duration;
            // other drags just end.
            case SEEK_EVENT_FORCE_END:
                if (mSeekDraggingType == 3) {
                    if (data != null && (data.mSeekingTargetByTouch >= 0) && (data.mDuration > 0)) {
                        if (mCallback != null) {
                            mCallback.onUserSeekTo(data.mSeekingTargetByTouch);
                        }
                    }
                    onSeekEnd(true);
                } else {
                    onSeekEnd(false);
                }
                reSendEmptyMsg(MSG_HIDE_CONTROL_BAR, HIDE_CONTROL_TIMEOUT);
                break;
            case SEEK_EVENT_PROGRESS_BEGIN:
                onSeekBegin((byte) 3);
                break;
            case SEEK_EVENT_PROGRESS_END:
                if (data != null) {
                    // Long arithmetic: a one-hour video (3600000 ms) × 10000 would overflow int.
                    // Example: progress 5000 on 3600000 ms gives 1800000. If the callback refuses
                    // the seek, the seek text goes back to the current position.
                    final int seekTarget = (int) ((long) data.mDuration * progress / 10000);
                    if (!(mCallback != null && mCallback.onUserSeekTo(seekTarget))) {
                        setSeekInfo(true, (byte) 3, data.mCurrentPosition);
                    } else {
                        setSeekInfo(true, (byte) 3, (long) ((progress / 10000f) * data.mDuration));
                    }
                }
                onSeekEnd(true);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL_BAR, HIDE_CONTROL_TIMEOUT);
                break;
        }
    }

    /**
     * Fullscreen-only gesture handler, ignored when locked or when the touch began in padding. The
     * first scroll picks the mode: mostly horizontal means progress, mostly vertical means
     * brightness in the left third or volume in the right third, and a vertical start in the
     * middle third picks nothing. Later scrolls keep that mode until onSeekEnd clears it. It
     * returns true for the gestures it receives.
     */
    private boolean onGestureScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!isFullscreen() || isLocked()) { return true; }
        if (isInPadding(e1)) { return true; }
        PlaybackData data = getPlaybackData();
        if (data == null) { return true; }
        final int width = getWidth();
        final int height = getHeight();
        try {
            if (mSeekDraggingType == 0) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    mSeekProgressStart = data.mCurrentPosition;
                    onSeekBegin((byte) 3);
                } else {
                    if (e1.getX() < width / 3) { // 左边：亮度
                        onSeekBegin((byte) 2);
                    } else if (e1.getX() > width * 2 / 3) { // 右边：音量
                        onSeekBegin((byte) 1);
                    }
                }
            }
            long value = -1;
            switch (mSeekDraggingType) {
                case 3:
                    // Measures the horizontal drag from the start point: a full-width drag is one
                    // fifth of the duration, reversed for right-to-left layouts. Example: half the
                    // width on a 600000 ms video adds 0.1 × 600000 = 60000 ms.
                    value = progressDelta((e2.getX() - e1.getX()) / width / 5 * (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -1 : 1));
                    break;
                case 2:
                    // distanceY is the last move's offset, positive when the finger moves up.
                    // Dividing by height makes a full-height swipe worth 1.0.
                    float brightness = brightnessDelta(distanceY / height);
                    value = (long) Utils.clamp(Math.round(brightness * 100), 0, 100);
                    break;
                case 1:
                    float volume = volumeDelta(distanceY / height);
                    value = (long) Utils.clamp(Math.round(volume * 100), 0, 100);
                    break;
            }
            // value stays -1 when no mode was picked or progressDelta refused the status, and the
            // seek box is then left alone. Otherwise the box shows and its hide timer is cancelled
            // during the drag.
            if (value >= 0) {
                setSeekInfo(true, mSeekDraggingType, value);
                doNotHideSeekInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Hook for subclasses to exclude touches that start in a padding area from gestures; the base
     * class excludes none.
     */
    public boolean isInPadding(MotionEvent event) {
        return false;
    }

    private void onSeekBegin(byte dragging) {
        mSeekDraggingType = dragging;
    }

    /**
     * Clears the drag state, restarts both hide timers, and clears the touch-seek fields on the
     * snapshot so bindPlaybackProgress shows the real position again. fast is not read.
     */
    private void onSeekEnd(boolean fast) {
        d(TAG, "onSeekEnd");
        mSeekDraggingType = 0;
        mSeekProgressStart = 0;
        reSendEmptyMsg(MSG_HIDE_SEEK_INFO, HIDE_SEEK_INFO_TIMEOUT);
        reSendEmptyMsg(MSG_HIDE_CONTROL_BAR, HIDE_CONTROL_TIMEOUT);
        PlaybackData data = getPlaybackData();
        if (data == null) { return; }
        data.mSeekingByTouch = false;
        data.mSeekingTargetByTouch = -1;
    }

    protected PlaybackData getPlaybackData() {
        return mCallback != null ? mCallback.getPlaybackData() : null;
    }

    /**
     * Returns 0 with no data, and -1 outside PREPARED, PAUSED, STARTED and PLAYBACK_COMPLETED.
     * Otherwise it writes the target into the snapshot, marks a touch seek, and clamps the target
     * to 0..duration. Example: on a 120000 ms video, a start of 100000 with delta 0.5 gives
     * 160000, which is clamped to 120000.
     */
    private long progressDelta(float delta) {
        PlaybackData data = getPlaybackData();
        if (data == null) { return 0; }
        if (data.mStatus != PlaybackData.PREPARED
                && data.mStatus != PlaybackData.PAUSED
                && data.mStatus != PlaybackData.STARTED
                && data.mStatus != PlaybackData.PLAYBACK_COMPLETED) { return -1; }
        int duration = data.mDuration;
        data.mSeekingByTouch = true;
        data.mSeekingTargetByTouch = mSeekProgressStart + (int) (delta * duration);

        if (data.mSeekingTargetByTouch > duration) {
            data.mSeekingTargetByTouch = duration;
        } else if (data.mSeekingTargetByTouch < 0) {
            data.mSeekingTargetByTouch = 0;
        }
        return data.mSeekingTargetByTouch;
    }

    /**
     * Adjusts the window's own brightness and returns -1 when the context is not an Activity. A
     * value of zero or below, as a window that follows the system reports, starts from 0.2.
     * Example: 0.2 + 0.1 = 0.3 is stored and returned. The stored value never drops below 0.01,
     * even though 0 can be returned.
     */
    private float brightnessDelta(float delta) {
        final Context context = getContext();
        if (!(context instanceof Activity)) { return -1f; }
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float brightness = lp.screenBrightness;
        if (brightness <= 0f) {
            w(TAG, "brightnessDelta brightness:%.2f", brightness);
            brightness = INITIAL_BRIGHTNESS;
        }
        float target = brightness + delta;
        float result;
        if (target < 0f) {
            result = 0f;
        } else if (target > 1f) {
            result = 1f;
        } else {
            result = target;
        }
        lp.screenBrightness = result < 0.01f ? 0.01f : result;
        window.setAttributes(lp);
        return result;
    }

    /**
     * Moves the music stream by delta × max steps. Moves smaller than a step add up in mDiff while
     * successive deltas keep the same sign, and a change of direction starts the sum again. For a
     * negative delta one step is added before truncation, so a drop also needs a whole step.
     * Example: max 15, current 7, delta 0.02 gives 7.3, still 7; the fourth such delta brings the
     * sum to 0.08, target 8.2, and volume 8.
     */
    private float volumeDelta(float delta) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float target = delta * max + current + (delta < 0f ? 1 : 0);
        if ((int) target == current) {
            // 变化量不足一格时累计，直到音量真正发生变化
            if (mOldDiff * delta > 0f) {
                mDiff = mDiff + delta;
                target = current + mDiff * max + (mDiff < 0f ? 1 : 0);
                if ((int) target != current) {
                    mDiff = 0f;
                }
            } else {
                mDiff = delta;
            }
        } else {
            mDiff = 0f;
        }
        mOldDiff = delta;
        if (target < 0f) {
            target = 0f;
        } else if (target > max) {
            target = max;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) target, 0);
        // Returns the new level as a fraction of max, with a downward move below one step reported
        // as 0. Example: level 8 of 15 returns 0.533, which is shown as 53%.
        return (delta < 0f && target < 1f ? 0f : target) / max;
    }

    /**
     * When enabled, the button label and selected state follow open; otherwise the button is
     * hidden.
     */
    public void updateBarrageState(boolean enabled, boolean open) {
        if (enabled) {
            mTopPanel.mBarrage.setVisibility(View.VISIBLE);
            mTopPanel.mBarrage.setSelected(open);
            mTopPanel.mBarrage.setText(open ? R.string.video_danmu_btn_open : R.string.video_danmu_btn_close);
        } else {
            mTopPanel.mBarrage.setVisibility(View.GONE);
        }
    }

    private boolean hasDefinitionInfo() {
        return mDefinitionInfo != null && mDefinitionInfo.isValid();
    }

    /**
     * Shows the current definition label and stores the bean as the view's tag. The button is
     * hidden when the feature is off or the info is missing or not valid.
     */
    protected void updateDefinitionBtn(TextView btn) {
        if (mFeature.definitionBtn && hasDefinitionInfo()) {
            final DefinitionInfo.Bean def = mDefinitionInfo.getCurrDefinition();
            btn.setText(def.mLabel);
            btn.setTag(def);
            btn.setVisibility(mFeature.definitionBtn ? VISIBLE : GONE);
        } else {
            btn.setVisibility(GONE);
        }
    }

    protected void handleDefinitionClick() {
        if (mDefinitionView != null && mDefinitionView.isShowing()) {
            hideDefinitionList();
        } else {
            showDefinitionList();
        }
    }

    /**
     * The button label changes on the next updateParam, while an open list is refreshed at once.
     */
    public void updateDefinitionInfo(DefinitionInfo definitionInfo) {
        d(TAG, "updateDefinitionInfo info: %s", definitionInfo);
        mDefinitionInfo = definitionInfo;
        if (mDefinitionView != null) {
            mDefinitionView.updateDefinitionInfo(definitionInfo);
        }
    }

    /**
     * The list view is created on first use and added full size as the top child. A selection goes
     * to the callback held in mDefinitionInfo, and closing the list turns animation back on and
     * runs updateParam again. While the list shows, makeUIParamCorrect hides the other controls
     * unless the video has failed or completed.
     */
    private void showDefinitionList() {
        if (mDefinitionView == null) {
            mDefinitionView = new VideoDefinitionView(getContext());
            mDefinitionView.updateTheme(ThemeConfig.getCurrentTheme(getContext()));
            mDefinitionView.setDefinitionCallback(new IDefinitionCallback() {
                @Override
                public boolean onDefinitionSelect(String definition) {
                    return mDefinitionInfo != null && mDefinitionInfo.mCallback != null
                            && mDefinitionInfo.mCallback.onDefinitionSelect(definition);
                }

                @Override
                public void onDefinitionDismiss() {
                    mUIParam.mAllowAnim = true;
                    updateParam(mUIParam, getPlaybackData());
                }
            });
        }
        mDefinitionView.updateDefinitionInfo(mDefinitionInfo);
        if (mDefinitionView.getParent() == null) {
            FrameLayout.LayoutParams params = new LayoutParams(-1, -1);
            addView(mDefinitionView, params);
        }
        mDefinitionView.setAlpha(1f);
        mDefinitionView.setVisibility(View.VISIBLE);
        updateParam(mUIParam, getPlaybackData());
    }

    private void hideDefinitionList() {
        if (mDefinitionView != null) {
            mDefinitionView.dismiss();
        }
    }

    /**
     * Created once, on demand, and added full size. While it shows, taps are ignored, the controls
     * hide, and updateParam keeps the loading and replay panels hidden.
     */
    public IMobileConfirm prepareMobileConfirm() {
        if (mMobileConfirmView == null) {
            mMobileConfirmView = new MobileConfirmView(getContext());
            mMobileConfirmView.onThemeChanged(ThemeConfig.getCurrentTheme(getContext()));
            addView(mMobileConfirmView, new FrameLayout.LayoutParams(-1, -1));
        }
        return mMobileConfirmView;
    }

    /**
     * Outside fullscreen only the progress type (3) can show, so volume and brightness requests
     * hide the box. Type 1 shows a muted icon at 0, type 2 the brightness icon, and type 3 formats
     * the time and copies it into both bars' position labels. Visibility then goes through the
     * staging UIParam.
     */
    public void setSeekInfo(boolean visible, byte type, long value) {
        if (!mUIParam.mFullscreen && type != 3) {
            visible = false;
        }
        if (visible) {
            CharSequence detail = "";
            switch (type) {
                case 1:
                    mSeekPanel.mIcon.setVisibility(View.VISIBLE);
                    mSeekPanel.mIcon.setImageResource(value <= 0 ? R.drawable.volume_off : R.drawable.volume);
                    detail = value + "%";
                    break;
                case 2:
                    mSeekPanel.mIcon.setVisibility(View.VISIBLE);
                    mSeekPanel.mIcon.setImageResource(R.drawable.brightness);
                    detail = value + "%";
                    break;
                case 3:
                    mSeekPanel.mIcon.setVisibility(View.GONE);
                    detail = TimeUtils.formatDuration(value);
                    ControlPanelViewHolder fullscreenControlPanel = getFullscreenControlPanel();
                    if (fullscreenControlPanel != null) {
                        fullscreenControlPanel.mCurPositionTxt.setText(detail);
                    }
                    mControlPanel.mCurPositionTxt.setText(detail);
                    break;
            }
            mSeekPanel.mDetail.setText(detail);
        }
        mUIParamTmp.mShowSeekInfo = visible;
        updateParam(mUIParamTmp, null);
    }

    /**
     * Applies UI state. It corrects param against playback data, copies it into mUIParam, and sets
     * each view: hint mode hides all but the background. Fullscreen hides the normal title, top
     * and control bars and calls prepareFullscreenUI for the subclass. Normal mode fades the
     * title, top, centre and control by their flags. It then restyles, updates the system bars and
     * calls onParamsUpdate, and it always returns true.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"SourceLockedOrientationActivity"})
    protected boolean updateParam(UIParam param, PlaybackData data) {
        makeUIParamCorrect(param, data == null ? getPlaybackData() : data);
        // The previous fullscreen flag is saved before the copy, so the steps below can tell
        // whether the mode has just changed.
        final boolean fromFullscreen = mUIParam.mFullscreen;
        mUIParam.updateParam(param);
        setVisible(mBackground, VISIBLE);

        if (param.mMiniHint) {
            setVisible(mTextureView, GONE);
            setVisible(mTitleView, GONE);
            setVisible(mLoadingView, GONE);
            setVisible(mTopPanel.mContainer, GONE);
            setVisible(mCenterPanel.mContainer, GONE);
            setVisible(mSeekPanel.mContainer, GONE);
            setVisible(mControlPanel.mContainer, GONE);
            if (mReplayPanel != null) {
                setVisible(mReplayPanel.mContainer, GONE);
            }
        } else {
            setVisible(mTextureView, VISIBLE);
            setVisible(mTopPanel.mWindowMode, GONE);
            setVisible(mTopPanel.mWindowModeOv, GONE);

            updateDefinitionBtn(mTopPanel.mDefinition);
            if (param.mFullscreen) {
                if (!fromFullscreen) {
                    // Entering fullscreen saves the normal area and leaving restores mVideoArea
                    // from it, so setVideoRect calls made during fullscreen apply on exit.
                    mVideoAreaNormal.updateFrom(mVideoArea);
                }
                prepareFullscreenUI();
                setVisible(mTitleView, GONE);
                setVisibilityWithAnim(mControlPanel.mContainer, GONE);
                setVisibilityWithAnim(mTopPanel.mContainer, GONE);
                setVisibilityWithAnim(mSeekPanel.mContainer, param.mShowSeekInfo ? VISIBLE : GONE);
                setVisibilityWithAnim(mCenterPanel.mContainer, param.mShowCenterView ? VISIBLE : GONE);
            } else {
                if (fromFullscreen) {
                    mVideoArea.updateFrom(mVideoAreaNormal);
                }
                setVisibilityWithAnim(mTitleView, mFeature.showVideoTitle && param.mShowTop ? VISIBLE : GONE);
                setVisibilityWithAnim(mSeekPanel.mContainer, param.mShowSeekInfo ? VISIBLE : GONE);
                setVisibilityWithAnim(mCenterPanel.mContainer, param.mShowCenterView ? VISIBLE : GONE);
                // In advert mode the bars switch without fading.
                if (mFeature.advertMode) {
                    setVisible(mTopPanel.mContainer, param.mShowTop ? VISIBLE : GONE);
                    setVisible(mControlPanel.mContainer, param.mShowControl ? VISIBLE : GONE);
                } else {
                    setVisibilityWithAnim(mTopPanel.mContainer, param.mShowTop ? VISIBLE : GONE);
                    setVisibilityWithAnim(mControlPanel.mContainer, param.mShowControl ? VISIBLE : GONE);
                }
            }

            boolean checkingMobile = mMobileConfirmView != null && mMobileConfirmView.isShowing();
            if (checkingMobile) {
                setVisible(mLoadingView, View.GONE);
                if (mReplayPanel != null) {
                    setVisible(mReplayPanel.mContainer, View.GONE);
                }
            }
        }
        updateFromThemeMode(ThemeConfig.getCurrentTheme(getContext()));
        updateSystemUIVisible();
        onParamsUpdate(param);
        return true;
    }

    /**
     * Runs only in fullscreen and only when allowed. With the controls hidden and playback not
     * completed, the system bars go immersive; otherwise the layout stays fullscreen with the bars
     * shown.
     */
    private void updateSystemUIVisible() {
        if (mFeature.autoControlSystemUi && isFullscreen()) {
            final PlaybackData data = getPlaybackData();
            final boolean hideFlag = data != null && data.isPlayCompleted();
            if (!(mUIParam.mShowControl || hideFlag)) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | SYSTEM_UI_FLAG_FULLSCREEN
                        | SYSTEM_UI_FLAG_IMMERSIVE);
            } else {
                setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    private void prepareCompletionReplayUI() {
        if (mReplayPanel == null) {
            mReplayPanel = new CompletionReplayViewHolder(this);
        }
    }

    /**
     * Rewrites the requested flags to fit the current state, and the order of the rules sets their
     * priority. Animation is re-enabled and the lock cleared outside fullscreen. Small video mode
     * hides everything. With no data, top and centre copy control. The hint, the mobile check or
     * an open definition list hide everything. Then come the per-status rules, followed by lock,
     * tips and advert rules that can still override them.
     */
    private void makeUIParamCorrect(UIParam params, PlaybackData data) {
        params.mAllowAnim = true;
        if (!params.mFullscreen) {
            params.mLocked = false;
        }
        if (mFeature.smallVideoMode) {
            params.mLocked = false;
            params.mShowTop = false;
            params.mShowCenterView = false;
            params.mShowSeekInfo = false;
            params.mShowControl = false;
            params.mAllowAnim = false;
            return;
        }
        if (data == null) {
            params.mShowTop = params.mShowCenterView = params.mShowControl;
            return;
        }

        if (isMiniHint() || isMobileChecking() || (!data.isPlayError() && !data.isPlayCompleted()
                && mDefinitionView != null && mDefinitionView.isShowing())) {
            params.mLocked = false;
            params.mShowTop = false;
            params.mShowCenterView = false;
            params.mShowSeekInfo = false;
            params.mShowControl = false;
            params.mAllowAnim = false;
            return;
        }
        switch (data.mStatus) {
            case PlaybackData.PREPARING:
            case PlaybackData.INITIALIZED:
            case PlaybackData.PREPARED:
            case PlaybackData.STARTED:
            case PlaybackData.PAUSED:
                // The centre stays up with the controls, in any state but STARTED, or while
                // seeking, preparing or buffering. It hides only during smooth playback with the
                // controls hidden.
                params.mShowCenterView = params.mShowControl || data.mStatus != PlaybackData.STARTED || data.isSeeking() || data.isPreparing() || data.isBuffering();
                break;
            case PlaybackData.ERROR:
                params.mShowTop = false;
                params.mShowControl = false;
                params.mShowCenterView = true;
                break;
            case PlaybackData.IDLE:
            case PlaybackData.STOPPED:
            case PlaybackData.PLAYBACK_COMPLETED:
            case PlaybackData.END:
                // Everything hides only when playback completed with the replay UI enabled and
                // either not in fullscreen or with no play button on completion; there the replay
                // panel takes over. Any other stopped state shows everything.
                final boolean showAll = !(data.isPlayCompleted()
                        && (!mUIParam.mFullscreen || !mShowPlayBtnOnCompletion) && mFeature.showReplayUI);
                params.mShowCenterView = showAll;
                params.mShowTop = showAll;
                params.mShowControl = showAll;
                break;
            default:
                if (params.mShowControl) {
                    params.mShowCenterView = true;
                    params.mShowTop = true;
                }
                break;
        }
        // A locked screen keeps only the centre and the seek info.
        if (params.mLocked) {
            params.mShowTop = false;
            params.mShowControl = false;
        }
        // Showing mini tips forces the top area on.
        if (isMiniTipsShowing()) {
            params.mShowTop = true;
        }
        if (mFeature.advertMode) {
            params.mShowControl = false;
            params.mShowTop = false;
        }
    }

    /**
     * Notifies the callback with feature code 56 after each update outside hint mode; subclasses
     * may override to react as well.
     */
    protected void onParamsUpdate(UIParam param) {
        if (param.mMiniHint) { return; }
        if (mCallback != null) {
            mCallback.onFeatureRequest((byte) 56);
        }
    }

    /**
     * Hook for subclasses that show a clock in fullscreen; MSG_UPDATE_SYS_TIME calls it about once
     * a minute.
     */
    public void updateStatusBar() {

    }

    /**
     * Hook for the fullscreen title, called when doToggleControlViewVisible finds the title
     * visible.
     */
    public void updateTitleView(String title) {

    }

    /**
     * True in fullscreen when the top area shows and the screen is not locked; this gates the
     * title update and the clock timer.
     */
    public boolean isTitleViewVisible() {
        return mUIParam.mFullscreen && mUIParam.mShowTop && !mUIParam.mLocked;
    }

    /**
     * Hook for a vertical content offset, subtracted from the scroll and from the pin trigger; the
     * base class returns 0.
     */
    protected int updateContentOffsetY() {
        return 0;
    }

    /**
     * Turns page scroll, swipe offset, pinning rules and mode into this view's scroll, translation
     * and, when pinned with shrinking allowed, mScaleVideoHeight. When the host lets the parent
     * scroll the player, the view also grows its layout height to cover the scrolled distance plus
     * the background. A change in the shrunk height triggers a relayout, and a change in the
     * pinned state is reported to the callback.
     */
    private void updateScroll() {
        final boolean allowParentScroll = mCallback != null &&
                mCallback.canParentScroll() && !isMiniMode();
        final boolean isMiniMode = isMiniMode();
        int parentH = !isMiniMode && getParent() != null ? ((View) getParent()).getHeight() : 0;
        int scrollX = 0, scrollY = 0, transY = 0;
        final int scaleHeight = mScaleVideoHeight;
        boolean lastFixedToppedState = mFixedTopState;
        mFixedTopState = false;
        // Fullscreen and mini mode never pin or shrink. Fullscreen with parent scrolling is
        // instead translated by the page scroll.
        if (mUIParam.mFullscreen || isMiniMode) {
            mScaleVideoHeight = 0;
            mFixtopDismissView.setVisibility(View.GONE);
            if (mUIParam.mFullscreen && allowParentScroll) {
                transY = mWebScrollY;
            }
        } else {
            final int contentOffsetY = updateContentOffsetY();
            scrollX = (allowParentScroll ? 0 : mWebScrollX) - mSwipeOffsetX;
            // A fixed area is scrolled back by the page offset when the parent scrolls, and stays
            // put otherwise. A normal area is scrolled by the page offset only when the parent
            // does not scroll it.
            if (mVideoArea.isFixed) {
                scrollY = allowParentScroll ? -mWebScrollY :
                            0;
            } else {
                scrollY = allowParentScroll ? 0 :
                            mWebScrollY;
            }
            scrollY -= contentOffsetY;
            final PlaybackData data = getPlaybackData();
            // Pinning needs all of these: the fixed-on-top switch, no opt-out and no error in the
            // snapshot, mPausedOnTop, no hint, the current media in the callback, and portrait
            // orientation.
            final boolean allowFixTop = mFixedOnTop && (data == null || !data.mNoFixedTop)
                    && (data == null || data.mStatus != PlaybackData.ERROR) && mPausedOnTop
                    && !mUIParam.mMiniHint
                    && mCallback != null && mCallback.isCurrentMedia()
                    && ScreenUtils.isPortrait(getContext());
            if (allowFixTop) {
                final int webScrollY = (mVideoArea.isFixed ? 0 : mWebScrollY) - contentOffsetY;
                final int topTrigger = mVideoArea.top - contentOffsetY;
                scrollX = -mSwipeOffsetX;
                final int scrollToY = allowParentScroll ? mVideoArea.top - mWebScrollY
                        : mVideoArea.top - contentOffsetY;
                // Pins once the effective page scroll passes the area's top. scrollToY is the
                // scroll value that holds the area at the top edge.
                if (webScrollY > topTrigger) {
                    mFixedTopState = true;
                    if (shouldScaleHeight()) {
                        // Shrinks by how far scrolling went past the pinned position, kept within
                        // [SCALE_VIDEO_HEIGHT_MIN, area height]. Example: area height 810 and
                        // minimum 675; 100 pixels past gives 710, and 200 pixels past gives 610,
                        // raised to 675.
                        mScaleVideoHeight = mVideoArea.height() - (scrollY - scrollToY);
                        if (mScaleVideoHeight < SCALE_VIDEO_HEIGHT_MIN) {
                            mScaleVideoHeight = SCALE_VIDEO_HEIGHT_MIN;
                        } else if (mScaleVideoHeight > mVideoArea.height()) {
                            mScaleVideoHeight = mVideoArea.height();
                        }
                    } else {
                        mScaleVideoHeight = 0;
                    }
                    // Background taps work at full size or at the minimum height, not partway
                    // through shrinking.
                    mBackground.setClickable(mScaleVideoHeight == 0 || mScaleVideoHeight == SCALE_VIDEO_HEIGHT_MIN);
                    mFixtopDismissView.setVisibility(View.VISIBLE);
                    scrollY = scrollToY;
                } else {
                    mScaleVideoHeight = 0;
                    mBackground.setClickable(false);
                    mFixtopDismissView.setVisibility(View.GONE);
                }
            } else {
                mScaleVideoHeight = 0;
                mBackground.setClickable(false);
                mFixtopDismissView.setVisibility(View.GONE);
            }
            if (allowParentScroll) {
                // In parent-scroll mode the layout height grows by the page scroll plus the player
                // height.
                parentH += Math.abs(mWebScrollY);
                parentH += mBackground.getHeight();
            }
        }

        scrollTo(scrollX, scrollY);
        setTranslationY(transY);

        if (allowParentScroll && parentH > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = parentH;
                setLayoutParams(lp);
            }
        }
        if (scaleHeight != mScaleVideoHeight) {
            requestLayout();
        }
        if (lastFixedToppedState != mFixedTopState && mCallback != null) {
            mCallback.onFixedTopStateChanged(mFixedTopState);
        }
    }


    /**
     * True when the area is taller than 16:10. Example: 1080×720 gives 10800 < 11520, so it
     * shrinks; 1080×608 gives 10800 against 9728, so it does not.
     */
    private boolean shouldScaleHeight() {
        return mVideoArea.width() * 10 < mVideoArea.height() * 16;
    }

    /**
     * mUIParam is null while the superclass constructor runs, before field initializers, so the
     * check covers any call made then. Only fullscreen is reported as opaque.
     */
    @Override
    public boolean isOpaque() {
        return mUIParam != null ? mUIParam.mFullscreen : false;
    }

    /**
     * A configuration change closes the definition list, then reapplies the current state, scroll
     * and layout. Portrait orientation is one of the pinning conditions.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDefinitionView != null) {
            mDefinitionView.dismiss();
        }
        updateParam(mUIParam, null);
        updateScroll();
        requestLayout();
    }

    /**
     * Acts only in small video mode and never with a zero size. full resets the transform and
     * switches the preview to FIT_CENTER. Otherwise the matrix maps the texture to a videoW×videoH
     * box centred in it, then scales by width / videoW about the centre. The picture then fills
     * the width at the video's own aspect ratio, centred vertically.
     */
    private void transformVideo(boolean full, int width, int height, int videoW, int videoH) {
        if (!mFeature.smallVideoMode) { return; }
        if (width == 0 || height == 0 || videoW == 0 || videoH == 0) { return; }
        mMatrix.reset();
        if (full) {
            // Scales of 1 keep the matrix as identity, clearing any earlier transform.
            mMatrix.preScale(1, 1);
            mMatrix.postScale(1, 1, width / 2, height / 2);
            mTextureView.setTransform(mMatrix);
            mVideoPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            float scaleBy = width / (float) videoW;
            mMatrix.preTranslate((width - videoW) / 2, (height - videoH) / 2);
            mMatrix.preScale(videoW / (float) width,
                    videoH / (float) height);
            mMatrix.postScale(scaleBy, scaleBy, width / 2, height / 2);
            mTextureView.setTransform(mMatrix);
            d(TAG, "transformVideo scale:%.2f", scaleBy);
        }
    }

    /**
     * Without a known video size, the saved normal area stands in for the aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoW = mVideoWidth;
        int videoH = mVideoHeight;
        if (videoW == 0 || videoH == 0) {
            videoW = mVideoAreaNormal.width();
            videoH = mVideoAreaNormal.height();
        }

        // Fullscreen fits the texture to the screen at the video's ratio and centres it with equal
        // margins. Example: 2340×1080 with 1920×1080 video gives 2340 × 0.5625 = 1316, which
        // exceeds 1080, so the texture is 1920×1080 with 210 pixels on each side. FrameLayout then
        // measures the children.
        if (mUIParam.mFullscreen) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            if (isMiniTipsShowing()) {
                FrameLayout.LayoutParams lp = (LayoutParams) mMiniTips.getLayoutParams();
                if (lp != null) {
                    // Places the tips image 223 dp from the right edge, mirrored for right-to-left
                    // layouts.
                    mMiniTipsParams.x = w - DimenUtils.dp2px(getContext(), 223);
                    if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        lp.setMargins(0, mMiniTipsParams.y, mMiniTipsParams.x, 0);
                    } else {
                        lp.setMargins(mMiniTipsParams.x, mMiniTipsParams.y, 0, 0);
                    }
                }
            }
            if (mTextureView != null) {
                int scaledWidth = w;
                int scaledHeight = h;
                LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
                boolean invalid = videoW == 0 || videoH == 0;
                if (!invalid) {
                    if (scaledWidth != 0 && scaledHeight != 0) {
                        double scale = videoH / (double) videoW;
                        scaledHeight = (int) (w * scale);
                        if (h > scaledHeight) {
                            scaledWidth = w;
                        } else {
                            scaledWidth = (int) (h / scale);
                            scaledHeight = h;
                        }
                    }
                }
                // Small video mode keeps the full width when the fitted result is taller than
                // wide.
                if (mFeature.smallVideoMode) {
                    if (scaledHeight > scaledWidth) {
                        scaledWidth = w;
                    }
                }
                transformVideo(true, scaledWidth, scaledHeight, videoW, videoH);
                params.setMarginStart(0);
                params.width = scaledWidth;
                params.height = scaledHeight;
                params.leftMargin = params.rightMargin = (w - scaledWidth) / 2;
                params.topMargin = params.bottomMargin = (h - scaledHeight) / 2;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            VideoRect videoArea = getVideoArea();
            int areaW = videoArea.width();
            int areaH = mScaleVideoHeight <= 0 ? videoArea.height() : mScaleVideoHeight;
            //NOTE: mBackground 的尺寸就是播放器的尺寸
            calcTexturePosition(videoW, videoH, areaW, areaH, mSurfacePosition);
            transformVideo(false, mSurfacePosition[2], mSurfacePosition[3], videoW, videoH);
            if (mBackground.getVisibility() == View.VISIBLE) {
                int backgroundW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.EXACTLY);
                int backgrountH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.EXACTLY);
                mBackground.measure(backgroundW, backgrountH);
            }

            if (mTextureView != null && mTextureView.getVisibility() == View.VISIBLE) {
                LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
                params.setMarginStart(mSurfacePosition[0]);
                params.topMargin = mSurfacePosition[1];
                int surfaceW = mSurfacePosition[2];
                int surfaceH = mSurfacePosition[3];
                int textureW = MeasureSpec.makeMeasureSpec(surfaceW, MeasureSpec.EXACTLY);
                int textureH = MeasureSpec.makeMeasureSpec(surfaceH, MeasureSpec.EXACTLY);
                mTextureView.measure(textureW, textureH);
            }

            if (mTitleView.getVisibility() == View.VISIBLE) {
                int titleW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.AT_MOST);
                int titleH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.AT_MOST);
                mTitleView.measure(titleW, titleH);
            }

            if (mFixtopDismissView.getVisibility() == View.VISIBLE) {
                int dismissW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.AT_MOST);
                int dismissH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.AT_MOST);
                mFixtopDismissView.measure(dismissW, dismissH);
            }

            if (mVideoPreview.getVisibility() == View.VISIBLE) {
                int previewW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.EXACTLY);
                int previewH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.EXACTLY);
                mVideoPreview.measure(previewW, previewH);
            }

            if (mTopPanel != null && mTopPanel.mContainer.getVisibility() == View.VISIBLE) {
                int panelW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.AT_MOST);
                int panelH = MeasureSpec.makeMeasureSpec(mTopPanelHeight, MeasureSpec.EXACTLY);
                mTopPanel.mContainer.measure(panelW, panelH);
            }

            if (mControlPanel.mContainer.getVisibility() == View.VISIBLE) {
                int controlW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.EXACTLY);
                int controlH = MeasureSpec.makeMeasureSpec(mControlBarHeight, MeasureSpec.EXACTLY);
                mControlPanel.mContainer.measure(controlW, controlH);
            }

            if (mCenterPanel.mContainer.getVisibility() == View.VISIBLE) {
                int centerW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.EXACTLY);
                int centerH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.EXACTLY);
                mCenterPanel.mContainer.measure(centerW, centerH);
            }

            if (mLoadingView.getVisibility() == View.VISIBLE) {
                int loadingW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.AT_MOST);
                int loadingH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.AT_MOST);
                mLoadingView.measure(loadingW, loadingH);
            }

            if (mSeekPanel.mContainer.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams params = mSeekPanel.mContainer.getLayoutParams();
                // Uses the smaller of the seek box's layout size and the area.
                int seekW = MeasureSpec.makeMeasureSpec(Math.min(params.width, areaW), MeasureSpec.EXACTLY);
                int seekH = MeasureSpec.makeMeasureSpec(Math.min(params.height, areaH), MeasureSpec.EXACTLY);
                mSeekPanel.mContainer.measure(seekW, seekH);
            }

            if (mDefinitionView != null && mDefinitionView.getVisibility() == View.VISIBLE) {
                int definitionW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.EXACTLY);
                int definitionH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.EXACTLY);
                mDefinitionView.measure(definitionW, definitionH);
            }

            if (mReplayPanel != null && mReplayPanel.mContainer.getVisibility() != View.GONE) {
                int replayW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.EXACTLY);
                int replayH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.EXACTLY);
                mReplayPanel.mContainer.measure(replayW, replayH);
            }

            if (mMobileConfirmView != null && mMobileConfirmView.getVisibility() != GONE) {
                int confirmW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.EXACTLY);
                int confirmH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.EXACTLY);
                mMobileConfirmView.measure(confirmW, confirmH);
            }

            if (mTipsMaskView != null && mTipsMaskView.getVisibility() != GONE && mTipsMaskView.getParent() != null) {
                int tipsW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.AT_MOST);
                int tipsH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.AT_MOST);
                mTipsMaskView.measure(tipsW, tipsH);
            }

            if (mMiniTips != null && mMiniTips.getVisibility() != GONE && mMiniTips.getParent() != null) {
                int miniW = MeasureSpec.makeMeasureSpec(areaW, MeasureSpec.AT_MOST);
                int miniH = MeasureSpec.makeMeasureSpec(areaH, MeasureSpec.AT_MOST);
                mMiniTips.measure(miniW, miniH);
            }

            setMeasuredDimension(w, h);
        }
    }

    /**
     * Fullscreen relies on the FrameLayout margins set in onMeasure. Normal mode places every
     * child by hand inside mVideoArea, using the shrunk height while pinned; the bottom edge, top
     * + h, is kept in scaledRight.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mUIParam.mFullscreen) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        if (changed) {
            // A layout change clears rotation and translation; updateScroll may set the
            // translation again afterwards.
            setRotation(0);
            setTranslationX(0);
            setTranslationY(0);
        }

        VideoRect videoArea = getVideoArea();
        int w = videoArea.width();
        int h = mScaleVideoHeight <= 0 ? videoArea.height() : mScaleVideoHeight;
        int scaledRight = videoArea.top + h;
        if (mBackground.getVisibility() == VISIBLE) {
            mBackground.layout(videoArea.left, videoArea.top, videoArea.right, scaledRight);
        }
        // In hint mode only the background is placed.
        if (mUIParam.mMiniHint) {
            return;
        }

        int scaledW = mVideoWidth;
        int scaledH = mVideoHeight;
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            scaledW = mVideoAreaNormal.width();
            scaledH = mVideoAreaNormal.height();
        }

        // Uses the same fitting as onMeasure, so the texture lands where it was measured; the tips
        // mask covers exactly the picture.
        calcTexturePosition(scaledW, scaledH, w, h, mSurfacePosition);
        int textureLeft = videoArea.left + mSurfacePosition[0];
        int textureTop = videoArea.top + mSurfacePosition[1];
        int textureRight = videoArea.left + mSurfacePosition[0] + mSurfacePosition[2];
        int textureBottom = videoArea.top + mSurfacePosition[1] + mSurfacePosition[3];

        if (mTextureView != null && mTextureView.getVisibility() == VISIBLE) {
            mTextureView.layout(textureLeft, textureTop, textureRight, textureBottom);
        }

        if (mTipsMaskView != null && mTipsMaskView.getVisibility() != GONE && mTipsMaskView.getParent() != null) {
            mTipsMaskView.layout(textureLeft, textureTop, textureRight, textureBottom);
        }

        if (mTitleView.getVisibility() != GONE) {
            int titleTop = videoArea.top;
            if (mFeature.paddingForStatusBar) {
                titleTop += mStatusBarH + DimenUtils.dp2px(getContext(), 5);
            }
            int titleBottom = titleTop + mTitleView.getMeasuredHeight();
            mTitleView.layout(videoArea.left, titleTop, videoArea.right, titleBottom);
        }

        if (mFixtopDismissView.getVisibility() != GONE) {
            mFixtopDismissView.layout(videoArea.left, videoArea.top, videoArea.left + mFixtopDismissView.getMeasuredWidth(),
                    videoArea.top + mFixtopDismissView.getMeasuredHeight());
        }
        if (mVideoPreview.getVisibility() == VISIBLE) {
            mVideoPreview.layout(videoArea.left, videoArea.top, videoArea.right,
                    videoArea.top + h);
        }

        View view;
        if (mTopPanel != null && mTopPanel.mContainer.getVisibility() == VISIBLE) {
            view = mTopPanel.mContainer;
            int panelW = view.getMeasuredWidth();
            int panelH = view.getMeasuredHeight();
            // The top panel sits at the right, moved in and down by fixed dimension resources.
            int panelT = videoArea.top
                    + getResources().getDimensionPixelSize(R.dimen.video_panel_margin_top_fix);
            int panelL = videoArea.left + (w - panelW)
                    - getResources().getDimensionPixelSize(R.dimen.video_panel_margin_fix);
            view.layout(panelL, panelT, panelL + panelW, panelT + panelH);
        }

        if (mControlPanel.mContainer.getVisibility() == VISIBLE) {
            view = mControlPanel.mContainer;
            int controlH = view.getMeasuredHeight();
            // The control bar sits on the bottom edge of the area, shrunk or not.
            int controlT = scaledRight - controlH;
            view.layout(videoArea.left, controlT, videoArea.right, scaledRight);
        }

        if (mCenterPanel.mContainer.getVisibility() == VISIBLE) {
            view = mCenterPanel.mContainer;
            int centerW = view.getMeasuredWidth();
            int centerH = view.getMeasuredHeight();
            int centerL = videoArea.left + (w - centerW) / 2;
            int centerR = videoArea.top + (h - centerH) / 2;
            view.layout(centerL, centerR, centerL + centerW, centerR + centerH);
        }

        if (mLoadingView.getVisibility() == VISIBLE) {
            view = mLoadingView;
            int loadingW = view.getMeasuredWidth();
            int loadingH = view.getMeasuredHeight();
            int loadingL = videoArea.left + (w - loadingW) / 2;
            int loadingT = videoArea.top + (h - loadingH) / 2;
            view.layout(loadingL, loadingT, loadingL + loadingW, loadingT + loadingH);
        }

        if (mSeekPanel.mContainer.getVisibility() == VISIBLE) {
            view = mSeekPanel.mContainer;
            int seekW = view.getMeasuredWidth();
            int seekH = view.getMeasuredHeight();
            int seekL = videoArea.left + (w - seekW) / 2;
            // The seek box is centred across and placed 43 dp above the bottom.
            int seekT = scaledRight - seekH - DimenUtils.dp2px(getContext(), 43);
            view.layout(seekL, seekT, seekL + seekW, seekT + seekH);
        }

        if (mDefinitionView != null && mDefinitionView.getVisibility() == VISIBLE) {
            mDefinitionView.layout(videoArea.left, videoArea.top, videoArea.right, scaledRight);
        }
        if (mReplayPanel != null && mReplayPanel.mContainer.getVisibility() != GONE) {
            mReplayPanel.mContainer.layout(videoArea.left, videoArea.top, videoArea.right, scaledRight);
        }
        if (mMobileConfirmView != null && mMobileConfirmView.getVisibility() != GONE) {
            mMobileConfirmView.layout(videoArea.left, videoArea.top, videoArea.right, scaledRight);
        }
        if (mMiniTips != null && mMiniTips.getVisibility() != GONE && mMiniTips.getParent() != null) {
            int miniLeft = videoArea.right - mMiniTips.getMeasuredWidth();
            int miniTop = mMiniTipsParams.y;
            int miniRight = videoArea.right;
            // The tips image is right-aligned to the area and 160 dp tall from its stored top.
            int miniBottom = mMiniTipsParams.y + DimenUtils.dp2px(getContext(), 160);
            mMiniTips.layout(miniLeft, miniTop, miniRight, miniBottom);
        }
    }

    /**
     * Fits a scaledW×scaledH picture inside boundsW×boundsH, keeping its ratio and centring it;
     * the output is [left, top, width, height]. Any zero falls back to the whole bounds. Example:
     * bounds 1080×608 and 720×1280 video give ratio 1.78, and 1080 × 1.78 = 1920 exceeds 608, so
     * the width is 608 / 1.78 = 342 with a left gap of 369. Small video mode keeps left 0 and full
     * width.
     */
    private void calcTexturePosition(int scaledW, int scaledH, int boundsW, int boundsH,
            int[] rect) {
        if (scaledW == 0 || scaledH == 0 || boundsW == 0 || boundsH == 0) {
            rect[1] = 0;
            rect[0] = 0;
            rect[2] = boundsW;
            rect[3] = boundsH;
            return;
        }
        double ratio = scaledH / (double) scaledW;
        int realH = (int) (boundsW * ratio);
        int realW;
        if (boundsH > realH) {
            realW = boundsW;
        } else {
            realW = (int) (boundsH / ratio);
            realH = boundsH;
        }
        int hGap = (boundsW - realW) / 2;
        int vGap = (boundsH - realH) / 2;
        rect[0] = mFeature.smallVideoMode ? 0 : hGap;
        rect[1] = vGap;
        rect[2] = mFeature.smallVideoMode ? boundsW : realW;
        rect[3] = realH;
    }

    /**
     * This override and the next one drop transient-state notifications instead of passing them to
     * the framework.
     */
    @Override
    public void childHasTransientStateChanged(View child, boolean hasTransientState) {
    }

    @Override
    public void setHasTransientState(boolean hasTransientState) {
    }

    @Override
    public void setKeepScreenOn(boolean keepOn) {
        super.setKeepScreenOn(keepOn);
    }

    /**
     * Fades to the target over 300 ms, and skips when the view is already there (for VISIBLE, at
     * full alpha too). A fade-in sets VISIBLE when the animation starts, and a fade-out sets the
     * target state when it ends, so a hidden view keeps alpha 0 until it is shown again through
     * this method. With animation not allowed, it sets the state at once without touching alpha.
     */
    protected void setVisibilityWithAnim(final View view, final int visibility) {
        if (view == null || (view.getVisibility() == visibility
                && (visibility != VISIBLE || view.getAlpha() == 1f))) { return; }
        if (!mUIParam.mAllowAnim) {
            view.setVisibility(visibility);
            return;
        }
        if (visibility == VISIBLE) {
            view.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            view.setVisibility(VISIBLE);
                        }
                    })
                    .start();
        } else {
            view.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(visibility);
                        }
                    })
                    .start();
        }
    }

    /**
     * Ignores only a 0×0 size; any other change triggers a relayout.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth == 0 && videoHeight == 0) { return; }
        final boolean range = mVideoWidth != videoWidth || mVideoHeight != videoHeight;
        if (range) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            requestLayout();
        }
    }

    /**
     * Surface that playback code draws into. It is null after release or before a texture is
     * available.
     */
    Surface getSurface() {
        return mSurface;
    }

    /**
     * Identity hash in hex; TAG is built from it during construction.
     */
    @Override
    public String toString() {
        return Integer.toHexString(System.identityHashCode(this));
    }

    /**
     * Releases and forgets the Surface; the SurfaceTexture is left to its own owner.
     */
    private void releaseSurface() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * Releases the old Surface only when a different texture is given, then always wraps the new
     * one.
     */
    private void initSurface(SurfaceTexture surfaceTexture) {
        if (mSurface != null && surfaceTexture != mSurfaceTexture) {
            mSurface.release();
        }
        mSurface = new Surface(surfaceTexture);
    }

    /**
     * Hands the live texture out in a holder and forgets it at once, so the destroy callback no
     * longer releases it. closeController takes the TextureView down now, and useFrame freezes the
     * last frame into the preview. Otherwise the holder also gets the TextureView, which is
     * removed after 50 ms. Returns null when cutting is not supported or no texture was held.
     */
    public SurfaceTextureHolder cutSurfaceTexture(boolean closeController, boolean useFrame) {
        SurfaceTextureHolder holder = null;
        if (MediaManager.SUPPORT_CUT_SURFACE) {
            final SurfaceTexture surfaceTexture = mSurfaceTexture;
            mSurfaceTexture = null;
            if (closeController) {
                if (surfaceTexture != null) {
                    holder = new SurfaceTextureHolder(surfaceTexture);
                }
                resetTextureView(false, useFrame);
            } else {
                if (surfaceTexture != null) {
                    holder = new SurfaceTextureHolder(surfaceTexture, mTextureView);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetTextureView(false, false);
                    }
                }, 50);
            }
        }
        return holder;
    }

    /**
     * Removes the current TextureView, detaches its listener and releases the Surface. useFrame
     * first copies the current frame into the preview and shows it, so the last image stays on
     * screen; errors there are only logged. createNew inserts a fresh TextureView just above
     * mBackground with the shared listener.
     */
    private void resetTextureView(boolean createNew, boolean useFrame) {
        if (useFrame && mTextureView != null) {
            try {
                mVideoPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mVideoPreview.setImageBitmap(mTextureView.getBitmap());
                setVideoPreviewVisible(true, false);
            } catch (Throwable t) {
                w(TAG, "cutSurfaceTexture Exception:%s", t.getMessage());
            }
        }

        String lastTag = Objects.hashTag(mTextureView);
        Views.checkRemoveFromParent(mTextureView);
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
            mTextureView = null;
        }

        releaseSurface();
        if (createNew) {
            mTextureView = new TextureView(getContext());
            mTextureView.setSoundEffectsEnabled(false);
            mTextureView.setScaleX(1.00001f);
            mTextureView.setSurfaceTextureListener(mTextureListener);
            addView(mTextureView, indexOfChild(mBackground) + 1);
        }
        i(TAG, "resetTextureView createNow:%b, TextureView:[last: %s, now:%s]", createNew, lastTag, Objects.hashTag(mTextureView));
    }

    /**
     * Declines while tips already show. It shows them only when mini mode is supported, the player
     * is not fullscreen, and checkShowMiniTips agrees.
     */
    public boolean checkShowFeatureTips() {
        if (isFeatureTipsShowing()) { return false; }
        return supportMiniMode() && !isFullscreen() && checkShowMiniTips(false);
    }

    public boolean isFeatureTipsShowing() {
        return isMiniTipsShowing();
    }

    public void dismissFeatureTips(boolean anim) {
        dismissMiniTips(anim);
    }

    /**
     * Shows the mini-mode tips at most once, because the preference flag is saved before the views
     * are added. A dark mask covers the area, or the whole view in fullscreen, and an image is
     * added at its stored offsets. Outside fullscreen the mask goes in just below the top panel,
     * so the panel stays above it.
     */
    protected boolean checkShowMiniTips(boolean fullscreen) {
        if (!supportMiniMode()) { return false; }
        if (mCallback == null || !mCallback.canShowFeatureTips()) {
            d(TAG, "ignore show mini tips for cannot");
            return false;
        }
        SharedPreferences preference = BaseSettings.getInstance().getUtilsPreference();
        if (preference.getBoolean(PREF_KEY_VIDEO_MINI_TIPS_SHOWED, false)) { return false; }
        preference.edit().putBoolean(PREF_KEY_VIDEO_MINI_TIPS_SHOWED, true).apply();
        final Context context = getContext();
        if (mTipsMaskView == null) {
            mTipsMaskView = new View(context);
            mTipsMaskView.setBackgroundColor(TIPS_MASK_BG_COLOR);
        }
        if (mMiniTips == null) {
            mMiniTips = new ImageView(context);
            mMiniTips.setId(R.id.video_feature_tips_mini);
            mMiniTips.setScaleType(ImageView.ScaleType.FIT_END);
            mMiniTips.setImageResource(R.drawable.fullplay_tips_windows);
            mMiniTips.setOnClickListener(this);
        }
        LayoutParams maskLp;
        FrameLayout.LayoutParams tipsLp = (LayoutParams) mMiniTips.getLayoutParams();
        if (tipsLp == null) {
            tipsLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        if (fullscreen) {
            maskLp = new LayoutParams(-1, -1);
            mMiniTipsParams.y = DimenUtils.dp2px(context, 55);
        } else {
            maskLp = new LayoutParams(mVideoArea.width(), mVideoArea.height());
            maskLp.setMargins(mVideoArea.left, mVideoArea.top, 0, 0);
            mMiniTipsParams.y = mVideoArea.top + DimenUtils.dp2px(context, 35);
            tipsLp.height = DimenUtils.dp2px(context, 160);
        }
        tipsLp.setMargins(0, 0, 0, mMiniTipsParams.y);
        tipsLp.setMarginStart(mMiniTipsParams.x);
        if (mMiniTips.getParent() == null) {
            d(TAG, "show mini tips");
            addView(mMiniTips, tipsLp);
        } else {
            mMiniTips.setLayoutParams(tipsLp);
        }

        if (mTipsMaskView.getParent() == null) {
            // In fullscreen the mask is inserted two positions above the background.
            int index = fullscreen ? (indexOfChild(mBackground) + 2) : indexOfChild(mTopPanel.mContainer);
            addView(mTipsMaskView, index, maskLp);
        } else {
            mTipsMaskView.setLayoutParams(maskLp);
        }
        return true;
    }

    /**
     * Counts as showing only while attached, visible and fully opaque, so a fade-out in progress
     * already reads as dismissed.
     */
    private boolean isMiniTipsShowing() {
        return mMiniTips != null && mMiniTips.getParent() != null && mMiniTips.getVisibility() == VISIBLE
                && mMiniTips.getAlpha() == 1f;
    }

    /**
     * Fades out or removes the mask and the image, then checks the tips again after 100 ms.
     */
    private void dismissMiniTips(boolean anim) {
        if (anim) {
            setVisibilityWithAnim(mTipsMaskView, GONE);
            setVisibilityWithAnim(mMiniTips, GONE);
        } else {
            Views.checkRemoveFromParent(mTipsMaskView);
            Views.checkRemoveFromParent(mMiniTips);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                checkShowFeatureTips();
            }
        }, 100);
    }

    public void onNetworkStateChanged() {
    }

    /**
     * Handles clicks on views this class wires up. The background toggles the controls. The
     * preview and the dismiss button send feature codes 13 and 14, and dismiss also turns pinning
     * off. The tips close with a restarted hide timer, and the title sends code 57.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.video_background) {
            toggleControlViewVisible(!mUIParam.mShowControl);
            return;
        }
        if (id == R.id.video_preview) {
            if (mCallback != null) {
                mCallback.onFeatureRequest((byte) 13);
            }
            return;
        }
        if (id == R.id.video_fixtop_dismiss) {
            setFixedOnTop(false);
            if (mCallback != null) {
                mCallback.onFeatureRequest((byte) 14);
            }
            return;
        }
        if (id == R.id.video_feature_tips_mini) {
            reSendEmptyMsg(MSG_HIDE_CONTROL_BAR, HIDE_CONTROL_TIMEOUT);
            dismissMiniTips(true);
            return;
        }
        if (id == R.id.video_title) {
            reSendEmptyMsg(MSG_HIDE_CONTROL_BAR, HIDE_CONTROL_TIMEOUT);
            if (mCallback != null) {
                mCallback.onFeatureRequest((byte) 57);
            }
            return;
        }
    }

    /**
     * Any touch down closes the tips first; interception is otherwise left to FrameLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dismissFeatureTips(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Shared listener that consumes every touch on the views it is set on.
     */
    protected static final View.OnTouchListener sConsumeListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Looked up once per process. It is null if the field is missing or access fails, and the seek
     * bars then keep their default disabled look.
     */
    private static Field sFieldDisableAlpha;
    static {
        Field field = null;
        try {
            field = AbsSeekBar.class.getDeclaredField("mDisabledAlpha");
            field.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            field = null;
        }
        sFieldDisableAlpha = field;
    }

    /**
     * The base player has no separate fullscreen bar. Subclasses that provide fullscreen UI return
     * theirs here.
     */
    protected ControlPanelViewHolder getFullscreenControlPanel() {
        return null;
    }

    /**
     * Hook run on every updateParam in fullscreen, for subclasses to build or show their
     * fullscreen views.
     */
    protected void prepareFullscreenUI() { }

    /**
     * The base player reports no fullscreen support; subclasses may override.
     */
    public boolean supportFullscreen() {
        return false;
    }
}
