/*
 * Shows the quick-page card that lists parcel-tracking entries, with an empty state that either
 * sends the user to a subscribe screen or shows a plain message. SceneDataManager pushes the full
 * scene list into onSceneDataChange, which keeps only SceneExpressageData items in a lock-guarded
 * list and then hands control to notifyDataChange on the UI thread, or after the launcher resumes
 * if it is paused. notifyDataChange takes a snapshot, keeps at most the last two entries in
 * reverse order, and feeds them to the inner BaseAdapter. If the content area is not yet attached,
 * it only flags a refresh that the attach listener later applies. onShow and onHide register and
 * unregister both listeners, so their calls must stay paired.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneData;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneDataManager;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneExpressageData;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantSuggestionUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Constants;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Utils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ExpressageCardSuggestion;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfoUtils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui.ExpressageAllActivity;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui.ExpressageDetailsActivity;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui.LinkedTextView;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui.SubscribeActivity;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.expressage.ExpressCardItem;
import net.ixlalor.launcher.quickpage.expressage.ui.CommonEmptyView;
import net.ixlalor.launcher.quickpage.util.ShelfUtils;
import net.ixlalor.launcher.quickpage.view.CardListView;

/**
 * Card holder that also acts as data listener, phone-link handler and attach-state listener. The
 * data listener and the attach listener are added in the constructor and again in onShow, and
 * removed in onHide; the boolean guards keep each listener from being added twice.
 */
