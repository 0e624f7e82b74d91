package com.quatetor.main.permiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RecordScreenPermissionActivityTest {
    private final List<Integer> results = new ArrayList<>();

    @After
    public void tearDown() {
        RecordScreenPermissionActivity.permissionListener = null;
    }

    private ShadowActivity.IntentForResult askForPermission(ActivityController<RecordScreenPermissionActivity> controller) {
        RecordScreenPermissionActivity.permissionListener = results::add;
        controller.setup();
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(100, request.requestCode);
        return request;
    }

    @Test
    public void declinedConsentIsReportedAndTheActivityFinishes() {
        ActivityController<RecordScreenPermissionActivity> controller = Robolectric.buildActivity(RecordScreenPermissionActivity.class);
        ShadowActivity.IntentForResult request = askForPermission(controller);

        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        assertEquals(List.of(2), results);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void grantedConsentIsReportedAndTheActivityFinishes() {
        ActivityController<RecordScreenPermissionActivity> controller = Robolectric.buildActivity(RecordScreenPermissionActivity.class);
        ShadowActivity.IntentForResult request = askForPermission(controller);

        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent());

        assertEquals(List.of(0), results);
        assertTrue(controller.get().isFinishing());
    }
}
