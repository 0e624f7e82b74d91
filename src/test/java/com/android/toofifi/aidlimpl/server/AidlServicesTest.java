package com.android.toofifi.aidlimpl.server;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import app.ipc.FtPlayerCallback;
import app.ipc.FtPlayerInterface;
import app.ipc.RemoteInterface;
import app.ipc.RemoteListener;
import app.media.stream.StreamRouter;

import com.android.torsavel.aidlimpl.server.RemoteAidlInterfaceService;
import com.android.torsavel.common.TorsavelSupport;

import com.android.toofifi.R;
import com.android.toofifi.service.PincodeService;
import com.android.toofifi.ui.ClientApplication;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.utils.ReflectUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The two AIDL services answer a bound client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class AidlServicesTest {

    @After
    public void tearDown() {
        ApiManager.unregisterAll();
    }

    /** A client in the same process gets the service's own binder object back. */
    private static FtPlayerInterface bindPlayer() {
        return (FtPlayerInterface) Robolectric.buildService(FtPlayerInterfaceService.class)
                .create().get().onBind(new Intent()).queryLocalInterface("com.android.toofifi.IFtPlayerInterface");
    }

    private static Map<String, Object> args(Object... values) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            map.put("arg" + i, values[i]);
        }
        return map;
    }

    @Test
    public void boundClientsGetAnswers() throws Exception {
        RemoteInterface remote = (RemoteInterface) Robolectric.buildService(RemoteAidlInterfaceService.class)
                .create().get().onBind(new Intent()).queryLocalInterface("com.android.toofifi.IRemoteInterface");
        remote.setDeviceName("Room 42");
        assertEquals("Room 42", remote.getDeviceName());

        FtPlayerInterface player = bindPlayer();
        assertEquals("Room 42", player.handleRequest("getDeviceName", new HashMap<>()));
    }

    @Test
    public void aClientInAnotherProcessIsToldOfDeviceListChanges() throws Exception {
        IBinder service = Robolectric.buildService(RemoteAidlInterfaceService.class).create().get().onBind(new Intent());
        List<Integer> told = new ArrayList<>();
        RemoteListener.Stub listener = new RemoteListener.Stub() {
            @Override
            public void notifyChange(int type) {
                told.add(type);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        // The client's setRemoteListener call as it arrives over Binder, carrying the listener's binder.
        callWithBinder(service, "com.android.toofifi.IRemoteInterface", IBinder.FIRST_CALL_TRANSACTION + 7, listener);

        RemoteAidlInterfaceService.notifyDeviceListChanged(2);
        assertEquals(Arrays.asList(2), told);
    }

    @Test
    public void aPlayerClientInAnotherProcessGetsTheFrames() throws Exception {
        ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        api.mainServiceApi.createTask();
        api.mainServiceApi.initTask();
        IBinder service = Robolectric.buildService(FtPlayerInterfaceService.class).create().get().onBind(new Intent());
        List<String> got = new ArrayList<>();
        FtPlayerCallback.Stub client = recordingClient(got);
        // The client's registerCallback call as it arrives over Binder, carrying the callback's binder.
        callWithBinder(service, "com.android.toofifi.IFtPlayerInterface", IBinder.FIRST_CALL_TRANSACTION, client);

        StreamRouter router = new StreamRouter();
        router.addStream("192.168.1.21", new StreamRouter.StreamInfo(16));
        router.writeVideo("192.168.1.21", new byte[]{0, 0, 0, 1, 0x65, 7}, 0, 6, 42L);
        assertEquals(Arrays.asList("video 192.168.1.21 [0, 0, 0, 1, 101, 7] 42"), got);
    }

    @Test
    public void aPlayerClientInAnotherProcessFillsTheArrayThatItIsAskedFor() throws Exception {
        IBinder service = Robolectric.buildService(FtPlayerInterfaceService.class).create().get().onBind(new Intent());
        FtPlayerCallback.Stub client = new FtPlayerCallback.Stub() {
            @Override
            public int onVideoFrame(String ip, byte[] data, int offset, int length, long time) {
                return length;
            }

            @Override
            public int onAudioFrame(String ip, byte[] data, int offset, int length, long time) {
                return length;
            }

            @Override
            public String queryMetadata(String action, Map dataMap) {
                System.arraycopy(new byte[]{7, 8, 9}, 0, (byte[]) dataMap.get("arg0"), 0, 3);
                return "3";
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        callWithBinder(service, "com.android.toofifi.IFtPlayerInterface", IBinder.FIRST_CALL_TRANSACTION, client);

        // The pairing reads the host's PTB image into its buffer.
        byte[] buffer = new byte[3];
        int read = FtPlayerInterfaceService.invokeCallback("onPairFileRead", buffer, 1, 4001, 5);
        assertEquals(3, read);
        assertEquals("[7, 8, 9]", Arrays.toString(buffer));
    }

    /** A player client that notes each frame it is handed. */
    private static FtPlayerCallback.Stub recordingClient(List<String> got) {
        return new FtPlayerCallback.Stub() {
            @Override
            public int onVideoFrame(String ip, byte[] data, int offset, int length, long time) {
                got.add("video " + ip + " " + Arrays.toString(Arrays.copyOfRange(data, offset, offset + length)) + " " + time);
                return length;
            }

            @Override
            public int onAudioFrame(String ip, byte[] data, int offset, int length, long time) {
                got.add("audio " + ip + " " + Arrays.toString(Arrays.copyOfRange(data, offset, offset + length)));
                return length;
            }

            @Override
            public String queryMetadata(String action, Map dataMap) {
                return null;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
    }

    /** A client's call as it arrives over Binder, carrying one binder argument. */
    private static void callWithBinder(IBinder service, String descriptor, int code, IBinder argument) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        data.writeStrongBinder(argument);
        service.transact(code, data, reply, 0);
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    @Test
    public void aRenameTellsTheLauncherTheNewName() {
        TorsavelSupport.setDeviceName("Room 43");

        List<Intent> sent = shadowOf(ClientApplication.getInstance()).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if ("com.quatetor.launcher.ACTION_SOFT_DEV_NAME_CHANGED".equals(intent.getAction())) {
                last = intent;
            }
        }
        assertEquals("Room 43", last.getStringExtra("dev_name"));
    }

    @Test
    public void boundPlayerClientGetsFramesResolutionAndShownPin() throws Exception {
        ModuleApi api = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        api.mainServiceApi.createTask();
        api.mainServiceApi.initTask();
        FtPlayerInterface player = bindPlayer();
        List<String> got = new ArrayList<>();
        player.registerCallback(recordingClient(got));
        // The media engine hands a sender's frames to the SDK through its StreamRouter.
        StreamRouter router = new StreamRouter();
        router.addStream("192.168.1.20", new StreamRouter.StreamInfo(16));
        router.writeVideo("192.168.1.20", new byte[]{0, 0, 0, 1, 0x65, 9}, 0, 6, 40L);
        router.writeAudio("192.168.1.20", new byte[]{1, 2, 3, 4}, 0, 4, 41L);
        assertEquals("video 192.168.1.20 [0, 0, 0, 1, 101, 9] 40", got.get(0));
        assertEquals("audio 192.168.1.20 [1, 2, 3, 4]", got.get(1));

        player.handleRequest("setRenderResolutionMax", args(3840, 2160));
        assertEquals("3840x2160", TorsavelSupport.renderWidth + "x" + TorsavelSupport.renderHeight);

        // With the pin code and its window on, the client reads the pin that the window shows.
        PincodeService pincode = Robolectric.buildService(PincodeService.class).create().startCommand(0, 1).get();
        player.handleRequest("setPinCodeStatus", args(1, 1));
        shadowOf(Looper.getMainLooper()).idle();
        String shown = null;
        for (View window : Shadow.<ShadowWindowManagerImpl>extract(pincode.getSystemService(PincodeService.WINDOW_SERVICE)).getViews()) {
            TextView code = window.findViewById(R.id.tv_code);
            if (code != null) {
                shown = code.getText().toString();
            }
        }
        assertFalse(shown.isEmpty());
        assertEquals(shown, player.handleRequest("getPinCode", args("")));
    }
}
