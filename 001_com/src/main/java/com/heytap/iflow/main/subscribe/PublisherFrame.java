/*
 * Shows one publisher's page: a header with avatar, name, follower count, summary and a follow
 * button above a paged list of that publisher's feeds, with loading, empty and network-failure
 * states. onCreateView builds every view and must run before bindPublisher, which fills the header
 * and starts the first page request through PublisherManager. Page results come back in callbacks
 * that switch between the list, empty and failure views and advance currentPage, so the footer's
 * load-more listener can ask for the next window of ten. Following takes a separate path: a click
 * flips the status, asks for confirmation before unfollowing, blocks repeat requests with
 * followPending and updates the count and button on success.
 */
package com.heytap.iflow.main.subscribe;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.business.PublisherManager;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.GlobalStyle;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.network.pb.ResultInfo;
import com.heytap.iflow.common.ui.widget.MaterialLoadingView;
import com.heytap.iflow.common.ui.widget.refresh.FooterLoadMoreListener;
import com.heytap.iflow.common.ui.widget.refresh.FooterViewRecyclerAdapter;
import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.image.AutoImageView;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.api.IFlowFrameContext;
import com.heytap.iflow.main.api.IFlowWrapperFrame;
import com.heytap.iflow.main.iflow.listView.ExposeChecker;
import com.heytap.iflow.main.iflow.listView.IFlowDivider;
import com.heytap.iflow.main.ui.IFlowContainer;
import com.heytap.iflow.main.ui.IFlowTitleBar;
import com.heytap.iflow.utils.FollowStyleHelper;

import java.util.List;

public class PublisherFrame implements IFlowWrapperFrame {
    private Context mContext;
    private ViewGroup rootView;
    /**
     * Inner adapter holding the feed rows; footerAdapter wraps it to add the load-more footer.
     */
    private PublisherFeedAdapter<Feed> feedAdapter;
    private MaterialLoadingView loadingView;
    private View failedLayout;
    private View mEmptyView;
    private FooterViewRecyclerAdapter footerAdapter;
    private RecyclerView recyclerView;
    private IFlowFrameContext frameContext;
    private IFlowTitleBar titleBar;
    private AutoImageView avatarView;
    private TextView followText;
    private TextView mTitle;
    private TextView followButton;
    private TextView descText;
    private View titleDivider;
    private View titleContainer;
    /**
     * Publisher currently bound; null until bindPublisher, and every click and load-more handler
     * does nothing while it is null.
     */
    private PublisherInfo publisherInfo;
    /**
     * Set while a follow or unfollow request is in flight so repeated clicks send nothing; cleared
     * in onFollowResult whatever the outcome.
     */
    private boolean followPending = false;
    /**
     * Number of pages of ten already loaded; 1 after the first successful load, and only raised by
     * a successful load-more.
     */
    private int currentPage;
    private ExposeChecker exposeChecker;

    static {
        checkPkg();
    }

    public PublisherFrame(Context context) {
        mContext = context;
    }

    /**
     * Needs onCreateView to have run first, because bindHeader writes straight into the header
     * views; a null info leaves the page untouched.
     */
    public void bindPublisher(PublisherInfo info) {
        publisherInfo = info;
        if (publisherInfo != null) {
            bindHeader(info);
            loadPublisherFeeds(publisherInfo.fromId);
        }
    }

    @Override
    public void setFrameContext(IFlowFrameContext context) {
        this.frameContext = context;
    }

    @Override
    public View onCreateView(ViewGroup container) {
        // Outer container that stacks the title bar over rootView; it, not rootView, is the view
        // handed back.
        IFlowContainer frameView = new IFlowContainer(container.getContext());
        rootView = Views.inflate(mContext, container, R.layout.iflow_publisher_layout);
        recyclerView = Views.findViewById(rootView, R.id.publisher_list);
        loadingView = Views.findViewById(rootView, R.id.loading);
        titleContainer = Views.findViewById(rootView, R.id.publisher_title_container);
        titleDivider = Views.findViewById(rootView, R.id.title_divider);
        feedAdapter = new PublisherFeedAdapter<>(mContext);
        footerAdapter = new FooterViewRecyclerAdapter(feedAdapter);
        // Load-more starts enabled and is switched off later when a page shows there is nothing
        // more to fetch.
        footerAdapter.enableLoadMore(mContext, true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new IFlowDivider(mContext));
        recyclerView.setAdapter(footerAdapter);
        // The scroll-driven title shadow is added only on API 23 and later outside night mode;
        // elsewhere the divider keeps its layout state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ThemeConfig.isNightMode(mContext)) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                static {
                    checkPkg();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Skips the update while the divider already has elevation and the list is
                    // moving down.
                    if (titleDivider.getElevation() > 0 && dy > 0) {
                        return;
                    }
                    // At the very top the flat divider is shown; once scrolled, the divider is
                    // hidden and the title container gets a 2dp shadow instead.
                    if (!recyclerView.canScrollVertically(-1)) {
                        titleDivider.setVisibility(View.VISIBLE);
                        titleContainer.setElevation(0);
                    } else {
                        titleDivider.setVisibility(View.GONE);
                        titleContainer.setElevation(DimenUtils.dp2px(2.0F));
                    }
                }

