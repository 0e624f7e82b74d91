package lamy.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.xbh.XbhServiceManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.talrarex.middleware.sdkprovider.systemproperties.EnumProperties;
import com.talrarex.sdk3.Source.EnumSource;
import com.talrarex.sdk3.Source.EnumSourceStatus;
import com.talrarex.sdk3.Source.SourceHelper;
import com.talrarex.sdk3.System.SystemHelper;
import com.talrarex.sdk3.database.DatabaseHelper;
import com.talrarex.unf.client.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import lamy.support.audio.AudioManager;
import lamy.support.camera.CameraManager;
import lamy.support.display.DisplayManager;
import lamy.support.enums.EnumSourceItem;
import lamy.support.source.SourceManager;

/**
 * The TV platform's settings, set through the app's SDK wrappers, are read back through them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSettingsTest {

    /** The device registers its XBH service under "xbh"; this host has none, so the test adds it. */
    private static Context withXbhService(Application app) {
        final XbhServiceManager xbh = new XbhServiceManager();
        return new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return "xbh".equals(name) ? xbh : super.getSystemService(name);
            }
        };
    }

    @Test
    public void middlewareSettingsAreReadBack() {
        assertTrue(API.getInstance().init(withXbhService(RuntimeEnvironment.getApplication())));

        SystemHelper system = new SystemHelper();
        assertTrue(system.setSleepTime(45));
        assertEquals(45, system.getSleepTime());

        assertTrue(DatabaseHelper.setStringSystemProperties(EnumProperties.PERSIST_STANDBY_TIMEOUT, "600"));
        assertEquals("600", DatabaseHelper.getStringSystemProperties(EnumProperties.PERSIST_STANDBY_TIMEOUT, "0"));

        final List<EnumSource> selected = new ArrayList<>();
        SourceHelper source = new SourceHelper();
        source.registerNotifyListener(new SourceHelper.ISourceNotifyListener() {
            @Override
            public void onSourcePlugIn(EnumSource s) {
            }

            @Override
            public void onSourcePlugOut(EnumSource s) {
            }

            @Override
            public void onSourceSelectComplete(EnumSource s) {
                selected.add(s);
            }

            @Override
            public void onSourceSignalChanged(EnumSourceStatus status) {
            }
        });
        source.changeToSource(EnumSource.HDMI2);
        assertEquals(EnumSource.HDMI2, source.getCurSourceId());
        assertEquals(1, selected.size());
        assertEquals(EnumSource.HDMI2, selected.get(0));
    }

    @Test
    public void lamyManagersReadBackWhatWasSet() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = new AudioManager(context);
        assertEquals(0, audio.setSoundMode(3));
        assertEquals(3, audio.getSoundMode());

        SourceManager source = new SourceManager(context);
        source.changeToSource(EnumSourceItem.HDMI2);
        assertEquals(EnumSourceItem.HDMI2, source.getCurrentSource());

        DisplayManager display = new DisplayManager(context);
        DisplayManager.ColorBaseMode mode = DisplayManager.ColorBaseMode.COLOR_BASE_MODE_ENHANCE;
        assertTrue(display.setColorBaseMode(mode.name(), mode.toInt()));
        assertEquals(mode.toInt(), display.getColorBaseMode());
    }

    @Test
    public void cameraLicenceCheckIsRefused() {
        assertEquals(CameraManager.CODE_CHECK_CAMERA_LICENSE_FAIL,
                new CameraManager(RuntimeEnvironment.getApplication()).checkCameraLicense());
    }
}
