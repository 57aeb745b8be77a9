/*
 * Hosts the slide-in wallpaper picker: a two-page preview pager and a horizontal tile list whose
 * events are forwarded to a presenter created by the subclass. The presenter is built in the
 * constructor, attached when the view reaches a window, and pushes bitmaps, tiles and selections
 * back through the view contract methods. The save button compares the previously applied tiles
 * with the new selection, and may open an external confirmation activity before the presenter
 * applies wallpapers. Activity results from cropping, canvas saving or that dialog clear the
 * reload flag, which callers read through shouldReload().
 */
package net.ixlalor.launcher.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.Insettable;
import net.ixlalor.launcher.LeaveConfirmDialog;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.views.AbstractSlideInView;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.UriWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.widget.WallpaperAdapter;
import net.ixlalor.launcher.wallpaper.widget.WallpaperContainerLayout;
import net.ixlalor.launcher.wallpaper.widget.WallpaperPreview;
import net.ixlalor.launcher.wallpaper.widget.WallpaperRecyclerView;
import net.ixlalor.launcher.widget.ProgressView;

/**
 * The wallpaper picker view.
 */
public abstract class AbstractWallpaperView<P extends WallpaperContract.Presenter>
        extends AbstractSlideInView
        implements WallpaperContract.View, Insettable, PickCropActivityResultHandler.Callback {

    public static final String ACTION_SET_LIVE_WALLPAPER =
            "net.ixlalor.launcher.action.SET_LIVE_WALLPAPER";

    private static final String TAG = AbstractWallpaperView.class.getSimpleName();

    /**
     * Created in the constructor and shared with the adapter and every listener below, so it is
     * never null once inflation finishes.
     */
    protected P mPresenter;
    protected WallpaperPreview mWallpaperPreview;
    protected WallpaperRecyclerView mWallpaperTileList;
    protected WallpaperAdapter mWallpaperAdapter;

    private WallpaperContainerLayout mContainer;
    private ViewGroup mContainerBackground;
    private ProgressView mProgressView;
    private LeaveConfirmDialog mLeaveConfirmDialog;
    private Button mSaveButton;
    /**
     * Starts true and is cleared whenever a result from another activity has already fed new tiles
     * into the presenter.
     */
    private boolean mShouldReload = true;
    private Context mContext;
    private final int mBackgroundMaskColor;
    private final int mPreviewSpacing;
    private float mActiveAlpha;
    private float mInactiveAlpha;

    public AbstractWallpaperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWallpaperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // createPresenter runs inside the superclass constructor chain, so subclass fields are not
        // yet initialized when it is called.
        mPresenter = createPresenter(BaseActivity.fromContext(mContext));
        Resources resources = getResources();
        mBackgroundMaskColor = resources.getColor(R.color.wallpaper_mask_on_background, null);
        mPreviewSpacing = resources.getDimensionPixelSize(R.dimen.op_control_margin_space3);
        mActiveAlpha = resources
                .getFloat(R.dimen.oneplus_contorl_icon_accent_active_alpha);
        mInactiveAlpha = resources
                .getFloat(R.dimen.oneplus_contorl_icon_accent_inactive_alpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Attaching here, not in the constructor, ties the presenter to a view that is actually in
        // a window; attachPresenter() repeats the same call on demand.
        mPresenter.attach(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Init views.
        mContainerBackground = findViewById(R.id.container_background);
        mContainer = findViewById(R.id.container);
        mWallpaperPreview = findViewById(R.id.wallpaper_preview);
        // Page 1 is the home screen and page 0 the lock screen, so the picker opens on the home
        // preview without animation.
        mWallpaperPreview.setCurrentItem(1, false);
        mWallpaperPreview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The presenter learns the visible screen, and live-wallpaper tile opacity is
                // refreshed to match it.
                mPresenter.previewScreen(position);
                mWallpaperAdapter.changeResourcesLiveWallpaperTileOpacity();
            }
        });
        // Posted so the spacing is applied on a later UI-thread pass, after inflation has
        // finished.
        mWallpaperPreview.post(() -> mWallpaperPreview.setPreviewBackgroundSpacing(mPreviewSpacing));
        mProgressView = findViewById(R.id.progress_view);
        mProgressView.setMessage(R.string.saving_wallpaper);
        mWallpaperTileList = findViewById(R.id.wallpaper_list);
        mWallpaperTileList.setHorizontalOverScroll();
        // The adapter needs the presenter, which already exists because it was created in the
        // constructor.
        mWallpaperAdapter = new WallpaperAdapter(this, mPresenter);
        mWallpaperTileList.setAdapter(mWallpaperAdapter);
        mSaveButton = findViewById(R.id.save);
        if (mSaveButton != null) {
            mSaveButton.setVisibility(View.VISIBLE);
            mSaveButton.setOnClickListener(v -> {
                    // Index 1 is the home screen, index 0 the lock screen.
                    WallpaperTileInfo[] tileInfo = ((WallpaperPresenter) mPresenter).mModel
                            .getSelectedTiles();
                    WallpaperTileInfo[] preferenceTile = ((WallpaperPresenter) mPresenter).mModel
                            .getPreferenceTiles();
                    Log.d(TAG, "selectedTiles[HOME_SCREEN]: " + tileInfo[1]
                                     + ", selectedTiles[LOCK_SCREEN]: " + tileInfo[0]
                                     + ", preferenceTiles[HOME_SCREEN]: "
                                     + preferenceTile[1]
                                     + ", preferenceTiles[LOCK_SCREEN]: "
                                     + preferenceTile[0]);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(
                            "com.ixlalor.canvasresources",
                            "com.ixlalor.canvasresources.canvaswallpaper.CanvasAodMessageDialog"));
                    BaseActivity activity = BaseActivity.fromContext(mContext);
                    // Preference tiles are what was applied before and selected tiles are the
                    // pending choice. This branch covers leaving a canvas wallpaper that was on
                    // the home screen only: the old home tile was canvas with no lock tile, and
                    // now the home tile is not canvas or a lock tile is set.
                    if ((preferenceTile[1] instanceof CanvasWallpaperTileInfo
                             && preferenceTile[0] == null)
                             && ((!(tileInfo[1] instanceof CanvasWallpaperTileInfo))
                            || tileInfo[0] != null)) {
                        // With canvas enabled the external dialog is started with action code 0;
                        // its result arrives later through the activity. Otherwise saving proceeds
                        // at once.
                        if (Utilities.isCanvasEnabled(activity)) {
                            intent.putExtra("action_code", 0);
                            Utilities.startActivityForResultSafely(activity, intent, WallpaperTileInfo.REQUEST_CANVAS_WALLPAPER_DISABLE_AOD_MESSAGE_DIALOG);
                        } else {
                            onAODMessageDialogConfirm(activity, false);
                        }
                    } else if ((preferenceTile[1] instanceof CanvasWallpaperTileInfo
                            && preferenceTile[0] == null)
                            || ((!(tileInfo[1] instanceof CanvasWallpaperTileInfo))
                            || tileInfo[0] != null)) {
                        mPresenter.applyWallpapers();
                    } else if (Utilities.isCanvasEnabled(activity)) {
                        intent.putExtra("action_code", 1);
                        Utilities.startActivityForResultSafely(activity, intent, WallpaperTileInfo.REQUEST_CANVAS_WALLPAPER_ENABLE_AOD_MESSAGE_DIALOG);
                    } else {
                        onAODMessageDialogConfirm(activity, true);
                    }
            });
            // The button starts disabled until the presenter reports a change from the applied
            // tiles.
            setSaveEnabled(mPresenter.isSelectedTileChanged());
        }
    }

    @Override
    public int getCurrentScreen() {
        return mWallpaperPreview.getCurrentItem();
    }

    @Override
    public void setWallpaperPreview(int screen, Bitmap bitmap) {
        // The bitmap is wrapped in a new drawable for each target, so the preview's drawable stays
        // untinted.
        Drawable background = new BitmapDrawable(getResources(), bitmap);
        mWallpaperPreview.setPreviewItemBackground(screen, background);
        if (screen == 1) {
            Drawable maskBackground = new BitmapDrawable(getResources(), bitmap);
            // SRC_ATOP paints the mask colour only over the bitmap's opaque pixels, giving a
            // tinted home-screen image behind the container.
            maskBackground.setColorFilter(mBackgroundMaskColor, PorterDuff.Mode.SRC_ATOP);
            mContainerBackground.setBackground(maskBackground);
        }
    }

    public WallpaperPreview getWallpaperPreview() {
        return mWallpaperPreview;
    }

    @Override
    public void setWallpaperTiles(WallpaperTileInfo[] selectedTiles, List<WallpaperTileInfo> tileInfoList) {
        mWallpaperAdapter.setSelectedTiles(selectedTiles);
        mWallpaperAdapter.setWallpaperTiles(tileInfoList);
    }

    @Override
    public void updateWallpaperTiles(List<WallpaperTileInfo> tileInfoList) {
        // post runs the update on the view's UI thread, so the adapter is only changed there
        // whatever thread calls this.
        post(() -> mWallpaperAdapter.setWallpaperTiles(tileInfoList));
    }

    @Override
    public void selectWallpaperTile(int position, WallpaperTileInfo tile) {
        mWallpaperAdapter.setSelectedTile(position, tile);
    }

    @Override
    public void scrollToWallpaperTile(WallpaperTileInfo tile) {
        // indexOf uses the tile's equals and returns -1 when the tile is absent.
        int index = mWallpaperAdapter.getWallpaperTileInfoList().indexOf(tile);
        // Jumping first brings the row into layout; the posted call then runs after that layout so
        // scrollToWallpaperAt can place the tile.
        mWallpaperTileList.scrollToPosition(index);
        post(() -> mWallpaperTileList.scrollToWallpaperAt(index));
    }

    @Override
    public void showApplyWallpaperDialog() {
        // Only the progress overlay with the saving message is shown; nothing here hides it again.
        mProgressView.setVisibility(VISIBLE);
    }

    @Override
    public void showLeaveConfirm() {
        // Any earlier dialog is dismissed first, so repeated calls never stack two dialogs.
        if (mLeaveConfirmDialog != null) {
            mLeaveConfirmDialog.dismiss();
        }
        Context context = getContext();
        Lifecycle lifecycle = BaseActivity.fromContext(context).getLifecycle();
        // The activity lifecycle is handed to the dialog, and discarding delegates to the
        // presenter.
        mLeaveConfirmDialog = new LeaveConfirmDialog(context, lifecycle,
                new LeaveConfirmDialog.Callback() {
                    @Override
                    public void onDiscard() {
                        mPresenter.discardWallpaperEdit();
                    }
                });
        mLeaveConfirmDialog.show();
    }

    @Override
    public void setInsets(Rect insets) {
        mContainer.setInsets(insets);
    }

    @Override
    public void onCropActivityResult(int layout, Uri originalUri, Uri wallpaperUri) {
        // The cropped result is added straight to the presenter, so a later reload must not
        // overwrite it.
        mShouldReload = false;
        mPresenter.addCroppedWallpaper(layout, new UriWallpaperInfo(originalUri, wallpaperUri,
                layout));
    }

    @Override
    public void onThirdPartyWallpaperActivityResult() {
        mPresenter.onThirdPartyWallpaperActivityResult();
    }

    @Override
    public void onCanvasSaved(int layout, WallpaperTileInfo tileInfo) {
        mShouldReload = false;
        // A saved canvas tile is added and applied in one step, with no further confirmation.
        mPresenter.addCroppedWallpaper(layout, tileInfo);
        mPresenter.applyWallpapers();
    }

    @Override
    public void onAODMessageDialogConfirm(Context context, boolean applyCanvas) {
        // Called after the external dialog confirms or when canvas is disabled; either way it ends
        // by applying the selected wallpapers.
        mShouldReload = false;
        mPresenter.applyWallpapers();
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        if (mSaveButton != null) {
            mSaveButton.setEnabled(enabled);
            Resources resource = getResources();
            // The text colour follows the enabled state: primary colour when saving is possible,
            // disabled colour otherwise.
            mSaveButton.setTextColor(enabled ? resource.getColor(
                    R.color.op_control_text_color_primary_dark, null) : resource.getColor(
                    R.color.op_control_text_color_disable_dark, null));
        }
    }

    /**
     * Invoked from the constructor, so an implementation must not rely on its own instance fields.
     */
    protected abstract P createPresenter(BaseActivity activity);

    public void attachPresenter() {
        mPresenter.attach(this);
    }

    public boolean shouldReload() {
        return mShouldReload;
    }

    public void setShouldReload(boolean shouldReload) {
        mShouldReload = shouldReload;
    }

    public void requestPreviewLayout() {
        // A new screenshot is requested and the same spacing used at inflation is applied again.
        mWallpaperPreview.requestScreenshot();
        mWallpaperPreview.setPreviewBackgroundSpacing(mPreviewSpacing);
    }
}
