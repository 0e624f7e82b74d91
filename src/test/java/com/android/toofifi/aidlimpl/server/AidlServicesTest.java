package com.android.toofifi.aidlimpl.server;

import android.content.Intent;

import app.ipc.FtPlayerInterface;
import app.ipc.RemoteInterface;

import com.android.torsavel.aidlimpl.server.RemoteAidlInterfaceService;

import com.android.toofifi.ui.ClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** The two AIDL services answer a bound client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class AidlServicesTest {

    @Test
    public void boundClientsGetAnswers() throws Exception {
        // A client in the same process gets the service's own binder object back.
        RemoteInterface remote = (RemoteInterface) Robolectric.buildService(RemoteAidlInterfaceService.class)
                .create().get().onBind(new Intent()).queryLocalInterface("com.android.toofifi.IRemoteInterface");
        remote.setDeviceName("Room 42");
        assertEquals("Room 42", remote.getDeviceName());

        FtPlayerInterface player = (FtPlayerInterface) Robolectric.buildService(FtPlayerInterfaceService.class)
                .create().get().onBind(new Intent()).queryLocalInterface("com.android.toofifi.IFtPlayerInterface");
        assertEquals("Room 42", player.handleRequest("getDeviceName", new HashMap<>()));
    }
}
