/*
 * Builds the express-delivery assistant card. It keeps the delivery records that SceneDataManager
 * reports, turns the newest ones into card suggestions inside a Bundle, and handles the card's
 * call and delete actions. onCreate registers with the scene data manager and the default shared
 * preferences, and onDestroy undoes both; resume and pause start and stop loading. A data change
 * that arrives while paused sets a flag, so the refresh waits until the next resume.
 * mSceneExpressDatas is shared by the change callback, getData and call, so every access locks on
 * it.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardResult;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardSuggestion;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardTitle;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneData;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneDataManager;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneExpressageData;
import net.ixlalor.launcher.quickpage.assistantscreen.base.push.OPushManager;
import net.ixlalor.launcher.quickpage.assistantscreen.base.server.BaseAssistantSupplier;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Utils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfoUtils;

public class ExpressageSupplier extends BaseAssistantSupplier implements SceneDataManager.SceneDataChangeListener {
    private static final String TAG = "ExpressageSupplier";
    /**
     * Passed to setDefaultVisibleNum, so the card initially shows three suggestions, counting the
     * bottom view.
     */
    private static final int DEFAULT_CARD_NUM = 3;
    /**
     * Caps how many delivery records become suggestions; older records beyond this count are not
     * shown.
     */
    private static final int MAX_SIZE = 2;

    private Context mContext;
    private SceneDataManager mSceneDataManager;
    /**
     * Replaced wholesale on each scene data change and used as its own lock; readers copy it
     * before working on it.
     */
    private final ArrayList<SceneExpressageData> mSceneExpressDatas =
            new ArrayList<SceneExpressageData>();
    /**
     * Starts true, so a data change that arrives before the first pause refreshes the card at
     * once.
     */
    private boolean isResume = true;
    private boolean mNeedNotifyWhenResume = false;

    /**
     * One shared instance with match key "BottomView" is appended as the last suggestion of every
     * result built here.
     */
    private ExpressageCardSuggestion mBottomSuggestion = new BottomSuggestion();

    private static class BottomSuggestion extends ExpressageCardSuggestion {
        static {
            // Runs on class load; the process exits if the class named by the string, once its
            // spaces are removed, cannot be loaded.
            checkPkg();
        }

        public BottomSuggestion() {
            setMatchKey("BottomView");
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . E x p r e s s a g e S u p p l i e r $ B o t t o m S u g g e s t i o n "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Reacts to two preference keys: a change to the subscription infos refreshes the card, and a
     * need-update flag may force a pull of subscribed deliveries.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                static {
                    checkPkg();
                }

                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                        String key) {
                    if ("key_sub_infos".equalsIgnoreCase(key)) {
                        notifyDataChange();
                    } else if ("pref_key_need_update".equalsIgnoreCase(key)) {
                        boolean hasPush = SubInfoUtils
                                .hasNeedUpdateSubInfos(ExpressageSupplier.this.mContext);
                        DebugLog.d(TAG, "sharedPreferenceChange, hasPush = " + hasPush
                                + " mPaused = " + mPaused);
                        // The pull is forced only when some subscription needs an update, the
                        // supplier is not paused (mPaused comes from the base class) and onCreate
                        // has set the manager.
                        if (hasPush && !mPaused && mSceneDataManager != null) {
                            mSceneDataManager.forcePullSubscribeExpress();
                        }
                    }
                }

                public static void checkPkg() {
                    try {
                        Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . E x p r e s s a g e S u p p l i e r $ 1 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            };

    static {
        checkPkg();
    }

    public ExpressageSupplier() {
    }

    @Override
    protected void onCreate(Context context, boolean dataCached) {
        mContext = context;
        // The manager is a shared instance; registering for SceneExpressageData.TYPE makes it call
        // onSceneDataChange with new lists.
        mSceneDataManager = SceneDataManager.getInstance(mContext);
        mSceneDataManager.registerListener(this, SceneExpressageData.TYPE);
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (pre != null) {
            pre.registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        }
        // With cached data, loading starts now rather than waiting for the first resume.
        if (dataCached) {
            mSceneDataManager.startLoadData();
        }
        // The push client is registered only when a bound subscription exists.
        if (SubInfoUtils.hasBoundSubInfos(mContext)) {
            OPushManager manager = OPushManager.getInstance(context);
            manager.registerPushClient();
        }
    }

    @Override
    protected void onDestroy() {
        // Assumes onCreate ran, because mSceneDataManager is used without a null check.
        mSceneDataManager.unregisterListener(this);
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (pre != null) {
            pre.unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        }
    }

    @Override
    public void resume() {
        super.resume();
        isResume = true;
        if (mSceneDataManager != null) {
            mSceneDataManager.startLoadData();
        }
        // Delivers a refresh deferred by onSceneDataChange. That method sets the flag even when it
        // refreshes immediately, so the next resume refreshes once more.
        if (mNeedNotifyWhenResume) {
            notifyDataChange();
            mNeedNotifyWhenResume = false;
        }

        // check pushId send success when onResume
        OPushManager manager = OPushManager.getInstance(mContext);
        // Runs on every resume, independent of whether any data changed.
        manager.checkPushIdSendSuccess();
    }

    @Override
    public void pause() {
        super.pause();
        isResume = false;
        if (mSceneDataManager != null) {
            mSceneDataManager.stopLoadData();
        }
    }

    @Override
    public Bundle getData() {
        // Each call builds a fresh Bundle from a snapshot of the current records.
        return createExpressage();
    }

    @Override
    public AssistantCardResult getDefaultAssistantCardResult(Context context) {
        // Placeholder used before any data arrives: one unbound suggestion that opens the
        // all-deliveries action, then the bottom view, with action "init".
        ExpressageCardSuggestion	expressageCardSuggestion = new ExpressageCardSuggestion();
        expressageCardSuggestion.setIsBoundTel(false);
        Intent intent = new Intent();
        intent.setAction("coloros.intent.action.assistantscreen.expressage.all");
        expressageCardSuggestion.setSuggestionIntent(intent, true);

        AssistantCardTitle cardTitle = new AssistantCardTitle();
        cardTitle.setCardPackageName("");
        cardTitle.setCardExpandEnable(true);
        cardTitle.setLabel(context.getResources().getString(R.string.quick_page_settings_preference_weather));

        ArrayList<AssistantCardSuggestion> assistantCardSuggestions =
                new ArrayList<AssistantCardSuggestion>();
        assistantCardSuggestions.add(expressageCardSuggestion);
        assistantCardSuggestions.add(mBottomSuggestion);

        AssistantCardResult result = new AssistantCardResult(cardTitle);
        result.setCardSuggestions(assistantCardSuggestions);
        result.setAction("init");

        return result;
    }

    private Bundle createExpressage() {
        Bundle bundle = new Bundle();

        bundle.putStringArray("assistcards",
                new String[] { "SUPPLIER_TYPE_EXPRESSAGE" });
        bundle.putString("SUPPLIER_TYPE_EXPRESSAGE_action",
                "update");

        ArrayList<AssistantCardSuggestion> assistantCardSuggestions =
                new ArrayList<AssistantCardSuggestion>();
        ArrayList<SceneExpressageData> expressageDatas = new ArrayList<SceneExpressageData>();
        synchronized (mSceneExpressDatas) {
            // Copied under the lock, so the rest of the build works on a snapshot without holding
            // it.
            expressageDatas.addAll(mSceneExpressDatas);
        }
        int size = expressageDatas.size();
        int tmpIndex = size;

        // Example: with 5 records, maxIndex is 2 and bitIndex is 3, so the loop reads indexes 4
        // then 3. The last two records in the list come first, last one first. With 1 record, only
        // index 0 is read.
        int maxIndex = (int) Math.min(MAX_SIZE, tmpIndex);
        DebugLog.d(TAG, "createExpressage, maxLength = " + maxIndex);
        // With no records, a single empty suggestion tells the card whether a phone number is
        // bound, which lets it show the right empty state.
        if (maxIndex == 0) {
            ExpressageCardSuggestion suggestion = new ExpressageCardSuggestion();
            boolean isBound = SubInfoUtils.hasBoundSubInfos(mContext);
            suggestion.setIsBoundTel(isBound);

            assistantCardSuggestions.add(suggestion);
        } else {
            int bitIndex = (size - maxIndex);
            for (int count = size - 1; count >= bitIndex; count--) {
                SceneExpressageData data = expressageDatas.get(count);
                ExpressageCardSuggestion suggestion = new ExpressageCardSuggestion();

                suggestion.setExpressCompany(data.getCompany());
                suggestion.setExpressNumber(data.getNumber());
                suggestion.setExpressReceiver(data.getTargetTel());
                suggestion.setStatusTime(data.getLastStatusTime());
                suggestion.setDeliveryStatus(data.getLastStatus());
                suggestion.setDeliveryInfo(data.getLastDetail());
                suggestion.setPickupCode(data.getPickupCode());
                suggestion.setPickupAddress(data.getPickupAddress());
                suggestion.setMatchKey(data.getMatchKey());
                // A detail view is offered when either the latest detail or the step trace has
                // text.
                suggestion.setHasDetail((!TextUtils.isEmpty(data.getLastDetail()))
                        || !TextUtils.isEmpty(data.getStepTrace()));

                assistantCardSuggestions.add(suggestion);
            }
        }
        // add a bottom view
        assistantCardSuggestions.add(mBottomSuggestion);

        AssistantCardTitle cardTitle = new AssistantCardTitle();
        cardTitle.setCardPackageName("");
        cardTitle.setCardExpandEnable(true);
        cardTitle.setLabel(mContext.getResources().getString(R.string.quick_page_settings_preference_weather));
        Intent intent = new Intent();
        intent.setAction("coloros.intent.action.assistantscreen.expressage.all");
        cardTitle.setCardTitleNameIntent(intent);

        AssistantCardResult result = new AssistantCardResult(cardTitle);
        ArrayList<AssistantCardSuggestion> cardSuggestions =
                new ArrayList<AssistantCardSuggestion>();
        cardSuggestions.addAll(assistantCardSuggestions);
        result.setCardSuggestions(cardSuggestions);
        result.setDefaultVisibleNum(DEFAULT_CARD_NUM);

        // Stored under the same key listed in "assistcards", so the receiver can find the result
        // by supplier type.
        bundle.putParcelable("SUPPLIER_TYPE_EXPRESSAGE", result);

        return bundle;
    }

    @Override
    public void onSceneDataChange(ArrayList<SceneData> datas) {
        synchronized (mSceneExpressDatas) {
            mSceneExpressDatas.clear();
            DebugLog.d(TAG, "onSceneDataChange, sceneDataList size = " + datas.size());
            for (SceneData data : datas) {
                if (data instanceof SceneExpressageData) {
                    mSceneExpressDatas.add((SceneExpressageData) data);
                }
            }
            DebugLog.d(TAG, "onSceneDataChange, ExpressageData size = "
                    + mSceneExpressDatas.size());
        }

        // Set before the pause check; when paused, the early return leaves the flag for resume to
        // act on.
        mNeedNotifyWhenResume = true;
        if (!isResume) {
            DebugLog.d(TAG, "onSceneDataChange, is pause , will fresh when resume");
            return;
        }
        notifyDataChange();
    }

    @Override
    public void call(String data, Bundle bundle) {
        DebugLog.d(TAG, "call, method = " + data + ", bundle = " + bundle);
        if (bundle == null) {
            return;
        }
        if ("phone call".equals(data)) {
            String tel = bundle.getString("tel_num");
            if (TextUtils.isEmpty(tel)) {
                return;
            }
            Utils.addNewOutgoingCall(mContext, tel, "");
        } else if ("delete item".equals(data)) {
            if (mSceneDataManager == null) {
                return;
            }
            String matchkey = bundle.getString("match_key");
            if (TextUtils.isEmpty(matchkey)) {
                return;
            }
            synchronized (mSceneExpressDatas) {
                for (SceneExpressageData sceneExpressageData : mSceneExpressDatas) {
                    if (matchkey.equals(sceneExpressageData.getMatchKey())) {
                        // Breaking right after remove stops the for-each iterator from advancing
                        // over a modified list, which would throw ConcurrentModificationException.
                        mSceneExpressDatas.remove(sceneExpressageData);
                        break;
                    }
                }
            }
            // The manager is told about the deletion even when no local record matched the key.
            mSceneDataManager.handleViewClickDelete(16,
                    matchkey);
            notifyDataChange();
        }
    }

    // Exits the process when this class cannot be loaded under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . E x p r e s s a g e S u p p l i e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
