package com.quatetor.extra.sharecamera;

import android.app.Application;
import android.os.Looper;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.ui.ClientApplication;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.Map;

import app.extra.task.ExtraTaskManager;
import app.filetransfer2.FileTransferTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share camera service, started as the extra task starts it, takes video peers on its port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class ShareCameraServiceTest {

    @Test
    public void serviceStartsAndAcceptsAVideoPeer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.runStartedServices(app);
        PermissionUtil.startServiceCommand(CtxUtil.getContext(), ShareCameraService.class);
        AppLauncher.runStartedServices(app);
        ShareCameraService service = ExtraTaskManager.shareCameraService;
        assertNotNull(service);
        try (Socket peer = FileTransferTest.connect(10020)) {
            Map<String, SocketChannel> peers = ReflectionHelpers.getField(service, "videoSocketMap");
            for (int i = 0; i < 30 && peers.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertTrue(peers.containsKey("127.0.0.1"));
        }
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void destroyingTheServiceHangsUpOnItsVideoPeer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.runStartedServices(app);
        PermissionUtil.startServiceCommand(CtxUtil.getContext(), ShareCameraService.class);
        AppLauncher.runStartedServices(app);
        ShareCameraService service = ExtraTaskManager.shareCameraService;
        try (Socket peer = FileTransferTest.connect(10020)) {
            Map<String, SocketChannel> peers = ReflectionHelpers.getField(service, "videoSocketMap");
            for (int i = 0; i < 30 && peers.isEmpty(); i++) {
                Thread.sleep(100);
            }
            service.onDestroy();
            shadowOf(Looper.getMainLooper()).idle();
            peer.setSoTimeout(2000);
            assertEquals(-1, peer.getInputStream().read());
        }
    }
}
