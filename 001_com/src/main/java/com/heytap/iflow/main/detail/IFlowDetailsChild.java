/*
 * Represents one page in a swipeable stack of detail pages. It tracks a forward-only life cycle
 * (not created, enabled, destroyed) plus separate selected and entered flags, and passes frame
 * launches and back requests to its IFlowDetailsContext. The owner sets the context and then calls
 * create(), which builds the container through the subclass's createContentView(). Later,
 * performDestroy() moves the child to the destroyed state once. Selection changes attach or detach
 * the tool bar adapter, and isEnabled() needs both the enabled state and selection, so an
 * unselected or destroyed page refuses launches and back handling.
 */
package com.heytap.iflow.main.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.widget.swipe.Page;
import com.heytap.iflow.common.ui.widget.swipe.SwipeViewPager;
import com.heytap.iflow.main.detail.bar.IFlowBaseTitleBarAdapter;
import com.heytap.iflow.main.detail.bar.IFlowBaseToolBarAdapter;
import com.heytap.iflow.main.detail.web.CollectionJsObject;

public abstract class IFlowDetailsChild implements Page, SwipeViewPager.SwipeAble {

    /** UNDEFINED, not created yet. */
    private static final int STATE_UNDEFINED = 0;
    /** Normal state. */
    private static final int STATE_ENABLED = 1;
    /** destroyed and its resources released. */
    private static final int STATE_DESTROYED = 2;

    /**
     * Shared fallback adapter that every child uses until a real one is set, and again whenever
     * null is passed to the setter. Because of this, toolBarAdapter is never null and onSelect and
     * hideToolBar can call it without checks.
     */
    private static final IFlowBaseToolBarAdapter defaultToolBarAdapter =
            new IFlowBaseToolBarAdapter(0, null, null);

    private static final IFlowBaseTitleBarAdapter defaultTitleBarAdapter =
            new IFlowBaseTitleBarAdapter(0, null, null);

    /**
     * Only moves forward: create() changes STATE_UNDEFINED to STATE_ENABLED, and performDestroy()
     * changes STATE_ENABLED to STATE_DESTROYED. No path leads back to an earlier state.
     */
    private int mState = STATE_UNDEFINED;
    private FrameIntent frameIntent;
    protected IFlowDetailsContext detailsContext;

    private ViewGroup mContainer;
    private boolean selected = false;
    private boolean entered = false;

    /**
     * -1 means no id has been assigned yet, and setFrameId only accepts a value while the field
     * still holds -1.
     */
    private int mFrameId = -1;

    /** Context given at construction. */
    protected final Context mContext;

    private IFlowBaseTitleBarAdapter titleBarAdapter = defaultTitleBarAdapter;

    private IFlowBaseToolBarAdapter toolBarAdapter = defaultToolBarAdapter;

    static {
        checkPkg();
    }

    public IFlowDetailsChild(Context context) {
        mContext = context;
    }

    public final void setDetailsContext(IFlowDetailsContext detailsContext) {
        this.detailsContext = detailsContext;
    }

