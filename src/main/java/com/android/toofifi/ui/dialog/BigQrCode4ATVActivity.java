/*
 * Full-screen activity that shows a fixed QR image decoded from the download_app_code mipmap,
 * keeps the screen on, and closes on a tap on its root view. Most lifecycle callbacks only log.
 * onResume hides the navigation bar through TorsavelSupport on each resume. onStop finishes the
 * activity, so an instance is not kept once it is hidden.
 */
package com.android.toofifi.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.ResourceUtil;

public class BigQrCode4ATVActivity extends Activity {

    private static final String logTag = BigQrCode4ATVActivity.class.getSimpleName();
    private ImageView qrImage;
    private LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_big_qr_code);
        this.rootView = (LinearLayout) findViewById(R.id.root_view);
        this.qrImage = (ImageView) findViewById(R.id.qr_code_big_img);
        // The mipmap is looked up by name through ResourceUtil. If decodeResource returns null,
        // the image view keeps whatever the layout gives it.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ResourceUtil.getMipmapId("download_app_code"));
        if (bitmap != null) {
            this.qrImage.setImageBitmap(bitmap);
        }
        // A tap anywhere on the root layout closes the screen.
        this.rootView.setOnClickListener(view -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(logTag, "onStart()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(logTag, "onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(logTag, "onResume()");
        TorsavelSupport.hideActivityNavBar(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.e(logTag, "onUserLeaveHint()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(logTag, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here destroys this instance after it is hidden, so a later visit starts a
        // fresh one.
        finish();
        Log.e(logTag, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy()");
    }
}
