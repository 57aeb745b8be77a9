/*
 * Builds and drives the list of followed publishers. onCreateView inflates the layout, wires the
 * adapter and title bar into an IFlowContainer, starts loading the list and registers with
 * PublisherManager for follow changes; onDestroy removes that registration. Loading shows a
 * spinner, then the failed layout, the empty layout or the grid. A follow tap passes a validity
 * check, and for an unfollow also a confirmation dialog, before the request goes out. The
 * onFollowResult callback only sends a stat; the grid changes only when PublisherManager calls
 * onFollowStatusChange. The fields are set in onCreateView, so loading and callbacks depend on it
 * running first.
 */
package com.heytap.iflow.main.subscribe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.business.PublisherManager;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.ui.widget.MaterialLoadingView;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.api.IFlowFrameContext;
import com.heytap.iflow.main.api.IFlowWrapperFrame;
import com.heytap.iflow.main.ui.IFlowContainer;
import com.heytap.iflow.main.ui.IFlowTitleBar;
import com.heytap.iflow.utils.FollowStyleHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MySubscribeFrame implements PublisherManager.IFollowStatusChangeListener, IFlowWrapperFrame,
        MySubscribeAdapter.OnSubscribeClickListener {
    static {
        checkPkg();
    }
    private View failedLayout;
    private GridView gridView;
    private MySubscribeAdapter adapter;
    private IFlowFrameContext frameContext;
    private ViewGroup contentView;
    private MaterialLoadingView loadingView;
    private View mEmptyView;
    private IFlowTitleBar titleBar;
    private Context mContext;

    /**
     * Holds the fromId of each publisher that has a follow request in flight. requestFollow adds
     * it and onFollowResult removes it, whether the request succeeded or failed.
     */
    private final Set<String> pendingFollows;

    MySubscribeFrame(Context context) {
        this.mContext = context;
        this.pendingFollows = new HashSet<>();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the host.
        return false;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration at the end of onCreateView; without it the manager would
        // keep calling back into this frame after it is destroyed.
        PublisherManager.INSTANCE.removeFollowStatusListener(this);
    }

    @Override
    public void setFrameContext(IFlowFrameContext frameContext) {
        this.frameContext = frameContext;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        IFlowContainer container = new IFlowContainer(parent.getContext());
        // The container is built with the parent's context, while the content is inflated with the
        // context this frame was created with.
        this.contentView = Views.inflate(this.mContext, parent, R.layout.iflow_my_follow_list);
        this.contentView.setBackgroundColor(ThemeResourcesHelper.getColor(this.mContext, R.color.iflow_common_color_bg));
        this.gridView = Views.findViewById(this.contentView, R.id.follow_list);
        this.loadingView = Views.findViewById(this.contentView, R.id.loading);
        this.mEmptyView = Views.findViewById(this.contentView, R.id.empty_layout);
        TextView tv = Views.findViewById(this.mEmptyView, R.id.empty_text);
        tv.setText(R.string.iflow_common_no_followed_data);
        ((TextView) Views.findViewById(this.mEmptyView, R.id.empty_sub_title)).setText(R.string.iflow_common_no_followed_data_sub);
        this.failedLayout = Views.findViewById(this.contentView, R.id.failed_layout);
        ((TextView) Views.findViewById(this.failedLayout, R.id.net_fail_sub_title)).setText(R.string.iflow_common_net_failed_sub_tips_check);
        TextView btnSetting = Views.findViewById(this.failedLayout, R.id.net_fail_setting);
        btnSetting.setText(R.string.iflow_common_net_failed_retry_tips);
        // Retry reruns loadFollowList, which shows the spinner and hides the failed and empty
        // layouts again.
        btnSetting.setOnClickListener(this::onRetryClick);
        this.adapter = new MySubscribeAdapter();
        this.adapter.setOnSubscribeClickListener(this);
        this.gridView.setAdapter(this.adapter);
        this.titleBar = new IFlowTitleBar(this.mContext);
        this.titleBar.setTitleBarClickListener(this::onBackClick);
        this.titleBar.applyTheme();
        this.titleBar.setTitle(this.mContext.getResources().getString(R.string.iflow_my_follow_title));
        container.setViews(this.titleBar, this.contentView, null);
        // The colorful theme takes a fixed title color from resources; every other theme resolves
        // the color through ThemeResourcesHelper.
        if (ThemeConfig.getInstance(this.mContext).getCurrentTheme() == ThemeConfig.THEME_MODE_COLORFUL) {
            container.setStatusBarBgColor(this.mContext.getResources().getColor(R.color.iflow_common_title_bg_co));
        } else {
            int themeTitleBarColor = ThemeResourcesHelper.getColor(this.mContext, R.color.iflow_common_title_bg);
            container.setStatusBarBgColor(themeTitleBarColor);
        }
        // Both calls come after the adapter exists, because the load result and the status
        // callbacks write to the adapter.
        loadFollowList();
        PublisherManager.INSTANCE.addFollowStatusListener(this);
        return container;
    }

    private void onRetryClick(View view) {
        loadFollowList();
    }

    private void onBackClick() {
        if (this.frameContext != null) {
            this.frameContext.onFrameBackPressed();
        }
    }

    @Override
    public void onFollowClick(PublisherInfo publisher) {
        if (publisher != null) {
            String key = publisher.fromId;
            // While a request for this publisher is pending, further taps are ignored, so a quick
            // double tap sends only one request.
            if (!this.pendingFollows.contains(key)) {
                // The target state is the opposite of the current one: a followed publisher yields
                // false, meaning unfollow.
                boolean nextFollow = !publisher.followStatus;
                if (FollowStyleHelper.checkFollowVaild(this.mContext, nextFollow, publisher.off)) {
                    // A follow is sent at once; an unfollow is sent only from the dialog's confirm
                    // callback.
                    if (nextFollow) {
                        requestFollow(nextFollow, key, publisher);
                    } else {
                        FollowStyleHelper.showUnfollowDialog(this.mContext, () -> confirmFollow(nextFollow, key, publisher));
                    }
                }
            }
        }
    }

    private void confirmFollow(boolean follow, String key, PublisherInfo publisher) {
        requestFollow(follow, key, publisher);
    }

    private void requestFollow(boolean follow, String key, PublisherInfo publisher) {
        // The key is stored before the request starts, so taps that come while it is pending find
        // it in onFollowClick.
        this.pendingFollows.add(key);
        PublisherManager.INSTANCE.reqFollowPublisher(follow, publisher.fromId, (isNetConnected, resultMsg, isSuccess) -> onFollowResult(key, publisher, follow, isNetConnected, resultMsg, isSuccess));
    }

    private void onFollowResult(String key, PublisherInfo publisher, boolean follow, boolean isNetConnected, ResultMsg resultMsg, Boolean success) {
        // The key is removed first, on every outcome, so the user can tap again after a failure.
        this.pendingFollows.remove(key);
        // A null result counts as a failure, just like false.
        if (success == null || !success.booleanValue()) {
            FollowStyleHelper.showFollowFailToast(this.mContext, resultMsg);
            return;
        }
        // The stat id depends only on the direction of the change, and the publisher name is sent
        // with nulls replaced by an empty string.
        ModelStat stat = ModelStat.newStat(GlobalContext.getContext(), "20001", "90005");
        stat.with("name", StringUtils.nullToEmpty(publisher.name));
        if (follow) {
            stat.statId("20190013");
        } else {
            stat.statId("20190018");
        }
        stat.send();
    }

    @Override
    public void onAvatarClick(PublisherInfo publisher) {
        PublisherActivity.start(this.mContext, publisher);
    }

    @Override
    public void onFollowStatusChange(String fromId, boolean followed) {
        // Forwards the change to the adapter, which updates every matching entry and its follower
        // count.
        this.adapter.updateFollowStatus(fromId, followed);
    }

    @Override
    public View getNavigationBarPaddingView() {
        // The grid is the view that receives the navigation-bar padding.
        return this.gridView;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    private void loadFollowList() {
        // Shows the spinner and hides both overlays. The grid's visibility is left for
        // onFollowListLoaded to set.
        this.loadingView.setVisibility(View.VISIBLE);
        this.mEmptyView.setVisibility(View.GONE);
        this.failedLayout.setVisibility(View.GONE);
        PublisherManager.INSTANCE.reqMyFollowList((isNetConnected, resultMsg, publisherInfos) -> onFollowListLoaded(isNetConnected, resultMsg, publisherInfos));
    }

    private void onFollowListLoaded(boolean isNetConnected, ResultMsg resultMsg, List<PublisherInfo> publisherInfos) {
        this.loadingView.setVisibility(View.GONE);
        // No network shows the failed layout, and resultMsg is not used. A connected load with a
        // null or empty list shows the empty layout. The failed layout is not touched in the other
        // two branches because loadFollowList already hid it.
        if (!isNetConnected) {
            this.gridView.setVisibility(View.GONE);
            this.mEmptyView.setVisibility(View.GONE);
            this.failedLayout.setVisibility(View.VISIBLE);
            return;
        } else if (publisherInfos == null || publisherInfos.isEmpty()) {
            this.gridView.setVisibility(View.GONE);
            this.mEmptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            this.gridView.setVisibility(View.VISIBLE);
            this.mEmptyView.setVisibility(View.GONE);
            this.adapter.setPublishers(publisherInfos);
            return;
        }
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . M y S u b s c r i b e F r a m e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
