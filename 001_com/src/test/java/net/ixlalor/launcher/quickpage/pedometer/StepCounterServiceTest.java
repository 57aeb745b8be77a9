package net.ixlalor.launcher.quickpage.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.HandlerThread;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.Map;

import net.ixlalor.launcher.quickpage.pedometer.data.StepStore;
import net.ixlalor.launcher.quickpage.pedometer.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** Pedometer card: the step counter service stores today's steps; the provider's statistic views. */
@RunWith(RobolectricTestRunner.class)
public class StepCounterServiceTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Uri AUTHORITY_URI = Uri.parse("content://" + StepStore.AUTHORITY);

    private Application mApp;
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mResolver = mApp.getContentResolver();
    }

    @Test
    public void sensorStepsOfTodayReachTheDayStatistic() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sm = mApp.getSystemService(SensorManager.class);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(sensor);

        StepCounterService service = Robolectric.buildService(StepCounterService.class).create().get();
        Field f = StepCounterService.class.getDeclaredField("mWorkThread");
        f.setAccessible(true);
        HandlerThread work = (HandlerThread) f.get(service);
        shadowOf(work.getLooper()).idle();
        assertTrue(shadowOf(sm).hasListener(service));

        // The first reading is the counter's baseline since boot; later ones add the difference.
        for (int count : new int[]{5000, 5025, 5040}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setTimestamp(count).setValues(new float[]{count}).build());
        }
        shadowOf(work.getLooper()).idleFor(Duration.ofSeconds(2));

        Map<String, Integer> days = amounts("day_statistic", "date");
        assertEquals(Integer.valueOf(40),
                days.get(DateUtil.generateFormatDate(System.currentTimeMillis())));
    }

    @Test
    public void theFirstStepsAfterMidnightCountForTheNewDay() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sm = mApp.getSystemService(SensorManager.class);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(sensor);
        StepCounterService service = Robolectric.buildService(StepCounterService.class).create().get();
        Field f = StepCounterService.class.getDeclaredField("mWorkThread");
        f.setAccessible(true);
        HandlerThread work = (HandlerThread) f.get(service);
        shadowOf(work.getLooper()).idle();

        // The service's day began yesterday, so its next save is the first one after midnight.
        String today = DateUtil.generateFormatDate(System.currentTimeMillis());
        String yesterday = DateUtil.generateFormatDate(System.currentTimeMillis() - DAY);
        insert(yesterday, 0);
        Field day = StepCounterService.class.getDeclaredField("mToday");
        day.setAccessible(true);
        day.set(service, yesterday);
        for (int count : new int[]{5000, 5025}) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setTimestamp(count).setValues(new float[]{count}).build());
        }
        shadowOf(work.getLooper()).idleFor(Duration.ofSeconds(2));

        Map<String, Integer> days = amounts("day_statistic", "date");
        assertEquals(Integer.valueOf(25), days.get(today));
        assertNull(days.get(yesterday));
    }

    @Test
    public void withoutThePermissionTheServiceStops() {
        ServiceController<StepCounterService> c = Robolectric.buildService(StepCounterService.class).create();
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }

    @Test
    public void statisticsSkipPastDaysWithoutStepsAndSumByMonth() {
        long now = System.currentTimeMillis();
        String today = DateUtil.generateFormatDate(now);
        String yesterday = DateUtil.generateFormatDate(now - DAY);
        String before = DateUtil.generateFormatDate(now - 2 * DAY);
        insert(today, 0);
        insert(yesterday, 0);
        insert(before, 300);

        Map<String, Integer> days = amounts("day_statistic", "date");
        assertEquals(2, days.size());
        assertEquals(Integer.valueOf(0), days.get(today));
        assertEquals(Integer.valueOf(300), days.get(before));

        Map<String, Integer> months = amounts("month_statistic", "start_date");
        Map<String, Integer> expected = new HashMap<>();
        expected.put(today.substring(0, 8) + "01", 0);
        expected.merge(before.substring(0, 8) + "01", 300, Integer::sum);
        assertEquals(expected, months);

        // Updating a day by its date changes the sum; step_data alone takes inserts.
        ContentValues v = new ContentValues();
        v.put(StepStore.StepData.STEP, 70);
        assertEquals(1, mResolver.update(StepStore.StepData.getContentUri(), v, "date = ?",
                new String[]{today}));
        assertEquals(Integer.valueOf(70), amounts("day_statistic", "date").get(today));
        try {
            mResolver.insert(Uri.withAppendedPath(AUTHORITY_URI, "day_statistic"), v);
            throw new AssertionError("a statistic view took an insert");
        } catch (IllegalStateException expectedFailure) {
            // statistic views are read only
        }
    }

    @Test
    public void aSundaysStepsCountInTheWeekThatSundayBegins() {
        LocalDate sunday = LocalDate.now().minusDays(1)
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        insert(sunday.toString(), 500);
        assertEquals(Integer.valueOf(500),
                amounts("week_begin_at_sunday_statistic", "start_date").get(sunday.toString()));
    }

    private void insert(String date, int step) {
        ContentValues v = new ContentValues();
        v.put(StepStore.StepData.DATE, date);
        v.put(StepStore.StepData.STEP, step);
        mResolver.insert(StepStore.StepData.getContentUri(), v);
    }

    private Map<String, Integer> amounts(String view, String keyColumn) {
        Map<String, Integer> out = new HashMap<>();
        try (Cursor c = mResolver.query(Uri.withAppendedPath(AUTHORITY_URI, view),
                null, null, null, null)) {
            while (c.moveToNext()) {
                out.put(c.getString(c.getColumnIndexOrThrow(keyColumn)),
                        c.getInt(c.getColumnIndexOrThrow("amount")));
            }
        }
        return out;
    }
}
