/*
 * A lazily created singleton that decides whether the membership card appears on the shelf and
 * asks the membership package to refresh it. checkAndTriggerRCCCard is the entry point. On a build
 * that is not both global SKU and India ROM, it resets the stored flags and deletes any posted
 * card. When membership is unavailable it does the same cleanup, but only if the switch was kept.
 * Otherwise it adds the settings switch, turns the card on the first time, and when the card is
 * enabled it broadcasts an update either now or on the launcher's next resume.
 */
package net.ixlalor.launcher.quickpage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.quickpage.util.ShelfUtils;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.CardManager;

public class RCCCard {
    private static final String TAG = RCCCard.class.getSimpleName();
    public static final String RCC_CARD_PACKAGE_NAME = "com.ixlalor.membership";
    public static final String RCC_CARD_CLASS_NAME = "com.ixlalor.membership.shelf.MemberCardProvider";

    /**
     * The token and tag identify the card both in CardManager lookups and deletes and in the
     * extras of the update broadcast.
     */
    private static final String CHANNEL_TOKEN = "OnePlusMember";
    private static final int CARD_TAG = 0;


    private static RCCCard sCard = null;
    private Card.Builder mCardBuilder;
    private String mShelfApiKey;
    /**
     * Boxed so that null means the preference has not been read yet. isRCCCardEnabled loads the
     * value once, and a preference change made elsewhere is not seen until setRCCCardEnabled
     * updates this cache.
     */
    private Boolean mIsRCCCardEnabled = null;

    /**
     * Set to true once addRCCCardSettingSwitch runs in this process. hasRCCSettingSwitch combines
     * it with the stored keep flag.
     */
    private boolean mWithRCCSettingSwitch = false;

    private RCCCard() {
    }

    public static RCCCard getInstance() {
        if (sCard == null) {
            sCard = new RCCCard();
        }
        return sCard;
    }

    /**
     * Writes only the preference and leaves the cache alone, so callers pair it with
     * setRCCCardEnabled, as addRCCCardSettingSwitch does. When asked, it notifies the quick page
     * through onSettingsChanged if a launcher exists.
     */
    private void toggleRCCCard(Context context, boolean status, boolean requestCardsUpdate) {
        if (context == null) {
            return;
        }

        PreferencesHelper.getDefaultPrefs(context)
                .edit()
                .putBoolean(context.getString(R.string.quick_page_settings_preference_rcc),
                        status)
                .apply();

        if (requestCardsUpdate && Launcher.getLauncher(context) != null) {
            Launcher.getLauncher(context).getQuickPage()
                    .onSettingsChanged(new int[]{R.string.quick_page_settings_preference_rcc});

        }
    }

    public boolean isRCCCardEnabled(Context context) {
        // A null context or a non-system user always gets false, and the cache is left untouched.
        if (context != null && ShelfUtils.isSystemUser(context)) {
            if (mIsRCCCardEnabled == null) {
                mIsRCCCardEnabled = PreferencesHelper.getDefaultPrefs(context.getApplicationContext())
                        .getBoolean(context.getString(R.string.quick_page_settings_preference_rcc),
                                false);
            }
            return mIsRCCCardEnabled;
        }
        return false;
    }

    public void setRCCCardEnabled(Context context, boolean status) {
        // For a non-system user the cache is forced to false whatever status was passed.
        if (ShelfUtils.isSystemUser(context)) {
            mIsRCCCardEnabled = status;
        } else {
            mIsRCCCardEnabled = false;
        }
    }

