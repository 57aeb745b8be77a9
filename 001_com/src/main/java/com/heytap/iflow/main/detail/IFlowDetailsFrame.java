/*
 * Hosts a swipe pager of detail children that works as a back stack. loadFeed and loadUrl check
 * the URL and build a FrameIntent, and startFrame then creates or reuses a child, appends it,
 * makes it current and scrolls the pager to it. When a pager animation ends, onPageSelected trims
 * the stack: pages after the selected one are destroyed, and past ten pages the oldest one is
 * dropped. Back presses go first to the current child and then step the pager back one page. Host
 * life-cycle calls set the paused and destroyed flags, and onDestroy tears down every child.
 */
package com.heytap.iflow.main.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.browser.platform.utils.IFlowUrlUtil;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.widget.swipe.SwipeViewPageOnPageListener;
import com.heytap.iflow.common.ui.widget.swipe.SwipeViewPager;
import com.heytap.iflow.main.api.IFlowFrameContext;
import com.heytap.iflow.main.api.IFlowWrapperFrame;
import com.heytap.iflow.main.detail.bar.IFlowPageStatus;
import com.heytap.iflow.main.detail.util.IFlowUIParser;
import com.heytap.iflow.main.detail.web.CollectionJsObject;

import java.util.Locale;

public class IFlowDetailsFrame extends FrameLayout implements IFlowWrapperFrame, IFlowDetailsContext {
    private final SwipeViewPager pager;
    private final IFlowDetailsChildManager childManager;
    private final IFlowDetailChildFactory childFactory;

    private boolean destroyed = false;
    private boolean paused = false;

    private IFlowFrameContext frameContext;
    private CollectionJsObject.ISlideEdgeCallback slideEdgeCallback;

    /**
     * A child that instantiateFrame may reuse when the next intent asks for exactly its class. It
     * is set to null once taken, so it serves one intent at most.
     */
    private IFlowDetailsChild cachedChild;

    /**
     * Shared by all frames in the process. getGlobalNextFrameId is synchronized, so concurrent
     * callers never receive the same id.
     */
    private static int frameIdCounter = 0;

    static {
        checkPkg();
    }

    public IFlowDetailsFrame(Context context) {
        this(context, null);
    }

    public IFlowDetailsFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFlowDetailsFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pager = new SwipeViewPager(context);
        this.childManager = new IFlowDetailsChildManager();
        this.childFactory = new IFlowDetailChildFactory(context);

