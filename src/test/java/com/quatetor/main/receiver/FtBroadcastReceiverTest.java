package com.quatetor.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FtBroadcastReceiverTest {
    private static final String ACTION = "com.quatetor.action.TFF_SDK_STARTED";

    private static List<Intent> sentStartedBroadcasts(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ACTION.equals(i.getAction())).collect(Collectors.toList());
    }

    private static Intent started(String pkg, int type) {
        return new Intent(ACTION).putExtra("bc_pkgname", pkg).putExtra("bc_type", type);
    }

    @Test
    public void answersAnotherPackagesProbeOnceAndIgnoresRepliesAndItsOwn() {
        Application app = RuntimeEnvironment.getApplication();
        new FtBroadcastReceiver().register(app);
        int before = sentStartedBroadcasts(app).size();

        app.sendBroadcast(started("com.other.receiver", 2));
        app.sendBroadcast(started(app.getPackageName(), 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 2, sentStartedBroadcasts(app).size());

        app.sendBroadcast(started("com.other.receiver", 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<Intent> sent = sentStartedBroadcasts(app);
        assertEquals(before + 4, sent.size());
        Intent reply = sent.get(before + 3);
        assertEquals(app.getPackageName(), reply.getStringExtra("bc_pkgname"));
        assertEquals(2, reply.getIntExtra("bc_type", 0));
    }
}
