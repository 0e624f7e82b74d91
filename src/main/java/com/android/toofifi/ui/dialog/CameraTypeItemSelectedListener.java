/*
 * Applies a camera type picked on a spinner in SelectUvccameraDialogActivity2. The type is stored
 * in a global field and in preferences, shows the loading indicator, and is sent to the SDK as
 * camera parameter 0. Handler messages 1220 and 1219 are then requeued at 50 ms and 1000 ms.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

class CameraTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final SelectUvccameraDialogActivity2 activity;

    CameraTypeItemSelectedListener(SelectUvccameraDialogActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner positions start at 0 while types start at 1, so position 0 gives type 1.
        int cameraType = position + 1;
        Log.d(SelectUvccameraDialogActivity2.TAG, "camera_type_spinner.onItemSelected() position=" + position + "; index=" + cameraType);
        // The SDK switch compares against the previous type, so this check must stay ahead of the
        // assignment below.
        if (cameraType == 1) {
            // In camera mode 2, switching to type 1 from another type notifies the SDK
            boolean papaMode = TorsavelSupport.papaCustomFunctionType == 2;
            if (TorsavelSupport.locatByomPreviewUvcNative != 1 && papaMode) {
                FtSdkProxy.getInstance().switchToNativeCamera();
            }
        }

        TorsavelSupport.locatByomPreviewUvcNative = cameraType;
        DeviceUtils.savePreference("locatByomPreview_uvc_native", cameraType);
        activity.loadingProgress.setVisibility(View.VISIBLE);
        activity.callCameraPreviewWithTimeout(1, 3000L);
        FtSdkProxy.getInstance().setCameraParam(0, cameraType);
        // Pending copies are removed first, so repeated picks leave only one of each message
        // queued.
        activity.getHandler().removeMessages(1220);
        activity.getHandler().removeMessages(1219);
        activity.getHandler().sendEmptyMessageDelayed(1220, 50);
        activity.getHandler().sendEmptyMessageDelayed(1219, 1000);
        activity.showOpenError = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
