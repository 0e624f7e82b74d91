package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.screen.ScreenManager;

import com.android.toofifi.R;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The test screens: each opens and does what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class TestActivitiesTest {

    @Test
    public void testToolDownloadsTheVideoAndOpensTheChosenNumberOfPlayers() throws Exception {
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/test_resource/testTool.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            DeviceUtils.savePreference("test_resource_url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/test_resource/");
            TestToolActivity tool = Robolectric.buildActivity(TestToolActivity.class).setup().get();
            Button test = (Button) tool.findViewById(ResourceUtil.getViewId("btnTest"));
            assertEquals("下载测试视频", test.getText().toString());

            test.performClick();
            File file = new File(TestPlayerViewNumberActivity.getVideoPath());
            for (int i = 0; i < 100 && !"进入测试界面".equals(test.getText().toString()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("进入测试界面", test.getText().toString());
            assertArrayEquals(video, Files.readAllBytes(file.toPath()));

            Spinner number = (Spinner) tool.findViewById(ResourceUtil.getViewId("spinner"));
            number.setSelection(2);
            shadowOf(Looper.getMainLooper()).idle();
            test.performClick();
            Intent play = shadowOf(tool).getNextStartedActivity();
            assertEquals(TestPlayerViewNumberActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(3, play.getIntExtra("number", 0));

            // the players: the device's media player stands in, knowing the file
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
            List<ShadowMediaPlayer> players = new ArrayList<>();
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
            TestPlayerViewNumberActivity playerScreen = Robolectric.buildActivity(TestPlayerViewNumberActivity.class, play).setup().get();
            assertTrue(playerScreen.findViewById(R.id.surfaceView3).getHeight() > 0);
            // playback starts 500 ms after the screen opens; task by task, as the looping players keep posting
            for (int i = 0; i < 200 && players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count() < 3; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertEquals(3, players.size());
            for (ShadowMediaPlayer player : players) {
                assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void playerNumberScreenClosedAtOnceStartsNoPlayer() {
        Intent play = new Intent(RuntimeEnvironment.getApplication(), TestPlayerViewNumberActivity.class).putExtra("number", 2);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestPlayerViewNumberActivity.getVideoPath()), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Robolectric.buildActivity(TestPlayerViewNumberActivity.class, play).setup().pause().stop().destroy();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(0, players.size());
    }

    @Test
    public void testSettingsButtonsStoreTheirValuesAndShowThem() {
        DeviceUtils.savePreference("pair_nfc2Ini", 0);
        DeviceUtils.savePreference("pair_dhcp", 1);
        DeviceUtils.savePreference("papapid", 0);
        com.android.torsavel.common.TorsavelSupport.papaPid = 0;
        TestSettingsActivity activity = Robolectric.buildActivity(TestSettingsActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.tv_test_info);
        assertTrue(info.getText().toString(), info.getText().toString().contains("nfc2Ini=0"));
        assertTrue(info.getHeight() > 0 && activity.findViewById(R.id.btn_auto_logcat).getHeight() > 0);

        activity.findViewById(R.id.btn_nfc2Ini).performClick();
        activity.findViewById(R.id.btn_dhcp).performClick();
        activity.findViewById(R.id.btn_papaid).performClick();
        activity.findViewById(R.id.btn_show_ping).performClick();
        activity.findViewById(R.id.btn_auto_logcat).performClick();

        assertEquals(1, DeviceUtils.getPreference("pair_nfc2Ini", -1).intValue());
        assertEquals(2, DeviceUtils.getPreference("pair_dhcp", -1).intValue());
        assertEquals(1, DeviceUtils.getPreference("papapid", -1).intValue());
        String shown = info.getText().toString();
        assertTrue(shown, shown.contains("nfc2Ini=1"));
        assertTrue(shown, shown.contains("isDhcp=2"));
        assertTrue(shown, shown.contains("PaPaPID=1"));
        assertTrue(shown, shown.contains("show_ping=1"));
        assertTrue(shown, shown.contains("timeout_logcat=1"));
    }

    @Test
    public void multiScreenTestScreenRemovesTheScreensWhenItStops() {
        ScreenManager screens = ScreenManager.getInstance();
        // two screens, as the split setting makes them
        screens.initScreens(2);
        assertNotNull(screens.allocateScreenByIp("127.0.0.2"));
        ActivityController<TestMultiScreenUiActivity> controller =
                Robolectric.buildActivity(TestMultiScreenUiActivity.class).setup();
        assertNotNull(controller.get().contentView.getParent());
        assertEquals(1, screens.getShownCount());

        controller.pause().stop();

        assertEquals(0, screens.getShownCount());
        screens.initScreens(0);
    }
}
