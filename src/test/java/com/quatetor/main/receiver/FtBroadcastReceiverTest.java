package com.quatetor.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FtBroadcastReceiverTest {
    private static final String ACTION = "com.quatetor.action.TFF_SDK_STARTED";

    /** The answers this package sent: its name with type 2. */
    private static long answers(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ACTION.equals(i.getAction())
                        && app.getPackageName().equals(i.getStringExtra("bc_pkgname"))
                        && i.getIntExtra("bc_type", 0) == 2)
                .count();
    }

    private static Intent started(String pkg, int type) {
        return new Intent(ACTION).putExtra("bc_pkgname", pkg).putExtra("bc_type", type);
    }

    @Test
    public void answersAnotherPackagesProbeOnceAndIgnoresRepliesAndItsOwn() {
        Application app = RuntimeEnvironment.getApplication();
        new FtBroadcastReceiver().register(app);

        app.sendBroadcast(started("com.other.receiver", 2));
        app.sendBroadcast(started(app.getPackageName(), 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, answers(app));

        app.sendBroadcast(started("com.other.receiver", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers(app));
    }
}
