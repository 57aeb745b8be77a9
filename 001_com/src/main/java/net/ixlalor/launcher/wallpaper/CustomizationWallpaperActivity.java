/*
 * Shows a full-screen preview of the wallpaper named by a type string in the launching intent, and
 * lets the user apply it. onCreate looks the type up in a map of built-in tile infos, puts the
 * bitmap on the background, the thumbnail and the zoom overlay, and records the type in a system
 * setting. After the first layout it sizes the thumbnail to the screen's aspect ratio and plays
 * the entrance animation. The apply button sets mStateApplying and runs ApplyWallpaperTask, whose
 * callbacks show a progress view and later launch the home screen with exit animations.
 * onNewIntent repeats the lookup for a different type, and mStateApplying blocks double applies
 * and stale home launches.
 */
package net.ixlalor.launcher.wallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.util.RoundedCornerRectFrameLayout;
import net.ixlalor.launcher.views.BaseDragLayer;
import net.ixlalor.launcher.wallpaper.builtin.NfcCustomizationBuiltInWallpapers;
import net.ixlalor.launcher.wallpaper.task.ApplyWallpaperTask;
import net.ixlalor.launcher.wallpaper.tileinfo.ResourceWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.widget.ProgressView;
import net.ixlalor.quickstep.util.TaskCornerRadius;