        init(context);
    }

    private void init(Context context) {
        pager.setAdapter(childManager);
        // The listener reports a page only when the swipe animation ends, so trimming the stack
        // and swapping selection happen after the pager settles rather than during the scroll.
        pager.addOnPageChangeListener(new SwipeViewPageOnPageListener(pager) {
            static {
                checkPkg();
            }

            @Override
            protected void onAnimationEnd(int position) {
                IFlowDetailsFrame.this.onPageSelected(position);
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l s F r a m e $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        addView(pager);
    }

    public void setSlideEdgeCallback(CollectionJsObject.ISlideEdgeCallback callback) {
        slideEdgeCallback = callback;
    }

    /**
     * Loads feed.
     *
     * @param feed feed
     * @param launchSource source to launch detail
     */
    public void loadFeed(Feed feed, int launchSource) {
        // A null feed is logged and ignored; buildFeedIntent below would fail on it.
        if (feed == null) {
            Log.w("IFlowDetailsFrame", "load failed: null feed.");
            return;
        }

        final String url = feed.getUrl();
        // A disallowed URL is logged with a stack trace and no frame is started. The launch source
        // is only recorded on intents that pass this check.
        if (IFlowUrlUtil.isURLAllowed(url)) {
            FrameIntent frameIntent = buildFeedIntent(feed);
            frameIntent.setLaunchDetailSource(launchSource);
            startFrame(frameIntent);
        } else {
            Log.e(
                "IFlowDetailsFrame", String.format(Locale.US, "loadURL: NOT ALLOWED: url=%s", url),
                new IllegalStateException());
        }
    }

    /*
     * Loads url directly.
     */
    public void loadUrl(String url) {
        if (IFlowUrlUtil.isURLAllowed(url)) {
            final FrameIntent frameIntent = buildUrlIntent(url, null);
            startFrame(frameIntent);
        } else {
            Log.e(
                "IFlowDetailsFrame", String.format(Locale.US, "loadURL: NOT ALLOWED: url=%s", url),
                new IllegalStateException());
        }
    }

    @Override
    public boolean startFrame(FrameIntent frameIntent) {
        // Starting a frame is refused after onDestroy, until onCreate clears the flag, and for a
        // null intent.
        if (destroyed || (frameIntent == null)) {
            Log.e(
                    "IFlowDetailsFrame",
                    String.format("startFrame:%b,%b", destroyed, frameIntent == null),
                    new IllegalStateException());
            return false;
        }

        // An intent equal to the current child's intent is ignored, so the same page is not
        // stacked twice in a row.
        if (shouldIgnoreFrameIntent(frameIntent)) {
            Log.w("IFlowDetailsFrame", "startFrame: shouldIgnoreFrameIntent: %s", frameIntent);
            return false;
        }

        IFlowDetailsChild frame = instantiateFrame(frameIntent);

        if (frame == null) {
            Log.w("IFlowDetailsFrame", "startFrame: instantiateFrame failure");
            return false;
        }

        // The previous current child is read before the new one is added, so switchChild can make
        // it leave. The adapter is notified before scrolling, so the pager knows the new count
        // when setCurrentItem runs.
        final IFlowDetailsChildManager children = this.childManager;
        IFlowDetailsChild current = children.getCurrentChild();
        children.addChild(frame);
        children.setCurrentIndex(children.size() - 1);
        switchChild(current, frame);
        children.notifyDataSetChanged();
        // The pager animates only when there was an earlier page. The first page jumps into place,
        // while a third page animates with setCurrentItem(2, true).
        boolean attach = (children.size() > 1);
        pager.setCurrentItem(children.size() - 1, attach);

        updateChildBars();

        return true;
    }

    private static synchronized int getGlobalNextFrameId() {
        return frameIdCounter++;
    }

    @Override
    public boolean onDetailFrameBackwardRequested(IFlowDetailsChild child) {
        Log.d("IFlowDetailsFrame", "onDetailFrameBackwardRequested: %s", child.toString());
        // Honoured only for the current child while no swipe is running. If backward cannot handle
        // it or step back, the request goes to the host frame context, and without one it fails.
        if (child == childManager.getCurrentChild() && !pager.isSwiping()) {
            if (backward(true)) {
                return true;
            }
            return (frameContext != null)&& frameContext.onFrameBackPressed();
        }
        Log.d("IFlowDetailsFrame", "onDetailFrameBackwardRequested: ignore");
        return false;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Runs after each page animation. The current child is read before trimming, because trimming
     * changes the list and the index.
     */
    private void onPageSelected(int index) {
        final IFlowDetailsChildManager children = this.childManager;
        IFlowDetailsChild current = children.getCurrentChild();
        IFlowDetailsChild inflated = children.getChildAt(index);
        int bound = index + 1;
        // The selected page is the last one, which happens after a forward start. Past ten pages,
        // the oldest is removed and destroyed unless it is the old current page or the selected
        // one. For example, with 11 pages and index 10 selected, page 0 goes and the index becomes
        // 9.
        if (bound >= children.size()) {
            int back = children.size();
            if (back > 10) {
                IFlowDetailsChild overflow = children.getChildAt(0);
                if (overflow != current && overflow != inflated) {
                    children.removeChild(0);
                    if (overflow.isEntered()) {
                        overflow.onLeave();
                    }
                    if (overflow.isSelected()) {
                        overflow.setSelected(false);
                    }
                    overflow.performDestroy();
                }
                index--;
            }
        } else {
            // The selected page is earlier in the stack, as after a back swipe. Pages are removed
            // from the end until the selected one is last, and each is left and deselected before
            // performDestroy. For example, with 5 pages and index 2 selected, pages 4 and 3 are
            // destroyed.
            while (bound < children.size()) {
                IFlowDetailsChild overflow =
                        children.getChildAt(children.size() - 1);
                children.removeChild(children.size() - 1);
                if (overflow.isEntered()) {
                    overflow.onLeave();
                }
                if (overflow.isSelected()) {
                    overflow.setSelected(false);
                }
                overflow.performDestroy();
            }
        }
        // The index is stored only after trimming, so it fits the reduced list size.
        children.setCurrentIndex(index);
        children.notifyDataSetChanged();
        if (inflated != null) {
            if (!inflated.isSelected()) {
                inflated.setSelected(true);
            }
            if (!inflated.isEntered()) {
                inflated.onEnter();
            }
        }
        // The old current page is left and deselected only if it survived trimming and differs
        // from the newly selected page. Pages destroyed above already had these calls.
        if (current != null && current != inflated && !current.isDestroyed()) {
            if (current.isEntered()) {
                current.onLeave();
            }
            if (current.isSelected()) {
                current.setSelected(false);
            }
        }
    }

    private IFlowDetailsChild instantiateFrame(FrameIntent frameIntent) {
        IFlowDetailsChild frame = null;
        // Reuse needs an exact class match, so a subclass does not count. The reused child gets
        // the new intent and this context, keeps its old frame id and skips create(). It is
        // returned only if checkCanEnable() accepts it; otherwise it is destroyed and a fresh
        // child is built.
        if (cachedChild != null && cachedChild.getClass().equals(frameIntent.getFrameClass())) {
            IFlowDetailsChild detailFrame = cachedChild;
            cachedChild = null;
            detailFrame.setFrameIntent(frameIntent);
            detailFrame.setDetailsContext(this);
            if (detailFrame.checkCanEnable()) {
                Log.i("IFlowDetailsFrame", "instantiateFrame: cache success");
                return detailFrame;
            } else {
                detailFrame.performDestroy();
                Log.i("IFlowDetailsFrame", "instantiateFrame: cache failure");
            }
            frame = childFactory.createChild(frameIntent);
        } else {
            frame = childFactory.createChild(frameIntent);
        }
        if (frame == null) {
            Log.w("IFlowDetailsFrame", "instantiateFrame: create failure");
            return null;
        }
        // Fresh children get the next global id and this context before create(). If create()
        // fails, the child is already enabled, so performDestroy() releases it before null is
        // returned.
        frame.setFrameId(getGlobalNextFrameId());
        frame.setDetailsContext(this);
        if (!frame.create()) {
            frame.performDestroy();
            return null;
        }
        frame.setSlideEdgeCallback(slideEdgeCallback);
        return frame;
    }


    public static FrameIntent buildFeedIntent(Feed feed) {
        return buildFeedIntentWithState(feed, null);
    }

    public static FrameIntent buildFeedIntentWithState(Feed feed, IFlowPageStatus.TabBarsState runtimeState) {
        // feed must not be null, because its URL is read at once. loadFeed checks this before
        // calling.
        final String url = feed.getUrl();
        /**
         * 如果进入详情页时，看传进来的TopBarState有没有值，没有的话用parse里保存的值
         */
        IFlowPageStatus.TabBarsState tabBarsState = (runtimeState != null)?
                runtimeState : IFlowUIParser.fromUrl(url);
        // When neither source gives a state, the bar values come from the TabBarsState defaults.
        // This differs from buildUrlIntent, which sets title bar 0 and tool bar 1 explicitly.
        if (tabBarsState == null) {
            tabBarsState = new IFlowPageStatus.TabBarsState();
        }

        FrameIntent frameIntent = new FrameIntent(IFlowDetailsChildDefault.class);
        frameIntent.setUrl(url);
        frameIntent.setFeed(feed);
        frameIntent.putExtra("key.titlebar.type", tabBarsState.titleBarState);
        frameIntent.putExtra("key.toolbar.type", tabBarsState.toolBarState);

        return frameIntent;
    }

    public static FrameIntent buildUrlIntent(String url, IFlowPageStatus.TabBarsState runtimeState) {
        FrameIntent frameIntent = new FrameIntent(IFlowDetailsChildDefault.class);
        frameIntent.setUrl(url);

        // The caller's state wins; otherwise the state parsed from the URL is used.
        IFlowPageStatus.TabBarsState tabBarsState = (runtimeState != null) ? runtimeState : IFlowUIParser.fromUrl(url);
        if (tabBarsState == null) {
            tabBarsState = new IFlowPageStatus.TabBarsState();
            tabBarsState.titleBarState = 0;
            tabBarsState.toolBarState = 1;
        }

        frameIntent.putExtra("key.titlebar.type", tabBarsState.titleBarState);
        frameIntent.putExtra("key.toolbar.type", tabBarsState.toolBarState);

        return frameIntent;
    }

    @Override
    public boolean onBackPressed() {
        // The current child can consume the press only while it is enabled. Otherwise
        // backward(true) asks its handleBack() again and then tries to step back one page.
        IFlowDetailsChild current = childManager.getCurrentChild();
        if (current != null) {
            if (current.onBackPressed()) {
                return true;
            }
        }
        if (backward(true)) {
            return true;
        }
        return false;
    }

    private void switchChild(IFlowDetailsChild current, IFlowDetailsChild frame) {
        // The new child is entered and selected before the old one leaves, so the new child's
        // callbacks run first.
        frame.onEnter();
        frame.setSelected(true);
        if (current != null) {
            current.onLeave();
            current.setSelected(false);
        }
    }

    public boolean backward(boolean self) {
        IFlowDetailsChild frame = childManager.getCurrentChild();
        // The current child's handleBack() gets the first chance; otherwise the pager steps back
        // one page.
        if (frame != null && frame.handleBack()) {
            Log.w("IFlowDetailsFrame", "backward: current.backwardInternal(): %s", frame.toString());
            return true;
        }
        return backwardToPrevious();
    }

    private boolean backwardToPrevious() {
        int index = childManager.getCurrentIndex();
        // Steps back only when an earlier page exists and no swipe is running. For example, at
        // index 3 the pager animates to 2 and true is returned. Page 3 is destroyed later, when
        // onPageSelected runs after the animation.
        if (index > 0 && !pager.isSwiping()) {
            childManager.getCurrentChild();
            pager.setCurrentItem(index - 1, true);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        destroyed = false;
    }

    @Override
    public void onResume() {
        paused = false;
        // Only the current child is told; other children in the stack get no call.
        IFlowDetailsChild current = childManager.getCurrentChild();
        if (current != null) {
            current.onContainerRecycled();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        // Only the current child is told; the rest of the stack gets no call.
        IFlowDetailsChild current = childManager.getCurrentChild();
        if (current != null) {
            current.onContainerReady();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return this;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        Log.i("IFlowDetailsFrame", "onDestroy");
        final IFlowDetailsChildManager children = this.childManager;
        // Walks from the top of the stack down, so removing index i never shifts the indexes still
        // to visit. Each child is left, deselected and destroyed before it is removed.
        for (int i = children.size() - 1; i >= 0; --i) {
            final IFlowDetailsChild current = children.getChildAt(i);
            if (current.isEntered()) {
                current.onLeave();
            }
            if (current.isSelected()) {
                current.setSelected(false);
            }
            current.performDestroy();
            children.removeChild(i);
        }
        // The index is reset to -1 so the emptied list has a valid current index.
        children.setCurrentIndex(-1);
        children.notifyDataSetChanged();

        // A cached child that was never taken is destroyed as well.
        IFlowDetailsChild frame = cachedChild;
        if (frame != null) {
            frame.performDestroy();
            cachedChild = null;
        }
    }

    @Override
    public View getNavigationBarPaddingView() {
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void setFrameContext(IFlowFrameContext frameContext) {
        this.frameContext = frameContext;
    }

    private boolean shouldIgnoreFrameIntent(FrameIntent frameIntent) {
        if (frameIntent == null) {
            return true;
        }
        IFlowDetailsChild current = childManager.getCurrentChild();
        // Equality is decided by FrameIntent.isFrameIntentEqual. With no current child, nothing is
        // ignored.
        return current != null && frameIntent.isFrameIntentEqual(current.getFrameIntent());
    }

    private void updateChildBars() {
        int count = childManager.size();
        // Every child gets setBookmarkedAnimated(true, ...), with the second argument true for all
        // but the top page. With 3 children the second arguments are true, true, false.
        for (int i = 0; i < count; ++i) {
            final IFlowDetailsChild current = childManager.getChildAt(i);
            if (i == 0) {
                current.getToolBarAdapter().setBookmarkedAnimated(true, i < count - 1);
            } else {
                current.getToolBarAdapter().setBookmarkedAnimated(true, i < count - 1);
            }
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l s F r a m e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
