package net.ixlalor.launcher.customization;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.android.material.appbar.Appbar;

import net.ixlalor.launcher.CustomizationSettingsActivity;
import net.ixlalor.launcher.InvariantDeviceProfile;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.model.GridSizeMigrationTask.DbEntry;

import java.util.ArrayList;

/**
 * The home-screen layout page of the launcher settings: a preview of the first page and the
 * hotseat on the chosen grid, with the grid, the icon size and whether the page icons show their
 * labels. Saving stores the three, moves the items to their places on the new grid and has the
 * running launcher lay its pages out again.
 */
public class LayoutOptionsFragment extends LauncherOptionBaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CustomizationSettingsActivity mActivity;
    private LayoutModel mLayoutModel;
    private PreviewScreen mPreviewScreen;
    private LayoutOptionsView mOptionsView;
    private ViewGroup mGridOptions;

    private int mOriginalGrid;
    private int mSelectedGrid;
    private String mOriginalIconSize;
    private String mSelectedIconSize;
    private boolean mOriginalHideLabel;
    private boolean mHideLabel;

    public void setActivity(CustomizationSettingsActivity activity) {
        if (activity == null) {
            Log.e(TAG, "[setActivity] no attached activity, can't continue");
            return;
        }
        mActivity = activity;
        InvariantDeviceProfile idp = LauncherAppState.getIDP(activity);
        // The grid is one value made from columns and rows. LayoutOptionsUtil converts it both
        // ways.
        mOriginalGrid = LayoutOptionsUtil.getGridFromColumnAndRow(idp.numColumns, idp.numRows);
        mSelectedGrid = mOriginalGrid;
        mOriginalIconSize = PreferencesHelper.getIconSize(activity);
        mSelectedIconSize = mOriginalIconSize;
        mOriginalHideLabel = PreferencesHelper.hideLabelEnabled(activity);
        mHideLabel = mOriginalHideLabel;
    }

    public void setLayoutModel(LayoutModel layoutModel) {
        mLayoutModel = layoutModel;
    }

    /** Loads the first page and the hotseat for the preview; they are bound once it is inflated. */
    public void loadAndBindPreviewItems() {
        mLayoutModel.loadAndBindPreview();
    }

    /** Lays the loaded items on the preview again, at their places on the chosen grid. */
    public void bindPreviewItems() {
        if (mPreviewScreen != null && mLayoutModel != null) {
            mPreviewScreen.bindPreviewItems(mLayoutModel.getSelectedArray());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_layout_options, container, false);
        View dummyStatusBar = mView.findViewById(R.id.dummy_status_bar);
        // The placeholder takes the status bar's height, so the app bar sits below it.
        Utilities.getMarginLayoutParams(dummyStatusBar.getLayoutParams()).height =
                Utilities.getStatusBarHeight(mActivity);
        Appbar appbar = mView.findViewById(R.id.action_bar).findViewById(R.id.appbar);
        appbar.setTitle(R.string.customization_title_home_screen_layout);
        appbar.setDisplayHomeAsUpEnabled(true);
        appbar.setNavigationOnClickListener(v -> mActivity.onBackPressed());
        setupViews(true);

        mPreviewScreen = mView.findViewById(R.id.preview_screen);
        mPreviewScreen.setup(LayoutOptionsUtil.getColumnFromGrid(mSelectedGrid),
                LayoutOptionsUtil.getRowFromGrid(mSelectedGrid));
        mPreviewScreen.setViewsHideIconLabel(mHideLabel);

        mOptionsView = mView.findViewById(R.id.layout_options_view);
        mGridOptions = mView.findViewById(R.id.grid_options);
        mOptionsView.setupViews(mGridOptions, mView.findViewById(R.id.icon_size_options),
                mView.findViewById(R.id.icon_label_options));
        mOptionsView.selectGrid(mSelectedGrid, false);
        mOptionsView.selectIconSize(mSelectedIconSize, false);
        mOptionsView.setHideWorkspaceLabel(mHideLabel);
        mOptionsView.showOptionView(mGridOptions);
        updateSaveButton();
        if (mBackgroundDrawable != null) {
            mView.setBackground(mBackgroundDrawable);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the model the preview exists, so loaded items can be bound to it. resetViewInflate
        // in onDestroyView is its pair.
        mLayoutModel.viewInflateComplete(mPreviewScreen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with viewInflateComplete, since this preview view is going away.
        mLayoutModel.resetViewInflate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_layout_options_bottom, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The options view handles its own menu items first, and the rest go to the base class.
        return mOptionsView.onMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    /** A grid button (its tag the grid) or an icon-size button (its tag the size) was tapped. */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Integer tags are grids and String tags are icon sizes. Any other tag only refreshes the
        // save button.
        if (tag instanceof Integer) {
            int grid = (Integer) tag;
            // Tapping the grid already chosen does not rebuild the preview.
            if (grid == mSelectedGrid) {
                return;
            }
            mSelectedGrid = grid;
            mOptionsView.selectGrid(grid);
            mLayoutModel.onGridChange(LayoutOptionsUtil.getColumnFromGrid(grid),
                    LayoutOptionsUtil.getRowFromGrid(grid));
        } else if (tag instanceof String) {
            mSelectedIconSize = (String) tag;
            mOptionsView.selectIconSize(mSelectedIconSize);
            mPreviewScreen.previewIconSize(mSelectedIconSize, true);
        }
        updateSaveButton();
    }

    /** The switch that hides the labels of the page icons. */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A check that repeats the current state is ignored, so the preview is not animated again.
        if (mHideLabel == isChecked) {
            return;
        }
        mHideLabel = isChecked;
        mLayoutModel.onHideWorkspaceLabelChanged(isChecked);
        mPreviewScreen.setViewsHideIconLabel(isChecked);
        mPreviewScreen.updateAllIconLabelAndViewWithAnimation(true);
        updateSaveButton();
    }

    private boolean hasChanges() {
        // While any of the three differs from the saved state, save is enabled and leaving asks
        // for confirmation.
        return mSelectedGrid != mOriginalGrid || !mSelectedIconSize.equals(mOriginalIconSize)
                || mHideLabel != mOriginalHideLabel;
    }

    private void updateSaveButton() {
        setButtonEnabled(hasChanges());
    }

    @Override
    protected boolean needShowLeaveConfirmDialog() {
        return hasChanges();
    }

    @Override
    protected void onSave() {
        Context context = mActivity.getApplicationContext();
        int columns = LayoutOptionsUtil.getColumnFromGrid(mSelectedGrid);
        int rows = LayoutOptionsUtil.getRowFromGrid(mSelectedGrid);
        PreferencesHelper.setIconSize(context, mSelectedIconSize);
        PreferencesHelper.setHideLabelEnabled(context, mHideLabel);
        // Items only move for a grid change. The icon size and labels are stored without touching
        // positions.
        if (mSelectedGrid != mOriginalGrid) {
            PreferencesHelper.setGrid(context, columns, rows);
            saveItemPositions(context.getContentResolver(), mLayoutModel.getSelectedArray());
        }
        Launcher launcher = Launcher.getLauncher(context);
        if (launcher != null) {
            // Also called when only the icon size or labels changed, so the running launcher lays
            // its pages out again in every case.
            launcher.notifyGridChanged(columns, rows, mSelectedIconSize, true);
        }
        // The saved values become the new baseline, so hasChanges is false until the next edit.
        mOriginalGrid = mSelectedGrid;
        mOriginalIconSize = mSelectedIconSize;
        mOriginalHideLabel = mHideLabel;
    }

    /** Writes the places the items take on the new grid; hotseat entries keep their place in cellX. */
    private static void saveItemPositions(ContentResolver resolver, ArrayList<DbEntry> entries) {
        if (entries == null) {
            return;
        }
        for (DbEntry entry : entries) {
            // An item with no place on the new grid keeps its stored position.
            if (entry.cellX == PreviewScreen.INVALID_POSITION) {
                continue;
            }
            ContentValues values = new ContentValues();
            boolean hotseat = entry.container == Favorites.CONTAINER_HOTSEAT;
            // For a hotseat item the screen is its slot, the same as cellX, and cellY is always 0.
            values.put(Favorites.SCREEN, hotseat ? entry.cellX : entry.screenId);
            values.put(Favorites.CELLX, entry.cellX);
            values.put(Favorites.CELLY, hotseat ? 0 : entry.cellY);
            values.put(Favorites.SPANX, entry.spanX);
            values.put(Favorites.SPANY, entry.spanY);
            // One update per item, by id. A failure partway leaves the earlier rows already moved.
            resolver.update(Favorites.getContentUri(entry.id), values, null, null);
        }
    }

    @Override
    protected void onDiscard() {
        // The selections go back to the saved state. Nothing stored changes.
        mSelectedGrid = mOriginalGrid;
        mSelectedIconSize = mOriginalIconSize;
        mHideLabel = mOriginalHideLabel;
    }
}
