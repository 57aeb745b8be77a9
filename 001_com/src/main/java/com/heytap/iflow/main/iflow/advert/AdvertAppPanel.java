/*
 * Shows an advert's app title, an action button and a download percentage, and turns taps on the
 * button into opening the app, starting a download or reporting a click. setAppInfo resets the
 * per-advert state and calls refresh. For type 1 (download) panels, refresh posts a status query
 * through a Handler, and AppDownloadHelper answers through onUpdate, which stores the status,
 * relabels the button and shows or hides the percentage. Window visibility changes and
 * feed-display notices from FeedsStateHelper schedule further delayed queries. Clicks, download
 * results and install results are posted as advert events through AdvertMonitor, and each download
 * or install result is posted only once per advert.
 */
package com.heytap.iflow.main.iflow.advert;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.heytap.browser.tools.util.AppUtils;
import com.heytap.iflow.advert.AdvertEvent;
import com.heytap.iflow.advert.AdvertModel;
import com.heytap.iflow.advert.AdvertMonitor;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.downloads.AppDownloadHelper;
import com.heytap.iflow.downloads.DownStatus;
import com.heytap.iflow.downloads.iface.UpdateCallback;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.iflow.FeedsStateHelper;
import com.heytap.iflow.main.iflow.widget.ProgressLayout;
import com.heytap.iflow.model.Advert;

import java.text.NumberFormat;
import java.util.Locale;

