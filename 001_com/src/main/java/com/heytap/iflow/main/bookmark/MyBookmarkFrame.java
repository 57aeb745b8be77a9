/*
 * Shows the user's bookmarks as a list with loading and empty states and reloads them whenever the
 * bookmark manager reports a change. onCreateView builds the views, registers this frame as a
 * change listener and starts the first load, and onDestroy unregisters it. Each load shows the
 * spinner and reads every bookmark on a worker thread. It then posts the result to the UI thread,
 * where either the list or the empty view is shown. Most lifecycle callbacks are left empty.
 */
package com.heytap.iflow.main.bookmark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.iflow.bean.NewsBookmark;
import com.heytap.iflow.business.IflowBookmarkManager;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.ui.widget.MaterialLoadingView;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.api.IFlowFrameContext;
import com.heytap.iflow.main.api.IFlowWrapperFrame;
import com.heytap.iflow.main.iflow.listView.ExposeChecker;
import com.heytap.iflow.main.iflow.listView.IFlowDivider;
import com.heytap.iflow.main.ui.IFlowContainer;
import com.heytap.iflow.main.ui.IFlowTitleBar;

import java.util.List;

public class MyBookmarkFrame implements IflowBookmarkManager.IBookmarkDataChangeListener, IFlowWrapperFrame {
    private BookmarkAdapter adapter;
    private RecyclerView bookmarkList;
    private IFlowFrameContext frameContext;
    private MaterialLoadingView loadingView;
    private Context mContext;
    private View mEmptyView;
    private ExposeChecker exposeChecker;
    private ViewGroup rootView;
    private IFlowTitleBar titleBar;

    static {
        checkPkg();
    }

    /**
     * Only the context is stored here; every view field stays null until onCreateView has run, and
     * the loading methods depend on those views.
     */
    MyBookmarkFrame(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        IflowBookmarkManager.INSTANCE.removeBookmarkChangeListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public void setFrameContext(IFlowFrameContext frameContext) {
        this.frameContext = frameContext;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The view building and listener registration happen once; later calls return rootView
        // directly.
        if (this.rootView != null) {
            return this.rootView;
        }
        IFlowContainer iflowTopContainer = new IFlowContainer(parent.getContext());
        this.rootView = Views.inflate(this.mContext, parent, R.layout.iflow_bookmark_list);
        this.bookmarkList = Views.findViewById(this.rootView, R.id.bookmark_list);
        this.loadingView = Views.findViewById(this.rootView, R.id.loading);
        this.adapter = new BookmarkAdapter(this.mContext);
        this.bookmarkList.setAdapter(this.adapter);
        LinearLayoutManager lm = new LinearLayoutManager(this.mContext);
        this.bookmarkList.setLayoutManager(lm);
        this.bookmarkList.addItemDecoration(new IFlowDivider(this.mContext));
        // The checker runs on scroll events, and showBookmarks also schedules it after each
        // non-empty load.
        this.exposeChecker = new ExposeChecker(this.bookmarkList, lm);
        this.bookmarkList.addOnScrollListener(this.exposeChecker);
        this.mEmptyView = Views.findViewById(this.rootView, R.id.empty_layout);
        ((TextView) Views.findViewById(this.mEmptyView, R.id.empty_text)).setText(R.string.iflow_common_no_collect_data);
        ((TextView) Views.findViewById(this.mEmptyView, R.id.empty_sub_title)).setText(R.string.iflow_common_no_collect_data_sub);
        this.titleBar = new IFlowTitleBar(this.mContext);
        this.titleBar.setTitleBarClickListener(() -> goBack());
        this.titleBar.applyTheme();
        this.titleBar.setTitle(this.mContext.getResources().getString(R.string.iflow_bookmark_title));
        iflowTopContainer.setViews(this.titleBar, this.rootView, null);
        // The colorful theme uses a fixed resource color, while other themes resolve their color
        // through ThemeResourcesHelper.
        if (ThemeConfig.getInstance(this.mContext).getCurrentTheme() == ThemeConfig.THEME_MODE_COLORFUL) {
            iflowTopContainer.setStatusBarBgColor(this.mContext.getResources().getColor(R.color.iflow_common_title_bg_co));
        } else {
            iflowTopContainer.setStatusBarBgColor(ThemeResourcesHelper.getColor(this.mContext, R.color.iflow_common_title_bg));
        }
        // Registering before the first load means a change that arrives during the query triggers
        // another full load.
        IflowBookmarkManager.INSTANCE.addBookmarkChangeListener(this);
        loadBookmarks();
        return iflowTopContainer;
    }

    /**
     * Does nothing if no frame context was set.
     */
    private void goBack() {
        if (this.frameContext != null) {
            this.frameContext.onFrameBackPressed();
        }
    }

    private void loadBookmarks() {
        // The loading view shows and the empty view hides until the
        // query returns.
        this.loadingView.setVisibility(View.VISIBLE);
        this.mEmptyView.setVisibility(View.GONE);
        // The query runs off the UI thread.
        ThreadPool.runOnWorkThread(new Runnable() {
            public void run() {
                MyBookmarkFrame.this.queryBookmarks();
            }
        });
    }

    private void queryBookmarks() {
        // This runs on the worker thread, and the result is posted back because Android views may
        // only be touched on the UI thread.
        final List<NewsBookmark> news = IflowBookmarkManager.INSTANCE.getAll();
        ThreadPool.runOnUiThread(new Runnable() {
            public void run() {
                MyBookmarkFrame.this.showBookmarks(news);
            }
        });
    }

    private void showBookmarks(List<NewsBookmark> bookmarks) {
        // The adapter is not updated on an empty result, so it keeps its earlier items while
        // hidden. For example, deleting the last bookmark reloads, gets an empty list and shows
        // the empty view over the stale item.
        if (bookmarks == null || bookmarks.isEmpty()) {
            this.mEmptyView.setVisibility(View.VISIBLE);
            this.bookmarkList.setVisibility(View.GONE);
        } else {
            this.adapter.setBookmarks(bookmarks);
            this.mEmptyView.setVisibility(View.GONE);
            this.bookmarkList.setVisibility(View.VISIBLE);
            this.exposeChecker.scheduleCheck();
        }
        // The spinner hides in both branches.
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBookmarkDataChange() {
        // Every change triggers a full re-query, with no incremental update.
        loadBookmarks();
    }

    @Override
    public View getNavigationBarPaddingView() {
        // The list is the view that receives navigation-bar padding.
        return this.bookmarkList;
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . b o o k m a r k . M y B o o k m a r k F r a m e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
