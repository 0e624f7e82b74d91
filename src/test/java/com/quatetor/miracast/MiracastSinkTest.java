package com.quatetor.miracast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sink's protocol lives in a native library, so the test calls MiracastManager's callbacks the
 * way the native side does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.torsavel", "com.quatetor.miracast"}, shadows = MiracastSinkTest.NativeTouch.class)
public class MiracastSinkTest {

    /** Records the touch packets that the player hands to the native sink. */
    @Implements(MiracastPlayer.class)
    public static class NativeTouch {
        static final List<int[]> sent = new ArrayList<>();

        @Implementation
        protected void sendTouchEvent(long nativePlayer, int[] touchData, int length, int touchType) {
            sent.add(touchData.clone());
        }
    }

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    @Test
    public void sinkOpensAPlayerForAConnectedSourceAndSendsItsTouches() throws Exception {
        ApiManager.registerAll();
        ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        for (BaseTaskApi task : new BaseTaskApi[]{api.mediaServiceApi, api.miracastServiceApi}) {
            task.createTask();
            task.initTask();
        }
        api.miracastServiceApi.setMiracastSwitch(true, false);
        assertTrue(api.mediaServiceApi.isMiracastInited());

        WifiP2pDevice source = new WifiP2pDevice();
        source.deviceAddress = "02:00:00:00:00:02";
        source.deviceName = "Laptop";
        WifiP2pGroup group = new WifiP2pGroup();
        group.setOwner(source);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = false;
        info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, group));
        ShadowLooper.idleMainLooper();

        MiracastPlayer player = null;
        for (int i = 0; i < 40 && (player = MiracastManager.getInstance().getPlayerByMac(source.deviceAddress)) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("127.0.0.1", player.getIp());

        // The source offers a generic mouse: its touches go back through the player.
        Method onControl = MiracastManager.class.getDeclaredMethod("onControl", long.class, int.class, int.class, int.class);
        onControl.setAccessible(true);
        onControl.invoke(null, player.getId(), 0, 1, 1);
        assertEquals(1, api.mediaServiceApi.getMiracastTouchType("127.0.0.1"));

        // Once the stream's size is known, a touch on the 960x540 view reaches the 1920x1080
        // source scaled up.
        player.setLocalResolution(960, 540, 1920, 1080);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0);
        api.mediaServiceApi.setOnTouchByMiracast("127.0.0.1", down, 960, 540);
        assertEquals(1, NativeTouch.sent.size());
        assertArrayEquals(new int[]{1, 0, 200, 100}, NativeTouch.sent.get(0));
    }
}
