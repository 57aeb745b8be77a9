package net.ixlalor.launcher.quickpage.weatherassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.quickpage.data.BoardPanel;
import net.ixlalor.launcher.quickpage.weatherassistant.weatherdata.TemperatureForecast;
import net.ixlalor.shelf.card.Card;
import net.ixlalor.shelf.card.CardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The weather update broadcast schedules the update job; the job takes a fine enough fix,
 * asks the weather service (the local stand-in) and the Shelf shows the card made from its reply.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WeatherAssistantTest {
    private static final String KEY = "weather-key";
    private static final ComponentName PROVIDER = new ComponentName("net.ixlalor.launcher",
            WeatherAssistantCardProvider.class.getName());

    private Context mContext;
    private WeatherServer mServer;
    private SSLSocketFactory mDefaultFactory;
    private JobParameters mParams;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        mServer = new WeatherServer(KEY);
        System.setProperty(SkuHelper.PROPERTY_WEATHER_SERVICE_HOST, mServer.host());
        mDefaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(mServer.clientContext().getSocketFactory());
        shadowOf((Application) mContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, "net.ixlalor.shelf.permission.CARD");
        PreferencesHelper.getDefaultPrefs(mContext).edit().putBoolean(
                mContext.getString(R.string.quick_page_settings_preference_weather), true).commit();
    }

    @After
    public void tearDown() {
        mServer.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(mDefaultFactory);
        System.clearProperty(SkuHelper.PROPERTY_WEATHER_SERVICE_HOST);
    }

    @Test
    public void updateBroadcastRunsTheJobAndTheShelfShowsTheAdviceOfTheReply() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        WeatherUpdateService service = startJob(KEY);

        fix(1.29, 103.85, 500f);
        assertTrue("a coarse fix is ignored", mServer.queries.isEmpty());
        fix(1.29, 103.85, 20f);
        await(() -> shadowOf(service).getIsJobFinished());

        assertEquals(KEY, mServer.apiIds.get(0));
        String query = mServer.queries.get(0);
        assertTrue(query, query.startsWith("/launcher_reminder?lat=1.290000&lon=103.850000&requestTime="));
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        Card card = CardManager.getInstance(mContext)
                .get(mContext.getString(R.string.weather_assistant_shelf_api_key), "WeatherAssistant").getCard(0);
        assertNotNull(card);
        assertEquals("weather_assistant_advice_21", PreferencesHelper.getWeatherAssistantAdviceName(mContext));
        await(() -> launcher.getQuickPage().getDataProvider().getItemForComponent(6, PROVIDER) instanceof BoardPanel);

        launcher.getShelfOverlay().onScrollChange(1f, false);
        View shelf = launcher.getQuickPage().getQuickPageView();
        await(() -> find(layout(shelf), mContext.getString(R.string.weather_assistant_advice_21)) != null);
    }

    @Test
    public void anErrorReplyPostsNoCardAndTheJobWaitsForItsNextDailyRun() throws Exception {
        LauncherMain.startHome(mContext);
        WeatherUpdateService service = startJob("revoked-key");
        fix(59.91, 10.75, 20f);
        await(() -> shadowOf(service).getIsJobFinished());

        assertEquals("revoked-key", mServer.apiIds.get(0));
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertEquals(0, PreferencesHelper.getWeatherAssistantUpdateRetries(mContext));
        assertEquals("", PreferencesHelper.getWeatherAssistantAdviceName(mContext));
        ShadowAlarmManager.ScheduledAlarm next = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(mContext.getSystemService(AlarmManager.class))
                .getScheduledAlarms()) {
            if (alarm.operation != null && WeatherAssistantBroadcastReceiver.ACTION_UPDATE_WEATHER.equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                next = alarm;
            }
        }
        assertNotNull("the next daily update is set", next);
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(next.getTriggerAtMs()), ZoneId.systemDefault());
        assertEquals(LocalDate.now().plusDays(1), at.toLocalDate());
        assertTrue(at.toString(), !at.toLocalTime().isBefore(LocalTime.of(3, 50)) && at.toLocalTime().isBefore(LocalTime.of(4, 10)));
        assertEquals("revoked-key", shadowOf(next.operation).getSavedIntent().getStringExtra("x-api-id"));
    }

    @Test
    public void aFailedRequestAsksForARetryUntilTenRetriesHaveFailed() throws Exception {
        LauncherMain.startHome(mContext);
        mServer.failing = true;
        WeatherUpdateService service = startJob(KEY);
        fix(59.91, 10.75, 20f);
        await(() -> shadowOf(service).getIsJobFinished());

        assertTrue(shadowOf(service).getIsRescheduleNeeded());
        assertEquals(1, PreferencesHelper.getWeatherAssistantUpdateRetries(mContext));

        PreferencesHelper.setWeatherAssistantUpdateRetries(mContext, 11);
        WeatherUpdateService again = Robolectric.setupService(WeatherUpdateService.class);
        assertFalse(again.onStartJob(mParams));
        assertEquals(1, mServer.queries.size());
    }

    @Test
    public void theCardsActionOpensTheWeatherAppOrHintsOnTheShelfThatItIsMissing() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        Intent launch = new Intent(mContext, WeatherAssistantBroadcastReceiver.class)
                .setAction(WeatherAssistantBroadcastReceiver.ACTION_LAUNCH_WEATHER);
        mContext.sendBroadcast(launch);
        shadowOf(Looper.getMainLooper()).idle();
        View root = launcher.getQuickPage().getQuickPageView().getRootView();
        assertNotNull(find(root, mContext.getString(R.string.quick_page_settings_temp_weather_removed_hint)));

        ComponentName weather = LauncherMain.installApp(mContext, "net.ixlalor.weather", "Weather");
        mContext.sendBroadcast(launch);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(weather, shadowOf((Application) mContext).getNextStartedActivity().getComponent());
    }

    @Test
    public void theLaunchBroadcastAfterTheLauncherIsGoneStartsNothingAndDoesNotCrash() throws Exception {
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        LauncherMain.waitForModel(home.get());
        home.destroy();
        mContext.sendBroadcast(new Intent(mContext, WeatherAssistantBroadcastReceiver.class)
                .setAction(WeatherAssistantBroadcastReceiver.ACTION_LAUNCH_WEATHER));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((Application) mContext).getNextStartedActivity());
    }

    @Test
    public void aReplyWithoutTheClothingIndexStillGivesTheTemperatures() throws Exception {
        JSONObject reply = WeatherServer.forecast(59.91, 10.75, ZonedDateTime.now());
        reply.remove("ClothingIndex");
        TemperatureForecast forecast = new TemperatureForecast();
        forecast.toData(reply);
        assertEquals(reply.getJSONArray("RealFeelTemperature").getJSONObject(0).getDouble("Maximum"),
                forecast.getHighToday(), 0);
    }

    /** Sends the update broadcast as the alarm does and starts the job it scheduled. */
    private WeatherUpdateService startJob(String key) throws Exception {
        mContext.sendBroadcast(WeatherAssistantCard.generateIntentForUpdateWeatherTask(mContext, key));
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = null;
        for (JobInfo pending : mContext.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (pending.getService().getClassName().equals(WeatherUpdateService.class.getName())) {
                job = pending;
            }
        }
        assertNotNull("the broadcast schedules the update job", job);
        assertEquals(key, job.getExtras().getString("x-api-id"));
        WeatherUpdateService service = Robolectric.setupService(WeatherUpdateService.class);
        mParams = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        assertTrue(service.onStartJob(mParams));
        return service;
    }

    private void fix(double lat, double lon, float accuracy) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf(mContext.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        return root;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, where the replies arrive, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
