package com.quatetor.extra.multiscreen.server;

import com.android.toofifi.ui.ClientApplication;
import com.quatetor.extra.multiscreen.bean.UserEntry;
import com.quatetor.extra.multiscreen.client.ClientController;
import com.quatetor.extra.multiscreen.manager.ClientSession;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingSerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.netty.channel.Channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The multiscreen command server accepts a client on loopback and answers its requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class ServerControllerTest {

    private static RemotingCommand request(Channel channel, int code, Object body) throws Exception {
        RemotingCommand request = RemotingCommand.createRequestCommand(code);
        if (body != null) {
            request.setBody(RemotingSerializable.encode(body));
        }
        return ClientController.getInstance().sendMessageSync(channel, request, 3000);
    }

    @Test
    public void serverAllowsAClientAndAnswersItsRequests() throws Exception {
        ServerController.getInstance().init(6801);
        ServerController.getInstance().start();
        ClientController.getInstance().init(ClientSession.getInstance());
        ClientController.getInstance().start();
        try {
            Channel channel = ClientController.getInstance().connect("127.0.0.1", 6801, false);
            assertNotNull(channel);
            // a join request without a user is refused as a parameter error
            assertEquals(12, request(channel, 100, null).getCode());
            UserEntry user = new UserEntry();
            user.setId("phone-1");
            user.setName("Phone");
            // by default every client is let in; then its heartbeat and its stop are answered
            assertEquals(0, request(channel, 100, user).getCode());
            assertEquals(0, request(channel, 102, null).getCode());
            assertEquals(0, request(channel, 101, null).getCode());
        } finally {
            ClientController.getInstance().shutdown();
            ServerController.getInstance().shutdown();
        }
    }
}
