/*
 * Main screen: onCreate chooses one of two fragments from the static TorsavelSupport.castMode and
 * shows it through showFragment2. It then requests overlay, location and storage permissions as
 * needed. The overlay settings screen returns through onActivityResult with request code 1, and
 * the UI is refreshed once the overlay state reads 0. onMessage handles handler codes: 1223
 * decodes and saves a wallpaper on a pool thread and sends the result back as 1224, which shows an
 * error toast when that result is not 0; 1313 exits the process when the app is not on top, 1330
 * enables miracast and 1189 finishes. onDisplayed2 starts the application services on a new thread
 * once FtSdkProxy reports that it is initialized.
 */
package com.android.toofifi.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.activation.FtSdkProxy;
import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.BaseFragment;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.fragment.ConnectionInfoFragment;
import com.android.toofifi.ui.fragment.MirrorFragment;
import com.android.toofifi.utils.CustomToast;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.android.torsavel.utils.WallpaperUtils;
import com.quatetor.common.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    static final String TAG = MainActivity.class.getSimpleName();
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    /**
     * Every fragment that showFragment2 has created; each call hides all of them before showing
     * its target, so only one is visible at a time.
     */
    private List<Fragment> addedFragments = new ArrayList<>();
    /**
     * Holds the last permission state read; 0 is the value the code treats as granted, and it also
     * sets the delays in onActivityResult.
     */
    private int sysWritePermission = 0;
    private int overlaysPermission = 0;

    public void initOnCreate2() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log(TAG, "onCreate()");
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        Intent intent = this.getIntent();
        if (intent != null) {
            intent.getIntExtra("mtv_fragment_tab", -1);
        }
        AppLog.log(TAG, "onCreate() before call initOnCreate()");
        // castMode 1 shows ConnectionInfoFragment; any other value shows MirrorFragment and clears
        // the "persist.miracast.cast" system flag.
        int castMode = TorsavelSupport.castMode;
        if (castMode == 1) {// 投屏TAB
            showFragment2(ConnectionInfoFragment.class);
        } else {
            showFragment2(MirrorFragment.class);
            TorsavelSupport.setSystemFlag("persist.miracast.cast", false);
        }
        AppLog.log(TAG, "onCreate() after call initOnCreate()");
        float xbase = this.getResources().getDimension(R.dimen.xbase);
        float ybase = this.getResources().getDimension(R.dimen.ybase);
        AppLog.log(TAG, "res-values:xbase=" + xbase + ",ybase=" + ybase);
        initOnCreate2();
        // When the overlay state is not 0, the system settings screen is opened, and the UI
        // refresh waits until onActivityResult with request code 1.
        if (TorsavelSupport.getOverlayPermissionState() != 0) {
            requestAlertWindowPermission2();
        }
        // The state is read again here rather than reused, so only a state already at 0 refreshes
        // the UI during onCreate.
        if (TorsavelSupport.getOverlayPermissionState() == 0) {
            this.refreshUIOnDisplayed2(TorsavelSupport.activityPaused);
        }
        // Runtime location permissions exist only from API 23; both are requested together if
        // either one is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }
        }
        FileUtil.checkAndRequestReadWriteStoragePermission(this);
    }

    @Override
    protected void onMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            // msg.obj is cast to Intent, so any other object type throws here; a null Intent skips
            // the decoding and at once broadcasts an empty 1224 message.
            case 1223:
                Intent intent = (Intent) msg.obj;
                AppLog.logEvent(TAG, "MSG_UPDATE_WALLPAPER" + intent);
                if (intent != null) {
                    // File resolution, decoding and saving run on a pool thread so the handler
                    // thread is not blocked; the result comes back to this handler as message
                    // 1224.
                    ThreadPoolManager2.getInstance().execute(() -> {
                               String filePath = FileUtil.getPath(this, intent);
                               // An empty path or a failed decode returns without broadcasting, so
                               // no 1224 message follows and no toast is shown.
                               if (TextUtils.isEmpty(filePath)) {
                                   Log.e(TAG, "onActivityResult() failed.path=null");
                                   return;
                               }
                               // The image is decoded against a target size of 1920 by 1080.
                               int targetWidth = 1920;
                               int targetHeight = 1080;
                               Bitmap bitmap = WallpaperUtils.decodeSampledBitmap(filePath, targetWidth,
                                       targetHeight);
                               if (bitmap == null) {
                                   Log.e(TAG, "onActivityResult() failed.bitmap=null");
                                   return;
                               }
                               int bitmapWidth = bitmap.getWidth();
                               int bitmapHeight = bitmap.getHeight();
                               Log.d(TAG, "onActivityResult() bitmapWidth=" + bitmapWidth
                                       + "; bitmapHeight=" + bitmapHeight);
                               // The save result goes into arg1 of the 1224 message; the case for
                               // 1224 treats any value other than 0 as an error.
                               int ecode = WallpaperUtils.saveBitmap2(bitmap);
                               Message msg3 = Message.obtain();
                               msg3.what = 1224;
                               msg3.arg1 = ecode;
                               HandlerBroadcaster.getInstance().broadcast(msg3);
                    });
                } else {
                    HandlerBroadcaster.getInstance().broadcastEmpty(1224);
                }
                break;
            case 1224: {
                int ecode = msg.arg1;
                // For example, an ecode of 3 shows "Error! error code=3" and logs it; an ecode of
                // 0 does nothing.
                if (ecode != 0) {
                    CustomToast.makeText(this, "Error! error code=" + ecode, Toast.LENGTH_SHORT).show();
                    LogMessages.emitClassLog("onActivityResult() failed. saveBitmap() failed. callCode=", ecode, TAG);
                    return;
                }
                break;
            }
            case 1313:
                // The process is ended only when the app is not in the foreground; otherwise this
                // message is ignored.
                boolean isTop = TorsavelSupport.isAppOnTop(getApplicationContext());
                if (!isTop) {
                    AppLog.log(TAG, "MSG_SYSTEM_EXIT");
                    finish();
                    // finish alone would leave the process running; System.exit(0) then ends it as
                    // well.
                    System.exit(0);
                }
                break;
            case 1330: {
                AppLog.log(TAG, "case MSG_DELAY_OPEN_MIRACAST call ClientConfig.setMiracastStatus(true)");
                TorsavelSupport.setMiracastEnabled(true);
                break;
            }
            case 1189:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Status -1 or 2 hides both buttons, status 1 hides only button1, and any other value shows
     * both; for example, status 0 shows both buttons.
     */
    public static void updateButtonVisibility(Button button1, Button button2) {
        FtSdkProxy sdkInstance = FtSdkProxy.getInstance();
        int activateStatus = sdkInstance.getActivateStatus();
        if (activateStatus == -1) {
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            return;
        }
        boolean done = activateStatus == 1;
        boolean failed = activateStatus == 2;

        if (failed) {
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
        } else {
            if (done) {
                button1.setVisibility(View.GONE);
            } else {
                button1.setVisibility(View.VISIBLE);
            }
            button2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Tags each fragment with its class's simple name, so each class has at most one instance in
     * the manager. An existing instance is shown again, and a missing one is created by
     * reflection.
     */
    private <T extends BaseFragment> void showFragment2(Class<T> clazz) {
        String tag = clazz.getSimpleName();
        AppLog.log(TAG, "showFragment() clazz.name=" + tag);
        fragmentTransaction = fragmentManager.beginTransaction();
        if (addedFragments != null) {
            for (Fragment fra : addedFragments) {
                if (fra != null) {
                    fragmentTransaction.hide(fra);
                }
            }
        }
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                AppLog.log(TAG, "fragment == null to new a fragment of CustomFragment sub class");
                // Reflection needs a no-argument constructor; if it fails, the stack trace is
                // printed and the commit below still runs, with only the hide steps.
                fragment = (BaseFragment) clazz.newInstance();
                addedFragments.add(fragment);
                fragmentTransaction.add(R.id.fragmentContainer, fragment, tag);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.log(TAG, "onDestroy()");
        TorsavelSupport.activityPaused = true;
        this.initOnCreate2();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.log(TAG, "onNewIntent()");
        if (intent != null) {
            // Stores the newest intent so that later getIntent calls return it; a null intent
            // leaves the old one in place.
            setIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.log("permission_debug", "onActivityResult() requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Code 1 is the one requestAlertWindowPermission2 uses when it opens the overlay settings
        // screen.
        if (requestCode == 1) {
            overlaysPermission = TorsavelSupport.getOverlayPermissionState();
            if(overlaysPermission==0){
                this.refreshUIOnDisplayed2(TorsavelSupport.activityPaused);
                AppLog.log(MainActivity.TAG, "onActivityResult() FLOAT WINDOW PERMISSION GRATED.");
            }
        } else if (requestCode == 2) {
            TorsavelSupport.getDefaultValue();
            sysWritePermission=0;
            if(sysWritePermission==0){
                // After code 2, a missing overlay permission leads to the overlay request next;
                // otherwise the UI is refreshed at once.
                int defState = TorsavelSupport.getOverlayPermissionState();
                if(defState!=0){
                    requestAlertWindowPermission2();
                }else{
                    this.refreshUIOnDisplayed2(TorsavelSupport.activityPaused);
                }
                AppLog.log(MainActivity.TAG, "onActivityResult() WRITE SETTINGS PERMISSION GRATED.");
            }
        }
        // Both runnables read the states again and log them; each runs at once when its field
        // reads 0, and otherwise 500 ms later.
        this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TorsavelSupport.getDefaultValue();
                sysWritePermission=0;
                AppLog.log("permission_debug", LogMessages.newBuilderFrom("onActivityResult() syswrite_permission=")
                        .append(sysWritePermission).toString());
            }
        }, (sysWritePermission == 0) ? 0 : 500);
        // For example, if the overlay state read above is 1, this check runs again 500 ms later
        // and stores the new value.
        this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                overlaysPermission = TorsavelSupport.getOverlayPermissionState();
                AppLog.log("permission_debug", LogMessages.newBuilderFrom("onActivityResult() overlays_permission=")
                        .append(overlaysPermission).toString());
            }
        }, (overlaysPermission == 0) ? 0 : 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TorsavelSupport.activityPaused = false;
        AppLog.log(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log(TAG, "onResume()");
        // Runs on every resume, with a label that names this caller.
        TorsavelSupport.killOtherUserApp("MainActivity-onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.log(TAG, "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.log(TAG, "onStop()");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, both gain and loss, so the navigation bar is hidden again
        // each time.
        TorsavelSupport.hideActivityNavBar(this);
        Log.i(TAG, "onWindowFocusChanged");
    }

    /**
     * Opens the system overlay permission page for this package only. Any exception, such as no
     * activity that can handle the intent, is logged and swallowed, so onActivityResult is not
     * called for it.
     */
    private void requestAlertWindowPermission2() {
        try {
            AppLog.log(TAG, "requestAlertWindowPermission()");
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            this.startActivityForResult(intent, 1);
        } catch (Exception e) {
            AppLog.log(TAG, LogMessages.newBuilderFrom("requestAlertWindowPermission() failed, e=").append(e.toString()).toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onDisplayed2() {
        AppLog.logStatus(TAG, "onDisplayed()");
        // The service start runs on a new plain thread. If FtSdkProxy is not initialized at that
        // moment, this method does not start the services and does not retry.
        new Thread() {
            @Override
            public void run() {
                // 启动服务
                if (FtSdkProxy.initialized) {
                    AppLog.logStatus(TAG, "onDisplayed() call startServices()");
                    ClientApplication.getInstance().startServices2();
                }
            }
        }.start();
    }
}
