package com.android.toofifi.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.android.toofifi.R;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.common.TorsavelSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApplication.class)
public class CameraSelectionTest {

    @Test
    public void cameraTypeShowsTheStoredChoiceAndStoresTheNewOne() {
        DeviceUtils.savePreference("locatByomPreview_uvc_native", 2);
        SelectUvccameraDialogActivity2 activity = Robolectric.buildActivity(SelectUvccameraDialogActivity2.class).setup().get();
        Spinner cameraType = activity.findViewById(R.id.camera_type_spinner);
        assertEquals(1, cameraType.getSelectedItemPosition());

        cameraType.setSelection(2);
        cameraType.layout(0, 0, 400, 60);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, (int) DeviceUtils.getPreference("locatByomPreview_uvc_native", 0));
        assertEquals(3, TorsavelSupport.locatByomPreviewUvcNative);
    }
}
