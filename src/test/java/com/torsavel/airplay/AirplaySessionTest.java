package com.torsavel.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AirPlay protocol lives in native libraries, so the test calls AirPlayerManager's callbacks
 * the way the native side does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.torsavel"})
public class AirplaySessionTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    @Test
    public void mirrorSessionFromTheNativeSideIsRefusedWhileUnactivated() throws Exception {
        ApiManager.registerAll();
        ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        for (BaseTaskApi task : new BaseTaskApi[]{api.procServiceApi, api.wmServiceApi, api.mediaServiceApi, api.airplayServiceApi}) {
            task.createTask();
            task.initTask();
        }
        // The parameters the activation manager passes once the device is activated.
        String[] params = {"Meeting Room", "30", "1", "", "", "02:00:00:00:00:01", "0", "2", "0", "1", "0"};
        assertEquals(0, api.airplayServiceApi.init(params));
        assertTrue(api.mediaServiceApi.isAirPlayInited());

        Map<?, ?> players = (Map<?, ?>) ReflectUtil.getStaticFieldValue(AirPlayerManager.class, "players");

        // The licence check stays in force: a mirror start waits for its answer and is refused
        // with code 2; an audio start is answered at once and the refused sender is kicked out.
        assertEquals(2, AirPlayerManager.onStartMirrorPlayer(7, "192.168.1.20", "Phone", "iPhone"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, AirPlayerManager.onStartAudioPlayer(8, "192.168.1.21", "Phone", "iPhone"));
        for (int i = 0; i < 40 && hasPlayer(players, 8); i++) {
            Thread.sleep(50);
        }
        assertFalse(hasPlayer(players, 8));
    }

    private static boolean hasPlayer(Map<?, ?> players, int id) {
        synchronized (players) {
            return players.containsKey(id);
        }
    }
}
