/*
 * Shows a full-screen floating panel over the launcher's drag layer that lists hidden apps, lets
 * the user pick apps to hide in a select mode, and saves those choices. It plays the view role for
 * a presenter. The presenter decides when to ask for a device password, set up a screen lock or
 * reveal the list. This view starts those activities and turns their results back into presenter
 * calls through onActivityResult. Opening resets the panel to a faded, slightly shrunk state,
 * attaches it to the drag layer and animates it in with one animator, and closing reuses that
 * animator in reverse. Select mode tracks per-item dirty flags that save writes to the apps store
 * and database, and closing releases the list, the store registration and the launcher reference.
 */
package net.ixlalor.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.allapps.AllAppsGridAdapter;
import net.ixlalor.launcher.allapps.AllAppsStore;
import net.ixlalor.launcher.allapps.AlphabeticalAppsList;
import net.ixlalor.launcher.allapps.AlphabeticalHiddenAppsList;
import net.ixlalor.launcher.allapps.HiddenSpaceActionBar;
import net.ixlalor.launcher.allapps.HiddenSpaceContract;
import net.ixlalor.launcher.allapps.HiddenSpaceFloatingRecyclerView;
import net.ixlalor.launcher.allapps.HiddenSpaceFloatingViewPresenter;
import net.ixlalor.launcher.allapps.HiddenSpaceModel;
import net.ixlalor.launcher.allapps.SetupScreenLockDialog;
import net.ixlalor.launcher.compat.AlphabeticIndexCompat;
import net.ixlalor.launcher.dragndrop.DragLayer;
import net.ixlalor.launcher.keyboard.FocusedItemDecorator;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.views.RecyclerViewFastScroller;
import net.ixlalor.launcher.views.SpringRelativeLayout;
import net.ixlalor.launcher.views.SquareImageButton;

/**
 * Implements the presenter contract's view side, the hidden list's callback, store update
 * listening and window insets. fromXml inflates it from its layout, so onFinishInflate can bind
 * the layout's children.
 */
