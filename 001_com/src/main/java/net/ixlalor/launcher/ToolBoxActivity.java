/*
 * Runs a screen for editing the toolbox: a draggable grid of chosen shortcuts, a grid of suggested
 * shortcuts, and a second page listing every non-hidden app, which slides up over the main page.
 * All three views read and change one shared list, mToolBoxList, which onCreate loads from
 * GridItemProvider. Each edit calls itemsChanged, which compares the list with a snapshot taken at
 * load time and turns the save button on or off. Saving writes the list back through
 * GridItemProvider and hands it to the quick page's ToolBoxGrid. Icons load in the background
 * through AsyncAssetExtractor, whose callbacks refresh single rows, while launcher events for
 * packages, restores, icon packs and deep shortcuts update or prune the list as the screen stays
 * open.
 */
package net.ixlalor.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.Appbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.allapps.AlphabeticalAppsList;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.compat.AlphabeticIndexCompat;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.graphics.DrawableFactory;
import net.ixlalor.launcher.graphics.PreloadIconDrawable;
import net.ixlalor.launcher.popup.PopupDataProvider;
import net.ixlalor.launcher.quickpage.ItemTouchHelperAdapter;
import net.ixlalor.launcher.quickpage.ToolBoxTouchHelperCallback;
import net.ixlalor.launcher.quickpage.data.DataProvider;
import net.ixlalor.launcher.quickpage.data.GridItemProvider;
import net.ixlalor.launcher.quickpage.data.IconCallback;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.quickpage.data.ToolBoxGrid;
import net.ixlalor.launcher.quickpage.view.ActivitiesRecyclerView;
import net.ixlalor.launcher.quickpage.view.ToolboxDialogFragment;
import net.ixlalor.launcher.toolbox.SuggestionShortcutManager;
import net.ixlalor.launcher.toolbox.SuggestionWorkspaceItemInfo;
import net.ixlalor.launcher.util.AsyncAssetExtractor;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * Activity for editing the toolbox items.
 */
