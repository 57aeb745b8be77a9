/*
 * Hosts the assistant card list. After inflation it shows a loading view at child index 2; on the
 * first updateHomeView call it builds the expandable list with its adapter, footer and scroll
 * listener, then removes the loading view. Card results flow from the caller into the adapter, and
 * view events from cards flow back through mViewEventCallback to the AssistantServiceProxy. That
 * proxy should be set before attach, because onAttachedToWindow calls its init. Lifecycle calls
 * fan out to the on-screen card children and the proxy, and a handler expands all groups again 200
 * ms after each update.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.ui;

import android.app.ActivityOptions;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardResult;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardSuggestion;
import net.ixlalor.launcher.quickpage.assistantscreen.base.server.AssistantServiceProxy;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantSuggestionUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.CardExposedUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.CardVisibilityManager;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.FeatureOption;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.StaticHandler;

public class AssistantHomeView extends RelativeLayout {
    private static final String EDIT_CARDS_ACTION = "com.coloros.assistant.editcards";
    /**
     * The loading view is inserted at child position 2 and later removed by the same index, so the
     * layout needs at least two children ahead of it.
     */
    private static final int LOADING_VIEW_INDEX = 2;
    private static final int MSG_CHECK_EXPAND = 1;
    private static final String TAG = "AssistantHomeView";
    /**
     * Delay in milliseconds before the second expandAll pass after an update.
     */
    private static final int TIME_CHECK_DELAY = 200;
    private AssistantServiceProxy mAssistantServiceProxy = null;
    private AssistantListAdapter mAssistantListAdapter = null;
    private AssistantListView mAssistantListView = null;
    private Context mContext;
    private MyHandler mHandler;
    private LayoutInflater mInflater = null;
    /**
     * Set by enterFirst and enter to the elapsed-realtime clock; exit measures the time since the
     * last entry from it.
     */
    private long mLastEnterTime;
    private View mLoadingView = null;
    /**
     * The scroll state feeds both the proxy's update pausing (through scroll) and the list view's
     * own state handling.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        static {
            checkPkg();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            DebugLog.privateLog(AssistantHomeView.TAG, "onScrollStateChanged scrollState = " + scrollState);
            AssistantHomeView.this.scroll(scrollState);
            if (AssistantHomeView.this.mAssistantListView != null) {
                AssistantHomeView.this.mAssistantListView.onScrollStateChanged(scrollState);
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantHomeView$2".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    private SpecialItemOnClickListener mSpecialItemOnClickListener = null;
    /**
     * One instance is shared with the adapter. It reads the proxy field at call time, so a proxy
     * set later still receives events, and events are dropped without error while no proxy is set.
     */
    private ViewEventCallback mViewEventCallback = new ViewEventCallback() {
        static {
            checkPkg();
        }

        @Override
        public void call(String type, String component, Bundle info) {
            if (AssistantHomeView.this.mAssistantServiceProxy != null) {
                AssistantHomeView.this.mAssistantServiceProxy.call(type, component, info);
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantHomeView$1".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };
    private View mToEditView = null;

    public AssistantHomeView(Context context) {
        super(context);
        this.mContext = context;
    }

    public AssistantHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public AssistantHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public AssistantHomeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }

    /**
     * Should be called before attach so that enterFirst can call init, and before the first
     * updateHomeView so that CardVisibilityManager receives the proxy.
     */
    public void setAssistantServiceProxy(AssistantServiceProxy assistantServiceProxy) {
        this.mAssistantServiceProxy = assistantServiceProxy;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.mInflater == null) {
            this.mInflater = LayoutInflater.from(this.mContext);
        }
        // On screens with a cutout, the top padding is replaced with a dimension value while
        // start, end and bottom padding are kept.
        if (FeatureOption.isScreenHeteromorphism()) {
            int screenHeteromorphismTopInset = this.mContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_picker_background_inset);
            setPadding(getPaddingStart(), screenHeteromorphismTopInset, getPaddingEnd(), getPaddingBottom());
        }
        this.mSpecialItemOnClickListener = new SpecialItemOnClickListener();
        TextView searchIcon = (TextView) findViewById(R.id.show_more);
        searchIcon.setText(getResources().getString(android.R.string.search_go));
        searchIcon.setOnClickListener(this.mSpecialItemOnClickListener);
        showLoadingView();
        // mHandler is created last; until it exists, updateHomeView skips its delayed expand
        // check.
        this.mHandler = new MyHandler(this);
    }

    private void showListView() {
        DebugLog.d(TAG, "showListView");
        // The list, adapter, child click listener, scroll listener and CardVisibilityManager
        // wiring are set up only on the first call; later calls just make the list visible again.
        if (this.mAssistantListView == null) {
            this.mAssistantListView = findViewById(R.id.fade);
            this.mAssistantListAdapter = new AssistantListAdapter(getContext(), this.mAssistantListView);
            this.mAssistantListAdapter.setViewEventCallback(this.mViewEventCallback);
            this.mAssistantListView.setAdapter(this.mAssistantListAdapter);
            this.mAssistantListView.setOnChildClickListener(new ListChildItemClickListener());
            this.mAssistantListView.setGroupIndicator(null);
            this.mAssistantListView.setOnScrollListener(this.mOnScrollListener);
            // The manager receives the proxy held at this moment; a proxy set afterwards through
            // setAssistantServiceProxy is not passed on here.
            CardVisibilityManager.getInstance().setAssistantListView(this.mAssistantListView).setAssistantServiceProxy(this.mAssistantServiceProxy);
        }
        this.mAssistantListView.setVisibility(View.VISIBLE);
        // The edit-cards footer is inflated and added once, and its button shares the listener
        // that dispatches by view id.
        if (this.mToEditView == null) {
            this.mToEditView = this.mInflater.inflate(R.layout.dialog_setup_screen_lock, this.mAssistantListView, false);
            ((Button) this.mToEditView.findViewById(R.id.empty_text_body)).setOnClickListener(this.mSpecialItemOnClickListener);
            this.mAssistantListView.addFooterView(this.mToEditView);
        }
        // mLoadingView is never reset to null, so every call tries removeViewAt at index 2, and
        // the empty catch absorbs the exception when no child sits there.
        if (this.mLoadingView != null) {
            try {
                removeViewAt(LOADING_VIEW_INDEX);
            } catch (Exception e) {
            }
        }
    }

    public void collectionAssistantCardData() {
        AssistantListAdapter assistantListAdapter = this.mAssistantListAdapter;
        if (assistantListAdapter != null) {
            assistantListAdapter.collectionAssistantCardData();
        }
    }

    private void showLoadingView() {
        DebugLog.d(TAG, "showLoadingView");
        // Inflated once with this view as layout parent but not attached, so the addView below
        // places it at index 2 itself.
        if (this.mLoadingView == null) {
            this.mLoadingView = this.mInflater.inflate(R.layout.app_sdl_picker_layout, this, false);
        }
        this.mLoadingView.setVisibility(View.VISIBLE);
        addView(this.mLoadingView, LOADING_VIEW_INDEX);
        AssistantListView assistantListView = this.mAssistantListView;
        if (assistantListView != null) {
            assistantListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        DebugLog.d(TAG, "onAttachedToWindow");
        // Runs before the superclass attach; init is called only when a proxy is already set.
        enterFirst();
        super.onAttachedToWindow();
    }

    /**
     * Order matters here. The list must exist before results reach the adapter, and groups are
     * expanded after notifyDataSetChanged so that new groups open. Exposure status is checked only
     * after that expansion.
     */
    public void updateHomeView(HashMap<String, AssistantCardResult> cardResults) {
        showListView();
        if (this.mAssistantListAdapter == null) {
            DebugLog.e(TAG, "updateHomeView,AssistantListAdapter is null, return.");
            return;
        }
        this.mAssistantListAdapter.setAssistCardResults(cardResults);
        this.mAssistantListAdapter.notifyDataSetChanged();
        this.mAssistantListView.expandAll();
        CardVisibilityManager.getInstance().checkAllCardsExposedStatus();
        MyHandler myHandler = this.mHandler;
        if (myHandler != null) {
            // Removing before sending keeps at most one pending check. For example, three updates
            // 50 ms apart lead to a single re-expansion 200 ms after the last one.
            myHandler.removeMessages(MSG_CHECK_EXPAND);
            this.mHandler.sendEmptyMessageDelayed(MSG_CHECK_EXPAND, TIME_CHECK_DELAY);
        }
    }

    /**
     * Reaches the view through StaticHandler, which passes it in as ref. Only MSG_CHECK_EXPAND is
     * acted on, and every message is still passed to the superclass handler.
     */
    private static class MyHandler extends StaticHandler<AssistantHomeView> {
        static {
            checkPkg();
        }

        public MyHandler(AssistantHomeView ref) {
            super(ref);
        }

        @Override
        protected void handleMessage(Message msg, AssistantHomeView ref) {
            if (msg.what == MSG_CHECK_EXPAND) {
                ref.checkExpand();
            }
            super.handleMessage(msg, ref);
        }

        public static void checkPkg() {
            try {
                Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantHomeView$MyHandler".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private void checkExpand() {
        DebugLog.d(TAG, "delay checkExpand.");
        AssistantListView assistantListView = this.mAssistantListView;
        if (assistantListView != null) {
            assistantListView.expandAll();
        }
    }

    public void pause() {
        // Card children are paused only when both the list and the adapter exist, whereas resume
        // needs only the list; the proxy is paused regardless. getChildAt covers only the rows
        // currently attached to the list, so off-screen cards get no pause call.
        if (!(this.mAssistantListView == null || this.mAssistantListAdapter == null)) {
            this.mAssistantListView.pause();
            int size = this.mAssistantListView.getChildCount();
            for (int i = 0; i < size; i++) {
                View child = this.mAssistantListView.getChildAt(i);
                if (child instanceof AssistantBaseCardItemView) {
                    ((AssistantBaseCardItemView) child).pause();
                }
            }
        }
        AssistantServiceProxy assistantServiceProxy = this.mAssistantServiceProxy;
        if (assistantServiceProxy != null) {
            assistantServiceProxy.pauseAllCards();
        }
    }

    public void resume() {
        if (this.mAssistantListView != null) {
            this.mAssistantListView.resume();
            int size = this.mAssistantListView.getChildCount();
            for (int i = 0; i < size; i++) {
                View child = this.mAssistantListView.getChildAt(i);
                if (child instanceof AssistantBaseCardItemView) {
                    ((AssistantBaseCardItemView) child).resume();
                }
            }
        }
        AssistantServiceProxy assistantServiceProxy = this.mAssistantServiceProxy;
        if (assistantServiceProxy != null) {
            assistantServiceProxy.resumeAllCards();
        }
    }

    /**
     * Only cancels a pending expand check; the list, adapter and cards are left as they are.
     */
    public void destroy() {
        MyHandler myHandler = this.mHandler;
        if (myHandler != null) {
            myHandler.removeMessages(MSG_CHECK_EXPAND);
        }
    }

    /**
     * Pauses the cards and the proxy, then collapses the adapter's groups, so the next
     * updateHomeView expands them again.
     */
    public void exit() {
        Math.round((SystemClock.elapsedRealtime() - this.mLastEnterTime) / 1000.0);
        pause();
        AssistantListAdapter assistantListAdapter = this.mAssistantListAdapter;
        if (assistantListAdapter != null) {
            assistantListAdapter.collapseGroup();
        }
    }

    /**
     * Called on every attach. Records the entry time and, when a proxy is set, starts it with
     * init.
     */
    private void enterFirst() {
        this.mLastEnterTime = SystemClock.elapsedRealtime();
        AssistantServiceProxy assistantServiceProxy = this.mAssistantServiceProxy;
        if (assistantServiceProxy != null) {
            assistantServiceProxy.init();
            DebugLog.d(TAG, "enterFirst");
        }
    }

    /**
     * Unlike enterFirst, re-entry resumes the cards and the proxy but does not call init again.
     */
    public void enter() {
        this.mLastEnterTime = SystemClock.elapsedRealtime();
        resume();
    }

    public void scroll(int scrollState) {
        AssistantServiceProxy assistantServiceProxy = this.mAssistantServiceProxy;
        if (assistantServiceProxy != null) {
            // State 0 is AbsListView.SCROLL_STATE_IDLE, so updates resume when the list stops and
            // pause during touch scrolling or a fling.
            if (scrollState == 0) {
                assistantServiceProxy.resumeUpdate();
            } else {
                assistantServiceProxy.pauseUpdate();
            }
        }
    }

    private class ListChildItemClickListener implements ExpandableListView.OnChildClickListener {
        static {
            checkPkg();
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The cast assumes the adapter's children are AssistantCardSuggestion objects. A null
            // child is ignored, yet the click is still reported as handled.
            AssistantCardSuggestion assistantCardSuggestion = (AssistantCardSuggestion) AssistantHomeView.this.mAssistantListAdapter.getListAdapter().getChild(groupPosition, childPosition);
            if (assistantCardSuggestion != null) {
                AssistantSuggestionUtil assistantSuggestionUtil = AssistantSuggestionUtil.getInstance(AssistantHomeView.this.getContext());
                Intent suggestionIntent = assistantCardSuggestion.getSuggestionIntent();
                // AssistantSuggestionUtil resolves the suggestion's intent; a null result falls
                // back to letting the card handle the click itself.
                Intent intent = assistantSuggestionUtil.getIntent(suggestionIntent);
                if (intent != null) {
                    // When an explicit activity resolves, it is launched with a scale-up animation
                    // from the tapped view to the full display size, and exposure is recorded for
                    // the group's card type. Otherwise the card's own click runs.
                    Intent explicitIntent = assistantSuggestionUtil.getExplicitActivityIntent(intent);
                    AssistantCardResult group = (AssistantCardResult) AssistantHomeView.this.mAssistantListAdapter.getListAdapter().getGroup(groupPosition);
                    if (explicitIntent != null) {
                        try {
                            DisplayMetrics displayMetrics = AssistantHomeView.this.mContext.getResources().getDisplayMetrics();
                            // Launch failures are logged and swallowed so the list keeps working,
                            // and no exposure is recorded in that case because collection follows
                            // startActivity.
                            AssistantHomeView.this.mContext.startActivity(explicitIntent, ActivityOptions.makeScaleUpAnimation(v, 0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels).toBundle());
                            CardExposedUtil.getInstance().collectAdviseCardEfficientExposedData(explicitIntent, group.getCardTypeKey());
                        } catch (Exception e) {
                            DebugLog.e(AssistantHomeView.TAG, "onChildClick,start activity failed. e = " + e);
                        }
                    } else if (v instanceof AssistantBaseCardItemView) {
                        ((AssistantBaseCardItemView) v).click();
                    }
                    // User data is collected whether or not the launch succeeded, using the
                    // suggestion's "isMain" extra, which defaults to false.
                    if (suggestionIntent != null) {
                        AssistantHomeView.this.collectionUserData(group, suggestionIntent.getBooleanExtra("isMain", false));
                    }
                } else if (v instanceof AssistantBaseCardItemView) {
                    ((AssistantBaseCardItemView) v).click();
                }
            }
            // Returning true in every path marks each child click as consumed.
            return true;
        }

        public static void checkPkg() {
            try {
                Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantHomeView$ListChildItemClickListener".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Dispatches on view id: the search button and the footer's edit button share this listener.
     */
    private class SpecialItemOnClickListener implements View.OnClickListener {
        static {
            checkPkg();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.show_more) {
                try {
                    ((SearchManager) AssistantHomeView.this.getContext().getSystemService("search")).startSearch(null, false, null, null, true);
                } catch (Exception e) {
                    DebugLog.e(AssistantHomeView.TAG, "start search activity failed. e = " + e);
                }
            } else if (v.getId() == R.id.empty_text_body) {
                Intent intent = new Intent();
                intent.setAction(AssistantHomeView.EDIT_CARDS_ACTION);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With CLEAR_TOP, an existing edit-cards activity in the task is reused, and the
                // activities above it are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Nothing starts if the edit action resolves to no explicit activity. The 0
                // animation resources give the launch no transition animation.
                Intent explicitActivityIntent = AssistantSuggestionUtil.getInstance(AssistantHomeView.this.getContext()).getExplicitActivityIntent(intent);
                if (explicitActivityIntent != null) {
                    Context context = AssistantHomeView.this.getContext();
                    context.startActivity(explicitActivityIntent, ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle());
                }
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantHomeView$SpecialItemOnClickListener".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private void collectionUserData(AssistantCardResult result, boolean isMain) {
    }

    /**
     * Implemented by mViewEventCallback and given to the adapter. The info Bundle may carry the
     * "call_asyn" flag that a card sets when dispatching.
     */
    public interface ViewEventCallback {
        boolean PACKAGE_CHECKED = runPackageCheck();

        static boolean runPackageCheck() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantHomeView$ViewEventCallback".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void call(String eventType, String component, Bundle info);
    }

    static {
        checkPkg();
    }

    // Exits the process if this class cannot be looked up by its name.
    public static void checkPkg() {
        try {
            Class.forName("net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantHomeView".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
