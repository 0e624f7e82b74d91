/*
 * Asks for permission to record audio when it is not yet granted, and closes itself once the
 * system answers or whenever the screen stops, so it shows nothing of its own.
 */
package com.android.toofifi.sidebar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AudioPermissionActivity extends Activity {
    private String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, permissions[0])
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 200 is the one matched in onRequestPermissionsResult; when the
            // permission is already held, no request is made and the screen closes on its next
            // stop.
            ActivityCompat.requestPermissions(this, permissions, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                boolean permissionToAudio = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            }
        }
        // Reached for every request code and result, including a denied answer or an empty grant
        // array, so the screen always closes after the answer.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
