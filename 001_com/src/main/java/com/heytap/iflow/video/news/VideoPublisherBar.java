/*
 * Shows a publisher's avatar, name and follow button for a video, and keeps the follow state
 * current. updateView records the document id, title and source taken from the news URL and draws
 * any publisher passed in right away. It then asks PublisherManager for fresh info and redraws
 * only if the reply answers the latest request. A tap on the button runs changeFollow, which
 * checks the change and asks for confirmation before an unfollow, and then changeFollowReal, which
 * sends the request and logs a stat on success. While the bar is attached to a window, follow
 * changes reported by PublisherManager update mInfo and the button.
 */
package com.heytap.iflow.video.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.browser.platform.bean.IflowUrlInfo;
import com.heytap.browser.platform.utils.IFlowUrlParser;
import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.business.PublisherManager;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.image.AutoImageView;
import com.heytap.iflow.utils.FollowStyleHelper;
import com.heytap.iflow.video.R;
import com.heytap.iflow.video.VideoDelegateManager;

/**
 * 发布方标签
 *
 */
public class VideoPublisherBar extends RelativeLayout implements PublisherManager.IFollowStatusChangeListener {

    /**
     * 头像
     */
    private AutoImageView mAvatarView;

    /**
     * 标题
     */
    private TextView mTitleView;

    /**
     * 关注／取关按钮
     */
    private TextView mFollowBtn;

    /**
     * 发布方信息
     */
    private PublisherInfo mInfo;

    /**
     * 是否正在进行关注/取关操作
     */
    private boolean mIsReqFollow = false;

    /**
     * 新闻标题
     */
    private String mTitle;

    /**
     * 文档ID
     */
    private String mDocId;

    /**
     * 新闻来源页
     */
    private String mSource;

    /**
     * 发布方信息请求序号
     */
    private int mReqSeq;

    static {
        checkPkg();
    }

    public VideoPublisherBar(Context context) {
        super(context);
    }

