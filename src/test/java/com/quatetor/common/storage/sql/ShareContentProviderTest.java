package com.quatetor.common.storage.sql;

import android.content.ContentResolver;

import com.quatetor.api.utils.PersistUtil;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareContentProviderTest {
    @Test
    public void settingsAreServedToOtherAppsThroughTheProvider() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertNull(MProviderUtil.getString(resolver, "dev_name"));
        MProviderUtil.putString(resolver, "dev_name", "Room 1");
        MProviderUtil.putInt(resolver, "pin", 1234);
        MProviderUtil.putString(resolver, "dev_name", "Room 2");
        assertEquals("Room 2", MProviderUtil.getString(resolver, "dev_name"));
        assertEquals(1234, MProviderUtil.getInt(resolver, "pin", 0));
        assertEquals(7, MProviderUtil.getInt(resolver, "absent", 7));
    }

    @Test
    public void aKeyOfDigitsIsStoredUnderItsOwnName() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        MProviderUtil.putString(resolver, "dev_name", "Room 1");
        MProviderUtil.putString(resolver, "1", "on");
        assertEquals("Room 1", MProviderUtil.getString(resolver, "dev_name"));
        assertEquals("on", MProviderUtil.getString(resolver, "1"));
    }

    @Test
    public void aSwitchNotYetStoredReadsAsItsDefaultOfTrue() {
        assertTrue(PersistUtil.getSqlVal("absent_switch", true));
    }
}