public class HiddenSpaceFloatingView extends AbstractFloatingView
        implements HiddenSpaceContract.View,
        AlphabeticalHiddenAppsList.Callback,
        AllAppsStore.OnUpdateListener,
        Insettable {
    private static final String TAG = HiddenSpaceFloatingView.class.getSimpleName();

    /**
     * Closed and opened end points for the combined fade and scale animation: scale runs from 0.95
     * to 1 while alpha runs from 0 to 1.
     */
    protected static final float SCALE_CLOSED = 0.95f;
    protected static final float ALPHA_OPENED = 1.0f;
    protected static final float SCALE_OPENED = 1.0f;
    protected static final float ALPHA_CLOSED = 0f;

    /**
     * Easing curve with control points (0.3, 0) and (0.7, 1). open sets it on the shared animator
     * and leaves it there, so the close animation uses it too.
     */
    private static final Interpolator HIDDEN_SPACE_OPEN_INTERPOLATOR = new PathInterpolator(
            0.3f, 0, 0.7f, 1);

    /**
     * Both animations last 225 milliseconds.
     */
    private static final int OPEN_ANIMATION_DURATION = 225;
    private static final int CLOSE_ANIMATION_DURATION = 225;

    /**
     * One animator drives both opening and closing. A close requested while it is running skips
     * the animation and completes at once.
     */
    protected final ObjectAnimator mOpenCloseAnimator;
    private Launcher mLauncher;
    private AllAppsStore mAllAppsStore;
    public AlphabeticalAppsList mAppsList;
    public AllAppsGridAdapter mAdapter;
    private SquareImageButton mBackAction;
    private SquareImageButton mAddAction;
    private SquareImageButton mMoreAction;
    private SquareImageButton mSaveAction;
    private SpringRelativeLayout mHiddenAppsSpringLayout;
    private HiddenSpaceActionBar mActionBar;
    TextView mHiddenAppsTitle;
    public LinearLayoutManager mLayoutManager;
    HiddenSpaceFloatingRecyclerView mRecyclerView;
    private LeaveConfirmDialog mLeaveConfirmDialog;
    private HiddenSpaceContract.Presenter mHiddenSpacePresenter;
    /**
     * Request code of the pending confirm-password activity, 18 or 17. -999 means none is pending,
     * and it is restored after each result.
     */
    private int mConfirmPasswordRequestCode = -999;
    private PopupMenu mPopupMenu = null;
    private boolean mIsInHiddenSelectMode;
    /**
     * Mirrors the save button's enabled state; when true, leaving select mode without saving
     * prompts the user first.
     */
    private boolean mIsSaveButtonEnable = false;
    /**
     * Set to the fast scroller when a touch goes down on it; after that, touch events are
     * forwarded to it.
     */
    private RecyclerViewFastScroller mTouchHandler;
    /**
     * Offset point handed to both the scrollbar hit test and its touch handling.
     */
    private final Point mFastScrollerOffset = new Point();

    /**
     * A single animated value from 0 to 1 sets alpha directly and interpolates scale between the
     * closed and opened values. For example, 0.5 gives scale 0.95 + 0.5 × 0.05 = 0.975. The getter
     * reads alpha only, so scale always follows alpha.
     */
    protected static Property<AbstractFloatingView, Float> ANIMATION =
            new Property<AbstractFloatingView, Float>(Float.class, "animation") {
                @Override
                public Float get(AbstractFloatingView object) {
                    return object.getAlpha();
                }

                @Override
                public void set(AbstractFloatingView object, Float value) {
                    object.setAlpha(value);
                    float scale = SCALE_CLOSED +
                            (value * (SCALE_OPENED - SCALE_CLOSED));
                    object.setScaleX(scale);
                    object.setScaleY(scale);
                }
            };

    /**
     * Builds the presenter, the hidden-apps list backed by the launcher's shared store and search
     * controller, and the grid adapter. These exist before inflation finishes, and onFinishInflate
     * relies on that when it attaches them to the recycler view.
     */
    public HiddenSpaceFloatingView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        mHiddenSpacePresenter = new HiddenSpaceFloatingViewPresenter(
                this, new HiddenSpaceModel());
        mAllAppsStore = mLauncher.getAppsView().getAppsStore();
        AlphabeticIndexCompat alphabeticIndexCompat = new AlphabeticIndexCompat(
                context);
        mAppsList = new AlphabeticalHiddenAppsList("Hidden", mLauncher,
                mAllAppsStore, mLauncher.getAppsView().getSearchViewController(),
                alphabeticIndexCompat, false);
        ((AlphabeticalHiddenAppsList) mAppsList).setCallback(this);
        mAdapter = new AllAppsGridAdapter(mLauncher, mAppsList);
        mAdapter.setCallback(this);
        mAppsList.setAdapter(mAdapter);
        mLayoutManager = mAdapter.getLayoutManager();
        mOpenCloseAnimator = LauncherAnimUtils.ofPropertyValuesHolder(this);
    }

    public HiddenSpaceFloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void logActionCommand(int command) {
        // No-op; the hidden space isn't logged.
    }

    @Override
    protected void handleClose(boolean animate) {
        // Navigation translucency is reset first on every path. Three cases follow. An immediate
        // close cancels the animator and tears down. An animated close from the open state fades
        // out and tears down at the end. If the panel is not open, or an animation is already
        // running, teardown happens at once.
        mLauncher.setTranslucentNavigation(false, true);
        if (mIsOpen && !animate) {
            mOpenCloseAnimator.cancel();
            onCloseComplete();
        } else if (mIsOpen && !mOpenCloseAnimator.isRunning()) {
            mOpenCloseAnimator.setValues(PropertyValuesHolder.ofFloat(ANIMATION, ALPHA_CLOSED));
            mOpenCloseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onCloseComplete();
                    // The listener removes itself so repeated closes on the shared animator do not
                    // stack end callbacks.
                    animation.removeListener(this);
                }
            });

            mOpenCloseAnimator.setDuration(CLOSE_ANIMATION_DURATION);
            mOpenCloseAnimator.start();
        } else {// Not open or already animating.
            onCloseComplete();
        }
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only an ACTION_DOWN on the scrollbar can capture the touch handler. Later events are
        // forwarded only while they still hit the scrollbar; otherwise the children get them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mRecyclerView != null) {
            if (mRecyclerView.getScrollbar().isHitInParent(
                    ev.getX(), ev.getY(), mFastScrollerOffset)) {
                mTouchHandler = mRecyclerView.getScrollbar();
            }
        }

        if (mTouchHandler != null && mRecyclerView.getScrollbar().isHitInParent(
                ev.getX(), ev.getY(), mFastScrollerOffset)) {
            return mTouchHandler.handleTouchEvent(ev, mFastScrollerOffset);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once a handler is captured, every event goes to the scroller and is consumed.
        if (mTouchHandler != null) {
            mTouchHandler.handleTouchEvent(ev, mFastScrollerOffset);
            return true;
        }
        return false;
    }

    /**
     * Inflates without a parent; openOrShowPassword adds the view to the drag layer.
     */
    public static HiddenSpaceFloatingView fromXml(LayoutInflater inflater) {
        return (HiddenSpaceFloatingView) inflater.inflate(
                R.layout.hidden_space_floating_view, null);
    }

    public void openOrShowPassword() {
        // Starts from alpha 0 and scale 0.95, marks the panel open, and attaches it only if it is
        // not already attached, so it is never added twice. The list is hidden before the
        // presenter runs, so nothing shows until the presenter calls revealHiddenSpace, for
        // example after a confirmed password.
        ANIMATION.set(this, ALPHA_CLOSED);
        mIsOpen = true;
        final DragLayer dl = mLauncher.getDragLayer();
        if (getParent() == null) {
            dl.addView(this);
        }
        concealHiddenSpace();
        open();
        mHiddenSpacePresenter.onEnterHiddenSpace();
    }

    private void open() {
        // Fades and scales in with the shared animator and switches the status bar to dark icons;
        // handleClose reverses the translucent navigation set here.
        setScaleX(SCALE_CLOSED);
        mLauncher.setTranslucentNavigation(true, false);
        mOpenCloseAnimator.setValues(PropertyValuesHolder.ofFloat(ANIMATION, ALPHA_OPENED));
        mOpenCloseAnimator.setDuration(OPEN_ANIMATION_DURATION);
        mOpenCloseAnimator.setInterpolator(HIDDEN_SPACE_OPEN_INTERPOLATOR);
        mOpenCloseAnimator.start();
        updateStatusBar(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binds the layout children and wires the buttons. Back goes through onBackPressed, more
        // asks the presenter for options, add enters select mode, and save leaves it while saving.
        mBackAction = findViewById(R.id.back_icon_hidden);
        mAddAction = findViewById(R.id.add_action);
        mMoreAction = findViewById(R.id.more_action);
        mSaveAction = findViewById(R.id.save_action);
        mRecyclerView = findViewById(R.id.apps_list_view_hidden);
        mBackAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mMoreAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHiddenSpacePresenter.onHiddenSpaceOptionsButtonClicked();
            }
        });
        mAddAction.setOnClickListener(view -> enterHiddenSelectMode());
        mSaveAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveHiddenSelectMode(true);
            }
        });
        mActionBar = findViewById(R.id.hidden_app_action_bar);
        mActionBar.setSaveButtonEnabled(false);
        mHiddenAppsSpringLayout = findViewById(R.id.hidden_apps_spring_layout);
        mHiddenAppsSpringLayout.addSpringView(R.id.apps_list_view_hidden);
        mHiddenAppsTitle = findViewById(R.id.hidden_apps_title);
        // The recycler view is registered as an icon container and bound to the list, adapter and
        // layout manager built in the constructor; the null filter shows all items.
        mAllAppsStore.registerIconContainer(mRecyclerView);
        mAppsList.updateItemFilter(null);
        mRecyclerView.setApps("Hidden", mAppsList);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        FocusedItemDecorator focusedItemDecorator = new FocusedItemDecorator(
                mRecyclerView);
        mRecyclerView.addItemDecoration(focusedItemDecorator);
        mRecyclerView.setEdgeEffectFactory(
                mHiddenAppsSpringLayout.createEdgeEffectFactory());
        // Tracks the scroll state so the spring layout hears only of vertical scrolls while the
        // user drags, not of flings or programmatic scrolls.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int state = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                state = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (state == RecyclerView.SCROLL_STATE_DRAGGING && dy != 0) {
                    mHiddenAppsSpringLayout.onRecyclerViewScrolled();
                }
            }
        });
        // The update listener is added before the store is seeded with the model's full app list,
        // so any update that setApps sends reaches onAppsUpdated.
        mAllAppsStore.addUpdateListener(this);
        mAllAppsStore.setApps(LauncherAppState.getInstance(getContext())
                .getModel().getAllAppsList().data);
    }

    @Override
    public void showHiddenSpaceOptions(List<HiddenSpaceContract.Options> options) {
        // Inflates the full menu anchored at the end of the more button, then removes the enable
        // and disable password items the presenter did not offer. The security item always stays.
        // Each click returns true, whether or not it was handled.
        mPopupMenu = new PopupMenu(mLauncher, mMoreAction, Gravity.END);
        Menu menu = mPopupMenu.getMenu();
        MenuInflater inflater = mPopupMenu.getMenuInflater();
        inflater.inflate(R.menu.hidden_space_popup_menu, mPopupMenu.getMenu());
        mPopupMenu.setOnMenuItemClickListener(item -> {
            switch(item.getItemId()) {
                case R.id.enable_password:
                    mHiddenSpacePresenter.enableHiddenSpacePassword();
                    break;
                case R.id.disable_password:
                    mHiddenSpacePresenter.disableHiddenPassword();
                    break;
                case R.id.security_dialog:
                    mLauncher.showDialog("dialog_hidden_space_security_hint");
                    break;
                default:
                    break;
            }
            return true;
        });
        if (!options.contains(HiddenSpaceContract.Options.ENABLE_HIDDEN_SPACE_PASSWORD)) {
            menu.removeItem(R.id.enable_password);
        }
        if (!options.contains(HiddenSpaceContract.Options.DISABLE_HIDDEN_SPACE_PASSWORD)) {
            menu.removeItem(R.id.disable_password);
        }
        mPopupMenu.show();
    }

    @Override
    public void showSetupScreenLockPrompt() {
        // Offers to open the system screen for setting a new device password, using request code
        // 16. onActivityResult passes that result to onScreenLockSetUp, and cancelling does
        // nothing.
        Lifecycle lifecycle = mLauncher.getLifecycle();
        SetupScreenLockDialog.Callback callback = new SetupScreenLockDialog.Callback() {
            @Override
            public void onGoToSettings() {
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                mLauncher.startActivityForResult(intent, 16);
            }

            @Override
            public void onCancel() {
            }
        };
        new SetupScreenLockDialog(mLauncher, lifecycle, callback).show();
    }

    @Override
    public void showConfirmPasswordScreen(HiddenSpaceContract.Reason reason) {
        // Without an intent the screen is not shown and no request code is stored, so the
        // presenter gets no result.
        Intent intent = Utilities.getHiddenSpacePasswordIntent(getContext());
        if (intent == null) {
            Log.w(TAG, "showConfirmPasswordScreen# failed to create confirm device credential intent");
            return;
        }
        // The reason picks the request code: 18 to enter or 17 to toggle the password.
        // onActivityResult maps each code back to the same reason, and an unknown reason starts
        // nothing.
        switch (reason) {
            case ENTER_HIDDEN_SPACE:
                mConfirmPasswordRequestCode = 18;
                mLauncher.addOnStopCallback(() -> {
                });
                break;
            case TOGGLE_HIDDEN_SPACE_PASSWORD:
                mConfirmPasswordRequestCode = 17;
                break;
            default:
                Log.w(TAG, "showConfirmPasswordScreen# unknown reason: " + reason);
                return;
        }
        mLauncher.startActivityForResult(intent, mConfirmPasswordRequestCode);
    }

    @Override
    public void dismissConfirmPasswordScreen() {
        // Finishes the activity only if the launcher's current request code equals the pending
        // one, so an unrelated activity is left alone.
        if (mLauncher.getRequestCode() == mConfirmPasswordRequestCode) {
            mLauncher.finishActivity(mConfirmPasswordRequestCode);
        }
    }

    @Override
    public void concealHiddenSpace() {
        mRecyclerView.setVisibility(GONE);
    }

    @Override
    public void revealHiddenSpace() {
        // The security hint is requested before the list becomes visible.
        showHiddenSpaceSecurityDialogIfNeeded();
        mRecyclerView.setVisibility(VISIBLE);
    }

    @Override
    public void showHiddenSpaceSecurityDialogIfNeeded() {
        // The hint keeps being shown until the user has checked it in preferences.
        if (!PreferencesHelper.isHiddenSpaceSecurityHintUserChecked(mLauncher)) {
            mLauncher.showDialog("dialog_hidden_space_security_hint");
        }
    }

    @Override
    public void exitHiddenSpace() {
        // Closes with animation through handleClose.
        close(true);
    }

    public void enterHiddenSelectMode() {
        // Repeat calls return early. Scrolling is stopped and the scrollbar redrawn before the
        // list switches mode. The add and more buttons give way to save, and the save-enabled flag
        // starts false until the presenter calls setSaveEnable.
        if (mIsInHiddenSelectMode) {
            return;
        }
        mRecyclerView.stopScroll();
        mRecyclerView.getScrollbar().invalidate();
        getHiddenApps().setHiddenSelectMode(true);
        hideAddAction(true);
        setSaveActionVisibie(true);
        mIsInHiddenSelectMode = true;
        mIsSaveButtonEnable = false;
    }

    public AlphabeticalHiddenAppsList getHiddenApps() {
        return (AlphabeticalHiddenAppsList) mAppsList;
    }

    /**
     * Always asks the two-argument form to refresh the list, so the leaving items are removed from
     * it.
     */
    public void leaveHiddenSelectMode(boolean shouldSave) {
        if (!mIsInHiddenSelectMode) {
            return;
        }
        mRecyclerView.getScrollbar().invalidate();
        leaveHiddenSelectMode(true, shouldSave);
    }

    public void leaveHiddenSelectMode(boolean removeFromAppsList,
                                      boolean shouldSave) {
        if (!mIsInHiddenSelectMode) {
            return;
        }
        // Saving writes the changes first. Without saving, an enabled save button means unsaved
        // changes, so the confirm dialog is shown and the panel stays in select mode. Its discard
        // callback clears the flag and calls back here with shouldSave false, and that call then
        // passes through.
        if (shouldSave) {
            save();
        } else if (mIsSaveButtonEnable) {
            showLeaveConfirmDialog();
            return;
        }
        // Dirty flags are cleared on every exit, so the next select session starts with no pending
        // changes.
        clearChangeHistory();
        mRecyclerView.stopScroll();
        getHiddenApps().setHiddenSelectMode(false);
        showAddAction(true, removeFromAppsList);
        setSaveActionVisibie(false);
        mIsInHiddenSelectMode = false;
    }

    private void showLeaveConfirmDialog() {
        // Any earlier dialog is dismissed so only one is showing.
        if (mLeaveConfirmDialog != null) {
            mLeaveConfirmDialog.dismiss();
        }
        final Context context = getContext();
        Lifecycle lifecycle = BaseActivity.fromContext(context).getLifecycle();
        LeaveConfirmDialog.Callback callback = new LeaveConfirmDialog.Callback() {
            @Override
            public void onDiscard() {
                // The flag is cleared first; otherwise the call below would show the dialog again.
                mIsSaveButtonEnable = false;
                leaveHiddenSelectMode(true, false);
            }
        };
        mLeaveConfirmDialog = new LeaveConfirmDialog(context, lifecycle, callback);
        mLeaveConfirmDialog.show();
    }

    /**
     * The more button is toggled along with add only when private passwords are not supported.
     * With shouldUpdateMenu, the list is set to full refresh and reloaded if shouldRefreshApps,
     * and the back icon and title return to their normal look.
     */
    void showAddAction(boolean shouldUpdateMenu, boolean shouldRefreshApps) {
        mAddAction.setVisibility(VISIBLE);
        mAddAction.setClickable(true);
        if (!Utilities.isPrivatePasswordSupported()) {
            mMoreAction.setVisibility(VISIBLE);
            mMoreAction.setClickable(true);
        }
        if (shouldUpdateMenu) {
            getHiddenApps().setAnimationUpdateStyle(
                    AlphabeticalAppsList.AnimationUpdateStyle.FULL_REFRESH);
            if (shouldRefreshApps) {
                getHiddenApps().updateHiddenApps();
            }
            mBackAction.setImageResource(R.drawable.ic_close_black_24px);
            mHiddenAppsTitle.setText(R.string.hidden_apps_title);
        }
    }

    /**
     * Mirrors showAddAction for select mode. With shouldUpdateMenu, the list is always reloaded
     * with a full refresh and the back button shows an arrow.
     */
    void hideAddAction(boolean shouldUpdateMenu) {
        mAddAction.setVisibility(GONE);
        mAddAction.setClickable(false);
        if (!Utilities.isPrivatePasswordSupported()) {
            mMoreAction.setVisibility(GONE);
            mMoreAction.setClickable(false);
        }
        if (shouldUpdateMenu) {
            getHiddenApps().setAnimationUpdateStyle(
                    AlphabeticalAppsList.AnimationUpdateStyle.FULL_REFRESH);
            getHiddenApps().updateHiddenApps();
            mBackAction.setVisibility(VISIBLE);
            mBackAction.setImageResource(R.drawable.ic_arrow_back);
        }
    }

    void setSaveActionVisibie(boolean show) {
        if (show) {
            mSaveAction.setVisibility(VISIBLE);
        } else {
            mSaveAction.setVisibility(GONE);
        }
    }

    @Override
    public void setHiddenSelectTitle(String hiddenSelectTitle) {
        mHiddenAppsTitle.setText(hiddenSelectTitle);
    }

    @Override
    public void setHiddenSelectTitle(int resId) {
        mHiddenAppsTitle.setText(resId);
    }

    /**
     * Keeps the button and the flag in step; the flag decides whether leaving without saving
     * prompts.
     */
    @Override
    public void setSaveEnable(boolean enable) {
        mActionBar.setSaveButtonEnabled(enable);
        mIsSaveButtonEnable = enable;
    }

    /**
     * Collects every dirty item and reuses the store's hidden record for its component, or creates
     * one. It copies the hidden state onto the store's app and queues the record for the store and
     * the database. Items that are now hidden are also queued so their recent-search entry and
     * package usage stats are removed.
     */
    public void save() {
        int count = getHiddenApps().getAdapterItems().size();
        ArrayList<AppInfoHidden> updateHiddenApps = new ArrayList<>();
        ArrayList<AppInfo> removeHiddenApps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AlphabeticalAppsList.AdapterItem item = getHiddenApps().getAdapterItems().get(i);
            if (item.dirty) {
                AppInfoHidden hiddenAppInfo = mAllAppsStore.getHiddenApp(
                        item.appInfo.toComponentKey());
                if (hiddenAppInfo == null) {
                    hiddenAppInfo = new AppInfoHidden(item.appInfo.toComponentKey(),
                            item.hidden);
                } else {
                    hiddenAppInfo.hidden = item.hidden;
                }
                AppInfo appInfo = mAllAppsStore.getApp(hiddenAppInfo.componentKey);
                appInfo.hiddenAppInfo = hiddenAppInfo;
                appInfo.hidden = hiddenAppInfo.hidden;
                updateHiddenApps.add(hiddenAppInfo);
                if (hiddenAppInfo.hidden) {
                    removeHiddenApps.add(appInfo);
                }
            } else {
                if (item.appInfo == null) {
                    Log.d(TAG, "hidden appInfo is null: " + i);
                }
            }
        }
        // Store and database are updated together, and only when something changed; the full
        // refresh style applies to the next list update.
        if (updateHiddenApps.size() > 0) {
            getHiddenApps().setAnimationUpdateStyle(
                    AlphabeticalAppsList.AnimationUpdateStyle.FULL_REFRESH);
            mAllAppsStore.addOrUpdateHiddenApps(updateHiddenApps);
            mLauncher.getModelWriter().addHiddenAppsToDatabase(updateHiddenApps);
        }
        if (removeHiddenApps.size() > 0) {
            Stats stats = mLauncher.getModel().getStats();
            for (AppInfo hiddenAppInfo : removeHiddenApps) {
                if (hiddenAppInfo != null
                        && hiddenAppInfo.recentSearchApp != null) {
                    mLauncher.getModelWriter()
                            .deleteRecentSearchAppFromDatabase(
                                    hiddenAppInfo.recentSearchApp.id);
                    mLauncher.getAppsView().getAppsStore()
                            .removeRecentSearchApp(hiddenAppInfo);
                }
                // clean app usage count info
                if (hiddenAppInfo != null) {
                    stats.removePackage(
                            hiddenAppInfo.componentName.getPackageName(),
                            hiddenAppInfo.user);
                }
            }
        }
        // Suggestions are recomputed whenever any change was written.
        if (updateHiddenApps.size() > 0 || removeHiddenApps.size() > 0) {
            mLauncher.getAppsView().updateSuggestionApp(true);
        }
    }

    private void clearChangeHistory() {
        // Resets every item's dirty flag without touching its hidden state.
        for (AlphabeticalAppsList.AdapterItem adapterItem : getHiddenApps().getAdapterItems()) {
            adapterItem.dirty = false;
        }
    }

    /**
     * The list can be null after close, but the adapter is notified regardless.
     */
    public void updateHiddenApps() {
        if (mAppsList != null) {
            mAppsList.updateHiddenApps();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        // In select mode, back leaves that mode without saving, which may prompt. Otherwise the
        // back button is hidden and the panel closes. Both paths consume the event.
        if (mIsInHiddenSelectMode) {
            leaveHiddenSelectMode(false);
            return true;
        } else {
            mBackAction.setVisibility(GONE);
        }
        exitHiddenSpace();
        return true;
    }

    @Override
    protected boolean isOfType(int type) {
        // Matches any type mask with bit 0x8000 set, the same bit getOpen looks up.
        return (type & 0x8000) != 0;
    }

    @Override
    public void onAppsUpdated() {
        updateHiddenApps();
    }

    public static HiddenSpaceFloatingView getOpen(Launcher launcher) {
        return (HiddenSpaceFloatingView) AbstractFloatingView.getOpenView(launcher,
                0x8000);
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // Codes 17 and 18 both report a password confirmation; they are told apart by code and
        // count as confirmed only on RESULT_OK. Code 16 reports that screen lock setup returned,
        // whatever its result. The pending code is reset for every request code, including unknown
        // ones.
        switch (requestCode) {
            case 18: // fall through
            case 17:
                HiddenSpaceContract.Reason reason = requestCode
                        == 18
                        ? HiddenSpaceContract.Reason.ENTER_HIDDEN_SPACE
                        : HiddenSpaceContract.Reason.TOGGLE_HIDDEN_SPACE_PASSWORD;
                boolean confirmed = resultCode
                        == Activity.RESULT_OK;
                mHiddenSpacePresenter.onConfirmPasswordResult(reason, confirmed);
                break;
            case 16:
                mHiddenSpacePresenter.onScreenLockSetUp();
                break;
            default:
                break;
        }
        mConfirmPasswordRequestCode = -999;
    }

    @Override
    public void setInsets(Rect insets) {
        // The bottom inset becomes the list's bottom padding, keeping its other padding, while the
        // top inset pads this whole view so the header sits below it.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(),
                insets.bottom);
        // Apply the top inset to this view
        setPadding(getPaddingLeft(), insets.top, getPaddingRight(),
                getPaddingBottom());
    }

    protected void onCloseComplete() {
        // Tears down in order. It dismisses any popup, then restores the status bar and detaches
        // from the drag layer while the launcher is still referenced. It then drops the list
        // callback, destroys the list and unregisters from the store. Each reference is nulled
        // after release, so a repeated call skips the steps already done.
        mIsOpen = false;
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
        if (mLauncher != null) {
            Log.d(TAG, "onCloseComplete removeView = " + this);
            updateStatusBar(false);
            mLauncher.getDragLayer().removeView(this);
            mLauncher = null;
        }
        if (mAppsList != null) {
            ((AlphabeticalHiddenAppsList) mAppsList).setCallback(null);
            ((AlphabeticalHiddenAppsList) mAppsList).onDestroy();
            mAppsList = null;
        }
        if (mAllAppsStore != null) {
            mAllAppsStore.unregisterIconContainer(mRecyclerView);
            mAllAppsStore.removeUpdateListener(this);
            mAllAppsStore = null;
        }
        mAdapter.setCallback(null);
    }

    @Override
    public Animator createHintCloseAnim(final float distanceToMove) {
        // Moves the spring layout up by the given distance and fades it to half alpha; both
        // animators play together from the set's start.
        Animator animator = new AnimatorSet();
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(mHiddenAppsSpringLayout, TRANSLATION_Y,
                -distanceToMove);
        ((AnimatorSet) animator).play(moveOut);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(mHiddenAppsSpringLayout, ALPHA,
                0.5f);
        ((AnimatorSet) animator).play(alphaOut);
        return animator;
    }

    /**
     * Updates the status bar state
     *
     * @param updateSystemUiState <code>true</code> to set the UI state,
     *                            <code>false</code> to clear it
     */
    public void updateStatusBar(boolean updateSystemUiState) {
        // Uses UI state slot 1 of the system UI controller: it sets dark status icons when true
        // and clears that slot when false.
        if (updateSystemUiState) {
            mLauncher.getSystemUiController().updateUiState(1, SystemUiController.FLAG_DARK_STATUS);
        } else {
            mLauncher.getSystemUiController().clearUiState(1);
        }
    }
}