public class ToolBoxActivity extends BaseActivity
        implements GridItemProvider.OnPackageUpdateListener, IconCallback {

    /**
     * Boolean extra which is provided during launching activity to navigate
     * to main page directly.
     */
    public static final String NEED_BACK_MAIN_PAGE_KEY = "need_back_main_page_key";

    private final String TAG = ToolBoxActivity.class.getSimpleName();

    /**
     * Tag under which the deep-shortcut dialog fragment is shown, so that a second click can find
     * and remove the earlier dialog before showing a new one.
     */
    private static final String FRAGMENT_DIALOG_TOOLBOX = "fragment_dialog_toolbox";
    /**
     * Taken from the launcher in onCreate. Row clicks on the activities page use it to look up an
     * app's deep shortcut ids, and those clicks do nothing while it is null.
     */
    private PopupDataProvider mPopupDataProvider;

    private TextView mDragTitleHint = null;
    private View mDraggableEmptyView = null;
    private View mSuggestionEmptyView = null;
    private RecyclerView mDraggableGrid = null;
    private RecyclerView mSuggestionShortcutGrid = null;
    private Button mSaveButton = null;
    private DraggableGridAdapter mDraggableGridAdapter = null;
    private SuggestionShortcutAdapter mSuggestionShortcutAdapter;
    private ActivitiesAdapter mAdapter = null;
    /**
     * Packages of apps flagged hidden, rebuilt on each loadActivitiesList. Suggestions from these
     * packages are kept out of both the visible suggestion list and mayInsert.
     */
    private HashSet<String> mHiddenPackageNames = new HashSet<>();

    /**
     * Working toolbox list that every grid edits. Both the draggable adapter and the activities
     * check marks read it, so every add, remove or move must be followed by a notify call or a
     * section refresh. It is set to null in onDestroy.
     */
    private CopyOnWriteArrayList<ShelfWorkspaceItemInfo> mToolBoxList;
    /**
     * Copy of the list as loaded in onCreate. It never changes after that and is the baseline that
     * itemsChanged compares against.
     */
    private final CopyOnWriteArrayList<ShelfWorkspaceItemInfo>
            mToolBoxListForCompare = new CopyOnWriteArrayList<>();
    /**
     * Quick page entry that displays the toolbox. It is looked up in onCreate and again in
     * saveAndUpdateToolBoxGrid if it is still null then.
     */
    private ToolBoxGrid mToolBoxGrid = null;
    /**
     * Package names filled in onCreate as a fixed set of packages whose deep shortcuts are
     * excluded from the toolbox.
     */
    public HashSet<String> mDeepShortcutBlackList = new HashSet<>();

    /**
     * Section names for the activities list, one per mActivitiesList entry at the same index, read
     * through getSectionName.
     */
    private ArrayList<String> mFastScrollEntries = new ArrayList<>();
    /**
     * True while the edited list differs from the snapshot. It turns the save button on or off and
     * decides whether leaving shows the save-or-discard dialog.
     */
    private boolean mItemsChanged = false;

    private View mMainPage;
    private View mMorePage;
    /**
     * Non-null only while a page slide runs. Both slide methods return early while it is set, so a
     * second tap during a slide is ignored rather than starting a competing animation.
     */
    private ValueAnimator mMorePageAnimator;

    private int mAnimationDuration = 250;

    /**
     * Screen height in pixels, used as the distance the more page travels when it slides in or
     * out.
     */
    private int mScreenHeight;

    /**
     * Every non-hidden app wrapped as a ShelfWorkspaceItemInfo, sorted by name. The activities
     * adapter binds it by position.
     */
    private CopyOnWriteArrayList<ShelfWorkspaceItemInfo> mActivitiesList = new CopyOnWriteArrayList<>();

    /**
     * Either a pixel height or MATCH_PARENT, used for the suggestion grid when it holds few items.
     */
    private int mSuggestionShortcutGridLowerHeight;

    private static final int MAX_VISIBLE_SUGGESTION_SHORTCUT = 15;
    /**
     * Above this many visible suggestions the grid fills its parent, and at or below it the grid
     * uses the lower height. MAX_VISIBLE_SUGGESTION_SHORTCUT caps the visible count at 15.
     */
    private static final int LOWER_HEIGHT_SUGGESTION_SHORTCUT = 10;

    /**
     * Filter with saturation 0 that turns a pending icon gray while its install progress is still
     * 0.
     */
    private ColorMatrixColorFilter mGrayFilter;

    /**
     * Full suggestion list in the order SuggestionShortcutManager returns it. The visible
     * suggestions are a filtered prefix of it, and mayInsert uses this order to place re-added
     * entries.
     */
    private ArrayList<SuggestionWorkspaceItemInfo> mFullSuggestionInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Init views
        setContentView(R.layout.toolbox_activity);

        SuggestionShortcutManager manager = new
                SuggestionShortcutManager(ToolBoxActivity.this);
        mFullSuggestionInfos = manager.getList();

        Appbar actionBar = findViewById(R.id.action_bar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The top bar's up button behaves like the back key, so unsaved changes still prompt the
        // user.
        actionBar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });

        mMainPage = findViewById(R.id.main_page);
        mMorePage = findViewById(R.id.more_page);
        Appbar moreActionBar = findViewById(R.id.more_page_action_bar);
        moreActionBar.setDisplayHomeAsUpEnabled(true);

        // On the more page the up button only slides back to the main page and does not leave the
        // activity.
        moreActionBar.setNavigationOnClickListener((v) -> {
            showMainPageAnimator();
        });

        View seeMoreAppsButton = findViewById(R.id.see_more_apps_button);
        seeMoreAppsButton.setOnClickListener((v) -> {
            showMorePageAnimation();
        });

        mSaveButton = findViewById(R.id.save_button);
        // mItemsChanged is cleared after saving so that onBackPressed does not show the
        // save-or-discard dialog for changes that were just stored.
        mSaveButton.setOnClickListener(v -> {
            // Save toolbox shortcut
            saveAndUpdateToolBoxGrid();
            mItemsChanged = false;
            onBackPressed();
        });

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        mGrayFilter = new ColorMatrixColorFilter(cm);

        // Add toolbox fixed black list which will not be added to toolbox.
        mDeepShortcutBlackList.add("com.android.dialer");
        mDeepShortcutBlackList.add("com.android.contacts");
        mDeepShortcutBlackList.add("com.ixlalor.mms");

        // Makes this activity receive restore progress and package add or remove events. onDestroy
        // unregisters it.
        GridItemProvider.registerRestoreListener(this);

        Launcher launcher = Launcher.getLauncher(this);
        // Every list on this screen comes from the launcher, so without one the activity closes at
        // once.
        if (launcher == null) {
            finish();
            Log.w(TAG, "launcher is null, cannot create ToolBoxActivity");
            return;
        }
        // Must be loaded before initialDraggableGrid, because the DraggableGridAdapter constructor
        // starts icon loading for this list and binding reads it by position.
        mToolBoxList = GridItemProvider.getToolBoxItems("toolbox_json_items");
        mToolBoxListForCompare.addAll(mToolBoxList);
        // Only a ToolBoxGrid result is kept. Any other type leaves mToolBoxGrid null, and saving
        // retries the lookup.
        DataProvider.Data data = launcher.getQuickPage()
                .getQuickPageItem(7);
        if (data instanceof ToolBoxGrid) {
            mToolBoxGrid = (ToolBoxGrid) data;
        }

        // Order matters. initialDraggableGrid also finds mSuggestionEmptyView, which the
        // suggestion updates use, and initSuggestionGrid creates the adapter that
        // updateSuggestionShortcutGridHeight reads below.
        initialDraggableGrid();
        initialActivities();
        initSuggestionGrid();

        // Register icon callback for QuickPage
        if (launcher.getQuickPage().getIconCallbacks() != null) {
            // Stored under the class name so that onDestroy removes the same entry. Icon changes
            // then arrive in onIconPackChanged, onCustomIconChanged and onDynamicIconChanged.
            launcher.getQuickPage().getIconCallbacks().put(getClass().getName(), this);
        }

        mPopupDataProvider = launcher.getPopupDataProvider();

        mScreenHeight = Utilities.getScreenDimensions(this, true).y;

        // The lower height must be known before the grid height is chosen from the item count.
        updateSuggestionShortcutGridLowerHeight();
        updateSuggestionShortcutGridHeight();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume reads NEED_BACK_MAIN_PAGE_KEY from the
        // latest launch and not from the first one.
        setIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Makes the navigation bar opaque for this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish, so it applies on every exit path, including
        // back presses, onPause and a missing launcher.
        overridePendingTransition(R.anim.exit_scale_fade_in, R.anim.no_anim_225);
    }

    /**
     * Slides the more page from translation 0 down to mScreenHeight, uncovering the main page.
     * When the slide ends, the more page is GONE and the main page alone is visible.
     */
    private void showMainPageAnimator() {
        if (mMorePageAnimator != null) {
            return;
        }
        mMorePageAnimator = ValueAnimator.ofInt(0, mScreenHeight);
        mMorePageAnimator.setDuration(mAnimationDuration);
        mMorePageAnimator.setInterpolator(Interpolators.ACCEL_1_5);
        // Captured before the slide raises it to 100 for drawing order, and restored when the
        // slide ends.
        final float sourceMorePageTranslationZ = mMorePage.getTranslationZ();
        mMorePageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMainPage.setVisibility(View.VISIBLE);
                mMorePage.setVisibility(View.GONE);
                mMorePage.setTranslationZ(sourceMorePageTranslationZ);
                mMorePageAnimator = null;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // During the slide both pages are visible and the more page sits at Z 100, so it
                // draws above the main page while it moves.
                mMorePage.setTranslationY(0);
                mMorePage.setVisibility(View.VISIBLE);
                mMorePage.setTranslationZ(100);
                mMainPage.setVisibility(View.VISIBLE);
            }
        });
        // Each frame moves the more page to the animated value. With a screen height of 2000 it
        // goes from 0 to 2000 px over 250 ms, following the ACCEL_1_5 curve rather than a straight
        // line.
        mMorePageAnimator.addUpdateListener((animation) -> {
            int value = (int) animation.getAnimatedValue();
            mMorePage.setTranslationY(value);
        });
        mMorePageAnimator.start();
    }

    /**
     * Opposite of showMainPageAnimator. The more page starts one screen height below and slides up
     * to 0, and at the end the main page is GONE.
     */
    private void showMorePageAnimation() {
        if (mMorePageAnimator != null) {
            return;
        }
        mMorePageAnimator = ValueAnimator.ofInt(mScreenHeight, 0);
        mMorePageAnimator.setDuration(mAnimationDuration);
        mMorePageAnimator.setInterpolator(Interpolators.ACCEL_1_5);
        final float sourceMorePageTranslationZ = mMorePage.getTranslationZ();
        mMorePageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMainPage.setVisibility(View.GONE);
                mMorePage.setVisibility(View.VISIBLE);
                mMorePage.setTranslationZ(sourceMorePageTranslationZ);
                mMorePageAnimator = null;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Starting the more page off screen before making it visible keeps it from
                // flashing in its final place for one frame.
                mMorePage.setTranslationY(mScreenHeight);
                mMorePage.setVisibility(View.VISIBLE);
                mMorePage.setTranslationZ(100);
                mMainPage.setVisibility(View.VISIBLE);
            }
        });
        mMorePageAnimator.addUpdateListener((animation) -> {
            int value = (int) animation.getAnimatedValue();
            mMorePage.setTranslationY(value);
        });
        mMorePageAnimator.start();
    }

    /**
     * Rebuilds the visible suggestions from the full list in order. An entry is skipped when its
     * package is missing and it is not a special default case, when its package is hidden, or when
     * the toolbox already has the same intent. The list stops at 15 entries. For example, with 20
     * suggestions where 3 lack packages and 2 are in the toolbox, the first 15 of the remaining 15
     * are shown. It only replaces the adapter's list; updateSuggestionShortcutAdapter does the
     * notify.
     */
    public void updateVisibleSuggestionShortcutInfos() {
        ArrayList<SuggestionWorkspaceItemInfo> visibleSuggestionInfos = new ArrayList<>();
        for (SuggestionWorkspaceItemInfo info : mFullSuggestionInfos) {
            if (!isSuggestionInfoExist(info)) {
                continue;
            }
            if (mHiddenPackageNames.contains(info.getPackageName())) {
                continue;
            }
            if (isInToolBoxList(info)) {
                continue;
            }
            visibleSuggestionInfos.add(info);
            if (visibleSuggestionInfos.size() >= MAX_VISIBLE_SUGGESTION_SHORTCUT) {
                break;
            }
        }
        mSuggestionShortcutAdapter.setVisibleSuggestionInfos(visibleSuggestionInfos);
    }

    /**
     * A suggestion counts as existing if its package is present or Utilities treats it as a
     * default special case.
     */
    private boolean isSuggestionInfoExist(SuggestionWorkspaceItemInfo info) {
        if (info.isExistPackage()
                || Utilities.isDefaultSpecialCases(info, getApplicationContext())) {
            return true;
        }
        return false;
    }

    /**
     * Shows the grid when there are visible suggestions and the empty view when there are none.
     * Visibility is only toggled when it differs, and the height and data refresh happen only in
     * the non-empty case.
     */
    public void updateSuggestionShortcutAdapter() {
        if (mSuggestionShortcutAdapter != null) {
            if (mSuggestionShortcutAdapter.getItemCount() > 0) {
                updateSuggestionShortcutGridHeight();
                mSuggestionShortcutAdapter.notifyDataSetChanged();
                if (mSuggestionShortcutGrid.getVisibility() != View.VISIBLE) {
                    mSuggestionShortcutGrid.setVisibility(View.VISIBLE);
                    mSuggestionEmptyView.setVisibility(View.GONE);
                }
            } else {
                if (mSuggestionEmptyView.getVisibility() != View.VISIBLE) {
                    mSuggestionEmptyView.setVisibility(View.VISIBLE);
                    mSuggestionShortcutGrid.setVisibility(View.GONE);
                }
            }
        } else {
            Log.w(TAG, "updateSuggestionShortcutAdapter: adapter is null.");
        }
    }

    /**
     * Picks the grid height from the current item count. For example, 11 items give MATCH_PARENT
     * and 10 give mSuggestionShortcutGridLowerHeight. The LayoutParams object is changed in place.
     */
    private void updateSuggestionShortcutGridHeight() {
        ViewGroup.LayoutParams params = mSuggestionShortcutGrid.getLayoutParams();
        if (mSuggestionShortcutAdapter.getItemCount() > LOWER_HEIGHT_SUGGESTION_SHORTCUT) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = mSuggestionShortcutGridLowerHeight;
        }
    }

    /**
     * Starts from the empty-view height dimension and falls back to MATCH_PARENT when that
     * dimension exceeds the suggestion area's measured height.
     */
    private void updateSuggestionShortcutGridLowerHeight() {
        mSuggestionShortcutGridLowerHeight =
                (int) getResources().getDimension(R.dimen.toolbox_suggestion_empty_view_height);
        View area = findViewById(R.id.suggestion_shortcut_area);
        int areaHeight = area.getMeasuredHeight();
        if (mSuggestionShortcutGridLowerHeight > areaHeight) {
            mSuggestionShortcutGridLowerHeight =
                    ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Matches by intent through isSameIntent, not by object identity. It returns false when the
     * list is null.
     */
    private boolean isInToolBoxList(SuggestionWorkspaceItemInfo info) {
        if (mToolBoxList != null) {
            for (ShelfWorkspaceItemInfo tool : mToolBoxList) {
                if (info.isSameIntent(tool)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading the app list on every resume picks up apps added or hidden while the screen
        // was away.
        reloadActivitiesList();
        // Posted so that the suggestion list is rebuilt and the adapter notified together on the
        // shelf worker's UI queue.
        TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
            updateVisibleSuggestionShortcutInfos();
            updateSuggestionShortcutAdapter();
        });
        // The suggestion adapter is attached here, not in initSuggestionGrid, so it is set again
        // on every resume.
        mSuggestionShortcutGrid.setAdapter(mSuggestionShortcutAdapter);
        updateSuggestionShortcutGridHeight();
        Intent intent = getIntent();
        // The extra is a one-shot request. It is reset to false in the stored intent so a later
        // resume does not force the main page again.
        if (intent.getBooleanExtra(NEED_BACK_MAIN_PAGE_KEY, false)) {
            if (mMainPage.getVisibility() != View.VISIBLE) {
                mMainPage.setVisibility(View.VISIBLE);
                mMorePage.setVisibility(View.GONE);
            }
            intent.putExtra(NEED_BACK_MAIN_PAGE_KEY, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground closes the screen. Each visit therefore starts with a fresh
        // onCreate and a fresh snapshot, and unsaved edits are dropped without the dialog.
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if (null != mDraggableGridAdapter) {
            // Quitting both extractors ends the background icon loading whose callbacks would
            // otherwise refer to adapters of this destroyed activity.
            mDraggableGridAdapter.destroy();
        }
        if (null != mAdapter) {
            mAdapter.destroy();
        }
        mToolBoxGrid = null;
        mToolBoxList = null;
        GridItemProvider.unregisterRestoreListener(this);
        Launcher launcher = Launcher.getLauncher(this);
        // Removes the icon callback registered in onCreate under the same class-name key.
        if (launcher != null && launcher.getQuickPage().getIconCallbacks() != null) {
            launcher.getQuickPage().getIconCallbacks().remove(getClass().getName());
        }
        getSystemUiController().clearUiState(0);
    }

    /**
     * Sets up the draggable grid and also configures both empty views. Each empty view gets the
     * same icon, a single ellipsized line of text, no padding, and its inner layout moved from
     * bottom-aligned to centered.
     */
    private void initialDraggableGrid() {
        mDragTitleHint = findViewById(R.id.drag_hint);
        mDraggableEmptyView = findViewById(R.id.empty_view);
        ImageView imageView = mDraggableEmptyView.findViewById(R.id.empty_view_image);
        Drawable emptyIcon =
                getDrawable(R.drawable.ic_quick_page_no_toolbox_items);
        if (emptyIcon == null) {
            Log.w(TAG, "cannot get icon for empty toolbox");
        } else {
            imageView.setImageDrawable(emptyIcon);
        }

        TextView textView = mDraggableEmptyView.findViewById(R.id.empty_view_text);
        // The empty message is kept to one line and cut with an ellipsis at the end instead of
        // wrapping.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(R.string.toolbox_empty);
        RelativeLayout viewGroup = mDraggableEmptyView.findViewById
                (R.id.empty_view_relative_layout);
        viewGroup.setPadding(0, 0, 0, 0);
        LinearLayout emptyLinearLayout =
                (LinearLayout) mDraggableEmptyView.findViewById(R.id.empty_view_linear_layout);
        RelativeLayout.LayoutParams relativeLayoutParams =
                (RelativeLayout.LayoutParams) emptyLinearLayout.getLayoutParams();
        // The rule is removed before CENTER_IN_PARENT is added, because RelativeLayout would
        // otherwise keep the bottom alignment as well.
        relativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The assignment inside this expression is what sets the mSuggestionEmptyView field used
        // later by the suggestion updates.
        ImageView suggestionImageView = (ImageView) (mSuggestionEmptyView =
                findViewById(R.id.suggestion_shortcut_empty_view))
                .findViewById(R.id.empty_view_image);
        Drawable suggestionEmptyIcon =
                getDrawable(R.drawable.ic_quick_page_no_toolbox_items);
        if (suggestionEmptyIcon == null) {
            Log.w(TAG, "cannot get icon for empty toolbox");
        } else {
            suggestionImageView.setImageDrawable(suggestionEmptyIcon);
        }

        TextView suggestionTextView =
                (TextView) mSuggestionEmptyView.findViewById(R.id.empty_view_text);
        suggestionTextView.setMaxLines(1);
        suggestionTextView.setEllipsize(TextUtils.TruncateAt.END);
        suggestionTextView.setText(R.string.toolbox_suggestion_empty);
        RelativeLayout suggestionViewGroup = mSuggestionEmptyView.findViewById
                (R.id.empty_view_relative_layout);
        suggestionViewGroup.setPadding(0, 0, 0, 0);
        LinearLayout suggestionEmptyLinearLayout =
                (LinearLayout) mSuggestionEmptyView.findViewById(R.id.empty_view_linear_layout);
        RelativeLayout.LayoutParams suggestionRelativeLayoutParams =
                (RelativeLayout.LayoutParams) suggestionEmptyLinearLayout.getLayoutParams();
        suggestionRelativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        suggestionRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mDraggableGrid = findViewById(R.id.draggable_grid);
        mDraggableGrid.setHasFixedSize(true);

        // Both grids use the same column count resource, so their items line up.
        int gridColumns = getResources().getInteger(R.integer.config_recentAppsColumns);
        mDraggableGrid.setLayoutManager(new GridLayoutManager(this, gridColumns));
        mDraggableGridAdapter = new DraggableGridAdapter();
        // Change animations are turned off after attaching, so the notifyItemChanged calls that
        // arrive as each icon finishes loading redraw a cell without a cross-fade.
        mDraggableGrid.setAdapter(mDraggableGridAdapter);
        ((SimpleItemAnimator) mDraggableGrid.getItemAnimator()).setSupportsChangeAnimations(false);

        int itemWidth = getResources().getDimensionPixelSize(
                R.dimen.draggable_item_space);
        mDraggableGrid.addItemDecoration(
                new SpacingDecoration(itemWidth));

        // Chooses between the grid and the empty view for the list loaded in onCreate.
        updateDraggableSection();

        // Long-press dragging goes through ToolBoxTouchHelperCallback, which is built on this
        // adapter as its ItemTouchHelperAdapter, so moves end up in
        // DraggableGridAdapter.onItemMove.
        ItemTouchHelper.Callback callback =
                new ToolBoxTouchHelperCallback(mDraggableGridAdapter, this);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mDraggableGrid);
    }

    /**
     * Builds the suggestion adapter and grid layout. The adapter is attached later, in onResume.
     */
    private void initSuggestionGrid() {
        mSuggestionShortcutAdapter =
                new SuggestionShortcutAdapter(this, R.layout.toolbox_draggable_icon);
        mSuggestionShortcutGrid = findViewById(R.id.suggestion_shortcut_list);
        mSuggestionShortcutGrid.setHasFixedSize(true);

        int gridColumns =
                getResources().getInteger(R.integer.config_recentAppsColumns);
        mSuggestionShortcutGrid.setLayoutManager(new GridLayoutManager(this, gridColumns));
        int itemWidth = getResources().getDimensionPixelSize(
                R.dimen.draggable_item_space);
        mSuggestionShortcutGrid.addItemDecoration(
                new SpacingDecoration(itemWidth));
    }

    /**
     * Adds only a bottom gap under each cell. Horizontal spacing is left to the grid's columns.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int mSpacing;

        SpacingDecoration(int spacing) {
            mSpacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = mSpacing;
        }
    }

    /**
     * A non-empty list shows the reorder hint and the grid and refreshes every cell, because moves
     * and removals shift positions and labels. An empty or null list shows the add-items hint and
     * the empty view.
     */
    private void updateDraggableSection() {
        if (null != mToolBoxList && mToolBoxList.size() > 0) {
            mDragTitleHint.setText(R.string.toolbox_drag_to_reorder);
            mDraggableEmptyView.setVisibility(View.GONE);
            mDraggableGrid.setVisibility(View.VISIBLE);
            // Notify data set changed to update the position and label.
            mDraggableGridAdapter.notifyDataSetChanged();
        } else {
            mDragTitleHint.setText(R.string.toolbox_add_items);
            mDraggableEmptyView.setVisibility(View.VISIBLE);
            mDraggableGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Called after the list changes from outside the adapter. With updateIcons true it first
     * restarts icon loading for the whole list, and then it refreshes the cells, the empty state
     * and the save button.
     */
    public void updateDraggableGrid(boolean updateIcons) {
        if (mDraggableGridAdapter != null) {
            if (updateIcons) {
                // Reload the icons of the toolbox items
                mDraggableGridAdapter.extractorToolBoxAsset();
            }
            mDraggableGridAdapter.notifyDataSetChanged();
            updateDraggableSection();
            itemsChanged();
        } else {
            Log.w(TAG, "updateDraggableGrid: mDraggableGridAdapter is null.");
        }
    }

    /**
     * Finds the first toolbox item that isEqual to info and returns that item's index from
     * indexOf. It returns -1 when either list or info is null or nothing matches.
     */
    public int indexOfToolBox(ShelfWorkspaceItemInfo info) {
        if (mToolBoxList != null && info != null) {
            for (ShelfWorkspaceItemInfo item : mToolBoxList) {
                if (item.isEqual(info)) {
                    return mToolBoxList.indexOf(item);
                }
            }
        }
        return -1;
    }

    /**
     * Updates restore progress for toolbox items of the package reported by the installer. Only
     * applications and deep shortcuts are matched, by their component or, when that is null, their
     * target component.
     */
    @Override
    public void onRestoreUpdate(PackageInstallerCompat.PackageInstallInfo installInfo) {
        String pkgName = installInfo.packageName;

        if (mToolBoxList == null) {
            Log.e(TAG, "onRestoreUpdate: restore ToolBoxList is null");
            return;
        }
        int listsize = mToolBoxList.size();
        if (listsize == 0) {
            Log.w(TAG, "onRestoreUpdate: ToolBoxList count is 0.");
            return;
        }
        for (int i = 0; i < listsize; i++) {
            ShelfWorkspaceItemInfo item = mToolBoxList.get(i);
            ComponentName cn = item.getComponent();
            if (cn == null) {
                cn = item.getTargetComponent();
            }
            if ((item.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION
                    || item.itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT) &&
                    cn != null && cn.getPackageName().equals(pkgName)) {
                Log.d(TAG, "onRestoreUpdate: restore item is found: " + pkgName);
                // While installing, the item takes the reported progress. On failure,
                // FLAG_INSTALL_SESSION_ACTIVE is cleared. On success, progress becomes 100 and
                // every status flag is cleared. Any other state leaves the item unchanged but
                // still reloads its icon.
                if (installInfo.state == PackageInstallerCompat.STATUS_INSTALLING) {
                    item.setInstallProgress(installInfo.progress);
                } else if (installInfo.state == PackageInstallerCompat.STATUS_FAILED) {
                    // Mark restore items as failed.
                    item.status &= ~WorkspaceItemInfo.FLAG_INSTALL_SESSION_ACTIVE;
                } else if (installInfo.state == PackageInstallerCompat.STATUS_INSTALLED) {
                    // Installation is done.
                    item.setInstallProgress(100);
                    item.status = 0;
                }
                // Reload the icon of the restored item
                if (null != mDraggableGridAdapter.mExtractor) {
                    // Reloading the item's icon leads to onAssetExtracted, which redraws just that
                    // cell with the new progress state.
                    mDraggableGridAdapter.mExtractor.loadItem(item);
                } else {
                    Log.w(TAG, "onRestoreUpdate: Extractor is null.");
                }
            } else {
                Log.d(TAG, "onRestoreUpdate: restore item is not found: " + pkgName);
            }
        }
    }

    /**
     * Linear layout manager used by the activities list. It only adds the guarded onLayoutChildren
     * below.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation,
                boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs,
                int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Swallow index errors thrown while laying out the children.
            try {
                // If the superclass throws IndexOutOfBoundsException, that layout pass is dropped
                // and logged instead of crashing the activity.
                super.onLayoutChildren(recycler, state);
            } catch (java.lang.IndexOutOfBoundsException e) {
                Log.e(TAG, "catch exception: " + e.getMessage());
            }
        }
    }

    /**
     * Builds the vertical app list on the more page and shows its divider line while the list
     * scrolls.
     */
    private void initialActivities() {
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);

        View dividerLine = findViewById(R.id.activities_list_divider);
        ActivitiesRecyclerView activitiesRecyclerView = findViewById(R.id.activities_list);
        ((SimpleItemAnimator) activitiesRecyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        // The list is filled before the adapter is created, because the ActivitiesAdapter
        // constructor starts icon loading for mActivitiesList.
        loadActivitiesList();

        mAdapter = new ActivitiesAdapter();
        activitiesRecyclerView.setHasFixedSize(true);
        activitiesRecyclerView.setLayoutManager(manager);
        activitiesRecyclerView.setAdapter(mAdapter);

        activitiesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The divider shows during both dragging and settling and hides again once
                // scrolling stops.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    dividerLine.setVisibility(View.VISIBLE);
                } else {
                    dividerLine.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rebuilds mActivitiesList from the launcher's app store. Hidden apps are left out and their
     * packages recorded in mHiddenPackageNames. The rest are sorted with the all-apps name
     * comparator and given one fast-scroll section name each, at the same index.
     */
    private void loadActivitiesList() {
        mActivitiesList.clear();
        Launcher launcher = Launcher.getLauncher(this);
        if (launcher == null) {
            finish();
            Log.w(TAG, "launcher is null, cannot load activity list");
            return;
        }
        AlphabeticalAppsList apps = launcher.getAppsView().getActiveRecyclerView().getApps();
        List<AppInfo> list = new ArrayList<>();
        mHiddenPackageNames.clear();
        for (AppInfo info : launcher.getAppsView().getAppsStore().getApps()) {
            if (!info.hidden) {
                list.add(info);
            } else {
                mHiddenPackageNames.add(info.componentName.getPackageName());
            }
        }
        // Sorting uses the same comparator as the launcher's app drawer, so the order matches what
        // the user sees there.
        list.sort(apps.getAppNameComparator());
        for (AppInfo info : list) {
            ShelfWorkspaceItemInfo itemInfo = new ShelfWorkspaceItemInfo(info);
            mActivitiesList.add(itemInfo);
        }

        AlphabeticIndexCompat indexCompat = apps.getAlphabeticIndexCompat();
        mFastScrollEntries.clear();
        for (ShelfWorkspaceItemInfo info : mActivitiesList) {
            // Computed after sorting, so each entry's index matches its row in mActivitiesList.
            mFastScrollEntries.add(indexCompat.computeSectionName(info.title));
        }
    }

    /**
     * Posted to the shelf worker's UI queue. It reloads the list and then restarts icon loading
     * for it, and the adapter refreshes rows one by one as icons arrive.
     */
    private void reloadActivitiesList() {
        TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
            if (null != mAdapter) {
                loadActivitiesList();
                mAdapter.extractorActivitiesAsset();
            } else {
                Log.w(TAG, "reloadActivitiesList: activities adapter is null.");
            }
        });
    }

    public void updateActivitiesList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            Log.w(TAG, "updateActivitiesList: mAdapter is null.");
        }
    }

    /**
     * A new icon pack can change every icon, so both lists reload all of their icons.
     */
    @Override
    public void onIconPackChanged() {
        Log.d(TAG, "onIconPackChanged");
        if (null != mDraggableGridAdapter) {
            mDraggableGridAdapter.extractorToolBoxAsset();
        }
        if (null != mAdapter) {
            mAdapter.extractorActivitiesAsset();
        }
    }

    @Override
    public void onCustomIconChanged(final String packageName, final UserHandle user) {
        Log.d(TAG, "onCustomIconChanged: pkg= " + packageName + ", user= " + user);
        // Both a package name and a user are needed to pick the affected items, so an event
        // missing either is ignored.
        if (TextUtils.isEmpty(packageName) || user == null) {
            Log.d(TAG, "onCustomIconChanged: empty data, return.");
            return;
        }
        if (mDraggableGridAdapter != null) {
            if (mDraggableGridAdapter.mExtractor != null) {
                // Utilities narrows the toolbox list to the items of this package and user, and
                // only those icons are reloaded. The same is then done for the activities list.
                CopyOnWriteArrayList<ShelfWorkspaceItemInfo> infoList =
                        Utilities.getShelfShortcutInfoUpdateList(packageName, user, mToolBoxList);
                mDraggableGridAdapter.mExtractor.load(infoList);
            } else {
                Log.d(TAG, "onCustomIconChanged: DraggableGridAdapter.Extractor is null.");
            }
        } else {
            Log.d(TAG, "onCustomIconChanged: mDraggableGridAdapter is null.");
        }
        if (mAdapter != null) {
            if (mAdapter.mExtractor != null) {
                CopyOnWriteArrayList<ShelfWorkspaceItemInfo> infoList =
                        Utilities.getShelfShortcutInfoUpdateList(packageName, user, mActivitiesList);
                mAdapter.mExtractor.load(infoList);
            } else {
                Log.d(TAG, "onCustomIconChanged: Activities Extractor is null.");
            }
        } else {
            Log.d(TAG, "onCustomIconChanged: Activities Adapter is null.");
        }
    }

    @Override
    public void onDynamicIconChanged(HashSet<ComponentName> pkgList, UserHandle user) {
        // Builds a single log line listing every changed component followed by the user.
        StringBuilder builder = new StringBuilder();
        builder.append("onDynamicIconChanged: ComponentName= ");
        for (ComponentName cn : pkgList) {
            builder.append(cn);
            builder.append(", ");
        }
        builder.append("user = " + user);
        Log.d(TAG, builder.toString());
        if (mDraggableGridAdapter != null) {
            if (mDraggableGridAdapter.mExtractor != null) {
                // Only toolbox items whose components appear in pkgList for this user are
                // reloaded. The activities list gets the same treatment below.
                CopyOnWriteArrayList<ShelfWorkspaceItemInfo> infoList =
                        Utilities.getShelfShortcutInfoUpdateList(pkgList, user, mToolBoxList);
                mDraggableGridAdapter.mExtractor.load(infoList);
            } else {
                Log.d(TAG, "onDynamicIconChanged: DraggableGridAdapter.Extractor is null.");
            }
        } else {
            Log.d(TAG, "onDynamicIconChanged: mDraggableGridAdapter is null.");
        }
        if (mAdapter != null) {
            if (mAdapter.mExtractor != null) {
                CopyOnWriteArrayList<ShelfWorkspaceItemInfo> infoList =
                        Utilities.getShelfShortcutInfoUpdateList(pkgList, user, mActivitiesList);
                mAdapter.mExtractor.load(infoList);
            } else {
                Log.d(TAG, "onDynamicIconChanged: Activities Extractor is null.");
            }
        } else {
            Log.d(TAG, "onDynamicIconChanged: Activities Adapter is null.");
        }
    }

    /**
     * Removes deep shortcuts that no longer exist from the toolbox list.
     */
    @Override
    public void onDeepShortcutChanged(final HashMap<ComponentKey, Integer> deepshortcutCount) {
        final Context context = getApplicationContext();
        // The active install sessions are read on the calling thread, before the check is posted,
        // and the posted check then reads this snapshot.
        HashMap installingPkgs =
                PackageInstallerCompat.getInstance(context).updateAndGetActiveSessionCache();
        TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
            if (null == mToolBoxList) {
                return;
            }
            boolean needRemove = false;
            // Find the invalid shortcuts.
            ArrayList<ShelfWorkspaceItemInfo> removeList = new ArrayList<>();
            for (ShelfWorkspaceItemInfo item : mToolBoxList) {
                // Only deep shortcuts are checked here. Apps and other item types are never
                // removed by this method.
                if (item.itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT) {
                    ComponentName cn = item.getComponent();
                    if (cn == null) {
                        cn = item.getTargetComponent();
                        if (cn == null) {
                            continue;
                        }
                    }
                    boolean validPkg = Utilities.isValidPackage(context, cn.getPackageName(),
                            item.user);
                    boolean installingPkg =
                            installingPkgs.containsKey(cn.getPackageName());
                    // The status bit with value 8 is tested directly. Items with it set are kept
                    // whatever else holds.
                    boolean isInstalling = (item.status & 8) != 0;
                    // A shortcut is dropped only when it is not marked installing, its package is
                    // either valid or not in an install session, the shortcut id no longer exists
                    // for that user, and it is not a default special case. A package that is
                    // missing but still installing keeps its shortcuts.
                    if (!isInstalling && (validPkg || !installingPkg)
                            && !Utilities.isDeepShortcutExist(context, cn, item.getDeepShortcutId(),
                            item.user)
                            && !Utilities.isDefaultSpecialCases(item, getApplicationContext())) {
                        Log.d(TAG, "[onDeepShortcutChanged] remove deep"
                                + " shortcut:" + cn + ", id: " + item.getDeepShortcutId());
                        removeList.add(item);
                        needRemove = true;
                    }
                }
            }

            // Remove the invalid shortcut from list;
            if (needRemove) {
                removeItem(removeList);
            }
        });
    }

    /**
     * Checks the lists on the calling thread, then posts the removal, the save to GridItemProvider
     * and the section refresh to the shelf worker's UI queue. An empty or null toolbox or removal
     * list only logs.
     */
    protected void removeItem(final ArrayList<ShelfWorkspaceItemInfo> removeList) {
        if (null == mToolBoxList || mToolBoxList.isEmpty()) {
            Log.w(TAG, "removeItem: ToolBoxList is corrupt.");
            return;
        }
        if (null == removeList || removeList.isEmpty()) {
            Log.w(TAG, "removeItem: removeList is corrupt.");
            return;
        }
        TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
            mToolBoxList.removeAll(removeList);
            // Save the new list.
            GridItemProvider.saveToolBoxItems(mToolBoxList);
            updateDraggableSection();
        });
    }

    /**
     * Removes toolbox items from the removed package for the same user, then reloads the activity
     * list. This method assumes mToolBoxList is set. Items without a component use their target
     * component instead.
     */
    @Override
    public void onPackageRemoved(String packageName, UserHandle user) {
        ArrayList<ShelfWorkspaceItemInfo> removeList = new ArrayList<>();
        boolean needRemove = false;
        // Find the irregular shortcut.
        for (ShelfWorkspaceItemInfo item : mToolBoxList) {
            ComponentName cn = item.getComponent();
            if (cn == null) {
                cn = item.getTargetComponent();
            }
            // The user must match as well, so the same package under another profile keeps its
            // toolbox items.
            if (cn != null && packageName.equals(cn.getPackageName())
                    && item.user != null && item.user.equals(user)) {
                removeList.add(item);
                needRemove = true;
            }
        }

        if (needRemove) {
            // Remove the irregular shortcut.
            removeItem(removeList);
        }

        // Reloads the app list either way, so the removed app also drops out of the more page.
        reloadActivitiesList();
    }

    @Override
    public void onPackageAdded(String packageName, UserHandle user) {
        // Only the app list changes. A new package never adds toolbox items on its own.
        reloadActivitiesList();
    }

    /**
     * Compares the current list with the snapshot position by position, using isSameIntent, so a
     * reorder also counts as a change. For example, snapshot [A, B] against current [B, A] sets
     * true, [A, B] against [A] sets true because the sizes differ, and two empty lists set false.
     * The result turns the save button on or off.
     */
    public void itemsChanged() {
        if (mToolBoxListForCompare == null) {
            mItemsChanged = mToolBoxList != null;
        } else {
            if ((mToolBoxList != null && mToolBoxList.size() != 0)
                    || mToolBoxListForCompare.size() != 0) {
                if (mToolBoxList.size() == mToolBoxListForCompare.size()) {
                    mItemsChanged = false;
                    for (int i = 0; i < mToolBoxListForCompare.size(); i++) {
                        if (!mToolBoxListForCompare.get(i).isSameIntent(mToolBoxList.get(i))) {
                            mItemsChanged = true;
                            break;
                        }
                    }
                } else {
                    mItemsChanged = true;
                }
            } else {
                mItemsChanged = false;
            }
        }
        mSaveButton.setEnabled(mItemsChanged);
    }

    /**
     * Adapter for the app rows on the more page. A row shows a check mark when its app is already
     * in the toolbox, and tapping it either toggles the app or opens a dialog of its deep
     * shortcuts.
     */
    public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ViewHolder>
            implements AsyncAssetExtractor.IAssetExtractorListener {
        private AsyncAssetExtractor mExtractor;

        ActivitiesAdapter() {
            // Icon loading starts as soon as the adapter exists. Each finished icon comes back
            // through onAssetExtracted.
            mExtractor = new AsyncAssetExtractor(getApplicationContext(), this);
            extractorActivitiesAsset();
        }

        void extractorActivitiesAsset() {
            mExtractor.load(mActivitiesList);
        }

        public void destroy() {
            mExtractor.quit();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.toolbox_activities_row, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            // The holder is also stored as the view's tag, which the rest of this class does not
            // read back.
            view.setTag(viewHolder);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ShelfWorkspaceItemInfo item = mActivitiesList.get(position);
            // A new listener is made on each bind so that it holds the row's current item and
            // holder.
            holder.mRowLayout.setOnClickListener(new ItemClick(item, holder));
            holder.mImageView.setImageDrawable(item.getShadowIconDrawable());
            holder.mTextView.setText(item.title);
            // The check mark follows the toolbox list on every bind, which is why removals
            // elsewhere call notifyDataSetChanged on this adapter.
            holder.mCheckView.setVisibility(isComponentInBox(item) ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return mActivitiesList.size();
        }

        @Override
        public void onAllAssetExtracted() {
            // No-op
        }

        /**
         * Finds the item's row with indexOf and redraws only that row. An item that is no longer
         * in the list, for example after a reload, gives -1 and is only logged.
         */
        @Override
        public void onAssetExtracted(ShelfWorkspaceItemInfo itemInfo) {
            if (itemInfo == null) {
                Log.w(TAG, "ActivitiesAdapter, onAssetExtracted: itemInfo is null.");
                return;
            }
            int position = mActivitiesList.indexOf(itemInfo);
            if (position >= 0 && position < getItemCount()) {
                notifyItemChanged(position);
            } else {
                Log.w(TAG, "ActivitiesAdapter, onAssetExtracted: position is incorrect, " +
                        position);
            }
        }

        /**
         * An app is counted as in the toolbox when some toolbox item has the same component name
         * and the same user, so the same app under another profile is not checked.
         */
        private boolean isComponentInBox(ShelfWorkspaceItemInfo item) {
            if (item == null) {
                return false;
            }
            for (ShelfWorkspaceItemInfo itemInfo : mToolBoxList) {
                if (item.isComponentNameEqual(itemInfo) && item.user.equals(itemInfo.user)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the fast-scroll section for a row. It relies on mFastScrollEntries having one
         * entry per mActivitiesList row.
         */
        public String getSectionName(int pos) {
            return mFastScrollEntries.get(pos);
        }

        /**
         * Click handler for one activities row. It keeps the item and holder from the bind that
         * created it.
         */
        private class ItemClick implements View.OnClickListener {
            ShelfWorkspaceItemInfo mItem;
            ViewHolder mHolder;

            ItemClick(ShelfWorkspaceItemInfo item, ViewHolder viewHolder) {
                mItem = item;
                mHolder = viewHolder;
            }

            @Override
            public void onClick(View view) {
                loadDeepShortcut();
            }

            /**
             * Apps with no deep shortcut ids are toggled straight into or out of the toolbox. Apps
             * with shortcuts open the dialog instead, so the user can pick among them.
             */
            private void loadDeepShortcut() {
                if (mPopupDataProvider == null) {
                    Log.w(TAG, "loadDeepShortcut: mPopupDataProvider == null.");
                    return;
                }
                List<String> shortcutIds = mPopupDataProvider.getShortcutIdsForItem(mItem);
                if (shortcutIds.isEmpty()) {
                    updateToolBoxList();
                } else {
                    showToolboxDialog(shortcutIds);
                }
            }

            /**
             * Removes the item if it is already in the toolbox, otherwise adds it. Adding stops at
             * 10 items with a toast, and it also requires the app's package to be valid for the
             * current process user. Afterwards the draggable grid reloads its icons and the
             * suggestions are recomputed, so an app that has just been removed can show up as a
             * suggestion again.
             */
            private void updateToolBoxList() {
                int index = indexOfToolBox(mItem);
                boolean isInToolBoxList = index != -1;
                if (isInToolBoxList) {
                    mToolBoxList.remove(index);
                    itemsChanged();
                    // INVISIBLE is used here while binding uses GONE. In both cases the check mark
                    // is hidden.
                    mHolder.mCheckView.setVisibility(View.INVISIBLE);
                } else {
                    Context c = getApplicationContext();
                    // The same limit of 10 applies to taps on suggestions.
                    if (mToolBoxList.size() >= 10) {
                        Toast.makeText(c, R.string.toolbox_more_than_max_size,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String pkg = mItem.getComponent().getPackageName();
                        if (Utilities.isValidPackage(c, pkg, android.os.Process.myUserHandle())) {
                            mToolBoxList.add(mItem);
                            itemsChanged();
                            mHolder.mCheckView.setVisibility(View.VISIBLE);
                        } else {
                            Log.w(TAG, "updateToolboxList: Package not valid: " + pkg);
                        }
                    }
                }
                // Update the draggable grid
                updateDraggableGrid(true);
                // Recomputing suggestions after the toggle adds or removes any suggestion whose
                // intent matches the toggled app.
                updateVisibleSuggestionShortcutInfos();
                updateSuggestionShortcutAdapter();
            }

            /**
             * Shows the deep-shortcut dialog for this row's app, first removing any dialog that
             * already has the same tag in the same transaction, so only one dialog is open at a
             * time.
             */
            private void showToolboxDialog(List<String> shortcutIds) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().
                        beginTransaction();
                Fragment fragment = getSupportFragmentManager().
                        findFragmentByTag(FRAGMENT_DIALOG_TOOLBOX);
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }
                ToolboxDialogFragment toolboxDialogFragment = new ToolboxDialogFragment();
                toolboxDialogFragment.show(fragmentTransaction, FRAGMENT_DIALOG_TOOLBOX);
                // init runs after show and hands over the activity, the item, the shared
                // mToolBoxList and the shortcut ids, so changes made in the dialog act on the same
                // list.
                toolboxDialogFragment.init(ToolBoxActivity.this, mItem, mToolBoxList, shortcutIds);
            }
        }

        /**
         * Holds the row layout, the label, the icon and the check mark of one app row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout mRowLayout;
            TextView mTextView;
            ImageView mImageView;
            ImageView mCheckView;

            public ViewHolder(View view) {
                super(view);
                mRowLayout = view.findViewById(R.id.row_layout);
                mTextView = view.findViewById(R.id.title);
                mImageView = view.findViewById(R.id.icon);
                mCheckView = view.findViewById(R.id.check);
            }
        }
    }

    /**
     * Adapter for the toolbox grid. It binds mToolBoxList by position, draws pending icons for
     * items that are being installed, reorders through onItemMove and removes items through the
     * minus badge or a tap on the icon.
     */
    public class DraggableGridAdapter extends
            RecyclerView.Adapter<IconViewHolder> implements
            ItemTouchHelperAdapter,
            AsyncAssetExtractor.IAssetExtractorListener {
        private AsyncAssetExtractor mExtractor;
        /**
         * One listener serves every cell. It works out which cell was tapped from the position tag
         * set on each bind.
         */
        private SubIconClickListener subIconClickListener = new SubIconClickListener();
        /**
         * Edge length in pixels for the icon bounds set in applyState.
         */
        private int mIconSize =
                getResources().getDimensionPixelSize(R.dimen.draggable_item_width);

        DraggableGridAdapter() {
            mExtractor = new AsyncAssetExtractor(getApplicationContext(), this);
            extractorToolBoxAsset();
        }

        void extractorToolBoxAsset() {
            mExtractor.load(mToolBoxList);
        }

        public void destroy() {
            mExtractor.quit();
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = getApplicationContext();
            View item = View.inflate(context, R.layout.toolbox_draggable_icon, null);
            IconViewHolder iconViewHolder = new IconViewHolder(item);
            // Both the icon and the minus badge use the remove listener, so tapping either one
            // removes the item.
            iconViewHolder.icon.setOnClickListener(subIconClickListener);
            iconViewHolder.subIcon.setImageResource(R.drawable.ic_minus_from_toolbox);
            iconViewHolder.subIcon.setContentDescription(
                    item.getResources().getString(R.string.toolbox_remove));
            iconViewHolder.subIcon.setOnClickListener(subIconClickListener);
            item.setTag(iconViewHolder);
            return iconViewHolder;
        }

        @Override
        public void onBindViewHolder(IconViewHolder holder, int position) {
            ShelfWorkspaceItemInfo item = mToolBoxList.get(position);
            holder.textView.setText(item.title);
            // Full scale and opacity are restored on every bind so that a recycled cell always
            // starts from its normal look.
            holder.itemView.setScaleX(1f);
            holder.itemView.setScaleY(1f);
            holder.itemView.setAlpha(1f);

            Drawable icon;
            // Default special cases get their custom icon from Utilities. Every other item goes
            // through applyState to get its install state.
            if (Utilities.isDefaultSpecialCases(item, getApplicationContext())) {
                icon = Utilities.changeToCustomizeIcon(ToolBoxActivity.this, item);
            } else {
                icon = applyState(item);
            }
            if (icon instanceof PreloadIconDrawable) {
                // The install progress is also set as the view's image level when the icon is a
                // pending one.
                holder.icon.setImageLevel(item.getInstallProgress());
            }
            // A filter on the ImageView would stack with the gray filter inside a pending icon, so
            // the view's own filter is cleared.
            holder.icon.setColorFilter(null);
            holder.icon.setImageDrawable(icon);
            holder.icon.setContentDescription(item.title);
            holder.icon.setVisibility(View.VISIBLE);

            // The position tags are what SubIconClickListener reads. Since every move or removal
            // renotifies, the tags stay in step with the list.
            holder.subIcon.setTag(position);
            holder.icon.setTag(position);
        }

        /**
         * Returns the item's icon, or a pending icon when the item is installing. That is the case
         * when its status bit with value 8 is set, or when its package is not valid but has an
         * active install session. A pending icon shows the progress as its level and turns gray at
         * progress 0. Both kinds are sized to mIconSize, and a null icon is returned unchanged.
         */
        Drawable applyState(ShelfWorkspaceItemInfo item) {
            // Items without a component fall back to their target component for the package
            // checks.
            ComponentName cn = item.getComponent();
            if (cn == null) {
                cn = item.getTargetComponent();
            }
            boolean validPkg = Utilities.isValidPackage(ToolBoxActivity.this, cn.getPackageName(),
                    item.user);
            Context c = getApplicationContext();
            boolean installingPkg =
                    PackageInstallerCompat.getInstance(c).updateAndGetActiveSessionCache()
                            .containsKey(cn.getPackageName());
            boolean isInstalling = (item.status & 8) != 0;
            isInstalling = isInstalling || (!validPkg && installingPkg);
            Log.d(TAG, "applyState:" + item.title + ", isInstalling= " + isInstalling + ", " +
                        "validPkg= " + validPkg + ", installingPkg= " + installingPkg +
                        ", item.getInstallProgress= " + item.getInstallProgress());

            Drawable preview = item.getShadowIconDrawable();
            if (preview != null && isInstalling) {
                PreloadIconDrawable pendingIcon;
                if (preview instanceof PreloadIconDrawable) {
                    pendingIcon = (PreloadIconDrawable) preview;
                } else {
                    // Reuses the icon when it is already a PreloadIconDrawable. Otherwise
                    // DrawableFactory makes a new pending icon for the item.
                    pendingIcon = DrawableFactory.INSTANCE.get(c).newPendingIcon(c, item);
                }
                pendingIcon.setLevel(item.getInstallProgress());
                pendingIcon.setBounds(0, 0, mIconSize, mIconSize);
                // For example, progress 0 gives a gray pending icon, and progress 40 gives a
                // full-color icon drawn at level 40.
                if (item.getInstallProgress() == 0) {
                    pendingIcon.setColorFilter(mGrayFilter);
                } else {
                    pendingIcon.setColorFilter(null);
                }

                return pendingIcon;
            } else if (preview != null) {
                // Clears any gray filter left on the shared drawable from an earlier pending
                // state.
                preview.setColorFilter(null);
                preview.setBounds(0, 0, mIconSize, mIconSize);
            }
            return preview;
        }

        @Override
        public int getItemCount() {
            return mToolBoxList.size();
        }

        @Override
        public void onAllAssetExtracted() {
            // It is safe to ignore here.
        }

        /**
         * Redraws just the cell of the item whose icon finished loading. Items no longer in the
         * list give -1 and are only logged.
         */
        @Override
        public void onAssetExtracted(ShelfWorkspaceItemInfo itemInfo) {
            if (itemInfo == null) {
                Log.w(TAG, "DraggableGridAdapter, onAssetExtracted: itemInfo is null.");
                return;
            }
            int position = mToolBoxList.indexOf(itemInfo);
            if (position >= 0 && position < getItemCount()) {
                notifyItemChanged(position);
            } else {
                Log.w(TAG, "DraggableGridAdapter, onAssetExtracted: position is incorrect, " +
                        position);
            }
        }

        /**
         * Moves one item by swapping neighbors one step at a time, which keeps the other items in
         * order. For example, [A, B, C, D] moved from 1 to 3 becomes [A, C, B, D] after the first
         * swap and [A, C, D, B] after the second. Equal positions do nothing.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (null == mToolBoxList) {
                Log.w(TAG, "onItemMove: ToolBoxList is null. Should not be here!!");
                return;
            }
            if (fromPosition == toPosition) {
                return;
            }

            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mToolBoxList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mToolBoxList, i, i - 1);
                }
            }

            // The save button is updated before the view is told about the move.
            itemsChanged();
            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * Removes the item at pos and updates everything that depends on the list: the save
         * button, the check marks in the activities list, the grid's empty state, and the
         * suggestion grid, which gets the removed item back if it matches a suggestion. Positions
         * outside the list, or a null list, are only logged.
         */
        public void onItemRemove(int pos) {
            if (pos < 0 || null == mToolBoxList || pos >= mToolBoxList.size()) {
                Log.w(TAG, "onItemRemove: wrong position=" + pos
                        + ", mToolBoxList = " + String.valueOf(mToolBoxList));
                return;
            }

            ShelfWorkspaceItemInfo item = mToolBoxList.remove(pos);
            Log.d(TAG, "onItemRemove()->mToolBoxList" + mToolBoxList.size());
            itemsChanged();
            mAdapter.notifyDataSetChanged();
            updateDraggableSection();
            mSuggestionShortcutAdapter.mayInsert(item);
        }

        /**
         * Reads the position tag set in onBindViewHolder and removes the item at that position.
         */
        private class SubIconClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                onItemRemove(pos);
                itemsChanged();
            }
        }
    }

    /**
     * Views of one grid cell, used by both the toolbox grid and the suggestion grid: label, main
     * icon and small corner badge.
     */
    public class IconViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView icon;
        public ImageView subIcon;
        View item;

        public IconViewHolder(View itemview) {
            super(itemview);
            textView = itemview.findViewById(R.id.title);
            icon = itemview.findViewById(R.id.icon);
            subIcon = itemview.findViewById(R.id.sub_icon);
            item = itemview;
        }
    }

    /**
     * Adapter for the suggested shortcuts. It shows mVisibleSuggestionInfos, adds a suggestion to
     * the toolbox on tap, and mayInsert puts an entry back when a matching toolbox item is
     * removed.
     */
    public class SuggestionShortcutAdapter
            extends RecyclerView.Adapter<IconViewHolder> {
        private final int mLayoutResourceId;
        /**
         * Replaced wholesale by setVisibleSuggestionInfos, and changed in place only by mayInsert.
         */
        private ArrayList<SuggestionWorkspaceItemInfo> mVisibleSuggestionInfos =
                new ArrayList<>();
        private int mIconSize;

        public SuggestionShortcutAdapter(Context mContext, int layoutResourceId) {
            mLayoutResourceId = layoutResourceId;
            // Icon bounds take their pixel size from this dimension resource.
            mIconSize = getResources().getDimensionPixelSize(
                    R.dimen.toolbox_activities_icon_vertical_margin);
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = getApplicationContext();
            View item = View.inflate(context, mLayoutResourceId, null);
            IconViewHolder iconViewHolder = new IconViewHolder(item);
            iconViewHolder.subIcon.setImageResource(R.drawable.ic_add_to_toolbox);
            iconViewHolder.subIcon.setContentDescription(
                    item.getResources().getString(R.string.add_app_shortcut));
            // Adds the tapped suggestion to the toolbox, with the same limit of 10 as the
            // activities list. After the add, the visible list is recomputed without the new item,
            // its old cell is removed, and if the list is still full a cell is inserted at the
            // last slot for the suggestion that moved up into view.
            View.OnClickListener clickListener = v -> {
                if (mToolBoxList.size() >= 10) {
                    Toast.makeText(parent.getContext(),
                            R.string.toolbox_more_than_max_size,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The tag is the suggestion object itself, set on bind, so the handler finds it
                // regardless of position.
                SuggestionWorkspaceItemInfo info = (SuggestionWorkspaceItemInfo) v.getTag();
                int position = -1;
                // The position is found by identity in the current visible list, before it is
                // recomputed below.
                for (int i = 0; i < mVisibleSuggestionInfos.size(); i++) {
                    if (info == mVisibleSuggestionInfos.get(i)) {
                        position = i;
                        break;
                    }
                }
                // A tap on a suggestion whose intent is already in the toolbox is ignored.
                if (isInToolBoxList(info)) {
                    return;
                }
                // The suggestion is converted to a toolbox item and added at the end of
                // mToolBoxList.
                ShelfWorkspaceItemInfo shelfInfo = info.getShelfShortcutInfo(parent.getContext());
                mToolBoxList.add(shelfInfo);
                itemsChanged();
                updateDraggableSection();
                updateVisibleSuggestionShortcutInfos();
                mSuggestionShortcutAdapter.notifyItemRemoved(position);
                // With the list still at 15, one entry left the list and the next one from the
                // full list joined it at the end, so a cell is inserted at index 14.
                if (mVisibleSuggestionInfos.size() >= MAX_VISIBLE_SUGGESTION_SHORTCUT) {
                    mSuggestionShortcutAdapter.notifyItemInserted(
                            MAX_VISIBLE_SUGGESTION_SHORTCUT - 1);
                } else {
                    // When the last suggestion is gone, the empty view replaces the grid.
                    // Otherwise only the grid height is recomputed, since it may now fall under
                    // the limit of 10.
                    if (mVisibleSuggestionInfos.size() == 0) {
                        if (mSuggestionEmptyView.getVisibility() != View.VISIBLE) {
                            mSuggestionEmptyView.setVisibility(View.VISIBLE);
                            mSuggestionShortcutGrid.setVisibility(View.GONE);
                        }
                    } else {
                        updateSuggestionShortcutGridHeight();
                    }
                }
            };
            iconViewHolder.icon.setOnClickListener(clickListener);
            iconViewHolder.subIcon.setOnClickListener(clickListener);
            return iconViewHolder;
        }

        @Override
        public void onBindViewHolder(IconViewHolder holder, int position) {
            // Both the badge and the icon are tagged with the suggestion object that the click
            // handler reads.
            SuggestionWorkspaceItemInfo item = mVisibleSuggestionInfos.get(position);
            holder.subIcon.setTag(item);
            holder.icon.setTag(item);
            holder.textView.setText(item.title);

            // A fresh icon is made by DrawableFactory on each bind, and its bounds are set only
            // when it is not null.
            Drawable icon = DrawableFactory.INSTANCE.get(ToolBoxActivity.this)
                    .newIcon(getApplicationContext(), item);
            if (null != icon) {
                icon.setColorFilter(null);
                icon.setBounds(0, 0, mIconSize, mIconSize);
            }
            holder.icon.setImageDrawable(icon);
            holder.icon.setContentDescription(item.title);
            holder.icon.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return mVisibleSuggestionInfos.size();
        }

        /**
         * Puts a suggestion back into view when a toolbox item with the same intent is removed. It
         * scans the full list with the same filters as updateVisibleSuggestionShortcutInfos,
         * places the first match after the nearest earlier suggestion that is still visible, and
         * drops the sixteenth entry if the list grows past 15.
         */
        public void mayInsert(ShelfWorkspaceItemInfo item) {
            for (int i = 0; i < mFullSuggestionInfos.size(); i++) {
                SuggestionWorkspaceItemInfo suggestion = mFullSuggestionInfos.get(i);
                if (!isSuggestionInfoExist(suggestion)) {
                    continue;
                }
                if (mHiddenPackageNames.contains(suggestion.getPackageName())) {
                    continue;
                }
                if (isInToolBoxList(suggestion)) {
                    continue;
                }
                if (suggestion.isSameIntent(item)) {
                    // The hint limits how far whereToInsert searches. For example, full index 3
                    // with 10 visible entries gives 3, so only visible slots 0 to 2 are checked.
                    int insertTo = Math.min(mVisibleSuggestionInfos.size(), i);
                    int visibleIndex = whereToInsert(i, insertTo);
                    mVisibleSuggestionInfos.add(visibleIndex, suggestion);
                    // Trimming keeps the visible count at 15, and the removal is notified before
                    // the insertion.
                    if (mVisibleSuggestionInfos.size() > MAX_VISIBLE_SUGGESTION_SHORTCUT) {
                        mVisibleSuggestionInfos.remove(MAX_VISIBLE_SUGGESTION_SHORTCUT);
                        notifyItemRemoved(MAX_VISIBLE_SUGGESTION_SHORTCUT);
                    }
                    notifyItemInserted(visibleIndex);
                    break;
                }
            }
        }

        /**
         * Walks back through the full list from index - 1 until it finds an entry that exists, is
         * not hidden, is not in the toolbox and appears among the first visibleIndexHint visible
         * entries, and returns that entry's visible index + 1. It returns 0 when it reaches index
         * 0. For example, if full entry 2 is the one being inserted, entry 1 is in the toolbox and
         * entry 0 is visible at slot 0, the result is 1.
         */
        private int whereToInsert(int index, int visibleIndexHint) {
            if (index == 0) {
                return 0;
            }
            SuggestionWorkspaceItemInfo target = mFullSuggestionInfos.get(index - 1);
            if (!isSuggestionInfoExist(target)) {
                return whereToInsert(index - 1, visibleIndexHint);
            }
            if (mHiddenPackageNames.contains(target.getPackageName())
                    || isInToolBoxList(target)) {
                return whereToInsert(index - 1, visibleIndexHint);
            }
            for (int i = 0; i < visibleIndexHint; i++) {
                if (mVisibleSuggestionInfos.get(i).isSameIntent(target)) {
                    return i + 1;
                }
            }
            return whereToInsert(index - 1, visibleIndexHint);
        }

        /**
         * Replaces the list without notifying. Callers follow it with notifyDataSetChanged or item
         * notifications.
         */
        public void setVisibleSuggestionInfos(ArrayList<SuggestionWorkspaceItemInfo> suggestions) {
            mVisibleSuggestionInfos = suggestions;
        }
    }

    /**
     * Lets code outside this class, such as the shortcut dialog, reach the provider taken from the
     * launcher.
     */
    public PopupDataProvider getPopupDataProvider() {
        return mPopupDataProvider;
    }

    /**
     * On the more page, back slides to the main page. On the main page, unsaved changes bring up a
     * save-or-discard dialog, and both of its buttons then leave the activity. With nothing
     * changed, back leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (mMainPage.getVisibility() == View.GONE) {
            showMainPageAnimator();
        } else {
            if (mItemsChanged) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.leave_discard_save_dialog_title)
                        .setPositiveButton(R.string.action_save, (a, b) -> {
                            saveAndUpdateToolBoxGrid();
                            super.onBackPressed();
                        })
                        .setNegativeButton(R.string.leave_confirm_dialog_action_discard, (a, b) -> {
                            super.onBackPressed();
                        }).show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Writes the list through GridItemProvider, then pushes it to the quick page's ToolBoxGrid,
     * looking that grid up again if onCreate did not find it.
     */
    private void saveAndUpdateToolBoxGrid() {
        GridItemProvider.saveToolBoxItems(mToolBoxList);
        if (mToolBoxGrid == null) {
            DataProvider.Data data = Launcher.getLauncher(this).getQuickPage()
                    .getQuickPageItem(7);
            if (data instanceof ToolBoxGrid) {
                mToolBoxGrid = (ToolBoxGrid) data;
            }
        }
        if (mToolBoxGrid != null) {
            mToolBoxGrid.updateToolBoxList(mToolBoxList);
        }
        // An empty toolbox also sets the stored "toolboox_resize" preference to 0.
        if (mToolBoxList.size() == 0) {
            PreferencesHelper.getPrefs(ToolBoxActivity.this).edit()
                    .putInt("toolboox_resize", 0)
                    .apply();
        }
    }

    /**
     * Exposes the toolbox grid to code outside this class.
     */
    public RecyclerView getDraggableGrid() {
        return mDraggableGrid;
    }

    /**
     * Returns the root view of this screen's layout.
     */
    @Override
    public View getPullbackView() {
        return findViewById(R.id.view_root);
    }

    /**
     * Returns null, because this activity has no drag layer of its own.
     */
    @Override
    public BaseDragLayer getDragLayer() {
        return null;
    }
}
