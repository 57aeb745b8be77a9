/*
 * Manages a placeholder sports card on the shelf and its on/off setting.
 * checkAndTriggerCricketDummyCard picks a path from the build type, the region and a kept
 * setting-switch flag. It either deletes a posted card, does nothing, or shows the setting switch
 * and then posts the placeholder card or asks the installed sports package's provider to update
 * it. The enabled state lives in default preferences and is cached in a lazily read field of the
 * single instance. Posting registers the channel, then builds a card with a custom layout and a
 * broadcast action and posts it under the channel token and tag 0.
 */
package net.ixlalor.launcher.quickpage.cricketdummy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.RegionHelper;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.QuickPageBroadcastReceiver;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.CardManager;
import net.ixlalor.shelf.card.Channel;
import net.ixlalor.shelf.card.ChannelManager;
import net.ixlalor.shelf.card.CustomStyle;
import net.ixlalor.shelf.card.Image;
import net.ixlalor.shelf.card.result.RegisterChannelResult;

public class CricketDummyCard {

    private static final String TAG = CricketDummyCard.class.getSimpleName();
    private static final String CHANNEL_TOKEN = "OPSports";
    private static final int CARD_TAG = 0;
    public static final String SPORT_CARD_PACKAGE_NAME = "com.ixlalor.opsports";
    public static final String SPORT_CARD_CLASS_NAME = SPORT_CARD_PACKAGE_NAME + ".SportCardProvider";

    /**
     * One instance per process, created lazily; its cached fields are shared by all callers.
     */
    private static CricketDummyCard sCard = null;
    private Card.Builder mCardBuilder;
    private String mShelfApiKey;
    /**
     * Cache of the enabled preference, where null means not read yet. Only isCricketCardEnabled
     * fills it and setCricketCardEnabled overwrites it; toggleCricketCard writes the preference
     * alone.
     */
    private Boolean mIsCricketCardEnabled = null;
    /**
     * Set once the setting switch is added in this process; hasCricketSettingSwitch accepts it
     * even while the stored flag is off.
     */
    private boolean mWithCricketSettingSwitch = false;

    private CricketDummyCard() {
    }

    public static CricketDummyCard getInstance() {
        if (sCard == null) {
            sCard = new CricketDummyCard();
        }
        return sCard;
    }

    /**
     * Writes the enabled preference; with needReload and a launcher present, the quick page is
     * told the cricket setting changed.
     */
    private void toggleCricketCard(Context context, boolean isEnable, boolean needReload) {
        if (context == null) {
            return;
        }

        SharedPreferences sp =
                PreferencesHelper.getDefaultPrefs(context);
        sp.edit()
                .putBoolean(context.getString(R.string.quick_page_settings_preference_cricket), isEnable)
                .apply();

        if (needReload && Launcher.getLauncher(context) != null) {
            Launcher.getLauncher(context).getQuickPage().onSettingsChanged(
                    new int[]{R.string.quick_page_settings_preference_cricket});
        }
    }

    public boolean isCricketCardEnabled(Context context) {
        if (context == null) {
            return false;
        }

        // Reads the preference only on the first call and defaults to off; after that, changes are
        // seen only through setCricketCardEnabled.
        if (mIsCricketCardEnabled == null) {
            mIsCricketCardEnabled = PreferencesHelper.getDefaultPrefs(
                    context.getApplicationContext()).getBoolean(context.getString(
                    R.string.quick_page_settings_preference_cricket), false);
        }
        return mIsCricketCardEnabled;
    }

    public void setCricketCardEnabled(boolean enable) {
        mIsCricketCardEnabled = enable;
    }

    public void checkAndTriggerCricketDummyCard(Context context) {
        Log.d(TAG, "[CricketDummyCard] checkAndTriggerCricketDummyCard");
        if (context == null) {
            return;
        }

        // Builds that are not global clear the kept-switch flag and delete the card if it was
        // posted, using the same key, token and tag that posting uses.
        if (!SkuHelper.isGlobalSku()) {
            Log.d(TAG, "[CricketDummyCard] not Global ROM");
            PreferencesHelper.setKeepCricketSettingSwitch(context, false);
            CardManager manager = CardManager.getInstance(context);
            String apiKey = context.getApplicationContext().getResources().getString(
                    R.string.cricket_dummy_card_shelf_api_key);
            if (manager.isCardPosted(apiKey, CHANNEL_TOKEN, CARD_TAG).isPosted()) {
                manager.delete(apiKey, CHANNEL_TOKEN, CARD_TAG);
            }
        } else if (!RegionHelper.isIndia(context) && !PreferencesHelper.isKeepCricketSettingSwitch(
                context)) {
            // Reached outside India when no switch was kept earlier; nothing is posted or changed.
            // Once the switch flag is stored, this branch is skipped even outside India.
            Log.d(TAG, "[CricketDummyCard] not India");
        } else {
            // Every path from here first shows the setting switch, even when the card is turned
            // off.
            addCricketCardSettingSwitch(context);
            if (!isCricketCardEnabled(context)) {
                Log.d(TAG, "[CricketDummyCard] isCricketCardEnabled = false");
            } else if (!isSportInstalled(context)) {
                // When the sports package is not enabled, the placeholder card is posted, and the
                // result is only logged.
                boolean isSuccess = postCricketDummyCard(context);
                Log.d(TAG, "[CricketDummyCard] Sport NOT installed, post dummy card, isSuccess=" +
                        isSuccess);
            } else {
                // When the sports package is enabled, an explicit CARD_UPDATE broadcast carrying
                // the channel token and tag asks its card provider to refresh the card.
                Launcher.OnResumeCallback callback = () -> {
                    ComponentName componentName = new ComponentName(
                            SPORT_CARD_PACKAGE_NAME, SPORT_CARD_CLASS_NAME);
                    Intent requestIntentToUpdateDummyCard = new Intent(
                            "net.ixlalor.shelf.action.CARD_UPDATE");
                    requestIntentToUpdateDummyCard.putExtra("channelToken", CHANNEL_TOKEN);
                    requestIntentToUpdateDummyCard.putExtra("tag", CARD_TAG);
                    requestIntentToUpdateDummyCard.setComponent(componentName);
                    context.sendBroadcast(requestIntentToUpdateDummyCard);
                };
                Launcher launcher = Launcher.getLauncher(context);
                // A paused launcher sends the request when it resumes; with no launcher, or one
                // that is running, it is sent at once.
                if (launcher != null && launcher.isPause()) {
                    launcher.addOnResumeCallback(callback);
                } else {
                    callback.onLauncherResume();
                }
                Log.d(TAG, "[CricketDummyCard] Sport installed, request Sports card "
                        + "provider to update card");
            }
        }
    }

