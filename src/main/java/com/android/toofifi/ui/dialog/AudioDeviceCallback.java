/*
 * Device listener whose constructor accepts the camera activity but stores nothing.
 */
package com.android.toofifi.ui.dialog;

import com.android.torsavel.utils.AudioDeviceManager;

class AudioDeviceCallback implements AudioDeviceManager.DeviceListener2 {
	AudioDeviceCallback(SelectUvccameraDialogActivity3 activity) {
		
	}
}
