/*
 * Handles picks on the camera spinner of SelectUvccameraDialogActivity3. It ignores the first
 * callback and allows at most one switch per three seconds. An accepted pick marks a preview as
 * pending, may briefly show the loading indicator, and selects the device on the camera view
 * model.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.android.toofifi.utils.ToastUtil;

class CameraSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final SelectUvccameraDialogActivity3 activity;
    /**
     * Index of the last accepted pick, restored on the spinner when the throttle refuses a pick.
     */
    private int lastPosition = 0;

    CameraSpinnerItemSelectedListener(SelectUvccameraDialogActivity3 activity) {
            this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.cameraPreviewStarted) {
            activity.cameraPreviewStarted = true;
            return;
        }

        long selectTime = System.currentTimeMillis();
        // Example: with lastResumeTime at 10000 ms, a pick at 12000 ms is only 2000 ms later, so
        // it is refused with a loading toast.
        if (selectTime - activity.lastResumeTime < 3000L){
            ToastUtil.showToast(activity,activity.getResources().getString(R.string.dlg_loading),Toast.LENGTH_SHORT);
            activity.cameraSpinner.setSelection(lastPosition);
            return;
        }
        activity.cameraPreviewPending = true;
        activity.lastResumeTime = selectTime;

        Log.d(SelectUvccameraDialogActivity3.TAG, "onItemSelected: spinner_camera onItemSelected()");
        ByomDeviceBean device = (ByomDeviceBean) activity.cameraAdapter.getItem(position);
        if (device != null) {
            if (activity.loadingProgress != null
                    && position != 0){
                activity.loadingProgress.post(() -> activity.loadingProgress.setVisibility(View.VISIBLE));
                // The indicator is hidden after one second only if titleTabIndex is not -1.
                // Picking position 0 never shows it.
                activity.loadingProgress.postDelayed(() -> {
                   if (activity.titleTabIndex != -1){
                       activity.loadingProgress.setVisibility(View.GONE);
                   }
                },1000L);
            }

            lastPosition = position;
            activity.cameraViewModel.selectDevice(device, true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
