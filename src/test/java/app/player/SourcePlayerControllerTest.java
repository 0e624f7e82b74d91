package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Surface;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.ISourcePlayer;
import com.quatetor.api.face.SelneLiaServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A source (HDMI in) player registered through the source service reports its state through its
 * callback: created, started on the ball's pull, stopped when the unactivated receiver refuses its
 * play, and the sound switch as set.
 */
@RunWith(RobolectricTestRunner.class)
public class SourcePlayerControllerTest {
    private ModuleApi modules;

    @After
    public void tearDown() {
        if (modules != null) {
            modules.selneLiaServiceApi.destroyTask();
            modules.procServiceApi.destroyTask();
            modules.wmServiceApi.destroyTask();
        }
    }

    @Test
    public void playerReportsStateThroughCallback() throws Exception {
        ApiManager.registerAll();
        modules = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        modules.procServiceApi.createTask();
        modules.procServiceApi.initTask();
        modules.wmServiceApi.createTask();
        SelneLiaServiceApi source = modules.selneLiaServiceApi;
        assertEquals(0, source.createTask());
        assertEquals(0, source.initTask());

        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        ISourcePlayer[] created = new ISourcePlayer[1];
        source.setSourcePlayerCallback(new ISourcePlayer.SourcePlayerCallback() {
            @Override
            public void onPlayerCreate(ISourcePlayer player) {
                created[0] = player;
                events.add("create");
            }

            @Override
            public int onStart(ISourcePlayer player) {
                events.add("start");
                return 0;
            }

            @Override
            public int onStop(ISourcePlayer player) {
                events.add("stop");
                return 0;
            }

            @Override
            public void onSurface(ISourcePlayer player, Surface surface) {
                events.add("surface");
            }

            @Override
            public int onVideoSizeChanged(ISourcePlayer player, int width, int height, int sarNum, int sarDen) {
                return 0;
            }

            @Override
            public void onSoundChange(ISourcePlayer player, boolean bSound) {
                events.add("sound " + bSound);
            }
        });
        assertEquals("create", events.poll());
        ISourcePlayer player = created[0];
        assertSame(SourcePlayerController.getInstance().getPlayer(), player);

        player.setDeviceName("HDMI IN");
        assertEquals(0, player.connect());
        source.pullSenderPlay("1");
        assertEquals("start", events.poll());

        // The play goes over the command bus; unactivated, the receiver refuses it and stops.
        player.startPlay();
        assertEquals("stop", events.poll(5, TimeUnit.SECONDS));
        assertFalse(player.isPlaying());
        assertEquals(0, source.getSelneLiaStatus());

        source.setSoundOnByIp(player.getIp(), false);
        assertEquals("sound false", events.poll());
        source.setSoundOnByIp(player.getIp(), true);
        assertEquals("sound true", events.poll());
        assertTrue(events.isEmpty());
    }
}
