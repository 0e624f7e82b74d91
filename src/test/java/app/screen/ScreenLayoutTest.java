package app.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Configuration;

import com.android.toofifi.ui.ClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ScreenLayoutTest {

    @Test
    public void screensSplitTheDisplayAndMoveWhenItTurns() {
        ClientApplication app = (ClientApplication) RuntimeEnvironment.getApplication();
        ScreenManager screens = ScreenManager.getInstance();
        screens.setScreenSize(1920, 1080);
        screens.initScreens(2);

        ScreenManager.Screen2 first = screens.allocateScreenByIp("192.168.1.10");
        assertArrayEquals(new int[]{0, 0, 1920, 1080}, first.getWindowSize());

        ScreenManager.Screen2 second = screens.allocateScreenByIp("192.168.1.11");
        assertArrayEquals(new int[]{0, 0, 959, 1080}, first.getWindowSize());
        assertArrayEquals(new int[]{960, 0, 959, 1080}, second.getWindowSize());
        assertNull(screens.allocateScreenByIp("192.168.1.12"));

        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-port");
        Configuration portrait = new Configuration(app.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        app.onConfigurationChanged(portrait);

        assertArrayEquals(new int[]{0, 0, 539, 1920}, first.getWindowSize());
        assertArrayEquals(new int[]{540, 0, 539, 1920}, second.getWindowSize());
    }

    @Test
    public void unzoomAfterAHiddenScreenLeavesShowsTheRest() {
        ScreenManager screens = ScreenManager.getInstance();
        screens.setScreenSize(1920, 1080);
        screens.initScreens(4);
        ScreenManager.Screen2 first = screens.allocateScreenByIp("192.168.1.10");
        screens.allocateScreenByIp("192.168.1.11");
        ScreenManager.Screen2 third = screens.allocateScreenByIp("192.168.1.12");

        screens.zoomScreen(third);
        screens.removeScreen(first);
        screens.zoomScreen(third);

        assertEquals(2, screens.getShownCount());
        assertEquals(0, screens.getHiddenCount());
    }
}