public class CustomizationWallpaperActivity extends BaseActivity
        implements ApplyWallpaperTask.Callback {
    public final String TAG = getClass().getSimpleName();
    /**
     * Created anew on each apply; this activity is passed as its callback, so
     * beforeApplyingWallpaper and afterWallpaperApplied are called from it.
     */
    private ApplyWallpaperTask mApplyWallpaperTask;
    private String mWallpaperType;
    private View mViewContainer;
    /**
     * Built in applyWallpaper and posted with a delay by afterWallpaperApplied; it hides the
     * progress view and calls startHomeWithAnimation.
     */
    private Runnable mOnApplyWallpaperCompleteRunnable;
    /**
     * Wall-clock time of the apply tap, used by afterWallpaperApplied to work out how long to wait
     * before going home.
     */
    private long mApplyWallpaperStartTime;

    private ImageButton mFinishBtn;
    private ImageView mCustomizationWallpaper;
    /**
     * Overlay image that zooms between the thumbnail's bounds and the full container; it holds the
     * same bitmap as the thumbnail.
     */
    ImageView mExpandedImageView;
    private RoundedCornerRectFrameLayout mRoundedCornerRectFrameLayout, mExpandedFrameLayout;
    private Button mApplyBtn;
    private View mRelativeLayout;
    /**
     * One-shot layout listener; it removes itself on the first callback.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOffsetListener;
    private ProgressView mProgressView;
    /**
     * Duration in milliseconds shared by the entrance, exit, zoom and revert animations.
     */
    private int mShortAnimationDuration = 375;
    /**
     * Zoom or revert animation now running, or null; each new zoom cancels it first, and end
     * listeners clear it.
     */
    Animator mCurrentAnimator;

    /**
     * Holds a dimension resource id, not a pixel value; the zoom code turns it into pixels with
     * getDimension.
     */
    private final int ROUND_CORNER_RADIUS = R.dimen.oneplus_contorl_radius_r16;
    /**
     * True from an apply tap until startHomeWithAnimation consumes it or onNewIntent resets it;
     * while true, further apply taps are ignored.
     */
    private boolean mStateApplying = false;

    /**
     * Keyed by wallpaper type string; replaced in onCreate before any lookup.
     */
    Map<String, ResourceWallpaperInfo> mNfcCustWallpapersMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate.");

        setContentView(R.layout.activity_wallpaper_nfc);

        setupViews();

        // The map must be filled before updateCustomizationWallpaper, which reads it; an unknown
        // type makes the activity finish without wiring any listener.
        NfcCustomizationBuiltInWallpapers custWallpapers = new NfcCustomizationBuiltInWallpapers();
        mNfcCustWallpapersMap = custWallpapers.getNfcWallpaperTileInfos(getApplicationContext());
        if (updateCustomizationWallpaper(getWallpaperTypeValue(getIntent()))) {
            custWallpaperFound();
        } else {
            finish();
            return;
        }

        // change view size and position use right ratio from resource.
        mOffsetListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d(TAG, "onGlobalLayout.");
                // Removing the listener first keeps the resize and entrance animation from running
                // again on later layouts.
                mRelativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                resizeViewParams();
                runActivityAnimation(true);
            }
        };
        mRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOffsetListener);

        mFinishBtn.setOnClickListener(v -> finish());

        // zoomImageFromThumb returns an unstarted set, so start() is needed here.
        mCustomizationWallpaper.setOnClickListener(view ->
                zoomImageFromThumb(mCustomizationWallpaper, true).start());

        mApplyBtn.setOnClickListener(v -> {
            Log.d(TAG, "mApplyBtn onClick: Applying Wallpaper...");
            // when waiting for wallpaper changed, don't apply wallpaper, if applying wallpaper.
            if (mStateApplying) {
                Log.w(TAG, "mApplyBtn onClick: state has changed, wallpaper is setting.");
                return;
            }

            applyWallpaper();
        });

        // Looked up last in onCreate; resetViewStatus, which touches it, is only called from
        // onNewIntent.
        mProgressView = (ProgressView) findViewById(R.id.progress_view);
        mProgressView.setMessage(R.string.saving_wallpaper);
    }

    private void setupViews() {
        mRelativeLayout = findViewById(R.id.container);
        mViewContainer = findViewById(R.id.view_container);
        mFinishBtn = findViewById(R.id.finish_button);
        mRoundedCornerRectFrameLayout = findViewById(R.id.rounded_container);
        mRoundedCornerRectFrameLayout.setRadius(ROUND_CORNER_RADIUS);
        mCustomizationWallpaper = findViewById(R.id.customization_wallpaper);
        mCustomizationWallpaper.setAlpha(1f);
        mApplyBtn = findViewById(R.id.btn_apply);

        mExpandedFrameLayout = findViewById(R.id.expended_frameLayout);
        mExpandedFrameLayout.setRadius(ROUND_CORNER_RADIUS);
        mExpandedImageView = findViewById(R.id.expanded_image);
        mExpandedImageView.setAlpha(1f);

        hideSystemUI();
    }

    /**
     * Asks for immersive sticky full screen with status and navigation bars hidden, and lets the
     * window draw into short-edge display cutouts so the preview covers the whole screen.
     */
    private void hideSystemUI() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            // hide status bar and navigation bar
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            // hide navigation bar
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }

    /**
     * Puts views back to their starting state before the entrance animation is replayed for a new
     * intent; the container stays invisible until that animation's onAnimationStart shows it.
     */
    private void resetViewStatus() {
        mViewContainer.setVisibility(View.INVISIBLE);
        mCustomizationWallpaper.setAlpha(1f);
        mExpandedImageView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the type extra, or "" after calling finish when the extra is missing or empty, so
     * callers never get null; updateCustomizationWallpaper then rejects "".
     */
    private String getWallpaperTypeValue(Intent intent) {
        String wallpaperType = intent.getStringExtra(CustomizationWallpaperNFCReceiver.WALLPAPER_TYPE);
        Log.d(TAG, "getWallpaperTypeValue: wallpaper type : " + wallpaperType);
        if (TextUtils.isEmpty(wallpaperType)) {
            finish();
            return "";
        }
        return wallpaperType;
    }

    /**
     * Returns true only for the three type strings in the switch that also have an entry in the
     * map; any other value, or a missing entry, returns false and leaves mWallpaperType unchanged.
     */
    private boolean updateCustomizationWallpaper(String wallpaperType) {
        if (TextUtils.isEmpty(wallpaperType)) {
            return false;
        }
        ResourceWallpaperInfo tileInfo = null;
        switch (wallpaperType) {
            case "op8_cust_1":
                tileInfo = mNfcCustWallpapersMap.get("op8_cust_1");
                break;
            case "op8_cust_2":
                tileInfo = mNfcCustWallpapersMap.get("op8_cust_2");
                break;
            case "op8_cust_3":
                tileInfo = mNfcCustWallpapersMap.get("op8_cust_3");
                break;
        }
        if (tileInfo == null) {
            Log.w(TAG, "updateCustomizationWallpaper# tileInfo for "
                    + wallpaperType + " is null, aborting");
            return false;
        }

        // Index 0 is passed to getWallpaperBitmap; the same bitmap goes to the thumbnail and the
        // zoom overlay so the zoom matches the thumbnail.
        Bitmap bitmap = tileInfo.getWallpaperBitmap(getApplicationContext(), 0);
        BitmapDrawable wallpaperDrawable = new BitmapDrawable(
                getResources(), tileInfo.getWallpaperBitmap(getApplicationContext(), 0));
        mWallpaperType = wallpaperType;
        mRelativeLayout.setBackground(wallpaperDrawable);
        mCustomizationWallpaper.setImageBitmap(bitmap);
        // Update view for zoom animation
        mExpandedImageView.setImageBitmap(bitmap);

        return true;
    }

    /**
     * Appends the current type to the system setting "detected_customization_nfc_wallpaper", which
     * holds types joined by '#', unless the list from Utilities already contains it.
     */
    private void custWallpaperFound() {
        ContentResolver contentResolver = getContentResolver();
        String wallpaperValue = Settings.System.getString(contentResolver,
                "detected_customization_nfc_wallpaper");
        if (TextUtils.isEmpty(wallpaperValue)) {
            Log.d(TAG, "custWallpaperFound: detected wallpaper value"
                    + " error, update value.");
            // A missing setting is treated as empty, so the first detected type yields "#"
            // followed by the type.
            wallpaperValue = "";
        }
        List<String> nfcWallpapers = Utilities.getDetectedNFCWallpaperValue(this);

        if (nfcWallpapers.contains(mWallpaperType)) {
            Log.d(TAG, "custWallpaperFound: wallpaper existed: " + wallpaperValue);
            return;
        } else {
            Log.d(TAG, "custWallpaperFound: NFC Wallpaper list: "
                    + Arrays.toString(nfcWallpapers.toArray()));
            List<String> optWallpaperList = Arrays.asList(Utilities.WALLPAPER_LIST_OP8);
            // Only types listed in WALLPAPER_LIST_OP8 are appended; for any other type the
            // unchanged value is written back.
            if (optWallpaperList.indexOf(mWallpaperType) != -1) {
                wallpaperValue += "#" + mWallpaperType;
            }
        }

        Log.d(TAG, "custWallpaperFound: new Wallpaper Value: " + wallpaperValue);
        Settings.System.putString(contentResolver,
                "detected_customization_nfc_wallpaper", wallpaperValue);
    }

    /**
     * Matches the apply button's width to the resized thumbnail and then enlarges the finish
     * button's touch area.
     */
    private void resizeViewParams() {
        calculateWallpaperThumbnailLayoutSize(mRoundedCornerRectFrameLayout);

        final ViewGroup.LayoutParams layoutParams = mApplyBtn.getLayoutParams();
        layoutParams.width = mRoundedCornerRectFrameLayout.getLayoutParams().width;
        mApplyBtn.setLayoutParams(layoutParams);

        // Posted so the hit rect is read after the layout change above has been laid out.
        mRelativeLayout.post(() -> {
            Rect touchArea = new Rect();
            mFinishBtn.getHitRect(touchArea);
            float increaseRegion = getResources().getDimension(
                    R.dimen.oneplus_contorl_icon_size_button);
            // Grows the hit rect by the icon-size dimension on every side; for example a rect
            // (20,20)-(120,120) with 48 px becomes (-28,-28)-(168,168).
            touchArea.top -= increaseRegion;
            touchArea.bottom += increaseRegion;
            touchArea.left -= increaseRegion;
            touchArea.right += increaseRegion;
            TouchDelegate touchDelegate = new TouchDelegate(touchArea, mFinishBtn);
            mRelativeLayout.setTouchDelegate(touchDelegate);
        });
    }

    /**
     * Sets the view's width to its current height times the container's width/height ratio; for
     * example a 1080x2400 container gives 0.45, so a view 1600 px high becomes 720 px wide.
     */
    private void calculateWallpaperThumbnailLayoutSize(View view) {
        float ratio = (float) mRelativeLayout.getWidth() / (float) mRelativeLayout.getHeight();
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (view.getHeight() * ratio);
        view.setLayoutParams(layoutParams);
    }

    /**
     * True fades the container in while scaling it from 85% to 100% about the parent's center;
     * false plays the reverse for the exit.
     */
    private void runActivityAnimation(boolean operate) {
        final Animation wallpaperAnimation;
        final Animation viewAnimation;
        if (operate) {
            wallpaperAnimation = new AlphaAnimation(0, 1);
            viewAnimation = new ScaleAnimation(0.85f, 1.0f, 0.85f, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        } else {
            wallpaperAnimation = new AlphaAnimation(1, 0);
            viewAnimation = new ScaleAnimation(1.0f, 0.85f, 1.0f, 0.85f,
                    Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        }
        wallpaperAnimation.setDuration(mShortAnimationDuration);
        viewAnimation.setDuration(mShortAnimationDuration);
        // Passing true makes the set's interpolator apply to both child animations.
        final AnimationSet animationSet = new AnimationSet(true);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        animationSet.addAnimation(wallpaperAnimation);
        animationSet.addAnimation(viewAnimation);
        animationSet.setInterpolator(Interpolators.PATH_4_0_3_1);
        mViewContainer.startAnimation(animationSet);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing whenever the activity is stopped means any later launch after it has been
        // hidden goes through onCreate again.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent: intent: " + intent);
        String type = getWallpaperTypeValue(intent);
        // A repeat of the shown type is ignored; a missing type has already finished the activity
        // inside getWallpaperTypeValue.
        if (type.equals(mWallpaperType)) {
            Log.w(TAG, "onNewIntent: wallpaper value is same, no need to update wallpaper.");
            return;
        }
        if (!updateCustomizationWallpaper(type)) {
            return;
        }
        // Clearing the flag makes a completion runnable still pending from an earlier apply return
        // early in startHomeWithAnimation instead of leaving for home.
        mStateApplying = false;
        resetViewStatus();
        custWallpaperFound();
        runActivityAnimation(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs from the apply completion runnable; it does nothing unless an apply is still in
     * progress, and clears the flag so it can run once per apply.
     */
    public void startHomeWithAnimation() {
        if (!mStateApplying) {
            Log.w(TAG, "startHomeWithAnimation: wallpaper changed, don't finish this.");
            return;
        }
        mStateApplying = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        runActivityAnimation(false);
        // With start false, the zoom's end listener restores the thumbnail and hides the overlay
        // once it has grown to full screen.
        zoomImageFromThumb(mCustomizationWallpaper, false).start();
        startActivity(intent, ActivityOptions
                .makeCustomAnimation(this, R.anim.enter_scale_fade_in_customization_wallpaper,
                        R.anim.fade_out_375)
                .toBundle());
    }


    /**
     * Builds, but doesn't start, an animation that moves and scales the overlay frame from the
     * thumbnail's bounds to the full container, and installs a tap listener on the overlay that
     * animates back. The start flag only selects the end-of-zoom cleanup.
     */
    private AnimatorSet zoomImageFromThumb(final View thumbView, final boolean start) {
        // If there's an animation in progress, cancel it immediately and proceed with this one.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        // Calculate the starting and ending bounds for the zoomed-in image.
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // The start bounds are the global visible rectangle of the thumbnail, and the
        // final bounds are the global visible rectangle of the container view. Also
        // set the container view's offset as the origin for the bounds, since that's
        // the origin for the positioning animation properties (X, Y).
        thumbView.getGlobalVisibleRect(startBounds);
        final View container = findViewById(R.id.container);
        container.getGlobalVisibleRect(finalBounds, globalOffset);

        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Calculate the start scaling factors (the end scaling factor is always 1.0).
        float startScale;
        // Width and height ratios are kept separately as the starting X and Y scales; for example
        // a 720x1600 thumbnail in a 1080x2400 container gives 0.667 for both.
        startScale = (float) startBounds.width() / finalBounds.width();
        float finalScale = (float) startBounds.height() / finalBounds.height();


        // Hide the thumbnail and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        thumbView.setAlpha(0f);
        mExpandedImageView.setVisibility(View.VISIBLE);

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        mExpandedFrameLayout.setPivotX(0f);
        mExpandedFrameLayout.setPivotY(0f);

        // Construct the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        // The start radius is divided by the Y scale so that, once scaled down, the visible corner
        // matches the thumbnail's radius: 48 px at 0.667 starts at 72 px. It ends at the window's
        // corner radius.
        ValueAnimator radiusAnimator = ValueAnimator.ofFloat(
                getResources().getDimension(ROUND_CORNER_RADIUS) / finalScale,
                    TaskCornerRadius.getWindowCornerRadius(this));
        radiusAnimator.addUpdateListener((updatedAnimation) -> {
            mExpandedFrameLayout.setRadius(
                (float) updatedAnimation.getAnimatedValue());
        });
        set.play(ObjectAnimator
                .ofFloat(mExpandedFrameLayout, View.X,
                        startBounds.left, finalBounds.left))
                .with(ObjectAnimator
                        .ofFloat(mExpandedFrameLayout, View.Y,
                                startBounds.top, finalBounds.top))
                .with(ObjectAnimator
                        .ofFloat(mExpandedFrameLayout, View.SCALE_X,
                                startScale, 1f))
                .with(ObjectAnimator
                        .ofFloat(mExpandedFrameLayout, View.SCALE_Y,
                                finalScale, 1f))
                .with(radiusAnimator);
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(Interpolators.PATH_4_0_3_1);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
                // On the exit path the overlay is dropped and the thumbnail shown again; on the
                // tap path the overlay stays until the user taps it.
                if (!start) {
                    mCustomizationWallpaper.setAlpha(1f);
                    mExpandedImageView.setVisibility(View.GONE);
                }
            }
        });
        // Stored before it starts so that a tap on the overlay or a later zoom can cancel it.
        mCurrentAnimator = set;

        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        final float startScaleFinal = startScale;
        // Replaced on each call, so the revert always uses the bounds measured by the latest zoom.
        mExpandedImageView.setOnClickListener(v -> {
            if (mCurrentAnimator != null) {
                mCurrentAnimator.cancel();
            }

            // Starts from the current radius, so a revert that interrupts a zoom halfway doesn't
            // jump.
            ValueAnimator radiusRevertAnimator = ValueAnimator.ofFloat(
                    mExpandedFrameLayout.getRadius(),
                    getResources().getDimension(ROUND_CORNER_RADIUS) / finalScale);
            radiusRevertAnimator.addUpdateListener((updatedAnimation) -> {
                mExpandedFrameLayout.setRadius(
                    (float) updatedAnimation.getAnimatedValue());
            });

            // Animate the four positioning/sizing properties in parallel,
            // back to their original values.
            AnimatorSet revertSet = new AnimatorSet();
            // One-value ofFloat animates from each property's current value back to the
            // thumbnail's values, which also covers a zoom cancelled before its end.
            revertSet.play(ObjectAnimator
                    .ofFloat(mExpandedFrameLayout, View.X, startBounds.left))
                        .with(ObjectAnimator
                                .ofFloat(mExpandedFrameLayout,
                                        View.Y, startBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(mExpandedFrameLayout,
                                        View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator
                                .ofFloat(mExpandedFrameLayout,
                                        View.SCALE_Y, finalScale))
                        .with(radiusRevertAnimator);
            revertSet.setDuration(mShortAnimationDuration);
            revertSet.setInterpolator(Interpolators.PATH_4_0_3_1);
            revertSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    thumbView.setAlpha(1f);
                    mExpandedImageView.setVisibility(View.GONE);
                    mCurrentAnimator = null;
                }
            });
            revertSet.start();
            // Kept after start so that a new zoom can cancel the revert.
            mCurrentAnimator = revertSet;
        });
        return set;
    }

    /**
     * Sets the applying flag, builds the work list for ApplyWallpaperTask and runs it on the
     * wallpaper executor; the completion runnable is prepared before the task starts so
     * afterWallpaperApplied can post it.
     */
    private void applyWallpaper() {
        mStateApplying = true;
        int operation = 1;
        ResourceWallpaperInfo tileInfo =
                mNfcCustWallpapersMap.get(mWallpaperType);
        List<Pair<Integer, WallpaperTileInfo>> list = new ArrayList<>();

        if (tileInfo == null) {
            Log.d(TAG, "applyWallpaper# failed to apply wallpaper");
            return;
        }
        // Two entries with the same tile info, operation 1 then 0; ApplyWallpaperTask interprets
        // these codes.
        list.add(new Pair<>(operation, tileInfo));
        list.add(new Pair<>(
                (operation = 0),
                tileInfo));
        mApplyWallpaperStartTime = System.currentTimeMillis();
        mOnApplyWallpaperCompleteRunnable = () -> {
            startHomeWithAnimation();
            mProgressView.setVisibility(View.INVISIBLE);
        };
        mApplyWallpaperTask = new ApplyWallpaperTask(list, this);
        mApplyWallpaperTask.executeOnExecutor(WallpaperWorker.getWallpaperExecutor());
    }

    @Override
    public void beforeApplyingWallpaper() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterWallpaperApplied() {
        // Waits out whatever remains of one second after the tap: a task that took 300 ms gives a
        // 700 ms delay, and one that took 1500 ms gives -500, so the runnable is posted without
        // delay.
        long time = 1000 - (System.currentTimeMillis() - mApplyWallpaperStartTime);
        new Handler().postDelayed(mOnApplyWallpaperCompleteRunnable, time);
    }

    @Override
    public BaseDragLayer getDragLayer() {
        return null;
    }
}