public class ExpressCardViewHolder extends QuickPageViewHolder implements IHeaderViewHolder,
        View.OnClickListener,
        SceneDataManager.SceneDataChangeListener,
        LinkedTextView.OnSuperLinkClickListener,
        View.OnAttachStateChangeListener {
    /**
     * Log tag taken from the simple class name.
     */
    private final String TAG = ExpressCardViewHolder.class.getSimpleName();

    /**
     * Set once the title has been written, so later binds leave the title text as it is.
     */
    private boolean mInitialized = false;
    /**
     * Set in the constructor when the empty view is made visible; later state changes go through
     * view visibility instead.
     */
    private boolean mIsEmptyView = false;

    private RelativeLayout mHeader;
    private TextView mTitle;
    private View mContentAndEmptyView;
    private View mContentArea;
    private CommonEmptyView mEmptyView;
    private CardListView mContentList;
    private ExpressageListAdapter mListAdapter;
    private View mBtnExpressAll;
    private View mBtnExpressQuery;

    /**
     * Newest scene list filtered to parcel entries. It is the monitor for every read and write of
     * itself, because onSceneDataChange may run off the UI thread while notifyDataChange and the
     * delete path read it.
     */
    private final ArrayList<SceneExpressageData> mSceneExpressDatas = new ArrayList<>();

    // manager for express data
    private SceneDataManager mSceneDataManager;

    //for delete detail expressage
    private ExpressageCardSuggestion mExpressageCardSuggestion;
    private String mMatchKey;
    private AlertDialog mDeleteDialog;

    private Handler mHandler;
    /**
     * Upper bound on rows shown on the card; notifyDataChange uses min(this, list size), so five
     * entries still show only two rows.
     */
    private static final int MAX_INFO_COUNT_ON_CARD = 2;
    /**
     * True while this holder is registered with SceneDataManager; checked before registering or
     * unregistering so each call happens once per show/hide cycle.
     */
    private boolean mListenerRigersted = false;
    /**
     * Set when data arrived while the content area was detached; onViewAttachedToWindow consumes
     * it and switches between the empty and content views.
     */
    private boolean mNeedRefreshDelay = false;


    /**
     * Tracks whether this holder is currently an attach-state listener on mContentAndEmptyView, so
     * onShow and onHide add or remove it only once.
     */
    private boolean mAttachedListenerAdded = false;

    private LinearLayout mControlLayout;

    public ExpressCardViewHolder(ViewGroup parent, View itemView, SpringItemAnimator springAnim,
                                 QuickPageAdapter adapter) {
        super(itemView, springAnim, adapter);

        // The context comes from the parent ViewGroup, not from itemView, and is used for every
        // inflate and activity start below.
        mContext = parent.getContext();

        // Handler bound to the main looper, so anything posted to it runs on the UI thread
        // whatever thread creates the holder.
        mHandler = new Handler(Looper.getMainLooper());
        // mItemView is replaced with a freshly inflated layout; every view lookup below searches
        // this tree, not the itemView passed to super.
        mItemView = (RelativeLayout) View.inflate(mContext, R.layout.drag_item_recycler_view, null);
        mContentAndEmptyView = mItemView.findViewById(R.id.shelf_card_action_button_option);
        mHeader = (RelativeLayout) mItemView.findViewById(R.id.content_page_welcome);
        mTitle = (TextView) mHeader.findViewById(R.id.search_history_container);

        mContentArea = mItemView.findViewById(R.id.shelf_card_action_button_first);

        //for empty view
        mEmptyView = (CommonEmptyView) mItemView.findViewById(R.id.close_bottom_user_tip);
        mEmptyView.setOnClickListener(this::onEmptyCardClick);
        mContentArea.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mIsEmptyView = true;

        mContentList = (CardListView) mItemView.findViewById(R.id.fill_horizontal);
        // The adapter starts with no data, so getCount returns 0 until setData is called.
        mListAdapter = new ExpressageListAdapter(mContext);
        mContentList.setAdapter(mListAdapter);

        mControlLayout = (LinearLayout) mItemView.findViewById(R.id.list_item_path_value4);

        // The singleton is built from the application context, so it does not hold on to the
        // activity; a null result skips registration.
        mSceneDataManager = SceneDataManager.getInstance(mContext.getApplicationContext());
        if (!mListenerRigersted && mSceneDataManager != null) {
            Log.d(TAG, "Register data listener");
            mSceneDataManager.registerListener(this, SceneExpressageData.TYPE);
            mListenerRigersted = true;
        }

        // The attach listener sits on the outer container, but notifyDataChange checks attachment
        // of mContentArea; both are children of the same item tree.
        if (!mAttachedListenerAdded && mContentAndEmptyView != null) {
            Log.d(TAG, "Add AttachState Listener.");
            mContentAndEmptyView.addOnAttachStateChangeListener(this);
            mAttachedListenerAdded = true;
        }

        Log.i(TAG, "[EXPRESS] ExpressCardViewHolder init, mItemView=(" + mItemView.getMeasuredWidth() + "," + mItemView.getMeasuredHeight() + ")");
    }

    /**
     * Handler for taps on the empty card; it goes to the subscribe flow.
     */
    public void onEmptyCardClick(View v) {
        startBindTelAcivity();
    }

    @Override
    public void bind(QuickPageItem item) {
        // super.bind is expected to set quickPageItem, which bindViewHolder reads for the title.
        super.bind(item);
        bindViewHolder();
    }

    /**
     * Sets the title once, wires the two header buttons to onClick, then picks the empty or
     * content view from the current list size.
     */
    private void bindViewHolder() {
        Log.i(TAG, "[EXPRESS] bindViewHolder, mItemView=(" + mItemView.getMeasuredWidth() + "," + mItemView.getMeasuredHeight() + ")");
        // Only an ExpressCardItem sets the title; any other item type leaves mInitialized false,
        // so a later bind can still set it.
        if (!mInitialized && quickPageItem instanceof ExpressCardItem) {
            mTitle.setText(quickPageItem.getTitle().toUpperCase());
            mInitialized = true;
        }

        // These two lookups run on every bind; the stored views are not used elsewhere in this
        // class.
        mBtnExpressAll = mItemView.findViewById(R.id.fill_vertical);
        mBtnExpressQuery = mItemView.findViewById(R.id.folder_name_text);

        mItemView.findViewById(R.id.btn_camera_ic_welcome).setOnClickListener(this);
        mItemView.findViewById(R.id.btn_camera_mapshow).setOnClickListener(this);

        refreshEmptyOrContentView();
    }

    /**
     * Runs when the card becomes visible. It restores the listeners that onHide removed, refreshes
     * the empty-state text if the empty view is showing, and asks the data manager for a delayed
     * pull of subscribed parcels.
     */
    @Override
    public void onShow() {
        Log.i(TAG, "[EXPRESS] onShow.");

        if (!mListenerRigersted && mSceneDataManager != null) {
            Log.d(TAG, "Register data listener");
            mSceneDataManager.registerListener(this, SceneExpressageData.TYPE);
            mListenerRigersted = true;
        }

        if (!mAttachedListenerAdded && mContentAndEmptyView != null) {
            Log.d(TAG, "Add AttachState Listener.");
            mContentAndEmptyView.addOnAttachStateChangeListener(this);
            mAttachedListenerAdded = true;
        }

        super.onShow();


        // The empty-state text depends on whether any subscription is bound, and that can change
        // while the card is hidden, so it is rebuilt on each show.
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            setEmptyCardContent();
        }
        SceneDataManager.getInstance(mContext.getApplicationContext()).forcePullSubscribeExpressDelayed();
    }

    @Override
    public ViewGroup getParent() {
        return mItemView;
    }

    /**
     * Undoes onShow: stops data callbacks and attach callbacks, then closes the delete
     * confirmation if one is stored and still showing.
     */
    @Override
    public void onHide() {
        Log.i(TAG, "[EXPRESS] onHide.");

        if (mListenerRigersted && mSceneDataManager != null) {
            Log.d(TAG, "Unregister data listener");
            mSceneDataManager.unregisterListener(this);
            mListenerRigersted = false;
        }

        if (mAttachedListenerAdded && mContentAndEmptyView != null) {
            Log.d(TAG, "Remove AttachState Listener.");
            mContentAndEmptyView.removeOnAttachStateChangeListener(this);
            mAttachedListenerAdded = false;
        }

        super.onHide();

        // Dismissing here keeps a dialog from staying on screen after the card is hidden, and
        // clearing the field drops the reference.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        DebugLog.d(TAG, "onClick v = " + v);
        // Two ids open the full list. The map-show id opens the same activity with a
        // "start_search" extra. Any other id does nothing.
        switch (v.getId()) {
            case R.id.fixed:
            case R.id.btn_camera_ic_welcome:
                startAllExpressAcivity();
                break;

            case R.id.btn_camera_mapshow:
                Intent expressEdit = new Intent(mContext, ExpressageAllActivity.class);
                AssistantSuggestionUtil utils = AssistantSuggestionUtil.getInstance(mContext);
                // getIntent and getExplicitActivityIntent turn the component intent into an
                // explicit one; a null result means nothing is launched.
                Intent explicitExpressEdit = utils.getExplicitActivityIntent(utils.getIntent(expressEdit));
                if (explicitExpressEdit != null) {
                    explicitExpressEdit.putExtra("start_search", true);
                    Bundle options = ActivityOptions.makeCustomAnimation(mContext,
                            R.anim.enter_scale_fade_out_quickpage_settings, R.anim.hold_anim).toBundle();
                    expressEdit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utilities.startActivitySafely(mContext, explicitExpressEdit, options);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens the best target for one entry. For one provider name, matched without case, it tries
     * three app deep links in a fixed order, each only when its URL is non-empty and that package
     * is installed. Then it tries a web URL, then the in-app details screen. For every other
     * provider only the details screen is tried. If no target qualifies, it just logs a warning.
     */
    private void startDetailActivity(SceneExpressageData expressDetail) {
        if ("CAINIAO".equalsIgnoreCase(expressDetail.getContentProvider())) {
            if (!TextUtils.isEmpty(expressDetail.getCaiNiaoAppUrl())
                    && Utils.isPackageInstalled("com.cainiao.wireless", mContext)) {
                ShelfUtils.startActivity(
                        mContext, expressDetail.getCaiNiaoAppUrl(), Intent.ACTION_VIEW, null, null);
            } else if (!TextUtils.isEmpty(expressDetail.getTbAppUrl())
                    && Utils.isPackageInstalled("com.taobao.taobao", mContext)) {
                ShelfUtils.startActivity(
                        mContext, expressDetail.getTbAppUrl(), Intent.ACTION_VIEW, null, null);
            } else if (!TextUtils.isEmpty(expressDetail.getAliPayAppUrl())
                    && Utils.isPackageInstalled("com.eg.android.AlipayGphone", mContext)) {
                ShelfUtils.startActivity(
                        mContext, expressDetail.getAliPayAppUrl(), Intent.ACTION_VIEW, null, null);
            } else if (!TextUtils.isEmpty(expressDetail.getH5Url())) {
                ShelfUtils.startActivity(
                        mContext, expressDetail.getH5Url(), Intent.ACTION_VIEW, null, null);
            } else if (canShowDetail(expressDetail)) {
                // The details screen is given only the entry's match key and is expected to look
                // the entry up itself.
                Intent expressDetailIntent = new Intent(mContext, ExpressageDetailsActivity.class);
                expressDetailIntent.putExtra("MATCH_KEY", expressDetail.getMatchKey());
                Bundle options = ActivityOptions.makeCustomAnimation(mContext,
                        R.anim.enter_scale_fade_out_quickpage_settings, R.anim.hold_anim).toBundle();
                expressDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utilities.startActivitySafely(mContext, expressDetailIntent, options);
            } else {
                DebugLog.w(TAG, "startDetailActivity, invalid expressageData =" + expressDetail);
            }
        } else {
            if (canShowDetail(expressDetail)) {
                Intent expressDetailIntent = new Intent(mContext, ExpressageDetailsActivity.class);
                expressDetailIntent.putExtra("MATCH_KEY", expressDetail.getMatchKey());
                Bundle options = ActivityOptions.makeCustomAnimation(mContext,
                        R.anim.enter_scale_fade_out_quickpage_settings, R.anim.hold_anim).toBundle();
                expressDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utilities.startActivitySafely(mContext, expressDetailIntent, options);
            } else {
                DebugLog.w(TAG, "startDetailActivity, invalid expressageData =" + expressDetail);
            }
        }
    }

    /**
     * True when the entry exists and has a last-detail text or a step trace; with both empty there
     * is nothing for the details screen to show.
     */
    private boolean canShowDetail(SceneExpressageData expressageData) {
        return null != expressageData
                && (!TextUtils.isEmpty(expressageData.getLastDetail())
                || !TextUtils.isEmpty(expressageData.getStepTrace()));
    }

    /**
     * Opens the full parcel list with the shared scale-in animation; it launches nothing if no
     * explicit activity intent can be resolved.
     */
    private void startAllExpressAcivity() {
        Intent expressList = new Intent(mContext, ExpressageAllActivity.class);

        AssistantSuggestionUtil utils = AssistantSuggestionUtil.getInstance(mContext);
        Intent expressListIntent = utils.getExplicitActivityIntent(utils.getIntent(expressList));
        if (expressListIntent != null) {
            Bundle options = ActivityOptions.makeCustomAnimation(mContext,
                    R.anim.enter_scale_fade_out_quickpage_settings, R.anim.hold_anim).toBundle();
            expressList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utilities.startActivitySafely(mContext, expressListIntent, options);
        }
    }

    /**
     * Opens the subscribe/binding screen; the empty card and its click listener both use this when
     * no subscription is bound.
     */
    private void startBindTelAcivity() {
        Intent bindInfo = new Intent(mContext, SubscribeActivity.class);
        bindInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AssistantSuggestionUtil utils = AssistantSuggestionUtil.getInstance(mContext);
        Intent bindInfoIntent = utils.getExplicitActivityIntent(utils.getIntent(bindInfo));
        if (bindInfoIntent != null) {
            Bundle options = ActivityOptions.makeCustomAnimation(mContext,
                    R.anim.enter_scale_fade_out_quickpage_settings, R.anim.hold_anim).toBundle();
            bindInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utilities.startActivitySafely(mContext, bindInfoIntent, options);
        }
    }

    //for expressage detail
    private static class ViewHolder {
        /**
         * Row views cached per list item through the convertView tag, so getView does not search
         * the row's view tree again for reused rows.
         */
        private TextView mExpressCompanyView;
        private TextView mExpressNumberView;
        private View mExpressNumberMainView;

        private TextView mExpressReceiverView;
        private View mExpressReceiverMainView;

        private TextView mStatusTimeView;
        private TextView mDeliveryStatus;
        private View mTimeAndStatusMain;
        /**
         * Clickable detail text; phone links go to onSuperLinkClick and plain text taps open the
         * details screen.
         */
        private LinkedTextView mDeliveryInfoView;

        private TextView mPickupCodeView;
        private TextView mPickupCodeLabelView;

        private TextView mPickupAddressLabelView;
        private TextView mPickupAddressContentView;

        private ImageView mDeleteView;
    }

    /**
     * Only phone-type links with non-empty content are handled. They become an ACTION_CALL intent
     * on a "tel:" URI, started only if it resolves to an explicit activity. All other link types
     * are ignored.
     */
    @Override
    public void onSuperLinkClick(Enum<?> type, String content) {

        if (LinkedTextView.LINK_TYPE.TYPE_PHONE == type) {
            if (!TextUtils.isEmpty(content)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + content));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent explicitIntent = AssistantSuggestionUtil.getInstance(mContext)
                        .getExplicitActivityIntent(intent);
                if (explicitIntent != null) {
                    mContext.startActivity(explicitIntent);
                }
            }
        }
    }

    /**
     * Receives the full scene list from the manager. The filtering and the choice of when to
     * redraw both happen under the list lock.
     */
    @Override
    public void onSceneDataChange(ArrayList<SceneData> sceneDataList) {
        Log.i(TAG, "+++onSceneDataChange");

        synchronized (mSceneExpressDatas) {
            // The list is rebuilt from scratch on each callback, so an entry missing from the new
            // list disappears from the card.
            mSceneExpressDatas.clear();

            for (SceneData data: sceneDataList) {
                if (data instanceof SceneExpressageData) {
                    mSceneExpressDatas.add((SceneExpressageData) data);
                }
            }

            // While the launcher is paused, the redraw waits for a resume callback instead of
            // touching views the user cannot see. Otherwise it is queued on the UI thread.
            final Launcher launcher = Launcher.getLauncher(mContext);
            if (launcher.isPause()) {
                launcher.addOnResumeCallback(() -> {
                    postNotifyDataChange(launcher);
                });
            } else {
                launcher.runOnUiThread(this::notifyDataChangeOnUiThread);
            }
        }
    }

    /**
     * Entry point used when data arrives while the launcher is running; it just redraws.
     */
    public void notifyDataChangeOnUiThread() {
        notifyDataChange();
    }

    /**
     * Resume callback path: it hops to the UI thread before redrawing, because the resume
     * callback's thread is not fixed here.
     */
    public void postNotifyDataChange(Launcher launcher) {
        launcher.runOnUiThread(() -> {
            notifyDataChangeOnResume();
        });
    }

    public void notifyDataChangeOnResume() {
        notifyDataChange();
    }

    /**
     * Builds and shows a two-button confirmation. The negative button only closes the dialog, and
     * the positive button deletes the entry with the captured match key. The dialog is created
     * fresh on each call.
     */
    private void showDeleteDialog(String matchKey) {
        new AlertDialog.Builder(mContext)
                        .setTitle(R.string.hidden_space_tutorial_drawer)
                        .setNegativeButton(R.string.action_add_to_workspace,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //Do nothing
                                    }
                                }
                        )
                        .setPositiveButton(R.string.hidden_space_security_hint_title,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        DebugLog.debug(TAG, "onClick, showDeleteDialog. matchKey = " + matchKey);
                                        handleViewClickDelete(matchKey);
                                    }
                                }
                        )
                        .create()
                        .show();
    }

    /**
     * Removes the entry locally first so the card updates at once, tells the data manager to
     * delete it, then redraws. An empty key or a missing manager does nothing.
     */
    private void handleViewClickDelete(String matchKey) {
        if (mSceneDataManager != null && !TextUtils.isEmpty(matchKey)) {
            synchronized (mSceneExpressDatas) {
                Iterator<SceneExpressageData> it = mSceneExpressDatas.iterator();
                while (it.hasNext()) {
                    SceneExpressageData data = it.next();
                    // Only the first entry with an equal match key (case-sensitive) is removed;
                    // the loop stops right after, so the iterator is not advanced after the list
                    // changed.
                    if (matchKey.equals(data.getMatchKey())) {
                        mSceneExpressDatas.remove(data);
                        break;
                    }
                }
            }
            mSceneDataManager.handleViewClickDelete(16, matchKey);
            notifyDataChange();
        }
    }

    /**
     * mSceneExpressDatas is only read while holding its lock; a copy is used afterwards.
     */
    private void notifyDataChange() {

        final ArrayList<SceneExpressageData> displayDatas = new ArrayList<>();
        final ArrayList<SceneExpressageData> dataList = new ArrayList<>();
        synchronized (mSceneExpressDatas) {
            dataList.addAll(mSceneExpressDatas);
        }

        // Example: five entries give maxLength 2, and the rows taken are indices 4 then 3, so the
        // last entries of the list show first.
        int size = dataList.size();
        int maxLength = Math.min(MAX_INFO_COUNT_ON_CARD, size);
        DebugLog.d(TAG, "createExpressage, maxLength = " + maxLength);

        if (mContentArea != null) {
            // Posting to the view runs the update on its UI thread after the current frame work.
            if(mContentArea.isAttachedToWindow()) {
                mContentArea.post(() -> {
                    updateCardContent(maxLength, size, displayDatas, dataList);
                });
            } else {
                // With no entries and no attachment, the adapter keeps its previous rows; the
                // visibility switch on attach then shows the empty view instead.
                if (maxLength > 0) {
                    // For refresh and checking before attach windows.
                    for (int i = size - 1; i >= (size - maxLength); i--) {
                        displayDatas.add(dataList.get(i));
                    }

                    mListAdapter.setData(displayDatas);
                    mListAdapter.notifyDataSetChanged();
                }
                // Set in both branches, so the next attach always reconciles the empty and content
                // views with the current list.
                mNeedRefreshDelay = true;
            }
        }
    }

    /**
     * Fills displayDatas with the last maxlength entries of dataList in reverse order and switches
     * the views. With maxlength 0 it shows the refreshed empty view and gives the adapter the
     * empty list, so no rows remain.
     */
    public void updateCardContent(final int maxlength,
                                  final int size,
                                  final ArrayList<SceneExpressageData> displayDatas,
                                  final ArrayList<SceneExpressageData> dataList) {
        if (maxlength == 0) { // Empty
            setEmptyCardContent();
            mEmptyView.setVisibility(View.VISIBLE);
            mContentArea.setVisibility(View.GONE);
        } else {
            for (int i = size - 1; i >= (size - maxlength); i--) {
                displayDatas.add(dataList.get(i));
            }
            mEmptyView.setVisibility(View.GONE);
            mContentArea.setVisibility(View.VISIBLE);
        }
        mListAdapter.setData(displayDatas);
        mListAdapter.notifyDataSetChanged();
    }


    /**
     * Empty-state text and tap action depend on whether any subscription is bound. If none is, a
     * tap opens the subscribe screen. If one is, the tap listener is cleared, so the empty card
     * does nothing when tapped.
     */
    private void setEmptyCardContent() {
        TextView bottomView = mEmptyView.getTextBottomView();
        final boolean hasBoundSubInfos = SubInfoUtils.hasBoundSubInfos(mContext);
        if (!hasBoundSubInfos) {
            bottomView.setText(R.string.weather_assistant_advice_7);
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startBindTelAcivity();
                }
            });
        } else {
            bottomView.setText(R.string.hide_workspace_icon_label);
            mEmptyView.setOnClickListener(null);
        }
    }

    /**
     * Chooses views from the shared list size alone; it does not touch the adapter rows, which
     * notifyDataChange fills.
     */
    private void refreshEmptyOrContentView() {
        if (mSceneExpressDatas.size() == 0) {
            setEmptyCardContent();
            mEmptyView.setVisibility(View.VISIBLE);
            mContentArea.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mContentArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-static inner adapter, so each row's listeners can call the holder's dialog and launch
     * methods and use it as the link listener.
     */
    class ExpressageListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        /**
         * The list last given to setData. It is used by reference, so the caller must not change
         * it after handing it over.
         */
        private ArrayList<SceneExpressageData> mDatas;

        ExpressageListAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // No data yet counts as zero rows.
            return mDatas != null ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions and a null list both return null instead of throwing.
            if (mDatas != null && position >= 0 && position < mDatas.size()) {
                return mDatas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A new row is inflated and its views are cached in a ViewHolder tag. Recycled rows
            // reuse that tag, so the tag must always be a ViewHolder.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.drawer_app_list_index_item, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.mExpressCompanyView = (TextView) convertView.findViewById(R.id.folder_body);
                viewHolder.mExpressNumberView = (TextView) convertView.findViewById(R.id.folder_footer);
                viewHolder.mExpressNumberMainView = convertView.findViewById(R.id.folder_header);

                viewHolder.mExpressReceiverView = (TextView) convertView.findViewById(R.id.folder_rename_label);
                viewHolder.mExpressReceiverMainView = convertView.findViewById(R.id.folder_page_indicator);

                viewHolder.mStatusTimeView = (TextView) convertView.findViewById(R.id.main_app_frame);

                viewHolder.mDeliveryStatus = (TextView) convertView.findViewById(R.id.list_title);
                viewHolder.mTimeAndStatusMain = convertView.findViewById(R.id.main_fab_container);

                viewHolder.mDeliveryInfoView = (LinkedTextView) convertView.findViewById(R.id.list_summary);
                viewHolder.mDeliveryInfoView.setOnSuperLinkClickListener(ExpressCardViewHolder.this);

                viewHolder.mPickupCodeView = (TextView) convertView.findViewById(R.id.lottie_container);
                viewHolder.mPickupCodeLabelView = (TextView) convertView.findViewById(R.id.lottie_layer_name);

                viewHolder.mPickupAddressLabelView = (TextView) convertView.findViewById(R.id.longpress_cling);
                viewHolder.mPickupAddressContentView = (TextView) convertView.findViewById(R.id.locked);
                viewHolder.mDeleteView = (ImageView) convertView.findViewById(R.id.found_new_wallpaper_textview);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Listeners are replaced on every bind, so a recycled row acts on the entry it now
            // shows, not on the one it showed before.
            if (mDatas != null && position >= 0 && position < mDatas.size()) {
                final SceneExpressageData expressageData = mDatas.get(position);

                DebugLog.d(TAG, "getView, position = " + position
                        + ", expressageData =" + expressageData);
                showExpressageInfo(viewHolder, expressageData);

                viewHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View deleteView) {
                        showDeleteDialog(expressageData.getMatchKey());
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDetailActivity(expressageData);
                    }
                });
                viewHolder.mDeliveryInfoView.setOnTextClickListener(new LinkedTextView.OnTextClickListener() {
                    @Override
                    public void onTextClick(boolean visible) {
                        startDetailActivity(expressageData);
                    }
                });
            }

            return convertView;
        }

        /**
         * A null argument is ignored and the previous rows stay.
         */
        public void setData(ArrayList<SceneExpressageData> datas) {
            if (null != datas) {
                mDatas = datas;
            }
        }

        /**
         * Finds the first row whose match key equals the given key, ignoring case; an empty key or
         * no data returns null.
         */
        public SceneExpressageData hasSameData(String matchKey) {
            if (TextUtils.isEmpty(matchKey)) {
                return null;
            }

            if (mDatas != null) {
                for (SceneExpressageData ed : mDatas) {
                    if (matchKey.equalsIgnoreCase(ed.getMatchKey())) {
                        return ed;
                    }
                }
            }
            return null;
        }

        /**
         * Fills one row. Each label view copies the visibility of its value view, so a field with
         * no text also hides its caption. The time/status group is hidden only when both of its
         * texts are hidden.
         */
        private void showExpressageInfo(ViewHolder viewHolder, SceneExpressageData expressageData) {

            setText(viewHolder.mExpressCompanyView, expressageData.getCompany() + ": ");
            setText(viewHolder.mExpressNumberView, expressageData.getNumber());
            viewHolder.mExpressNumberMainView.setVisibility(
                    viewHolder.mExpressNumberView.getVisibility());

            DebugLog.d(TAG, "showExpressageInfo,expressageData.getTargetTel()=" + expressageData.getTargetTel());
            String subCompanyTel = expressageData.getTargetTel();
            if (!TextUtils.isEmpty(subCompanyTel)) {
                viewHolder.mExpressReceiverView.setVisibility(View.VISIBLE);
                // The target phone number is rewritten by a regex pair from Constants: every match
                // of the first element is replaced with the second.
                String[] regexs = Constants.getTelRegexArray();
                viewHolder.mExpressReceiverView.setText(
                        subCompanyTel.replaceAll(regexs[0], regexs[1]));

                viewHolder.mExpressReceiverMainView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mExpressReceiverMainView.setVisibility(View.GONE);
            }

            setText(viewHolder.mStatusTimeView, expressageData.getLastStatusTime());
            setText(viewHolder.mDeliveryStatus, expressageData.getLastStatus());
            if (viewHolder.mStatusTimeView.getVisibility() == View.GONE &&
                    viewHolder.mDeliveryStatus.getVisibility() == View.GONE) {
                viewHolder.mTimeAndStatusMain.setVisibility(View.GONE);
            } else {
                viewHolder.mTimeAndStatusMain.setVisibility(View.VISIBLE);
            }

            setText(viewHolder.mDeliveryInfoView, expressageData.getLastDetail());

            setText(viewHolder.mPickupCodeView, expressageData.getPickupCode());
            viewHolder.mPickupCodeLabelView.setVisibility(
                    viewHolder.mPickupCodeView.getVisibility());

            setText(viewHolder.mPickupAddressContentView, expressageData.getPickupAddress());
            viewHolder.mPickupAddressLabelView.setVisibility(
                    viewHolder.mPickupAddressContentView.getVisibility());
        }

        /**
         * Shorthand for the labelled form with an empty label.
         */
        private void setText(TextView view, String text) {
            setText(view, "", text);
        }

        /**
         * Hides the view when text is empty or null. Otherwise it shows label + text trimmed, so
         * "X: " is displayed as "X:".
         */
        private void setText(TextView view, String label, String text) {
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                String labelStr = label + text;
                if (!TextUtils.isEmpty(labelStr)) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(labelStr.trim());
                }
            }
        }
    }


    /**
     * Applies the refresh that notifyDataChange could not do while detached, then clears the flag
     * so later attaches skip it.
     */
    @Override
    public void onViewAttachedToWindow(View view) {
        Log.i(TAG, "[EXPRESS] onViewAttachedToWindow, mNeedRefreshDelay is " + mNeedRefreshDelay);
        if (mNeedRefreshDelay) {
            refreshEmptyOrContentView();
            mNeedRefreshDelay = false;
        }
    }

    /**
     * Nothing to undo on detach; the next data change sees the detached state itself.
     */
    @Override
    public void onViewDetachedFromWindow(View view) {
    }

    /**
     * This card gives no separate header view.
     */
    @Override
    public ViewGroup getHeaderView() {
        return null;
    }
}
