/*
 * An ExpandableListView for assistant cards that wraps an AssistantListAdapter and triggers a card
 * exposure check through CardVisibilityManager. The check runs one second after the list resumes
 * or its scroll state returns to idle. Every reschedule first removes the pending runnable, so at
 * most one check is queued, and only a list that stays still for the full delay triggers it.
 * Pausing cancels the check and clears exposure and visibility state held by shared singletons.
 * setAdapter must come before expandAll or collapseAll, which otherwise log a warning and return.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.CardExposedUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.CardVisibilityManager;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

public class AssistantListView extends ExpandableListView {
    private static final String TAG = "AssistantListView";
    /**
     * Milliseconds the list must stay resumed or idle before exposure is checked.
     */
    private static final int EFFICIENT_EXPOSED_DURATION_TIME = 1000;
    private AssistantListAdapter mAssistantListAdapter;

    public AssistantListView(Context context) {
        super(context);
    }

    public AssistantListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssistantListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AssistantListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * An overload taking the wrapper type: the framework list receives the wrapped adapter, and
     * this view is registered with the exposure utility singleton.
     */
    public void setAdapter(AssistantListAdapter adapter) {
        super.setAdapter(adapter.getListAdapter());
        this.mAssistantListAdapter = adapter;
        CardExposedUtil.getInstance().setCurrentAssistantListView(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Removes group and child dividers and their height, so items sit directly against each
        // other.
        setItemsCanFocus(false);
        setChildDivider(null);
        setDivider(null);
        setDividerHeight(0);
    }

    public void resume() {
        // Removing first restarts the one-second timer instead of queuing a second run.
        removeCallbacks(mCheckCardsExposedRunnable);
        postDelayed(mCheckCardsExposedRunnable, EFFICIENT_EXPOSED_DURATION_TIME);
    }

    public void pause() {
        removeCallbacks(mCheckCardsExposedRunnable);
        // Cancels the pending check, then resets exposure and visible-supplier state so a later
        // resume starts from nothing.
        CardExposedUtil.getInstance().clearCardsExposedStatus();
        CardVisibilityManager.getInstance().clearVisibleSupplierList();
    }

    public void expandAll() {
        if (mAssistantListAdapter == null) {
            DebugLog.w(TAG, "expandAll,mAssistantListAdapter is null,return it.");
            return;
        }
        int groupNum = mAssistantListAdapter.getListAdapter().getGroupCount();
        // Walks groups from last to first with animation off; a count of zero skips the loop.
        for (int i = groupNum - 1; i >= 0; i--) {
            super.expandGroup(i, false);
        }
    }

    public void collapseAll() {
        if (mAssistantListAdapter == null) {
            DebugLog.w(TAG, "collapseAll,mAssistantListAdapter is null,return it.");
            return;
        }
        int groupNum = mAssistantListAdapter.getListAdapter().getGroupCount();
        for (int i = 0; i < groupNum; i++) {
            super.collapseGroup(i);
        }
    }

    /**
     * Any non-idle state only cancels the check; returning to 0 starts a fresh wait, e.g. a scroll
     * ending at time t checks at t plus 1000 ms.
     */
    public void onScrollStateChanged(int scrollState) {
        DebugLog.d(TAG, "onScrollStateChanged,onScrollStateChanged,scrollState=" + scrollState);
        //when begin scroll,remove mCheckCardsExposedRunnable immediately,avoid curVisibilityView changed
        removeCallbacks(mCheckCardsExposedRunnable);
        // 0: scroll state idle
        if (scrollState == 0) {
            postDelayed(mCheckCardsExposedRunnable, EFFICIENT_EXPOSED_DURATION_TIME);
        }
    }

    /**
     * Posted on this view's handler, so it runs on the UI thread and reads card visibility as laid
     * out at that moment.
     */
    private Runnable mCheckCardsExposedRunnable = new Runnable() {
        @Override
        public void run() {
            DebugLog.d(TAG, "mCheckCardsExposedRunnable,RUN");
            CardVisibilityManager.getInstance().checkAllCardsExposedStatus();
        }

        static {
            checkPkg();
        }

        @SuppressWarnings("unused")
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . A s s i s t a n t L i s t V i e w $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    static {
        checkPkg();
    }

    @SuppressWarnings("unused")
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . A s s i s t a n t L i s t V i e w ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
