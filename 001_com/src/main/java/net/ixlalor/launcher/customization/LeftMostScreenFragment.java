/*
 * Lets the user turn the left-most screen on or off and choose between the shelf and the Google
 * app, keeping the pending choice in two working fields until it is saved. The arguments from
 * newInstance seed both the working values and the originals captured in onCreate. The switch and
 * radio listeners change the working values and call updateUi, which redraws the controls and
 * enables Save only while the values differ from the originals. onSave hands the values to the
 * hosting activity and onDiscard restores the originals. setActivity must run before onCreate, and
 * wallpaper callbacks feed the preview image and the page background.
 */
package net.ixlalor.launcher.customization;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlalor.lib.widget.button.OPCompoundButton;

import net.ixlalor.launcher.CustomizationSettingsActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class LeftMostScreenFragment extends LauncherOptionBaseFragment
        implements CompoundButton.OnCheckedChangeListener, OPCompoundButton.OnCheckedChangeListener {

    public static final String TAG = "LeftMostScreenFragment";

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_LEFT_MOST_SCREEN_ENABLED = "left_most_screen_enabled";
    private static final String ARG_LEFT_MOST_SCREEN = "left_most_screen";

    private LauncherSettingOptionSwitch mEnable;
    private LauncherSettingOptionRadio mShelf;
    private LauncherSettingOptionRadio mGoogleNow;
    private boolean mLeftMostScreenEnabled;
    private MinusOneScreen mLeftMostScreen;
    private View mSaveButton;
    private ImageView mPreviewScreen;
    private TextView mPreviewDesc;
    private Bitmap mScreenShot;
    /**
     * Snapshot of the values the page opened with; Save enablement, the leave check and onDiscard
     * all compare against or restore from these.
     */
    private boolean mOriginalLeftMostScreenEnabled;
    private MinusOneScreen mOriginalLeftMostScreen;
    private CustomizationSettingsActivity mActivity;
    private ImageView mMinusOneScreenPreview;

    /**
     * The enum is stored with putSerializable, which works because every Java enum is
     * Serializable.
     */
    public static LeftMostScreenFragment newInstance(boolean leftMostScreenEnabled,
                                                     MinusOneScreen leftMostScreen) {
        LeftMostScreenFragment fragment = new LeftMostScreenFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LEFT_MOST_SCREEN_ENABLED, leftMostScreenEnabled);
        args.putSerializable(ARG_LEFT_MOST_SCREEN, leftMostScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mLeftMostScreenEnabled = args.getBoolean(ARG_LEFT_MOST_SCREEN_ENABLED);
            mLeftMostScreen = (MinusOneScreen) args.getSerializable(ARG_LEFT_MOST_SCREEN);

            // Originals are taken only from the arguments, so without arguments both stay at false
            // and null.
            mOriginalLeftMostScreen = mLeftMostScreen;
            mOriginalLeftMostScreenEnabled = mLeftMostScreenEnabled;
        }
        // mActivity is dereferenced here, so setActivity must already have been called; the same
        // key 5 is cleared in onDestroy, pairing the two calls.
        mActivity.getSystemUiController().updateUiState(5, SystemUiController.FLAG_DARK_STATUS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_left_most_screen, container, false);
        // Top padding is zeroed because the dummy status bar view supplies that space, and bottom
        // padding equals the navigation bar height so content clears it.
        mView.setPadding(mView.getPaddingLeft(), 0, mView.getPaddingRight(), Utilities.getNavigationBarHeight(mActivity));
        mPreviewScreen = (ImageView) mView.findViewById(R.id.preview_screen);
        View dummyStatusBar = mView.findViewById(R.id.dummy_status_bar);
        // Sizes the spacer to the real status bar height; requestLayout applies the changed
        // params.
        ViewGroup.MarginLayoutParams lp = Utilities.getMarginLayoutParams(dummyStatusBar.getLayoutParams());
        lp.height = Utilities.getStatusBarHeight(mActivity);
        dummyStatusBar.requestLayout();

        View actionBar = mView.findViewById(R.id.action_bar);
        TextView title = (TextView) actionBar.findViewById(R.id.title);
        if (title != null) {
            title.setText(R.string.customization_name_left_most_screen_all_ld);
        }

        View up = mView.findViewById(R.id.up);
        if (up != null) {
            up.setOnClickListener((v) -> navigateUp());
        }

        mSaveButton = mView.findViewById(R.id.save);
        mSaveButton.setOnClickListener((v) -> save());
        mSaveButton.setVisibility(View.VISIBLE);
        // Save starts disabled and only updateUi turns it on, once a value differs from its
        // original.
        setButtonEnabled(mSaveButton, false);

        mPreviewDesc = (TextView) mView.findViewById(R.id.preview_desc);

        // A screenshot may arrive before the view exists; updatePreviewScreen ignores a null
        // mPreviewScreen, so it is reapplied here.
        if (mScreenShot != null) {
            updatePreviewScreen();
        }

        // A background rendered in onWallpaperLoaded before the view existed is applied now.
        if (mBackgroundDrawable != null) {
            mView.setBackground(mBackgroundDrawable);
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mMinusOneScreenPreview = (ImageView) view.findViewById(R.id.minus_one_screen_preview);
        mEnable = (LauncherSettingOptionSwitch) view.findViewById(R.id.entry_enable);
        mGoogleNow = (LauncherSettingOptionRadio) view.findViewById(R.id.entry_google_now);
        mShelf = (LauncherSettingOptionRadio) view.findViewById(R.id.entry_shelf);
        mEnable.setOnCheckedChangeListener(this);
        mShelf.setOnCheckedChangeListener(this);
        mGoogleNow.setOnCheckedChangeListener(this);
        // Runs after all three controls are found, since updateUi touches every one of them.
        updateUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        mActivity.getSystemUiController().clearUiState(5);
    }

    /**
     * Rebuilds every control from the two working fields, so each listener only needs to set a
     * field and call this.
     */
    private void updateUi() {
        if (MinusOneScreen.SHELF.equals(mLeftMostScreen)) {
            mPreviewDesc.setText(R.string.left_most_screen_option_shelf);
        } else {
            mPreviewDesc.setText(R.string.left_most_screen_option_google_app);
        }

        mEnable.setChecked(mLeftMostScreenEnabled);
        // Dims the preview to 0.7 opacity while the feature is off, full opacity when on.
        mMinusOneScreenPreview.setAlpha(mLeftMostScreenEnabled ? 1.0f : 0.7f);
        mMinusOneScreenPreview.setImageResource(MinusOneScreen.DISCOVER.equals(mLeftMostScreen)
                ? R.drawable.left_most_screen_google_now : R.drawable.left_most_screen_shelf);
        mShelf.setEnabled(mLeftMostScreenEnabled);
        mShelf.setChecked(MinusOneScreen.SHELF.equals(mLeftMostScreen));
        mGoogleNow.setEnabled(mLeftMostScreenEnabled);
        mGoogleNow.setChecked(MinusOneScreen.DISCOVER.equals(mLeftMostScreen));
        // Enum constants are singletons, so != is an identity check; for example enabling shelf
        // and then going back to the original choice disables Save again.
        setButtonEnabled(mSaveButton,
                mLeftMostScreenEnabled != mOriginalLeftMostScreenEnabled
                        || mLeftMostScreen != mOriginalLeftMostScreen);
    }

    private void navigateUp() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onError(int errorCode) {
    }

    /**
     * A null activity is logged and ignored, keeping any earlier reference.
     */
    public void setActivity(CustomizationSettingsActivity activity) {
        if (activity == null) {
            Log.e(TAG, "[setActivity] no attached activity, can't continue");
            return;
        }

        mActivity = activity;
    }

    private void updatePreviewScreen() {
        if (mPreviewScreen != null) {
            mPreviewScreen.setBackground(mWallpaperDrawable);
            mPreviewScreen.setImageBitmap(mScreenShot);
            Log.d(TAG, "updatePreviewScreen mWallpaperDrawable = " + mWallpaperDrawable
                    + ", mScreenShot = " + mScreenShot);
        } else {
            Log.d(TAG, "updatePreviewScreen but no view, mWallpaperDrawable = " + mWallpaperDrawable
                    + ", mScreenShot = " + mScreenShot);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The callback reports the inner checkable view, so it is compared with the switch's
        // checkable rather than the switch itself.
        if (mEnable.getCheckable().equals(buttonView)) {
            mLeftMostScreenEnabled = isChecked;
            updateUi();
            return;
        }
    }

    @Override
    public void onCheckedChanged(OPCompoundButton buttonView, boolean isChecked) {
        if (mShelf.getCheckable().equals(buttonView)) {
            // Only the newly checked radio counts; the uncheck event fired for the other radio is
            // ignored so it cannot overwrite the choice.
            if (isChecked) {
                mLeftMostScreen = MinusOneScreen.SHELF;
                updateUi();
            }
            return;
        } else if (mGoogleNow.getCheckable().equals(buttonView)) {
            if (isChecked) {
                mLeftMostScreen = MinusOneScreen.DISCOVER;
                updateUi();
            }
            return;
        }
    }

    @Override
    public void onWallpaperLoaded(int position, Bitmap wallpaperBmp) {
        // Skips work once the fragment is detached, since mActivity resources and views may no
        // longer apply.
        if (isDetached()) {
            return;
        }

        Resources res = mActivity.getResources();
        mWallpaperDrawable = new BitmapDrawable(res, wallpaperBmp);
        updatePreviewScreen();

        // The wallpaper is combined with a colour mask to build the page background.
        ColorDrawable maskDrawable = new ColorDrawable(res.getColor(
                R.color.wallpaper_mask_on_background, null));
        mBackgroundDrawable = WallpaperUtils.renderBackgroundDrawable(res,
                mWallpaperDrawable, maskDrawable);
        // Before onCreateView the drawable is only stored, and onCreateView applies it later.
        if (mView != null) {
            mView.setBackground(mBackgroundDrawable);
        }
    }

    @Override
    public void onSave() {
        // Passes the working values to the activity; nothing here resets the originals.
        mActivity.setLeftMostScreen(mLeftMostScreenEnabled, mLeftMostScreen);
    }

    @Override
    protected void onDiscard() {
        // Only the fields are reset; the controls are not redrawn here.
        mLeftMostScreenEnabled = mOriginalLeftMostScreenEnabled;
        mLeftMostScreen = mOriginalLeftMostScreen;
    }

    @Override
    protected boolean needShowLeaveConfirmDialog() {
        // Same condition that enables Save: any change to either value asks for confirmation
        // before leaving.
        if (mLeftMostScreenEnabled != mOriginalLeftMostScreenEnabled) {
            return true;
        }
        if (mLeftMostScreen != mOriginalLeftMostScreen) {
            return true;
        }
        return false;
    }

    @Override
    public void onParentFragmentDestroy() {
        super.onParentFragmentDestroy();

        // Drops the wallpaper drawable from the preview when the parent fragment is destroyed.
        if (mPreviewScreen != null) {
            mPreviewScreen.setBackground(null);
        }
    }
}
