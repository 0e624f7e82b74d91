/*
 * Full-screen activity that shows a QR code generated at runtime from the URL in the intent extra
 * bigQrCodeUrl. The code also carries the default device name and board info from TorsavelSupport.
 * onCreate reads the URL and, when it is present, posts message 1140 to its own handler with a 200
 * ms delay. The handler then builds the bitmap and sets it on the image view. Without a URL the
 * activity finishes at once. A tap on the root view or stopping ends it: onStop recycles the
 * bitmap and finishes, and onDestroy drops any still-pending message.
 */
package com.android.toofifi.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.common.AppLog;

public class BigQrCodeActivity extends Activity {

    private static final String logTag = BigQrCodeActivity.class.getSimpleName();
    private LinearLayout rootView;
    private ImageView qrImage;
    private Bitmap qrBitmap;
    private String qrUrl;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * bitmap is built and set on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1140: {
                    // If generation returns null, the image view stays empty and the activity
                    // remains open.
                    BigQrCodeActivity.this.qrBitmap = TorsavelSupport.generateQrBitmap(BigQrCodeActivity.this.qrUrl, TorsavelSupport.getDefaultDevName(), TorsavelSupport.getBoardInfo());
                    if (BigQrCodeActivity.this.qrBitmap != null) {
                        BigQrCodeActivity.this.qrImage.setImageBitmap(BigQrCodeActivity.this.qrBitmap);
                        break;
                    }
                    break;
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the root view has this listener, so the switch has a single case.
            switch (v.getId()) {
                case R.id.root_view:
                    BigQrCodeActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_big_qr_code);
        this.rootView = (LinearLayout) findViewById(R.id.root_view);
        this.qrImage = (ImageView) findViewById(R.id.qr_code_big_img);
        this.rootView.setOnClickListener(this.clickListener);
        Intent intent = getIntent();
        if (intent != null) {
            this.qrUrl = intent.getStringExtra("bigQrCodeUrl");
            LogMessages.logErrorAppended(LogMessages.newBuilderFrom("onCreate() get url from intent, qr_code_url="), this.qrUrl, logTag);
        }
        AppLog.i(logTag, "onCreate() qr_code_url = " + this.qrUrl);
        if (this.qrUrl != null) {
            // show the QR code shortly after the view is laid out
            this.handler.sendEmptyMessageDelayed(1140, 200);
        } else {
            // With no URL there is nothing to encode, so the screen closes without showing
            // anything.
            finish();
        }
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
        // A recycled bitmap must not be drawn again. The field is nulled so a repeated onStop
        // skips it, and finish follows so the view is not shown afterwards.
        if (this.qrBitmap != null && !this.qrBitmap.isRecycled()) {
            this.qrBitmap.recycle();
            this.qrBitmap = null;
        }
        finish();
        Log.e(logTag, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy()");
        // Removing all messages stops a pending 1140 from running after destroy, for example when
        // the screen closes within the 200 ms delay.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
