/*
 * Binds an advert feed item into a list row and turns taps into navigation plus advert monitoring
 * events. initView finds the title and status views and installs a touch listener that records
 * press and release points. bindData, reached through the base bindFeed, resets those points,
 * reads the feed's advert object and fills the title and labels. For subclasses whose
 * isAppPanelAdvert returns true, it also fills an app panel that is inflated on first use. A tap
 * passes the base debounce, then handleClick tries a deep link, an app launch or the detail page,
 * and the chosen result is posted with the recorded points; exposure and click events are posted
 * only while an advert object is bound.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.graphics.Point;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.heytap.browser.tools.util.AppUtils;
import com.heytap.iflow.advert.AdvertEvent;
import com.heytap.iflow.advert.AdvertModel;
import com.heytap.iflow.advert.AdvertMonitor;
import com.heytap.iflow.common.GlobalStyle;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.deeplink.DeepLinkOpenHelper;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.api.IFlowFacade;
import com.heytap.iflow.main.iflow.advert.AdvertAppPanel;
import com.heytap.iflow.main.iflow.label.NewsStatusLayout;
import com.heytap.iflow.model.Advert;

public abstract class AbsBaseStyleAdvert extends AbsStyleSheet {
    private final static String TAG = "AbsStyleSheet";
    private NewsStatusLayout statusLayout;
    private AdvertAppPanel appPanel;
    private TextView mTitleView;
    /**
     * Set by each bindData from the feed; reportExpose and reportAdvertClick skip when it is null,
     * and the panel code runs only after bindData has checked it.
     */
    private Advert advert;
    /**
     * Last ACTION_UP and ACTION_DOWN positions, reset to (0, 0) on every bind, so a click that
     * arrives without a recorded touch reports zeros rather than the previous row's coordinates.
     */
    private final Point clickUpPoint = new Point();
    private final Point clickDownPoint = new Point();

    static {
        // Runs once when the class is initialised; any exception from the name lookup in checkPkg
        // ends the process through System.exit(0).
        checkPkg();
    }

    public AbsBaseStyleAdvert(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView(View itemView) {
        super.initView(itemView);

        mTitleView = Views.findViewById(itemView, R.id.news_title);
        GlobalStyle.setTitleTextAppearance(mTitleView);

        statusLayout = Views.findViewById(itemView, R.id.status_content);
        // Advert rows never offer the status layout's close control, unlike news rows, where it
        // depends on the filter words.
        statusLayout.setCloseable(false);

        itemView.setOnTouchListener(this::onTouch);
    }

    /**
     * Records the DOWN and UP positions in view coordinates, truncated to int. Every action returns
     * false, so the view's own touch handling performs the click and scrolling still works.
     */
    private boolean onTouch(View v, MotionEvent event) {
        if (event != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickDownPoint.set((int) event.getX(), (int) event.getY());
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clickUpPoint.set((int) event.getX(), (int) event.getY());
            }
        }
        return false;
    }

    /**
     * A ViewStub can be inflated only once, so updatePanel caches the result in appPanel and calls
     * this only while appPanel is null. A stub that yields some other view type raises
     * InflateException here rather than a ClassCastException later.
     */
    private AdvertAppPanel inflateAppPanel(View conv) {
        ViewStub vs = Views.findViewById(conv, R.id.stub_panel);
        View inflated = vs.inflate();
        if (!(inflated instanceof AdvertAppPanel)) {
            throw new InflateException(String.format("Inflate AdvertAppPanel Failed in %s", "AbsStyleSheet"));
        }
        return (AdvertAppPanel) inflated;
    }

    @Override
    protected void bindData() {
        super.bindData();
        clickUpPoint.set(0, 0);
        clickDownPoint.set(0, 0);
        // When the feed carries no advert, the method returns after the base theme and read-state
        // pass, and the title, status texts and panel keep whatever an earlier bind set.
        advert = feed.getAdvertObject();
        if (advert == null) {
            Log.w(TAG, "onBindData Wrong:Null AdvertObject(%s)", feed.getFeedId());
            return;
        }

        mTitleView.setText(advert.getTitle());
        statusLayout.setStartLabel(feed.getLabel());

        String startLabel = formatPublishTime(feed.getPublishTime());
        String commentCount = formatCommentCount(feed.getCommentCount());
        // Rows with an app panel leave the end label empty; other adverts show the source name
        // there.
        String endLabel = isAppPanelAdvert() ? "" : feed.getSourceName();
        statusLayout.setStatusTexts(endLabel, startLabel, commentCount);

        updatePanel();
    }

    /**
     * Subclasses return true to get the app panel. This flag also blanks the source label in
     * bindData and lets onThemeChanged re-theme the panel.
     */
    public boolean isAppPanelAdvert() {
        return false;
    }

    private void updatePanel() {
        if (isAppPanelAdvert()) {
            if (appPanel == null) {
                appPanel = inflateAppPanel(itemView);
                // The panel's open action is routed through handleClick(true), so a deep link is
                // tried first and a download advert then launches its package instead of the
                // detail page.
                appPanel.setOpenInterceptor(this::onPanelOpen);
            }
            fillPanelInfo();
        }
    }

    private AdvertEvent.ClickResult onPanelOpen() {
        return handleClick(true);
    }

    private void fillPanelInfo() {
        String pkgName = advert.getPkgName();
        String appName = advert.getPanelText();
        Log.d(TAG, "updateAdvertPanel-pName:%s,name:%s", pkgName, appName);


        AdvertAppPanel.PanelInfo info = new AdvertAppPanel.PanelInfo();
        // Quick-app adverts set type 2; other adverts keep whatever default PanelInfo starts with.
        if (advert.isQuickAppAdvert()) {
            info.mType = 2;
        }

        info.advert = advert;
        info.adModel = buildAdvertModel();
        info.mPosition = getAdapterPosition();
        info.buttonText = getPanelButtonText();
        info.mPackage = pkgName;
        info.mTitle = appName;
        appPanel.setAppInfo(info);
    }

    /**
     * Server button text wins when non-empty. Otherwise the fallback is chosen in this order: a
     * download advert gets the download string, a quick-app advert gets the instant-open string,
     * and anything else gets view-detail.
     */
    private String getPanelButtonText() {
        String buttonText = advert.getButtonText();
        if (StringUtils.isEmpty(buttonText)) {
            if (advert.isDownloadAdvert()) {
                buttonText = mContext.getString(R.string.app_download_text_download);
            } else if (advert.isQuickAppAdvert()) {
                buttonText = mContext.getString(R.string.app_instant_link_open);
            } else {
                return mContext.getString(R.string.advert_button_text_view_detail);
            }
        }
        return buttonText;
    }

    /**
     * Left empty so the base onClick sends no generic click stat; advert clicks are posted through
     * reportAdvertClick instead.
     */
    @Override
    protected void reportClick() {

    }

    /**
     * The base returns true when the tap falls inside its 1000 ms debounce window, and then
     * nothing opens or is reported. Otherwise the advert is opened and the click is posted with
     * its area and result. True is returned in both cases.
     */
    @Override
    public final boolean onClick(View v) {
        if (!super.onClick(v)) {
            AdvertEvent.ClickResult result = handleClick(false);
            reportAdvertClick(getClickArea(v), result);
        }
        return true;
    }

    /**
     * The title maps to TEXT, and the single or three-image views map to IMAGE. Any other view,
     * including the whole row, maps to OTHER.
     */
    private AdvertEvent.ClickArea getClickArea(View v) {
        int id = v.getId();
        if (id == R.id.news_title) {
            return AdvertEvent.ClickArea.TEXT;
        } else if (id == R.id.news_image || id == R.id.image0 || id == R.id.image1 || id == R.id.image2) {
            return AdvertEvent.ClickArea.IMAGE;
        }
        return AdvertEvent.ClickArea.OTHER;
    }

    /**
     * Returns DEEP_LINK when the deep link starts. Otherwise a panel tap on a download advert
     * opens the app by package and returns APP. Every other case opens the detail URL and returns
     * WEB, including a panel tap on a non-download advert.
     */
    private AdvertEvent.ClickResult handleClick(boolean fromPanel) {
        if (!tryOpenDeepLink()) {
            if (fromPanel && advert != null && advert.isDownloadAdvert()) {
                AppUtils.openApp(mContext, advert.getPkgName());
                return AdvertEvent.ClickResult.APP;
            } else {
                openDetail();
                return AdvertEvent.ClickResult.WEB;
            }
        }
        return AdvertEvent.ClickResult.DEEP_LINK;
    }

    private void openDetail() {
        Log.d(TAG, "openDetail-%s", feed.getUrl());
        // Falls back to 3 when no item handler is set, the same fallback the news rows use.
        int departPoint = itemHandler != null ? itemHandler.getLaunchDetailSource() : 3;
        IFlowFacade.getInstance().openNewsDetailWithUrl(mContext, feed.getUrl(), departPoint);
    }

    private boolean tryOpenDeepLink() {
        Log.d(TAG, "checkOpenDeepLink-%s", feed.getDeepLink());
        // The boolean from the helper decides, in handleClick, whether the app and web fallbacks
        // run at all.
        return DeepLinkOpenHelper.start(mContext, feed.getDeepLink());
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
    public void onThemeChanged(int theme) {
        // Resets the title to the unvisited colour; bindData applies the read state after the
        // theme.
        mTitleView.setTextColor(ThemeResourcesHelper.getColor(mContext, R.color.iflow_common_title_text_color));
        statusLayout.applyTextColors();

        // appPanel stays null until a panel advert has been bound, so the null check covers rows
        // that never inflated it.
        if (isAppPanelAdvert() && null != appPanel) {
            appPanel.applyTheme();
        }
    }

    /**
     * Replaces the base exposure stat with an advert monitor event; the base onExposure calls this
     * only when the row was not already visible.
     */
    @Override
    public void reportExpose() {
        if (advert != null) {
            AdvertModel advertModel = buildAdvertModel();
            AdvertMonitor.postAdvertEvent(mContext, applyExposeEvent(advertModel));
        }
    }

    private void reportAdvertClick(AdvertEvent.ClickArea area, AdvertEvent.ClickResult result) {
        if (advert != null) {
            AdvertModel model = buildAdvertModel();
            model = applyClickEvent(model, area, result);
            AdvertMonitor.postAdvertEvent(mContext, model);
        }
    }

    /**
     * Needs a non-null advert. The category and module constants match the defaults used by the
     * base createStat.
     */
    private AdvertModel buildAdvertModel() {
        AdvertModel model = new AdvertModel();
        model.mAdId = feed.getFeedId();
        model.mSource = feed.getSource();
        model.mAdPos = getAdapterPosition();
        model.mPosId = advert.getPosId();
        model.mFromId = advert.getChannel();
        model.mAdvertType = advert.getTypeCode();
        model.mTransparent = advert.getTransparent();
        model.mModule = "90001";
        model.mCategory = "20001";
        return model;
    }

    private AdvertModel applyExposeEvent(AdvertModel model) {
        model.mAdMonitorUrl = advert.getExposeTrack();
        model.mEvent = "20199001";
        return model;
    }

    private AdvertModel applyClickEvent(AdvertModel model, AdvertEvent.ClickArea area, AdvertEvent.ClickResult result) {
        model.mEvent = "20199002";
        model.setClickArea(area);
        model.setClickResult(result);
        model.setIndex(getAdapterPosition());
        model.mAdMonitorUrl = advert.getClickTrack();
        // The event type is derived from the click result, so DEEP_LINK, APP and WEB clicks can be
        // told apart downstream.
        model.mEventType = AdvertModel.transfer(result);
        model.setClickUpPoint(clickUpPoint);
        model.setClickDownPoint(clickDownPoint);
        return model;
    }

    /**
     * Loads a class by the name left after removing the spaces from the literal; any exception
     * from the lookup exits the process.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . A b s B a s e S t y l e A d v e r t".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
