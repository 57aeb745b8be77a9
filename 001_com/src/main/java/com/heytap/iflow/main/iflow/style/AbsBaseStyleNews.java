/*
 * Binds an ordinary news or video feed into a row and handles opening, statistics and negative
 * feedback. initView wires the title, the status layout and a close button. bindData, after the
 * base theme and read-state pass, fills the title and status texts. A tap goes through the base
 * debounce and click report, then opens the video or news detail page. The close button shows a
 * popup, created on first use, listing the feed's filter words; a pick is matched back to its
 * ReasonObj by text, passed to the OnNegativeFeedback listener with the adapter position, and
 * reported.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.iflow.bean.ReasonObj;
import com.heytap.iflow.bean.Video;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.business.stat.StatSchema;
import com.heytap.iflow.common.GlobalStyle;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.constant.ContentTypeConstant;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.api.IFlowFacade;
import com.heytap.iflow.main.iflow.FeedsStateHelper;
import com.heytap.iflow.main.iflow.label.NewsStatusLayout;
import com.heytap.iflow.main.iflow.widget.PopupMenu.PopupMoreItem;
import com.heytap.iflow.main.iflow.widget.PopupMenu.PopupViewMore;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseStyleNews extends AbsStyleSheet {

    private TextView mTitleView;
    private NewsStatusLayout statusLayout;
    private ImageView closeButton;
    private OnNegativeFeedback negativeFeedbackListener;
    private PopupViewMore moreMenu;

    static {
        checkPkg();
    }

    public interface OnNegativeFeedback {
        /**
         * Interface fields are implicitly static final, so evaluating this constant during
         * interface initialisation runs the name check, which exits the process on failure.
         */
        boolean PKG_CHECKED = runPkgCheck();

        static boolean runPkgCheck() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A b s B a s e S t y l e N e w s $ O n N e g a t i v e F e e d b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Called only when the selected menu text matches one of the feed's filter words; position
         * is the holder's adapter position at selection time.
         */
        void onNegativeFeedback(int position, ReasonObj reasonObj);
    }

    public AbsBaseStyleNews(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView(View itemView) {
        super.initView(itemView);

        mTitleView = Views.findViewById(itemView, R.id.news_title);
        GlobalStyle.setTitleTextAppearance(mTitleView);

        statusLayout = Views.findViewById(itemView, R.id.status_content);
        closeButton = Views.findViewById(itemView, R.id.close);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        onClose();
    }

    /**
     * May stay null; selections are still reported even when no listener is set.
     */
    public void setNegativeFeedbackListener(OnNegativeFeedback listener) {
        this.negativeFeedbackListener = listener;
    }

    @Override
    public void onThemeChanged(int theme) {
        statusLayout.applyTextColors();
        mTitleView.setTextColor(ThemeResourcesHelper.getColor(mContext, R.color.iflow_common_title_text_color));
    }

    @Override
    public void onReadStateChanged(boolean visited) {
        statusLayout.setVisitedAndRefresh(visited);

        if (visited) {
            mTitleView.setTextColor(ThemeResourcesHelper.getColor(mContext, R.color.news_title_text_color_visited));
        } else {
            mTitleView.setTextColor(ThemeResourcesHelper.getColor(mContext, R.color.iflow_common_title_text_color));
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        bindTitleAndInfo();
    }

    @Override
    public void onDisplayChanged(boolean isDisplayed) {
        super.onDisplayChanged(isDisplayed);

        // Hides an open feedback popup so it does not outlive the row it was anchored to.
        if (!isDisplayed) {
            dismissMoreMenu();
        }
    }

    @Override
    public void onMoveOut() {
        super.onMoveOut();
        dismissMoreMenu();
        Log.d(TAG, "onMoveOutScreen");
    }

    private void bindTitleAndInfo() {
        mTitleView.setText(feed.getTitle());

        // The item handler's formatting takes precedence; without a handler, the base formatter
        // yields "" for non-positive timestamps.
        String startLabel = itemHandler != null
                ? itemHandler.getPublishTimeText(mContext, feed.getPublishTime())
                : formatPublishTime(feed.getPublishTime());
        String commentCount = formatCommentCount(feed.getCommentCount());
        String endLabel = feed.getSourceName();
        statusLayout.setStatusTexts(endLabel, startLabel, commentCount);
        // The close control appears only when the same more-than-one filter word rule that
        // showNegativeFeedback checks is met.
        statusLayout.setCloseable(hasFilterWords());

        statusLayout.setStartLabel(feed.getLabel());
    }

    @Override
    protected boolean hasFilterWords() {
        // Needs at least two reasons. For example, a feed with one filter word gets no close
        // control, and a click on the close button shows nothing.
        return feed.getFilterWords() != null && feed.getFilterWords().size() > 1;
    }

    /**
     * True only for feeds flagged as video whose first video has a positive length; a null feed
     * counts as not video.
     */
    protected boolean isVideo() {
        if (feed == null || !feed.isVideo()) {
            return false;
        }
        Video firstVideo = feed.getFirstVideo();
        return firstVideo != null && firstVideo.length > 0;
    }

    @Override
    public final boolean onClick(View v) {
        if (super.onClick(v)) {
            return true;
        }

        Log.d(TAG, "onItemClicked-");
        // Defaults to 3 and is replaced by the handler's launch source when one is set. Video
        // content opens the video detail with 2, and everything else opens the news detail.
        int detailLaunchPoint = 3;
        if (null != itemHandler) {
            detailLaunchPoint = itemHandler.getLaunchDetailSource();
        }
        if (feed.getContentType() == ContentTypeConstant.TYPE_VIDEO) {
            IFlowFacade.getInstance().openVideoDetail(mContext, feed, 2, detailLaunchPoint);
        } else {
            IFlowFacade.getInstance().openNewsDetail(mContext, feed, detailLaunchPoint);
        }
        return true;
    }

    @Override
    protected void appendStat(ModelStat statBuilder) {
        appendLaunchSource(statBuilder);
    }

    @Override
    protected void reportClick() {
        ModelStat stat = createStat("20190005");
        fillStatInfo(stat);
        boolean isFeedsDisplayed = FeedsStateHelper.getInstance().isFeedsVisibleState();
        stat.with("isHomePage", StatSchema.nBoolean(isFeedsDisplayed));

        appendLaunchSource(stat);
        stat.send();
        if (isFeedsDisplayed) {
            FeedsStateHelper.getInstance().openNewsList(2);
        }
    }

    private void appendLaunchSource(ModelStat stat) {
        stat.with("launchSource", itemHandler != null
                ? itemHandler.getLaunchDetailSource()
                : 3);
    }

    @Override
    protected ModelStat createStat(String eventId) {
        ModelStat stat = ModelStat.newStat(mContext);
        stat.category("20001");
        String module = "90001";
        if (itemHandler != null) {
            int launchSource = itemHandler.getLaunchDetailSource();
            if (launchSource == 4) {
                module = "90005";
            } else if (launchSource == 2) {
                module = "90006";
            }
        }
        stat.module(module);
        stat.statId(eventId);
        return stat;
    }

    /**
     * Protected so subclasses can change what the close button does; the default shows the
     * negative-feedback popup.
     */
    protected void onClose() {
        Log.d(TAG, "o close button clicked");
        showNegativeFeedback();
    }

    private void dismissMoreMenu() {
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
    }

    private void showNegativeFeedback() {
        // Both the close control and this guard use hasFilterWords, so a feed with fewer than two
        // reasons never opens the popup.
        if (!hasFilterWords()) {
            return;
        }
        // The menu object is reused across binds, but its items are rebuilt on every show, so they
        // always reflect the currently bound feed.
        createMoreMenu();
        fillFeedbackMenu();

        moreMenu.show(closeButton);
        reportFeedbackShow();
    }

    private void fillFeedbackMenu() {
        List<ReasonObj> words = feed.getFilterWords();

        int count = words.size();
        List<PopupMoreItem> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ReasonObj reason = words.get(i);
            // Items carry the list index and the reason's name; selection is resolved back by
            // name, so two reasons with the same name both resolve to the first one.
            items.add(new PopupMoreItem(i, reason.name));
        }
        moreMenu.setItems(items);
    }

    private void createMoreMenu() {
        if (moreMenu != null) {
            return;
        }

        moreMenu = new PopupViewMore(mContext);
        moreMenu.setTitle(R.string.news_negative_feedback_title);
        moreMenu.setOnItemSelectedListener(this::onMenuItemSelected);
    }

    private void onMenuItemSelected(PopupMoreItem item, int index) {
        CharSequence text = item.getText();
        // Matching by text rather than index means a pick whose text no longer matches the bound
        // feed's reasons yields null, and then nothing is dispatched or reported.
        ReasonObj reason = findReason(text);
        Log.d(TAG, "onNegativeFeedback selection:%s, reason:%s", text, reason);
        if (reason != null) {
            if (negativeFeedbackListener != null) {
                negativeFeedbackListener.onNegativeFeedback(getAdapterPosition(), reason);
            }
            reportFeedbackReason(reason);
        }
    }

    private ReasonObj findReason(CharSequence text) {
        // Returns null for empty text or when the feed has fewer than two reasons; null entries in
        // the list are skipped.
        if (!StringUtils.isEmpty(text) && hasFilterWords()) {
            for (ReasonObj reason : feed.getFilterWords()) {
                if (reason != null && text.equals(reason.name)) {
                    return reason;
                }
            }
        }
        return null;
    }

    private void reportFeedbackShow() {
        ModelStat stat = createStat("20190015");
        fillFeedbackStat(stat);
        stat.send();
    }

    private void reportFeedbackReason(ReasonObj reason) {
        ModelStat stat = createStat("20190016");
        stat.with("reason", reason.name);
        fillFeedbackStat(stat);
        stat.send();
    }

    /**
     * Shared by the popup-shown and reason-selected events so that both carry the same identifying
     * feed fields.
     */
    private void fillFeedbackStat(ModelStat stat) {
        stat.with("url", feed.getUrl());
        stat.with("stat_id", feed.getStatId());
        stat.with("title", feed.getTitle());
        stat.with("docId", feed.getFeedId());
        stat.with("category", feed.getCategoryAsString());
    }

    /**
     * Loads a class by the name left after removing the spaces from the literal; any exception
     * from the lookup exits the process.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A b s B a s e S t y l e N e w s".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