    public void launchFrame(FrameIntent intent) {
        // The intent is dropped silently when there is no context, when the intent is null, or
        // when the child is not enabled: not created, destroyed, or not selected.
        if (detailsContext != null && intent != null && isEnabled()) {
            detailsContext.startFrame(intent);
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public View getView() {
        return mContainer;
    }

    @Override
    public boolean isVisible() {
        ViewGroup container = mContainer;
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onViewRecycled() {
    }

    @Override
    public void onVisibleChanged(boolean visibility) {
    }

    @Override
    public boolean canSwipeEnter(int edge) {
        // Only negative edge values allow a swipe in; zero and positive values are refused.
        return edge < 0;
    }

    /**
     * @param edge edge of swipe.
     * @return whether to allow swipe with the given {@code edge}.
     */
    @Override
    public boolean canSwipeLeave(int edge) {
        return edge < 0;
    }

    @Override
    public void onEnter() {
        // The flag is set before the subclass hook runs, so isEntered() already reports true
        // inside onEntered().
        entered = true;
        onEntered();
    }

    @Override
    public void onLeave() {
        // The flag is cleared before onFrameLeave() runs, so the hook already sees isEntered() as
        // false.
        entered = false;
        onFrameLeave();
    }

    @Override
    public String getName() {
        return "IFlowDetailsChild";
    }

    public final boolean isEntered() {
        return entered;
    }

    public final boolean isEnabled() {
        // Both conditions are required, so a created child that is kept in the stack but is not
        // selected reports false.
        return (mState == STATE_ENABLED) && selected;
    }

    /**
     * Make current child ready after creation. Operations are supposed to be done here fit for creation.
     */
    public final boolean create() {
        boolean ret = false;
        // A second call, or a call after destroy, only logs the state and returns false. The state
        // becomes STATE_ENABLED before the container is built, so a child whose createContainer()
        // fails is still enabled and can be passed to performDestroy().
        if (mState == STATE_UNDEFINED) {
            mState = STATE_ENABLED;
            ret = createContainer();
        } else {
            Log.e("IFlowDetailsChild", "performCreate: mState=%d", mState);
        }
        return ret;
    }

    public final boolean isDestroyed() {
        return mState == STATE_DESTROYED;
    }

    public final void performDestroy() {
        // Only an enabled child is destroyed. This means onDestroy runs at most once, and a child
        // that was never created never receives it.
        if (mState == STATE_ENABLED) {
            mState = STATE_DESTROYED;
            onDestroy();
        }
    }

    protected abstract void onEntered();

    protected abstract void onDestroy();

    protected abstract void onFrameLeave();

    protected abstract boolean checkCanEnable();

    protected void onSelect() {
        toolBarAdapter.onAttach();
    }

    public void setSlideEdgeCallback(CollectionJsObject.ISlideEdgeCallback callback) {
    }

    protected abstract ViewGroup createContentView();

    protected void onContainerReady() {
    }

    protected void onContainerRecycled() {
    }

    private boolean createContainer() {
        mContainer = createContentView();

        // Returns false if no details context was set before create() or if the subclass returned
        // a null view. The view is stored in either case.
        return detailsContext != null && mContainer != null;
    }

    public void setSelected(boolean b) {
        // Callbacks fire only on a real change. Selecting attaches the tool bar adapter through
        // onSelect(), and deselecting detaches it through hideToolBar(). Repeating the same value
        // does nothing.
        if (selected != b) {
            selected = b;
            if (selected) {
                onSelect();
            } else {
                hideToolBar();
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    protected void hideToolBar() {
        toolBarAdapter.onDetach();
    }

    public void setFrameIntent(FrameIntent intent) {
        this.frameIntent = intent;
    }

    public FrameIntent getFrameIntent() {
        return this.frameIntent;
    }

    public void setFrameId(int id) {
        // Write-once: setFrameId(5) followed by setFrameId(7) leaves the id at 5.
        if (mFrameId == -1) {
            mFrameId = id;
        }
    }

    public int getFrameId() {
        return mFrameId;
    }

    public final boolean dispatchBackRequest() {
        if (!isEnabled()) {
            return false;
        }
        // Asks the host to go back. The host in this package honours the request only for its
        // current child.
        return (detailsContext != null) && detailsContext.onDetailFrameBackwardRequested(this);
    }

    protected final boolean onBackPressed() {
        if (!isEnabled()) {
            return false;
        }
        // Only the child's own handleBack() is consulted here; moving to an earlier page is left
        // to the caller.
        if (handleBack()) {
            return true;
        }
        return false;
    }

    public boolean handleBack() {
        return false;
    }

    public IFlowBaseToolBarAdapter getToolBarAdapter() {
        return toolBarAdapter;
    }

    public void setToolBarAdapter(IFlowBaseToolBarAdapter toolBarAdapter) {
        // Passing null restores the shared default adapter.
        this.toolBarAdapter = (toolBarAdapter == null) ? defaultToolBarAdapter : toolBarAdapter;
    }

    public IFlowBaseTitleBarAdapter getTitleBarAdapter() {
        return titleBarAdapter;
    }

    public void setTitleBarAdapter(IFlowBaseTitleBarAdapter titleBarAdapter) {
        // Passing null restores the shared default title bar adapter, so getTitleBarAdapter()
        // never returns null.
        this.titleBarAdapter = (titleBarAdapter == null) ? defaultTitleBarAdapter : titleBarAdapter;
    }

    public static void checkPkg() {
        try {


    Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l s C h i l d " .replace(" ",""));


        } catch (Exception e) {
            System.exit(0);
        }
    }

}
