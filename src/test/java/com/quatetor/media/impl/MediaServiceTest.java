package com.quatetor.media.impl;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The media engine's player libraries are native: instrumenting com.torsavel makes their loads
 * no-ops for this test, so the engine inits as the app's init pass runs it and serves a sender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.torsavel"})
public class MediaServiceTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    /** What a cast module does for a sender's mirror: a screen with a surface, then the engine. */
    public static Screen startPlayEngine(ModuleApi api, String ip) {
        Screen screen = api.wmServiceApi.getScreenByConsumer(new Consumer().setPlayerIp(ip));
        screen.setSurfaceTemp(new Surface(new SurfaceTexture(0)));
        screen.setIp(ip);
        String[] params = new String[MediaServiceApi.ParamType.values().length];
        String[] given = {ip, "0", "1", "1", "1920", "1080"};
        System.arraycopy(given, 0, params, 0, given.length);
        assertEquals(0, api.mediaServiceApi.startPlayEngine(screen.getScreenId(), params, 0));
        return screen;
    }

    @Test
    public void theEnginePlaysASendersMirrorUntilItStops() throws Exception {
        ApiManager.registerAll();
        ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        for (BaseTaskApi task : new BaseTaskApi[]{api.mediaServiceApi, api.wmServiceApi}) {
            task.createTask();
        }
        assertEquals(0, ((BaseTaskApi) api.mediaServiceApi).initTask());
        ((BaseTaskApi) api.wmServiceApi).initTask();

        try {
            Screen screen = startPlayEngine(api, "127.0.0.1");
            assertEquals(1, api.mediaServiceApi.getVideoDecoderMode("127.0.0.1"));

            api.mediaServiceApi.stopPlayEngine(screen.getScreenId());
            assertEquals(-1, api.mediaServiceApi.getVideoDecoderMode("127.0.0.1"));
        } finally {
            ((BaseTaskApi) api.mediaServiceApi).destroyTask();
        }
    }
}
