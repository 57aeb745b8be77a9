/*
 * Posts one custom weather card to a card channel and keeps it in sync. postCard registers the
 * channel, picks a weather case from forecast data, saves that case's animation and advice to
 * preferences, then builds the card style by reading those preferences back and posts it. The last
 * Card.Builder is cached, and setAutoExpiresIfNeeded reuses it to repost the card with an expiry,
 * marking it bound on success. WeatherAssistantCardProvider callbacks also set the bound flag, and
 * deactivateWeatherJob cancels the update alarm and resets all cached state.
 */
package net.ixlalor.launcher.quickpage.weatherassistant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.quickpage.GeneralCardManager;
import net.ixlalor.launcher.quickpage.data.BoardPanel;
import net.ixlalor.launcher.quickpage.data.DataProvider;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.weatherassistant.weathercases.WeatherCaseBase;
import net.ixlalor.launcher.quickpage.weatherassistant.weatherdata.WeatherDataObject;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.CardManager;
import net.ixlalor.shelf.card.Channel;
import net.ixlalor.shelf.card.ChannelManager;
import net.ixlalor.shelf.card.CustomStyle;
import net.ixlalor.shelf.card.GeneralCard;
import net.ixlalor.shelf.card.Image;
import net.ixlalor.shelf.card.result.PostCardResult;
import net.ixlalor.shelf.card.result.RegisterChannelResult;

public class WeatherAssistantCard {
    private static final String TAG = WeatherAssistantCard.class.getSimpleName();

    private static final String META_DATA_KEY = "com.ixlalor.launcher.weather.API_KEY";
    public static final String CHANNEL_TOKEN = "WeatherAssistant";
    /**
     * Intent extra key for the quick page data provider's item count, added only when the debug
     * check passes.
     */
    public static final String WEATHER_DEBUG_PARAM = "launcher_weather_case";

    public static final int WEATHER_UPDATE_HOUR = 3;
    public static final int WEATHER_UPDATE_MINUTE = 50;
    public static final int WEATHER_UPDATE_SECOND = 0;
    public static final int WEATHER_UPDATE_RANGE = 20;
    /**
     * Fallback lifetime for a card without a positive expiry: a card handled at 10:00 expires at
     * 10:30. The provider uses it too.
     */
    static final int WEATHER_EXPIRES_IN_MINUTES = 30;

    private static final int WEATHER_ANIMATION_REPEAT_COUNT = 3;
    /**
     * Every post uses this one tag, so postCard and setAutoExpiresIfNeeded address the same card
     * in the channel.
     */
    private static final int CARD_TAG = 0;

    private String mServerApiKey;
    private String mShelfApiKey;

    private boolean mActivated = false;

    /**
     * Builder of the last posted card. It is null until postCard runs or a card is recovered from
     * quick page data, and deactivation resets it to null.
     */
    private Card.Builder mCardBuilder;
    /**
     * Set true after an expiring card is posted, here or in the provider's onUpdate. Set false
     * when the provider reports the card deleted, and on deactivation.
     */
    private boolean mBound;

    private static WeatherAssistantCard sInstance;