    private boolean isSportInstalled(Context context) {
        return Utilities.isPackageEnabled(context, SPORT_CARD_PACKAGE_NAME);
    }

    private void addCricketCardSettingSwitch(Context context) {
        Log.i(TAG, "[CricketDummyCard] addCricketCardSettingSwitch");
        if (context == null) {
            return;
        }

        mWithCricketSettingSwitch = true;
        // Only the first use turns the card on, without a quick page reload, and records an
        // analytics event; later calls leave the user's choice as it is.
        if (PreferencesHelper.isCricketCardFirstUse(context)) {
            toggleCricketCard(context, true, false);
            PreferencesHelper.setCricketCardFirstUse(context, false);
            Log.d(TAG, "[CricketDummyCard] isCricketCardFirstUse = true, SET to Default ON");
            AnalyticHelper.get().putAnalytics("launcher.cricket",
                    "set_spo", "ON");
        }
        // Storing the flag lets later checks take the switch path even outside India.
        PreferencesHelper.setKeepCricketSettingSwitch(context, mWithCricketSettingSwitch);
    }

    private boolean postCricketDummyCard(Context context) {
        Log.i(TAG, "[CricketDummyCard] postCricketDummyCard, context=" + context);
        Image image = new Image(context.getResources().getDrawable(R.drawable.ic_cricket, context.getTheme()));
        ComponentName componentName = new ComponentName(
                SPORT_CARD_PACKAGE_NAME, SPORT_CARD_CLASS_NAME);

        Channel channel = new Channel(CHANNEL_TOKEN, image, componentName);
        ChannelManager channelManager = ChannelManager.getInstance(context);
        mShelfApiKey = context.getApplicationContext().getResources().getString(
                R.string.cricket_dummy_card_shelf_api_key);
        // registerChannel is called in both branches, and whether the token was already registered
        // changes only the error that is logged. A failed registration returns false before
        // anything is posted.
        if (!channelManager.isChannelRegistered(CHANNEL_TOKEN).isRegistered()) {
            RegisterChannelResult registerChannelResult =
                    channelManager.registerChannel(mShelfApiKey, channel);
            if (!registerChannelResult.isSuccess()) {
                Log.e(TAG, "[CricketDummyCard] Failed to register channel "
                        + "of token: " + CHANNEL_TOKEN);
                return false;
            }
        } else {
            RegisterChannelResult updateChannelResult =
                    channelManager.registerChannel(mShelfApiKey, channel);
            if (!updateChannelResult.isSuccess()) {
                Log.e(TAG, "[CricketDummyCard] Failed to update channel (token: "
                        + CHANNEL_TOKEN + "): " + updateChannelResult.getMessage());
                return false;
            }
        }

        Card.Style style = getCustomStyle();

        // The card uses the custom cricket layout, and its primary action is a broadcast to
        // QuickPageBroadcastReceiver with the confirm-download action.
        mCardBuilder = new Card.Builder(style)
                .setTitle("OPSports")
                .setPrimaryAction(getPrimaryAction(context));

        Card card = mCardBuilder.build();
        CardManager cardManager = CardManager.getInstance(context);
        // Posts under the same key, token and tag that the non-global path deletes, so that
        // deletion finds this card.
        return cardManager.post(mShelfApiKey, CHANNEL_TOKEN,
                CARD_TAG, card).isSuccess();
    }

    private Card.Style getCustomStyle() {
        return new CustomStyle()
                .setRootLayout(R.layout.quick_page_cricket_dummy);
    }

    private Card.Action getPrimaryAction(Context context) {
        Intent clickIntent = new Intent(context, QuickPageBroadcastReceiver.class);
        clickIntent.setAction("net.ixlalor.launcher.action.QUICK_PAGE_CRICKET_CONFIRM_DOWNLOAD");
        return Card.Action.newBroadcast(clickIntent);
    }

    /**
     * True when the stored flag is set or the switch was added in this process.
     */
    public boolean hasCricketSettingSwitch(Context context) {
        return PreferencesHelper.isKeepCricketSettingSwitch(context) || mWithCricketSettingSwitch;
    }

}
