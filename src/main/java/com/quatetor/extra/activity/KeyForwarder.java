/*
 * Passes each TouchImageView key callback straight to the activity's onKeyDown and ignores its
 * boolean result.
 */
package com.quatetor.extra.activity;

import android.view.KeyEvent;

import com.android.toofifi.view.widget.TouchImageView;

class KeyForwarder implements TouchImageView.OnKeyListener {

	final CameraPhotoActivity activity;

	KeyForwarder(CameraPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKey(int code, KeyEvent event) {
		activity.onKeyDown(code, event);
	}
}