    /**
     * Only the first call creates the instance; later calls ignore their context.
     */
    public static WeatherAssistantCard getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WeatherAssistantCard(context);
        }
        return sInstance;
    }

    /**
     * A null ApplicationInfo, a null meta-data bundle or NameNotFoundException all leave an empty
     * server key rather than null.
     */
    private WeatherAssistantCard(Context context) {
        mShelfApiKey = context.getApplicationContext().getResources().getString(R.string.weather_assistant_shelf_api_key);
        mCardBuilder = null;
        mBound = false;

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                mServerApiKey = info.metaData.getString(META_DATA_KEY, "");
            } else {
                mServerApiKey = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG,"Invalid server API key", e);
            mServerApiKey = "";
        }
    }

    public boolean isActivated() {
        return mActivated;
    }

    public boolean hasBound() {
        return mBound;
    }

    public void setBound(boolean bound) {
        mBound = bound;
    }

    /**
     * This method will check if we need to set expire time for the last weather card.
     * @param launcher launcher
     */
    public void setAutoExpiresIfNeeded(Launcher launcher) {
        // Returns early while inactive or once bound, so repeated calls do not repost.
        if (!isActivated() || hasBound()) {
            return;
        }

        ComponentName cn = new ComponentName("net.ixlalor.launcher",
                "net.ixlalor.launcher.quickpage.weatherassistant.WeatherAssistantCardProvider");
        QuickPageItem item = launcher.getQuickPage().getDataProvider().getItemForComponent(6, cn);
        // Only a BoardPanel carries the card id needed to recover the stored card.
        if (!(item instanceof BoardPanel)) {
            return;
        }

        Instant now = Instant.ofEpochMilli(System.currentTimeMillis());
        Instant expires = now.plus(WEATHER_EXPIRES_IN_MINUTES, ChronoUnit.MINUTES);

        Card card = null;
        // With no cached builder, one is rebuilt from the stored card. This is the only path that
        // sets card, so a cached builder always gets the fresh 30-minute expiry.
        if (mCardBuilder == null) {
            GeneralCard generalCard = GeneralCardManager.getInstance(launcher).getCardData(((BoardPanel)item).getCardId());
            if (generalCard == null) {
                Log.w(TAG, "the card is missing, skip for item: " + item.toString());
                return;
            }
            card = generalCard.data;

            // build card builder for cache.
            mCardBuilder = new Card.Builder(card.style)
                    .setTitle(card.title)
                    .setPrimaryAction(card.primaryAction);

        }

        long expiredAt = 0;
        if (card != null && card.expiresAt > 0) {
            expiredAt = card.expiresAt;
        } else {
            expiredAt = expires.toEpochMilli();
        }
        // set expires
        Card expirableCard = mCardBuilder.setExpiresAt(expiredAt).build();
        // Success marks the card bound, so the early return above skips later calls.
        PostCardResult ret = CardManager.getInstance(launcher).post(mShelfApiKey, CHANNEL_TOKEN, CARD_TAG, expirableCard);
        if (ret.isSuccess()) {
            setBound(true);
        } else {
            Log.e(TAG, "failed to set expiration on the weather notification card: " + ret.getMessage());
        }
    }

    /**
     * Returns true only when channel registration, case matching and the post all succeed.
     * Preferences are written before the post, so they hold the new case even if the post fails.
     */
    public boolean postCard(Context context, WeatherDataObject data) {
        Image smallIcon = new Image(context.getResources().getDrawable(R.drawable.ic_quick_page_weather, context.getTheme()));
        ComponentName provider = new ComponentName(context, WeatherAssistantCardProvider.class);
        Channel channel = new Channel(CHANNEL_TOKEN, smallIcon, provider);
        ChannelManager manager = ChannelManager.getInstance(context);
        if (!manager.isChannelRegistered(CHANNEL_TOKEN).isRegistered()) {
            RegisterChannelResult ret = manager.registerChannel(mShelfApiKey, channel);
            if (!ret.isSuccess()) {
                Log.e(TAG,"Failed to register channel of token: " + CHANNEL_TOKEN);
                return false;
            }
        } else {
            RegisterChannelResult ret = manager.registerChannel(mShelfApiKey, channel);
            if (!ret.isSuccess()) {
                Log.e(TAG,"Failed to update channel (token: " + CHANNEL_TOKEN + "): " + ret.getMessage());
                return false;
            }
        }

        Card card;
        WeatherCaseBase md;
        Card.Style style;

        // A null case means no case accepted the condition bits. Returning here leaves the
        // previous preferences and cached builder untouched.
        md = WeatherStatusConverter.getWeatherStatus(data);
        if (md == null) {
            Log.i(TAG, "Did not match any defined case.");
            return false;
        }

        // update shared preference
        PreferencesHelper.setWeatherAssistantLottie(context, md.getLottieAnimString());
        PreferencesHelper.setWeatherAssistantAdviceName(context, md.getAdviceResourceName());
        // Stores the forecast's display difference as text; getCustomStyle passes it as the format
        // argument of the advice string.
        PreferencesHelper.setWeatherAssistantAdviceData(
                context, String.valueOf(data.getTemperatureForecast().getDisplayDiff())
        );

        // Must follow the preference writes, because getCustomStyle reads the animation and advice
        // back from preferences.
        style = getCustomStyle(context);
        mCardBuilder = new Card.Builder(style)
                .setTitle(CHANNEL_TOKEN)
                .setPrimaryAction(getPrimaryAction(context));
        card = mCardBuilder.build();

        PostCardResult ret;
        CardManager cardManager = CardManager.getInstance(context);
        ret = cardManager.post(mShelfApiKey, CHANNEL_TOKEN, CARD_TAG, card);

        return ret.isSuccess();
    }

    /**
     * Package-private so WeatherAssistantCardProvider can rebuild the same style on update. After
     * clearPreferences, the text and animation fields receive empty strings.
     */
    Card.Style getCustomStyle(Context context) {
        CustomStyle style = new CustomStyle().setRootLayout(R.layout.quick_page_weather_assistant);

        final String lottie = PreferencesHelper.getWeatherAssistantLottie(context);
        final String adviceStrName = PreferencesHelper.getWeatherAssistantAdviceName(context);
        final String adviceData = PreferencesHelper.getWeatherAssistantAdviceData(context);
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        style.setTextView(R.id.weather_advice, adviceStrName, Utilities.pxFromSp(17, dm), new String[] { adviceData })
                .setTextFont(R.id.weather_advice, "sans-serif-book")
                .setTextView(R.id.weather_status, context.getString(R.string.weather_assistant_tips), Utilities.pxFromSp(13, dm))
                .setTextFont(R.id.weather_status, "sans-serif-book")
                .setLottieAnimation(R.id.weather_status_ic, lottie)
                .setLottieRepeat(R.id.weather_status_ic, 1, WEATHER_ANIMATION_REPEAT_COUNT);

        return style;
    }

    private Card.Action getPrimaryAction(Context context) {
        Intent intent = new Intent(context, WeatherAssistantBroadcastReceiver.class);
        intent.setAction(WeatherAssistantBroadcastReceiver.ACTION_LAUNCH_WEATHER);
        return Card.Action.newBroadcast(intent);
    }

    /**
     * The API id travels in the x-api-id extra. deactivateWeatherJob rebuilds this intent to find
     * the alarm to cancel.
     */
    public static Intent generateIntentForUpdateWeatherTask(final Context context,
                                                            final String apiId) {
        Intent intent = new Intent(context, WeatherAssistantBroadcastReceiver.class);
        intent.setAction(WeatherAssistantBroadcastReceiver.ACTION_UPDATE_WEATHER);
        intent.putExtra("x-api-id", apiId);

        // A missing launcher, quick page or data provider only logs a warning; the intent is still
        // returned.
        if (Utilities.isDebugOneplus()) {
            Launcher launcher = Launcher.getLauncher(context);
            if (launcher == null || launcher.getQuickPage() == null) {
                Log.w(TAG, "Quick Page is not available for weather update task");
            } else {
                DataProvider dataProvider = launcher.getQuickPage().getDataProvider();
                if (dataProvider != null) {
                    intent.putExtra(WEATHER_DEBUG_PARAM, dataProvider.getCount());
                } else {
                    Log.w(TAG, "Data provider is not available for weather update task");
                }
            }
        }

        return intent;
    }

    public void activateWeatherJob(Context context) {
        // disable weather assistant in launcher.
        if (Utilities.isDebugOneplus()) {
            Log.i(TAG, "Shelf weather assistant disable");
        }
    }

    /**
     * The rebuilt PendingIntent matches a scheduled one by request code 0 and Intent.filterEquals,
     * which ignores extras, so the debug extra does not change which alarm is cancelled.
     */
    public void deactivateWeatherJob(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                generateIntentForUpdateWeatherTask(context, mServerApiKey), 0);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        mActivated = false;
        mCardBuilder = null;
        mBound = false;
    }

    /**
     * Resets the updated time to 0 and empties the fields that getCustomStyle reads.
     */
    public void clearPreferences(Context context) {
        PreferencesHelper.setWeatherAssistantUpdated(context, 0L);
        PreferencesHelper.setWeatherAssistantLottie(context, "");
        PreferencesHelper.setWeatherAssistantAdviceName(context, "");
        PreferencesHelper.setWeatherAssistantAdviceData(context, "");
    }
}
