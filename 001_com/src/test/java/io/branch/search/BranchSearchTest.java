package io.branch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.database.MatrixCursor;

import io.branch.search.internal.services.PingService;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Branch SDK: remote search and pings go to the API the configuration names (a local stand-in). */
@RunWith(RobolectricTestRunner.class)
public class BranchSearchTest {
    private BranchApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new BranchApiServer();
        // Each channel keeps its client (and interceptors bound to the SDK) for the process: start fresh.
        for (ApiChannel channel : ApiChannel.values()) channel.cachedClient = null;
    }

    @After
    public void tearDown() {
        if (BranchSearchInternal.instance != null) {
            BranchSearchInternal.instance.tearDown();
            BranchSearchInternal.instance = null;
        }
        server.close();
    }

    private BranchSearchInternal init() throws Exception {
        BranchConfiguration config = new BranchConfiguration()
                .trackingStatus(BranchConfiguration.BranchTrackingStatus.OPTED_IN)
                .setBranchKey("key_live_test")
                .setApiUrl(server.url());
        BranchSearchInternal sdk = (BranchSearchInternal) BranchSearch.init(context, config);
        // The server's remote configuration gives the request encryption key.
        RemoteConfigInterface.applyRemoteConfig(new JSONObject().put("enc_key", BranchApiServer.ENC_KEY)
                .put("enc_key_id", BranchApiServer.ENC_KEY_ID).toString(), sdk);
        return sdk;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static IBranchSearchEvents events(AtomicReference<BranchSearchResult> result,
                                              AtomicReference<BranchSearchError> error) {
        return new IBranchSearchEvents() {
            @Override
            public void onBranchSearchResult(BranchSearchResult r) {
                result.set(r);
            }

            @Override
            public void onBranchSearchError(BranchSearchError e) {
                error.set(e);
            }
        };
    }

    @Test
    public void searchGoesToTheConfiguredApiAndKeepsTheRequestLimits() throws Exception {
        BranchSearchInternal sdk = init();
        AtomicReference<BranchSearchResult> result = new AtomicReference<>();
        AtomicReference<BranchSearchError> error = new AtomicReference<>();

        sdk.query(BranchSearchRequest.create("Maps, Café").setMaxContentPerAppResults(2), events(result, error));
        await(() -> result.get() != null || error.get() != null);

        assertEquals(null, error.get());
        JSONObject sent = server.searches.get(0);
        assertEquals("maps cafe", sent.getString("user_query_norm"));
        assertEquals(2, sent.getInt("num_content"));
        assertFalse(sent.has("num_apps"));
        assertEquals("key_live_test", sent.getString("branch_key"));
        BranchSearchResult r = result.get();
        assertEquals("Maps, Café", r.getBranchSearchRequest().getQuery());
        assertEquals(2, r.getResults().size());
        BranchAppResult first = r.getResults().get(0);
        assertEquals("com.example.maps", first.getPackageName());
        assertTrue(first.getScore() > r.getResults().get(1).getScore());
        assertEquals(2, first.getLinks().size());
        assertEquals("App", first.getLinks().get(0).getType());
        assertSame(first, first.getLinks().get(0).getParent());

        // An empty query is refused before anything is sent.
        result.set(null);
        sdk.query(BranchSearchRequest.create(""), events(result, error));
        await(() -> error.get() != null);
        assertEquals(BranchSearchError.ERR_CODE.BAD_REQUEST_ERR, error.get().getErrorCode());
        assertEquals(1, server.searches.size());
    }

    @Test
    public void requestLimitsAreCappedAndAppliedToTheResponse() throws Exception {
        BranchSearchRequest request = BranchSearchRequest.create("  Ünïcode -- QUERY ").setMaxAppResults(500);
        assertEquals("unicode query", request.getNormalizedQuery());
        assertEquals(BranchSearchRequest.MAX_RESULTS_LIMIT, request.maxAppResults);
        JSONObject json = request.toJson();
        assertEquals(100, json.getInt("num_apps"));
        assertFalse(json.has("num_content"));

        JSONArray apps = new JSONArray();
        for (int i = 0; i < 3; i++) {
            JSONArray links = new JSONArray();
            for (int j = 0; j < 3; j++) links.put(new JSONObject().put("name", "l" + j));
            apps.put(new JSONObject().put("app_store_id", "p" + i).put("deep_links", links));
        }
        apps.put(new JSONObject().put("name", "no package"));
        JSONObject response = new JSONObject().put("request_id", "r1").put("results", apps);

        BranchSearchResult r = BranchSearchResult.createFromJson(
                BranchSearchRequest.create("q").setMaxAppResults(2).setMaxContentPerAppResults(1), response).getFirst();
        assertEquals("r1", r.requestId);
        assertEquals(2, r.getResults().size());
        assertEquals("p1", r.getResults().get(1).getPackageName());
        assertEquals(1, r.getResults().get(1).getLinks().size());
    }

    @Test
    public void errorPingJobIsSentToTheConfiguredApi() throws Exception {
        BranchSearchInternal sdk = init();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        scheduler.schedule(new JobSpec.ErrorMessage(sdk.remoteConfiguration, 7, 1234L,
                new IllegalStateException("x"), new BindingResolver.DefaultBindings()).toJobInfo(context));
        JobInfo job = scheduler.getPendingJob(505);
        assertNotNull(job);
        assertEquals(PingService.class.getName(), job.getService().getClassName());

        PingService service = Robolectric.setupService(PingService.class);
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        assertTrue(service.onStartJob(params));
        await(() -> shadowOf(service).getIsJobFinished());

        assertEquals("type=error&id=7&timestamp=1234&error=IllegalStateException", server.pings.get(0));
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void pingJobSucceedsWhenItsRetryIsAnswered() throws Exception {
        BranchSearchInternal sdk = init();
        server.dropPings = 1;
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        scheduler.schedule(new JobSpec.ErrorMessage(sdk.remoteConfiguration, 8, 1234L,
                new IllegalStateException("x"), new BindingResolver.DefaultBindings()).toJobInfo(context));
        JobInfo job = scheduler.getPendingJob(505);
        PingService service = Robolectric.setupService(PingService.class);
        assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null)));
        await(() -> shadowOf(service).getIsJobFinished());

        assertEquals(1, server.pings.size());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void prefixedReaderChecksTheOtherColumnsOnEveryRow() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"ANA_id", "other"});
        cursor.addRow(new Object[]{"1", null});
        cursor.addRow(new Object[]{"2", "x"});
        PrefixedCursorReader reader = new PrefixedCursorReader("ANA_");
        cursor.moveToFirst();
        assertTrue(reader.isRowValid(cursor));
        cursor.moveToNext();
        assertFalse(reader.isRowValid(cursor));
    }
}