                // Loads this class by its own name with the spaces removed and ends the process if
                // that load throws.
                public static void checkPkg() {
                    try {
                        Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . P u b l i s h e r F r a m e $ 1 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
        }
        // Tracks which rows become visible as the list scrolls; it is asked to check again after
        // each first-page load.
        exposeChecker = new ExposeChecker(recyclerView, llm);
        recyclerView.addOnScrollListener(exposeChecker);
        footerAdapter.setLoadMoreListener(recyclerView, new FooterLoadMoreListener() {
            static {
                checkPkg();
            }

            @Override
            public void onLoadMore() {
                // Uses the publisher bound at the time of the scroll, not at the time the listener
                // was created.
                if (publisherInfo != null) {
                    loadMoreFeeds(publisherInfo.fromId);
                }
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . P u b l i s h e r F r a m e $ 2 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        avatarView = Views.findViewById(rootView, R.id.avatar);
        // Placeholder shown until the avatar URI set in bindHeader has loaded.
        avatarView.setPlaceholderImage(mContext.getDrawable(R.drawable.iflow_ic_default_head_big));
        mTitle = Views.findViewById(rootView, R.id.title);
        descText = Views.findViewById(rootView, R.id.desc);
        GlobalStyle.setTitleTextAppearance(mTitle);
        followText = Views.findViewById(rootView, R.id.follow_text);
        followButton = Views.findViewById(rootView, R.id.follow_btn);
        // Clicks go through onFollowToggle with the stored follow status, so the button always
        // requests the opposite state.
        followButton.setOnClickListener(this::onFollowClick);
        failedLayout = Views.findViewById(rootView, R.id.failed_layout);
        TextView tips = Views.findViewById(failedLayout, R.id.net_fail_sub_title);
        tips.setText(R.string.iflow_common_net_failed_sub_tips_check);
        TextView setting = Views.findViewById(failedLayout, R.id.net_fail_setting);
        setting.setText(R.string.iflow_common_net_failed_retry_tips);
        // Retry reloads from the first page, just as bindPublisher does.
        setting.setOnClickListener(this::onRetryClick);
        mEmptyView = Views.findViewById(rootView, R.id.empty_layout);
        tips = Views.findViewById(mEmptyView, R.id.empty_text);
        tips.setText(R.string.iflow_common_no_data);
        // The empty state shows only the single no-data line.
        Views.findViewById(mEmptyView, R.id.empty_sub_title).setVisibility(View.GONE);
        titleBar = new IFlowTitleBar(mContext);
        titleBar.setTitleBarClickListener(this::onBackClick);
        // Title bar text stays empty; the publisher name is shown in the header instead.
        titleBar.setTitle("");
        titleBar.setShowDivider(false);
        frameView.setViews(titleBar, rootView, null);
        frameView.setStatusBarBgColor(ThemeResourcesHelper.getColor(mContext, R.color.iflow_common_title_bg));
        return frameView;
    }

    private void onFollowClick(View view) {
        if (publisherInfo != null) {
            onFollowToggle(publisherInfo.followStatus, publisherInfo);
        }
    }

    private void onRetryClick(View view) {
        if (publisherInfo != null) {
            loadPublisherFeeds(publisherInfo.fromId);
        }
    }

    private void onBackClick() {
        if (frameContext != null) {
            frameContext.onFrameBackPressed();
        }
    }

    private void bindHeader(PublisherInfo info) {
        avatarView.setImageURI(info.image);
        avatarView.setCircle(true);
        mTitle.setText(info.name);
        // The followers string is put into the count format unchanged; onFollowResult later
        // adjusts it by one.
        followText.setText(mContext.getString(R.string.iflow_follow_count, info.followers));
        descText.setText(info.summary);
        updateFollowButton(info.followStatus, info.off);
    }

    private void updateFollowButton(boolean follow, boolean off) {
        FollowStyleHelper.updateFollowBtnUi(followButton, follow, off);
    }

    private void onFollowToggle(boolean follow, PublisherInfo info) {
        if (info == null) {
            return;
        }

        if (followPending) {
            return;
        }

        boolean futureFollow = !follow;
        // futureFollow is the state being asked for, so this checks whether moving to it is
        // allowed for a publisher with this off flag.
        if (!FollowStyleHelper.checkFollowVaild(mContext, futureFollow, info.off)) {
            return;
        }

        // Unfollowing waits for the user to confirm in a dialog; following is sent at once.
        if (!futureFollow) {
            FollowStyleHelper.showUnfollowDialog(mContext, () -> doFollow(futureFollow, info));
        } else {
            requestFollow(futureFollow, info);
        }
    }

    private void doFollow(boolean follow, PublisherInfo info) {
        requestFollow(follow, info);
    }

    private void requestFollow(boolean follow, PublisherInfo info) {
        // Set before the request so a second click arriving before the callback is ignored by
        // onFollowToggle.
        followPending = true;
        PublisherManager.INSTANCE.reqFollowPublisher(follow, info.fromId,
                (isFrameLoad, resultMsg, success) -> onFollowResult(follow, info, isFrameLoad, resultMsg, success));
    }

    private void onFollowResult(boolean follow, PublisherInfo info, boolean isFrameLoad, ResultMsg resultMsg, Boolean success) {
        followPending = false;
        // Local state changes only when the server reports success; a null Boolean counts as
        // failure.
        if (success != null && success && publisherInfo != null) {
            publisherInfo.followStatus = follow;
            try {
                // For example "12" becomes "13" on follow and "11" on unfollow; a value that is
                // not a plain integer throws, is swallowed, and is displayed unchanged.
                int count = Integer.parseInt(publisherInfo.followers);
                publisherInfo.followers = follow ? String.valueOf(count + 1) : String.valueOf(count - 1);
            } catch (Throwable t) {
            }
            followText.setText(mContext.getString(R.string.iflow_follow_count, publisherInfo.followers));
            updateFollowButton(follow, publisherInfo.off);
        }
        // Success sends a statistic tagged with the publisher name and one of two ids for follow
        // or unfollow; failure, including a null result, shows a toast built from resultMsg.
        if (success != null && success) {
            ModelStat modelStat = ModelStat.newStat(GlobalContext.getContext(), "20001", "90006");
            modelStat.with("name", StringUtils.nullToEmpty(info.name));
            if (follow) {
                modelStat.statId("20190013");
            } else {
                modelStat.statId("20190018");
            }
            modelStat.send();
        } else {
            FollowStyleHelper.showFollowFailToast(mContext, resultMsg);
        }
    }

    private void loadPublisherFeeds(String id) {
        // Shows the spinner and hides both the empty and failure views before the request; the
        // visible spinner also makes loadMoreFeeds ignore footer triggers until this finishes.
        loadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        footerAdapter.setLoadingMore(true);
        // First window is requested with 0 and 10; loadMoreFeeds continues with 10 and 20, 20 and
        // 30, and so on.
        PublisherManager.INSTANCE.reqPublisherList(id, 0, 10, this::onFeedsLoaded);
    }

    private void onFeedsLoaded(boolean success, ResultMsg resultMsg, List<Feed> feeds) {
        loadingView.setVisibility(View.GONE);
        footerAdapter.setLoadingMore(false);
        if (success) {
            if (feeds != null && !feeds.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                feedAdapter.replaceData(feeds, true);
                exposeChecker.scheduleCheck();
                // A first page of fewer than five items is treated as the whole list, so load-more
                // is turned off along with its listener.
                if (feeds.size() < 5) {
                    // 少于5个，隐藏load more
                    footerAdapter.enableLoadMore(mContext, false);
                    footerAdapter.setLoadMoreListener(recyclerView, null);
                }
            } else {
                showEmptyState();
            }
            // Reset to 1 after any successful response, even an empty one, so the next load-more
            // starts at position 10.
            currentPage = 1;
        } else {
            // An invalid-channel error is shown as an empty page, not as a network failure with a
            // retry button.
            if (resultMsg != null && resultMsg.errorCode == ResultInfo.ERROR_CHANNEL_INVALID) {
                showEmptyState();
            } else {
                recyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadMoreFeeds(String id) {
        // Ignored while the first page is still loading, to keep the two requests from
        // overlapping.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        footerAdapter.setLoadingMore(true);
            // The page is captured now so the callback advances from the value used for this
            // request. With currentPage 2, pos is 20 and the call passes 20 and 30.
            final int page = currentPage;
            int pos = page * 10;
        PublisherManager.INSTANCE.reqPublisherList(id, pos, pos + 10,
                (success, resultMsg, feeds) -> onMoreFeedsLoaded(page, success, resultMsg, feeds));
    }

    private void onMoreFeedsLoaded(int page, boolean success, ResultMsg resultMsg, List<Feed> feeds) {
        if (success) {
            // An empty successful page means the end of the list, so load-more is switched off;
            // currentPage still advances.
            if (feeds != null && !feeds.isEmpty()) {
                feedAdapter.replaceData(feeds, false);
            } else {
                footerAdapter.enableLoadMore(mContext, false);
                footerAdapter.setLoadMoreListener(recyclerView, null);
            }
            currentPage = page + 1;
        }
        // On failure currentPage stays the same, so the next load-more asks for the same window
        // again while the footer shows the network error.
        if (!success) {
            footerAdapter.setLoadingMoreError(R.drawable.icn_wifi_connection,
                    mContext.getResources().getString(R.string.network_error_check));
        } else {
            footerAdapter.setLoadingMore(false);
        }
    }

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        // Load-more is disabled here too, so no further requests can come from the footer while
        // the empty view shows.
        footerAdapter.enableLoadMore(mContext, false);
        footerAdapter.setLoadMoreListener(recyclerView, null);
    }

    @Override
    public View getNavigationBarPaddingView() {
        // The list is the view that receives navigation-bar padding.
        return recyclerView;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . P u b l i s h e r F r a m e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Does nothing and returns false; the title bar's back click goes through onBackClick and
        // the frame context instead.
        return false;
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

    }
}