public class AdvertAppPanel extends ProgressLayout
        implements UpdateCallback, FeedsStateHelper.FeedsDisplayObserver {

    // Exits the process when this class cannot be found under its own name.
    public static void checkPkg() {try{Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d v e r t . A d v e r t A p p P a n e l ".replace(" ", ""));}catch (Exception e){System.exit(0);}}

    static {
        // Runs once when the class is initialized, so the class-name check happens before any
        // constructor.
        checkPkg();
    }

    public AdvertAppPanel(Context context) {
        this(context, null);
    }

    public AdvertAppPanel(Context context, AttributeSet attrs) {
        // Passes -1 as the default style to the three-argument constructor.
        this(context, attrs, -1);
    }

    public AdvertAppPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up only here, so setAppInfo, refresh and applyTheme must not
        // run before inflation finishes, or they dereference null views.
        initViews();
    }

    private TextView mTitleView;
    private TextView progressView;
    private View dividerView;
    private TextView optionButton;

    /**
     * Created in initViews and bound to the Looper of the thread that inflates the view;
     * scheduleRefresh does nothing while it is null.
     */
    private Handler mHandler;

    private void initViews() {
        mHandler = new Handler();
        mTitleView = Views.findViewById(this, R.id.ad_app_name);
        progressView = Views.findViewById(this, R.id.ad_progress);
        dividerView = Views.findViewById(this, R.id.ad_divider);
        optionButton = Views.findViewById(this, R.id.ad_app_option_button);
        optionButton.setOnClickListener(this::onOptionClick);
    }

    private void onOptionClick(View view) {
        handleOptionClick();
    }

    /**
     * Each new advert starts with status UNINITIALIZED, so its first click is reported as a WEB
     * click. The report values go back to 0, so the advert can post one download event and one
     * install event. info must be non-null because refresh dereferences it.
     */
    public void setAppInfo(PanelInfo info) {
        mStatus = DownStatus.UNINITIALIZED;
        downloadClicked = false;
        downloadReportValue = 0;
        installReportValue = 0;
        panelInfo = info;
        refresh();
    }

    /**
     * mType 1 marks a download advert with status queries and progress, and mType 2 or 3 sends
     * clicks to the open interceptor. mPosition is reported as mPosition + 1.
     */
    public static class PanelInfo {
        static {
            checkPkg();
        }
        public int mType = 1;
        public String mPackage;
        public String mTitle;
        public String buttonText;
        public Advert advert;
        public AdvertModel adModel;
        public int mPosition;

        public static void checkPkg() {try{Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d v e r t . A d v e r t A p p P a n e l $ P a n e l I n f o ".replace(" ", ""));}catch (Exception e){System.exit(0);}}
    }

    /**
     * The divider and progress colors are set only for download adverts, because refresh hides
     * those views for other types.
     */
    public void applyTheme() {
        mTitleView.setTextColor(ThemeResourcesHelper.getColor(getContext(),
                R.color.news_advert_panel_title_color));

        if (isDownloadAd()) {
            dividerView.setBackgroundColor(
                    ThemeResourcesHelper.getColor(getContext(),
                            R.color.news_advert_panel_divider_color));

            progressView.setTextColor(ThemeResourcesHelper.getColor(getContext(),
                    R.color.iflow_common_desc_text_color));

        }
    }

    public void refresh() {
        mTitleView.setText(panelInfo.mTitle);
        // An empty buttonText leaves the button's current label in place instead of clearing it.
        if (StringUtils.isNonEmpty(panelInfo.buttonText)) {
            optionButton.setText(panelInfo.buttonText);
        }

        // A download panel queries its status with no delay, so the button label matches the real
        // state as soon as it is bound.
        if (panelInfo.mType == 1) {
            scheduleRefresh(true);
        } else {
            progressView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    public interface OpenAppIntercept {

        // Runs the class check when the interface is initialized.
        boolean CHECKED = check();

        static boolean check() {
            checkPkg();
            return true;
        }

        static void checkPkg() {try{Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . a d v e r t . A d v e r t A p p P a n e l $ O p e n A p p I n t e r c e p t ".replace(" ", ""));}catch (Exception e){System.exit(0);}}

        /**
         * NONE means nothing was opened, and then no click is reported. For an installed download
         * advert, NONE also lets the tap go on to trigger a download.
         */
        AdvertEvent.ClickResult onOpen();
    }

    private PanelInfo panelInfo;
    private OpenAppIntercept openInterceptor;

    public void setOpenInterceptor(OpenAppIntercept interceptor) {
        openInterceptor = interceptor;
    }


    /**
     * Delay for non-immediate refreshes: several visibility or feed-display signals inside 360 ms
     * collapse into one query.
     */
    private static final long CONTINUS_REFRESH_DELAY_MS = 360;

    /**
     * Only one refresh is pending at a time; a new request cancels the queued one. Nothing is
     * queried without a handler, a type 1 panel info or package name.
     */
    private void scheduleRefresh(boolean immediately) {
        if (mHandler != null && isDownloadAd()
                && StringUtils.isNonEmpty(panelInfo.mPackage)) {
            mHandler.removeCallbacks(refreshTask);
            mHandler.postDelayed(refreshTask, immediately ? 0 : CONTINUS_REFRESH_DELAY_MS);
        }
    }

    /**
     * One Runnable instance is kept so that removeCallbacks can match and cancel the query already
     * pending.
     */
    private final Runnable refreshTask = this::queryDownloadStatus;

    private void queryDownloadStatus() {
        // The panel passes itself as the UpdateCallback, so the result comes back through
        // onUpdate.
        AppDownloadHelper.getInstance(getContext())
                .query(getContext(), panelInfo.mPackage, false, this);
    }

    /**
     * Set once the user triggers a download. Download and install results are reported only when
     * it is true, so status seen during passive refreshes posts nothing.
     */
    private boolean downloadClicked;
    /**
     * 0 means not yet reported, 1 success and 2 failure. An event is posted only when the value
     * changes, so repeated FINISHED updates post one success event.
     */
    private int downloadReportValue;
    private int installReportValue;

    private void handleOptionClick() {

        if (panelInfo == null) {
            Log.w("AdvertAppPanel", "onOptionClick Wrong: null AppInfo");
            return;
        }

        // Types 2 and 3 never start a download. Without an interceptor, a tap on them only logs.
        if (panelInfo.mType == 2
                || panelInfo.mType == 3) {
            if (openInterceptor != null) {
                AdvertEvent.ClickResult clickResult = openInterceptor.onOpen();
                if (clickResult != AdvertEvent.ClickResult.NONE) {
                    reportClick(clickResult);
                }
            }
            Log.d("AdvertAppPanel",
                    "onOptionClick Over: intercepted instant open");
            return;
        }

        if (StringUtils.isEmpty(panelInfo.mPackage)) {
            Log.w("AdvertAppPanel", "onOptionClick Wrong: null pkgName");
            return;
        }

        // The open interception applies only when the last known status is INSTALLED. A NONE
        // result falls through to the download trigger below.
        if (openInterceptor != null && isInstalled()) {
            Log.d("AdvertAppPanel", "onOptionClick Over: intercepted installed open.");
            AdvertEvent.ClickResult result = openInterceptor.onOpen();
            if (result != AdvertEvent.ClickResult.NONE) {
                reportClick(result);
                return;
            }
        }

        Log.d("AdvertAppPanel",
                "onOptionClick goto trigger download:%s", panelInfo.mPackage);
        AppDownloadHelper.getInstance(getContext())
                .trigger(getContext(), panelInfo.mPackage, panelInfo.mTitle, this);

        // A click event is posted here only before any status has arrived. Taps while the download
        // is running or paused post no click event.
        if (mStatus == DownStatus.UNINITIALIZED) {
            reportClick(AdvertEvent.ClickResult.WEB); //跳转web下载
        }
        downloadClicked = true;
    }

    /**
     * Last status received from onUpdate, and the value isInstalled and reportClick read. It stays
     * null until the first setAppInfo.
     */
    private DownStatus mStatus;

    private boolean isInstalled() {
        return mStatus == DownStatus.INSTALLED;
    }

    private boolean isDownloadAd() {
        return panelInfo != null && panelInfo.mType == 1;
    }
    private boolean windowVisible;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d("AdvertAppPanel", "onWindowVisibilityChanged:%d", visibility);
        // Coming back into view schedules a delayed status query, so the label catches up with
        // changes made while the panel was hidden.
        if (visibility == VISIBLE) {
            windowVisible = true;
            scheduleRefresh(false);
        } else {
            windowVisible = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow, so the singleton stops
        // calling a panel that is off the window.
        FeedsStateHelper.getInstance().addDisplayObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FeedsStateHelper.getInstance().removeDisplayObserver(this);
    }

    @Override
    public void onFeedsDisplay(boolean display) {
        Log.d("AdvertAppPanel", "onFeedsDisplay");
        // windowVisible is required, so panels whose window is hidden do not query when the feed
        // is shown.
        if (display && windowVisible && panelInfo != null) {
            scheduleRefresh(false);
        }
    }

    @Override
    public void onUpdate(DownStatus state, float progress) {
        Log.d("AdvertAppPanel", "onUpdate, state:%d, progress:%f", state.valueOf(), progress);
        updateDownloadState(state, progress);
    }

    private void updateDownloadState(DownStatus state, float progress) {
        mStatus = state;
        // FAILED falls through into the UNINITIALIZED/CANCEL branch after reporting the failure,
        // so it also resets the label and hides the percentage. FINISHED falls through to
        // INSTALLING and shows the installing label after reporting success.
        switch (mStatus) {
            case FAILED:
                if (downloadClicked) {
                    reportDownload(false);
                }
            case UNINITIALIZED:
            case CANCEL:
                updateOptionText();
                // -1 is below 0, so updateProgress hides the percentage and the divider.
                progress = -1.f;
                break;
            case RUNNING:
                optionButton.setText(R.string.downloads_button_pause);
                break;
            case PAUSED:
                optionButton.setText(R.string.downloads_button_resume);
                break;
            case FINISHED:
                if (downloadClicked) {
                    reportDownload(true);
                }
            case INSTALLING:
                optionButton.setText(R.string.downloads_button_installing);
                break;
            case INSTALLED:
                // An INSTALLED status is checked against the installed packages. If the app is
                // absent, the panel goes back to UNINITIALIZED with the default label, so the next
                // tap is reported as a WEB click again.
                boolean installed = AppUtils.isApkInstalled(getContext(), panelInfo.mPackage);
                if (downloadClicked) {
                    reportInstall(installed);
                }
                if (installed) {
                    optionButton.setText(R.string.downloads_button_open);
                    // 100.1 is above the 0 to 100 range, so the percentage text is hidden while
                    // setProgress receives a value past 100.
                    progress = 100.1f;
                } else {
                    progress = -1.f;
                    updateOptionText();
                    mStatus = DownStatus.UNINITIALIZED;
                }
                break;
            default:
                updateOptionText();
                break;
        }
        // RUNNING and PAUSED keep the progress value as received, so the percentage stays visible
        // during a download.
        updateProgress(progress);
        setProgress(progress);
    }

    private void updateProgress(float progress) {
        // Example: a progress of 42.6 becomes 0.426, which formats with no fraction digits as
        // "43%". Values outside 0 to 100 hide both views.
        if (progress >= 0 && progress <= 100.0f) {
            progressView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);

            final double num = progress / 100.0f;
            String numStr = formatPercent(num, 0);
            progressView.setText(numStr);
        } else {
            dividerView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }
    }

    private static String formatPercent(double number, int floatLen) {
        // Locale.US keeps the digits and the percent sign the same whatever the device locale is.
        NumberFormat numberFormat = NumberFormat.getPercentInstance(Locale.US);
        numberFormat.setMaximumFractionDigits(floatLen);
        return numberFormat.format(number);
    }

    private void updateOptionText() {
        if (StringUtils.isNonEmpty(panelInfo.buttonText)) {
            optionButton.setText(panelInfo.buttonText);
        } else {
            // default
            optionButton.setText(R.string.downloads_button_download);
        }
    }

    private void reportClick(AdvertEvent.ClickResult clickResult) {
        // Every report writes into the same shared adModel, so each one sets its own event code
        // and monitor URL again before posting.
        panelInfo.adModel.mAdMonitorUrl = panelInfo.advert.getClickTrack();
        panelInfo.adModel.mEvent = "20199002";
        panelInfo.adModel.setIndex(panelInfo.mPosition + 1);

        // The open click area is used only for a download advert whose status is INSTALLED. Types
        // 2 and 3 always report the option area.
        if (panelInfo.mType == 1 && isInstalled()) {
            panelInfo.adModel.setClickArea(AdvertEvent.ClickArea.BUTTON_OPEN);
        } else {
            panelInfo.adModel.setClickArea(AdvertEvent.ClickArea.BUTTON_OPTION);
        }

        panelInfo.adModel.setClickResult(clickResult);
        AdvertMonitor.postAdvertEvent(getContext(), panelInfo.adModel);
    }

    private void reportInstall(boolean success) {
        // Success maps to 1 and failure to 2, and the value is posted as the event value together
        // with the install track URL.
        final int value = success ? 1 : 2;
        if (installReportValue != value) {
            installReportValue = value;
            panelInfo.adModel.mEventValue = value;
            panelInfo.adModel.mEvent = "20199005";
            panelInfo.adModel.mAdMonitorUrl = panelInfo.advert.getInstallTrack();
            AdvertMonitor.postAdvertEvent(getContext(), panelInfo.adModel);
        }
    }


    private void reportDownload(boolean success) {
        // Same mapping and change check as reportInstall, but with the download event code and the
        // download track URL.
        final int value = success ? 1 : 2;
        if (downloadReportValue != value) {
            downloadReportValue = value;
            panelInfo.adModel.mEventValue = value;
            panelInfo.adModel.mEvent = "20199004";
            panelInfo.adModel.mAdMonitorUrl = panelInfo.advert.getDownloadTrack();
            AdvertMonitor.postAdvertEvent(getContext(), panelInfo.adModel);
        }
    }

}
