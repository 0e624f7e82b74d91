package app.download;

import android.os.Looper;

import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.utils.FileMd5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update server is played by an HTTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    private final byte[] apk = new byte[300000];
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private File target;

    @Before
    public void serveTheUpdate() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        target.delete();
        ApkDownloader.getInstance().addListener(new ApkDownloader.DownloadListener() {
            @Override
            public void onFailure(int code) {
                events.add("failure " + code);
            }

            @Override
            public void onDownloadComplete(File file) {
                events.add("complete " + file.getName());
            }

            @Override
            public void onProgress(int progress, int time) {
                events.add("progress " + progress);
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void download() throws Exception {
        ApkDownloader downloader = ApkDownloader.getInstance();
        downloader.setSource("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", target);
        downloader.startDownload();
        for (int i = 0; i < 100 && (downloader.isDownloading() || events.isEmpty()
                || events.get(events.size() - 1).startsWith("progress")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anUpdateWithTheAnnouncedMd5IsDownloadedAndReported() throws Exception {
        File expected = File.createTempFile("expected", ".apk");
        Files.write(expected.toPath(), apk);
        DeviceUtils.savePreference("app_file_md5", FileMd5Util.computeMd5(expected));
        download();
        assertEquals("progress 10000", events.get(events.size() - 2));
        assertEquals("complete update.apk", events.get(events.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void anUpdateSentWithoutALengthIsDownloadedAndReported() throws Exception {
        server.removeContext("/app.apk");
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        File expected = File.createTempFile("expected", ".apk");
        Files.write(expected.toPath(), apk);
        DeviceUtils.savePreference("app_file_md5", FileMd5Util.computeMd5(expected));
        download();
        assertEquals("complete update.apk", events.get(events.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void anUpdateWhoseMd5DiffersIsDeletedAndReportedAsFailure() throws Exception {
        DeviceUtils.savePreference("app_file_md5", "00000000000000000000000000000000");
        download();
        assertTrue(events.toString(), events.contains("failure 6"));
        assertFalse(target.exists());
    }
}
