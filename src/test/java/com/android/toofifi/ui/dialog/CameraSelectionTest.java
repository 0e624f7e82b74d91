package com.android.toofifi.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.toofifi.R;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.SettingsActivity;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.view.widget.ShSwitchView;
import com.quatetor.common.utils.CtxUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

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

    @Test
    public void byomSettingsOpenFromTheSettingsRowShowTheCameraSourceAndStoreTheAudioShare() {
        TorsavelSupport.locatByomPreviewUvcNative = 2;
        TorsavelSupport.supportShareAudio = 2;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlayout41).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SelectUvccameraDialogActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(SelectUvccameraDialogActivity.class, started).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.camera_uvc)).isChecked());
        ShSwitchView shareAudio = dialog.findViewById(R.id.swv_share_audio);
        assertTrue(shareAudio.isOn());

        shareAudio.performSwitch(false);
        assertEquals(1, TorsavelSupport.supportShareAudio);
        assertEquals(1, (int) DeviceUtils.getPreference("support_share_audio", 2));
        assertFalse(dialog.findViewById(R.id.btn_byom_audio).isEnabled());

        // OK on the row, as the remote gives it, flips the switch back on and stores it.
        dialog.findViewById(R.id.rlayout_share_audio).performClick();
        assertTrue(shareAudio.isOn());
        assertEquals(2, (int) DeviceUtils.getPreference("support_share_audio", 1));
    }

    /**
     * Robolectric's Spinner calls the item listener inside every setSelection, even of the position
     * it holds, where a real Spinner reports only a changed selection, on its next layout. Under the
     * former, MicSpinnerSelectListener's selectDevice sets the LiveData whose observer calls
     * setSelection on the same spinner, which calls the listener again, and LiveData dispatches
     * forever; so the test asks for the real Spinner's behaviour.
     */
    @Test
    public void byomDialogListsCamerasAndMicrophonesAndStoresTheChoice() {
        Context app = ClientApplication.getInstance();
        // The devices as the code's device lists see them, through the context the code holds.
        Context devices = CtxUtil.getContext();
        shadowOf((CameraManager) devices.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        AudioDeviceInfo usbMic = usbMicrophone();
        shadowOf((AudioManager) devices.getSystemService(Context.AUDIO_SERVICE)).setInputDevices(Collections.singletonList(usbMic));
        DeviceUtils.savePreference("locatByomPreview_mirror", 1);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            Intent intent = new Intent(app, SelectUvccameraDialogActivity3.class).putExtra("action", "camera");
            SelectUvccameraDialogActivity3 activity = Robolectric.buildActivity(SelectUvccameraDialogActivity3.class, intent).setup().get();
            Spinner cameras = activity.findViewById(R.id.spinner_camera);
            Spinner mics = activity.findViewById(R.id.spinner_audio_mic);
            layOut(cameras, mics);
            assertEquals(2, cameras.getCount());
            assertEquals("0", ((ByomDeviceBean) cameras.getItemAtPosition(1)).getId());
            assertEquals(2, mics.getCount());
            assertEquals(String.valueOf(usbMic.getId()), ((ByomDeviceBean) mics.getItemAtPosition(1)).getId());

            mics.setSelection(1);
            layOut(mics);
            assertEquals(String.valueOf(usbMic.getId()), MediaSessionCompat.getSelectedMic().getId());

            // A camera picked within 3 s of the dialog's resume is refused; later it is taken.
            activity.lastResumeTime = System.currentTimeMillis();
            cameras.setSelection(1);
            layOut(cameras);
            assertEquals(0, cameras.getSelectedItemPosition());
            assertEquals(null, MediaSessionCompat.getSelectedCamera().getId());

            activity.lastResumeTime -= 3000;
            cameras.setSelection(1);
            layOut(cameras);
            assertEquals("0", MediaSessionCompat.getSelectedCamera().getId());

            // OK on the mirror row, as the remote gives it, turns the mirror off and stores it.
            assertTrue(activity.mirrorCameraSwitch.isOn());
            activity.findViewById(R.id.rlayout_mirror_camera).performClick();
            assertFalse(activity.mirrorCameraSwitch.isOn());
            assertEquals(0, (int) DeviceUtils.getPreference("locatByomPreview_mirror", 1));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** A USB microphone as the device reports it (Robolectric's builder leaves its formats empty). */
    private static AudioDeviceInfo usbMicrophone() {
        AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_DEVICE).build();
        Object port = ReflectionHelpers.getField(mic, "mPort");
        ReflectionHelpers.setField(port, "mName", "USB mic");
        ReflectionHelpers.setField(port, "mSamplingRates", new int[]{48000});
        ReflectionHelpers.setField(port, "mChannelMasks", new int[]{AudioFormat.CHANNEL_IN_MONO});
        ReflectionHelpers.setField(port, "mChannelIndexMasks", new int[0]);
        ReflectionHelpers.setField(port, "mFormats", new int[]{AudioFormat.ENCODING_PCM_16BIT});
        return mic;
    }

    private static void layOut(Spinner... spinners) {
        for (Spinner spinner : spinners) {
            spinner.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
            spinner.layout(0, 0, 400, 60);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
