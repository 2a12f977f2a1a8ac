/*
 * Robolectric tests of VideoDownloadService, started with URL and path extras while its AsyncTask
 * work is captured in a list instead of run. The tests then run that work and the main looper by
 * hand, so they can check the notification before, during and after the transfer. The first test
 * fetches 10000 random bytes from a local HttpServer. The second points at a port with no
 * listener.
 */
package com.gh.onlinevideodownloader.videos.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the task bodies that download() diverts; nothing transfers until a test runs index 0
     * itself.
     */
    private final List<Runnable> background = new ArrayList<>();

    /** Starts the service for url, its download held in background; gives the target file. */
    private File download(String url) throws Exception {
        // Must come before startCommand, or the task would reach the default executor before the
        // test can hold it.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        File target = new File(tmp.getRoot(), "video.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadService.class)
                .putExtra(VideoDownloadService.EXTRA_URL, url)
                .putExtra(VideoDownloadService.EXTRA_PATH, target.getPath());
        Robolectric.buildService(VideoDownloadService.class, intent).create().startCommand(0, 1);
        return target;
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Each check reads the first notification the shadow manager holds.
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void downloadsFileWithProgressNotification() throws Exception {
        final byte[] video = new byte[10000];
        // The fixed seed gives the same 10000 bytes on every run, so a mismatch can be reproduced.
        new Random(7).nextBytes(video);
        // Port 0 lets the system choose a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        try {
            File target = download("http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4");
            assertEquals(100, notification().extras.getInt(Notification.EXTRA_PROGRESS_MAX));
            // Runs the held download on the test thread, so the file is complete once it returns.
            background.get(0).run();
            assertArrayEquals(video, Files.readAllBytes(target.toPath()));
            // Running a single task lets the assertion see a value between 0 and 100; idle() then
            // drains the rest.
            shadowOf(Looper.getMainLooper()).runOneTask();
            int progress = notification().extras.getInt(Notification.EXTRA_PROGRESS);
            assertTrue(progress > 0 && progress < 100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Download completed", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(0, notification().extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unansweredUrlLeavesNoFileAndTellsTheFailure() throws Exception {
        // Binding and then closing yields a port that was just free and now has no listener, so
        // the connection fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        File target = download("http://127.0.0.1:" + closed.getLocalPort() + "/v.mp4");
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed download must leave no partial file behind.
        assertFalse(target.exists());
        assertEquals("Download failed", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