    public VideoPublisherBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPublisherBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain these ids, because refreshPublisherView and updateFollowBtnUi
        // use the views without null checks, so onFinishInflate has to run before updateView.
        mAvatarView = Views.findViewById(this, R.id.avatar);
        mAvatarView.setPlaceholderImage(getResources().getDrawable(R.drawable.iflow_ic_default_head));
        mAvatarView.setCircle(true);
        mTitleView = Views.findViewById(this, R.id.title);
        mFollowBtn = Views.findViewById(this, R.id.follow_btn);
        mFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before any publisher info is set do nothing; the current status
                // is passed so changeFollow can flip it.
                if (null != mInfo) {
                    changeFollow(mInfo.followStatus, mInfo);
                }
            }
        });
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mInfo) {
                    viewPublisher();
                }
            }
        };
        mTitleView.setOnClickListener(openListener);
        mAvatarView.setOnClickListener(openListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is paired with the removal in onDetachedFromWindow, so the manager reports to this
        // bar only while it is on screen; the reports arrive through onFollowStatusChange.
        PublisherManager.INSTANCE.addFollowStatusListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PublisherManager.INSTANCE.removeFollowStatusListener(this);
    }

    /**
     * 关注／取关
     *
     * @param oldStatus 原关注状态
     *
     */
    private void changeFollow(final boolean oldStatus, final PublisherInfo publisherInfo) {
        if (publisherInfo == null) return;
        // Ignores repeat taps while a request is in flight; the flag is cleared only in the
        // request callback.
        if (mIsReqFollow) return;
        final boolean changedFollowStatus = !oldStatus;
        // The check gets the target state and the publisher's off flag, and no request is sent if
        // it fails.
        if (!FollowStyleHelper.checkFollowVaild(getContext(), changedFollowStatus, publisherInfo.off)) {
            return;
        }

        // A target of false is an unfollow, so the request is sent from the Runnable handed to the
        // confirmation dialog, not directly.
        if (!changedFollowStatus) {
            FollowStyleHelper.showUnfollowDialog(getContext(),
                    new Runnable() {
                        @Override
                        public void run() {
                            changeFollowReal(changedFollowStatus, publisherInfo);
                        }
                    }
            );
        } else {
            changeFollowReal(changedFollowStatus, publisherInfo);
        }
    }


    /**
     * 真正修改关注状态
     */
    private void changeFollowReal(final boolean changedFollowStatus, final PublisherInfo publisherInfo) {
        mIsReqFollow = true;
        // The callback only logs a stat or shows a toast; the button is not redrawn here.
        PublisherManager.INSTANCE.reqFollowPublisher(changedFollowStatus,
                publisherInfo.fromId,
                new IResultCallback<Boolean>() {
                    @Override
                    public void onResult(boolean status, ResultMsg msg, Boolean success) {

                        // Cleared on both success and failure, so the user can try again after an
                        // error.
                        mIsReqFollow = false;

                        // A null or false result counts as a failure and shows a toast built from
                        // msg.
                        if (null != success && true == success) {
                            // 成功才打印'关注'或'取消关注'日志
                            ModelStat stat = ModelStat.newStat(GlobalContext.getContext(), "20001", "90004");
                            stat.with("name", StringUtils.nullToEmpty(publisherInfo.name));
                            if (changedFollowStatus) {
                                // Follow and unfollow use different stat ids under the same
                                // category, and both carry the publisher name, news title and doc
                                // id.
                                stat.statId("20190013");
                            } else {
                                stat.statId("20190018");
                            }
                            stat.with("title", StringUtils.nullToEmpty(mTitle));
                            stat.with("docId", StringUtils.nullToEmpty(mDocId));
                            stat.send();
                        } else {
                            FollowStyleHelper.showFollowFailToast(getContext(), msg);
                        }
                    }
                });
    }

    /**
     * 查看发布方
     */
    private void viewPublisher() {
        VideoDelegateManager.openPublisher(getContext(), mInfo);
    }

    /**
     * 更新View
     */
    public void updateView(PublisherInfo publisherInfo, String newsUrl, String docId, String title) {
        // When no docId is given, it is parsed from the news URL instead.
        mDocId = TextUtils.isEmpty(docId) ? IFlowUrlParser.obtain().getDocsId(newsUrl) : docId;
        mTitle = title;
        mSource = IFlowUrlParser.obtain().getSource(newsUrl);
        if (null != publisherInfo) {
            mInfo = publisherInfo;
            refreshPublisherView();
        }
        // Uses the given publisher's id, or the one parsed from the news URL. If neither gives an
        // id, nothing is requested and the existing mInfo stays.
        String fromId = (publisherInfo != null) ? publisherInfo.fromId : IflowUrlInfo.parse(newsUrl).getPublishInfoId();
        // If the bar is updated twice in a row, the requests get sequence numbers 1 and 2. A late
        // reply to request 1 then fails the reqSeq == mReqSeq test and is dropped, so stale data
        // never replaces newer data.
        final int reqSeq = ++mReqSeq;
        if (fromId != null) {
            PublisherManager.INSTANCE.reqPublisherInfo(fromId, new IResultCallback<PublisherInfo>() {
                @Override
                public void onResult(boolean status, ResultMsg msg, PublisherInfo data) {
                    // Replies without a fromId or a name are also dropped, so a partial response
                    // cannot blank the bar.
                    if (reqSeq == mReqSeq && data != null && StringUtils.isNonEmpty(data.fromId) && StringUtils.isNonEmpty(data.name)) {
                        mInfo = data;
                        refreshPublisherView();
                    }
                }
            });
        }
    }

    /**
     * 更新关注状态
     *
     * @param fromId       发布方ID
     * @param followStatus 关注状态
     */
    public void updateFollowStatus(String fromId, boolean followStatus) {
        // Only an event for the publisher now shown changes anything; events for other ids are
        // ignored.
        if (null != mInfo && null != mInfo.fromId && mInfo.fromId.equals(fromId)) {
            mInfo.followStatus = followStatus;
            // 关注数随关注状态变化而变化
            try {
                // The count is kept as text, so "120" becomes "121" on follow or "119" on
                // unfollow. Text that is not a number makes parsing throw, so the count stays
                // unchanged, but the follow status above is already set.
                int followers = Integer.parseInt(mInfo.followers);
                mInfo.followers = followStatus ?
                        String.valueOf(++followers) :
                        --followers + "";
            } catch (Throwable throwable) {
                // ignore
            }
            updateFollowBtnUi(mInfo.followStatus, mInfo.off);
        }
    }

    /**
     * 刷新发布方View
     */
    private void refreshPublisherView() {

        if (null != mInfo) {
            mAvatarView.setImageURI(mInfo.image);
            mTitleView.setText(mInfo.name);
            updateFollowBtnUi(mInfo.followStatus, mInfo.off);
        }
    }

    /**
     * 更新关注按钮的UI
     */
    private void updateFollowBtnUi(boolean followStatus, boolean isOff) {
        FollowStyleHelper.updateFollowBtnUi(mFollowBtn, followStatus, isOff);
    }

    @Override
    public void onFollowStatusChange(String fromId, boolean followStatus) {
        updateFollowStatus(fromId, followStatus);
    }

    public static void checkPkg() {
        try {
            // Looks up a class by the name built from the literal with its spaces removed; if the
            // lookup throws, the process exits with status 0.
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . V i d e o P u b l i s h e r B a r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