    public void checkAndTriggerRCCCard(Context context) {
        Log.d(TAG, "[RCCCard] checkAndTriggerRCCCard");
        if (context == null) {
            return;
        }

        // The card is kept only when both isGlobalSku and isIndiaROM are true. Otherwise the
        // first-use flag is reset to true, so a later matching build turns the card on by default
        // again.
        if (!SkuHelper.isGlobalSku() || !SkuHelper.isIndiaROM()) {
            //set default no first time
            ShelfPreferencesHelper.setKeepRCCSettingSwitch(context, false);
            ShelfPreferencesHelper.setRCCCardFirstUse(context, true);
            mWithRCCSettingSwitch = false;
            // delete the posted rcc card
            CardManager cardManager = CardManager.getInstance(context);
            String shelfApiKey = context.getApplicationContext().getResources().getString(R.string.rcc_card_shelf_api_key);
            // The card is deleted only when CardManager reports it as posted.
            if (cardManager.isCardPosted(shelfApiKey, CHANNEL_TOKEN, CARD_TAG).isPosted()) {
                cardManager.delete(shelfApiKey, CHANNEL_TOKEN, CARD_TAG);
            }
            return;
        }

        if (!isMembershipFunEnable(context)) {
            Log.d(TAG, "[RCCCard] Membership function NOT enable");
            // Cleanup runs only when the switch was kept earlier. Repeated calls while membership
            // is unavailable then do no card work after the first one.
            if (ShelfPreferencesHelper.isKeepRCCSettingSwitch(context)) {
                //set default no first time
                ShelfPreferencesHelper.setKeepRCCSettingSwitch(context, false);
                ShelfPreferencesHelper.setRCCCardFirstUse(context, true);
                mWithRCCSettingSwitch = false;
                // delete the posted rcc card
                CardManager cardManager = CardManager.getInstance(context);
                String shelfApiKey = context.getApplicationContext().getResources().getString(R.string.rcc_card_shelf_api_key);
                if (cardManager.isCardPosted(shelfApiKey, CHANNEL_TOKEN, CARD_TAG).isPosted()) {
                    cardManager.delete(shelfApiKey, CHANNEL_TOKEN, CARD_TAG);
                }
            }
            return;
        }

        // The switch is added before the enabled check, so settings can offer it even when the
        // user has turned the card off.
        addRCCCardSettingSwitch(context);
        if (!isRCCCardEnabled(context)) {
            Log.d(TAG, "[RCCCard] isRCCCardEnabled = false");
            return;
        }

        // The update broadcast is sent directly to the membership provider component and carries
        // the token and tag to refresh.
        Launcher.OnResumeCallback onResumeCallback = () -> {
            ComponentName rccCardName = new ComponentName(RCC_CARD_PACKAGE_NAME, RCC_CARD_CLASS_NAME);
            Intent intentUpdateRCCCard = new Intent("net.ixlalor.shelf.action.CARD_UPDATE");
            intentUpdateRCCCard.putExtra("channelToken", CHANNEL_TOKEN);
            intentUpdateRCCCard.putExtra("tag", CARD_TAG);
            intentUpdateRCCCard.setComponent(rccCardName);
            context.sendBroadcast(intentUpdateRCCCard);
        };

        Launcher launcher = Launcher.getLauncher(context);
        // While the launcher is paused, the broadcast waits for its next resume. With no launcher,
        // or a running one, it goes out at once.
        if (launcher != null && launcher.isPause()) {
            launcher.addOnResumeCallback(onResumeCallback);
        } else {
            onResumeCallback.onLauncherResume();
        }

        Log.d(TAG, "[RCCCard] Membership installed, request Sports card provider to update card");
    }

    private boolean isMembershipFunEnable(Context context) {
        if (!Utilities.isPackageEnabled(context, RCC_CARD_PACKAGE_NAME)) {
            return false;
        }

        if (!ShelfUtils.isSystemUser(context)) {
            return false;
        }

        // The version stays -1 if the package lookup fails, so both version thresholds below
        // reject it.
        Long rccCardVersion = -1L;

        PackageManager pkgManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = pkgManager.getPackageInfo(RCC_CARD_PACKAGE_NAME, 0);
            rccCardVersion = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final String deviceName = DeviceHelper.getDeviceTag();
        // "avicii" devices require a newer membership version
        if (deviceName.equals("avicii")) {
            return rccCardVersion >= 50;
        }
        // Every other device needs version 30 or higher. For example, version 40 passes here but
        // fails the stricter device check above.
        return rccCardVersion >= 30;
    }

    private void addRCCCardSettingSwitch(Context context) {
        Log.i(TAG, "[RCCCard] addRCCCardSettingSwitch");
        if (context == null || !ShelfUtils.isSystemUser(context)) {
            return;
        }

        mWithRCCSettingSwitch = true;
        // On first use the card is turned on in both the preference and the cache, without a cards
        // update. The first-use flag is then cleared so a later choice by the user is not
        // overwritten, and an analytics event records the default ON.
        if (ShelfPreferencesHelper.isRCCCardFirstUse(context)) {
            toggleRCCCard(context, true /* status */, false /* requestCardsUpdate */);
            setRCCCardEnabled(context, true);
            ShelfPreferencesHelper.setRCCCardFirstUse(context, false);
            AnalyticHelper.get().putAnalytics("shelf.rcc", "set_rcc","ON");
            Log.d(TAG, "[RCCCard] isRCCCardFirstUse = true, SET to Default ON");
        }
        // The keep flag is stored so hasRCCSettingSwitch stays true in later processes before this
        // method runs again.
        ShelfPreferencesHelper.setKeepRCCSettingSwitch(context, mWithRCCSettingSwitch);
    }

    public boolean hasRCCSettingSwitch(Context context) {
        return ShelfPreferencesHelper.isKeepRCCSettingSwitch(context) || mWithRCCSettingSwitch;
    }
}
