package com.heytap.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.business.stat.sdk.DefaultModelStat;
import com.heytap.statistics.config.SDKConfig;
import com.heytap.statistics.data.AppLogBean;
import com.heytap.statistics.data.BaseEventBean;
import com.heytap.statistics.event.GeneralEvent;
import com.heytap.statistics.net.NetExcuteHelper;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.upload.UploadModel;
import com.heytap.statistics.upload.UploadService;
import com.heytap.statistics.upload.thread.RecordThread;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NearMeStatisticsTest {
    private StatServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = new StatServer();
        mApp = RuntimeEnvironment.getApplication();
        // a new process: an earlier test's record thread keeps writing for that test's application
        Field recordThread = RecordThread.class.getDeclaredField("sRecordThread");
        recordThread.setAccessible(true);
        recordThread.set(null, null);
        // the address setting the SDK uploads to
        StrategyManager.getInstance(mApp).setHostName(mServer.url());
        // the host delivers UploadService's binder to whoever binds it
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, UploadService.class),
                Robolectric.setupService(UploadService.class).onBind(new Intent()));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void firedEventIsStoredAndUploadedThroughUploadService() throws Exception {
        NearMeStatistics.initStatistics(mApp, new SDKConfig.Builder().setSwitchOn(true).build());

        GeneralEvent.fire(mApp, "home", "open_drawer");

        waitFor(() -> !mServer.uploads.isEmpty());
        String upload = mServer.uploads.get(0);
        assertTrue(upload, upload.startsWith("9 ") && upload.contains("open_drawer"));
        waitFor(() -> baseEventRows() == 0);
    }

    @Test
    public void feedStatisticFiredByTheFeedIsUploaded() throws Exception {
        NearMeStatistics.initStatistics(mApp, new SDKConfig.Builder().setSwitchOn(true).build());
        // as IFlowFacade.init sets the feed up and joins it to the SDK
        GlobalContext.setContext(mApp);
        ModelStat.init(new DefaultModelStat(mApp));

        ModelStat.moduleExposure(mApp, "news_module");

        waitFor(() -> mServer.uploads.stream().anyMatch(u -> u.contains("news_module")));
        waitFor(() -> baseEventRows() == 0);
    }

    @Test
    public void baseEventsGoOutInBatchesOfAHundredAndStayWhenRefused() throws Exception {
        for (int i = 0; i < 101; i++) {
            StatisticsDBHandler.addBaseEvent(mApp, new BaseEventBean("home", new JSONObject().put("n", i),
                    i, "home", "e" + i), false);
        }
        assertTrue(NetExcuteHelper.updateServerConfig(mApp, 12));

        mServer.uploadCode = 500;
        assertEquals(0, new UploadModel<>(null).uploadBaseEvent(mApp, false));
        assertEquals(101, baseEventRows());

        mServer.uploadCode = 200;
        mServer.uploads.clear();
        assertEquals(101, new UploadModel<>(null).uploadBaseEvent(mApp, false));
        assertEquals(2, mServer.uploads.size());
        assertEquals(0, baseEventRows());
    }

    @Test
    public void appLogsOfARefusedLaterBatchStayForTheNextUpload() throws Exception {
        for (int i = 0; i < 101; i++) {
            StatisticsDBHandler.addAppLog(mApp, new AppLogBean("home", new JSONObject().put("n", i), i));
        }
        assertTrue(NetExcuteHelper.updateServerConfig(mApp, 12));

        mServer.acceptedUploads = 1;
        assertEquals(100, new UploadModel<>(null).uploadAppLog(mApp));
        Uri uri = Uri.parse("content://" + mApp.getPackageName() + ".StatisticsContentProvider/table_app_log");
        try (Cursor c = mApp.getContentResolver().query(uri, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        mServer.acceptedUploads = Integer.MAX_VALUE;
        assertEquals(1, new UploadModel<>(null).uploadAppLog(mApp));
    }

    private int baseEventRows() {
        Uri uri = Uri.parse("content://" + mApp.getPackageName() + ".StatisticsContentProvider/table_base_event");
        try (Cursor c = mApp.getContentResolver().query(uri, null, null, null, null)) {
            return c == null ? -1 : c.getCount();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
