package com.heytap.iflow.downloads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The feed's downloads: a request put into the download manager is fetched and its row ends successful. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void enqueuedDownloadIsFetchedAndItsRowCompletes() throws Exception {
        byte[] body = "apk bytes".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.apk", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            File dest = new File(context.getFilesDir(), "a.apk");
            DownloadManager manager = new DownloadManager(context, context.getPackageName());
            DownloadManager.Request request = new DownloadManager.Request(android.net.Uri.parse(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk"));
            request.setDestinationUri(android.net.Uri.fromFile(dest));
            request.setAppIntercept(true, "com.example.app", "App", "1.0", 1, "t");

            long id = manager.enqueue(request);

            int status = 0;
            for (int i = 0; i < 100 && !Downloads.Impl.isStatusCompleted(status); i++) {
                Thread.sleep(50);
                try (Cursor c = context.getContentResolver().query(Downloads.Impl.CONTENT_URI, null,
                        Downloads.getQueryWhereApkIntercept("com.example.app"), null, null)) {
                    assertTrue(c.moveToFirst());
                    assertEquals(id, c.getLong(c.getColumnIndex("_id")));
                    // read as the market hand-over and the re-download check read it
                    assertTrue(c.getInt(c.getColumnIndex("apk_intercept")) != 0);
                    status = c.getInt(c.getColumnIndex("status"));
                }
            }
            assertTrue(Downloads.Impl.isStatusSuccess(status));
            assertEquals("apk bytes", new String(Files.readAllBytes(dest.toPath()), "UTF-8"));
        } finally {
            server.stop(0);
        }
    }
}
