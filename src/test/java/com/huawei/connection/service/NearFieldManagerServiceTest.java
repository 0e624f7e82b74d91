package com.huawei.connection.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.castpluskit.DeviceInfo;
import com.huawei.castpluskit.IPlayerSink;
import com.huawei.connection.implement.NearFieldManagerImpl;
import com.huawei.hisight.service.PlayerSinkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearFieldManagerServiceTest {
    @Test
    public void aDiscoverableSinkIsPublishedThroughTheNearbyService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder nearby = Robolectric.buildService(NearFieldManagerService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NearFieldManagerService.class), nearby);
        IPlayerSink sink = IPlayerSink.Stub.asInterface(
                Robolectric.buildService(PlayerSinkService.class).create().get().onBind(new Intent()));

        assertTrue(sink.setDiscoverable(true, new DeviceInfo("Meeting TV", DeviceInfo.TYPE_TV)));
        NearFieldManagerImpl nearField = NearFieldManagerImpl.getInstance();
        for (int i = 0; i < 50 && !"Meeting TV".equals(nearField.getDeviceName()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Meeting TV", nearField.getDeviceName());
        assertEquals(DeviceInfo.TYPE_TV, nearField.getDeviceType());
    }
}
