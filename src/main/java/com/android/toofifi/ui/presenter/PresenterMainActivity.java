/*
 * Hosts the presenter settings window, a sized and centred window whose three dot tabs switch
 * between FuncSelectorFragment, FuncSettingFragment and TimerFragment inside R.id.content.
 * Clicking a dot calls showFragment3, which hides every fragment it created and then shows or adds
 * the chosen one. updateDotSelection then marks that dot active and slides the flag line under it.
 * A device listener registered in onCreate posts messages 100 and 101 to the activity handler, and
 * onMessage turns them into the connection status text. onStop removes the listener and finishes
 * the activity; the FuncSettingFragment tab is selected at start.
 */
package com.android.toofifi.ui.presenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.BaseFragment;
import com.android.torsavel.common.TorsavelSupport;
import com.quatetor.presentersdk.PresenterHelper;
import com.quatetor.presentersdk.listener.DeviceListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PresenterMainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PresenterMainActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private TextView tvTitle;
    private TextView tvPower;
    private TextView tvConnectStatus;
    private ImageView closeButton;
    TextView tvDot1;
    TextView tvDot2;
    TextView tvDot3;
    private TextView selectedDot;
    private View dotFlagLine;
    private RelativeLayout.LayoutParams dotFlagLineParams;
    private List<TextView> dotViews;
    /**
     * Set on the first window focus gain, so the flag line is sized and placed after layout only
     * once.
     */
    private boolean focusInitialized = false;

    /**
     * Fragments created by showFragment3, in creation order; each switch hides all of them before
     * showing the chosen one, and fragments found by tag are not added again.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    private FragmentManager fragmentManager;
    /**
     * Each showFragment3 call replaces this with a new transaction and commits it.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Simple class name of the fragment last requested, which is also used as its fragment tag.
     */
    private String currentFragmentName;
    /**
     * Switching from FuncSettingFragment to TimerFragment for the first time: the names differ, so
     * FuncSettingFragment is hidden. No fragment has the tag "TimerFragment", so a new one is
     * created, recorded, added under that tag to R.id.content and committed.
     */
    final <T extends BaseFragment> void showFragment3(Class<T> clazz) {
        String value = clazz.getSimpleName();
        Log.i(TAG,"showFragment() clazz.name=" + value);
        // Requesting the fragment that is already current does nothing, so repeated clicks on the
        // same dot start no transaction.
        if (!TextUtils.isEmpty(currentFragmentName)) {
            if (currentFragmentName.equals(value)) {
                return;
            }
        }

        // 开启一个事务(每个事务包括一组的状态改变，增加或删除片段，同时改变)
        fragmentTransaction = fragmentManager.beginTransaction();

        if (fragmentList !=null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null){
                    fragmentTransaction.hide(fragment);
                }

            }
        }

        //查找这个fragment，之前可能添加过
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(value);
        // Creation uses the no-argument constructor. If that throws, the error is printed and the
        // commit still runs, which leaves all tracked fragments hidden while currentFragmentName
        // still moves to the requested name.
        if (fragment == null) {
            try {
                Log.e(TAG,"fragment == null to new a fragment of CustomFragment sub class");
                BaseFragment newFragment = (BaseFragment)clazz.newInstance();
                fragmentList.add(newFragment);
                fragmentTransaction.add(R.id.content, newFragment, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();

        currentFragmentName = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "--onCreate-- action = " + getIntent().getAction() + ", pid = " + Process.myPid());
        setContentView(R.layout.presenter_activity_main);

        fragmentManager = getSupportFragmentManager();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width and height come from dimension resources. With centre gravity, the x and y values
        // for screen type 1 shift the window 560 px left and 170 px up from the centre.
        layoutParams.width = (int) getResources().getDimension(R.dimen.x846);
        layoutParams.height = (int) getResources().getDimension(R.dimen.x720);
        int screenType = TorsavelSupport.screenType;
        if (screenType == 1) {
            layoutParams.x = -560;
            layoutParams.y = -170;
        }
        window.setAttributes(layoutParams);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPower = (TextView) findViewById(R.id.tv_power);
        tvConnectStatus = (TextView) findViewById(R.id.tv_connect_status);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        tvDot1 = (TextView) findViewById(R.id.tv_dot_1);
        tvDot2 = (TextView) findViewById(R.id.tv_dot_2);
        tvDot3 = (TextView) findViewById(R.id.tv_dot_3);

        dotFlagLine = findViewById(R.id.dot_flag_line);
        dotFlagLineParams = (RelativeLayout.LayoutParams) dotFlagLine.getLayoutParams();
        dotViews = new ArrayList<>();
        int timerValue = TimerState.timerFlag;
        tvTitle.setText(R.string.presenter_app_title);
        dotViews.add(tvDot1);
        dotViews.add(tvDot2);
        dotViews.add(tvDot3);

        tvPower.setVisibility(View.GONE);

        closeButton.setOnClickListener(this);
        tvDot1.setOnClickListener(this);
        tvDot2.setOnClickListener(this);
        tvDot3.setOnClickListener(this);
        // performClick runs onClick for the second dot, which shows FuncSettingFragment and marks
        // that dot. Dot positions read before layout may not be final yet, and
        // onWindowFocusChanged corrects them.
        selectedDot = tvDot2;
        selectedDot.performClick();
        updateDotSelection(selectedDot);
        tvDot2.requestFocus();
        // Pressing up from any dot moves focus to the close button; updateDotSelection points the
        // close button's down focus back at the active dot.
        tvDot1.setNextFocusUpId(R.id.iv_close);
        tvDot2.setNextFocusUpId(R.id.iv_close);
        tvDot3.setNextFocusUpId(R.id.iv_close);
        tvDot1.setOnFocusChangeListener(new FocusNavListener(this));
        tvDot2.setOnFocusChangeListener(new TimerFocusListener(this));
        tvDot3.setOnFocusChangeListener(new PresenterFocusListener(this));
        // Registered here and removed in onStop; its callbacks post handler messages instead of
        // touching views directly.
        PresenterHelper.getInstance().addDeviceListener(deviceListener);
    }

    /**
     * Clears the activated state on all three dots, activates the given one and sets the flag
     * line's start margin to that dot's x position in the window. The flag width is left
     * unchanged; onWindowFocusChanged sets it once.
     */
    final void updateDotSelection(TextView view) {
        Iterator iterator = this.dotViews.iterator();

        while(iterator.hasNext()) {
            TextView dot = (TextView)iterator.next();
            dot.setActivated(false);
        }

        view.setActivated(true);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        this.dotFlagLineParams.setMarginStart(location[0]);
        this.dotFlagLine.setLayoutParams(this.dotFlagLineParams);
        this.closeButton.setNextFocusDownId(view.getId());
    }

    @Override
    public void onClick(View view) {
        // A dot click switches the fragment first and then moves the selection marker; the close
        // button finishes the activity.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_dot_1:
                showFragment3(FuncSelectorFragment.class);
                updateDotSelection(tvDot1);
                break;
            case R.id.tv_dot_2:
                showFragment3(FuncSettingFragment.class);
                updateDotSelection(tvDot2);
                break;
            case R.id.tv_dot_3:
                showFragment3(TimerFragment.class);
                updateDotSelection(tvDot3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "--onDestroy--");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "--onNewIntent--");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // After the superclass has saved its state, the entry under the fragments key is replaced
        // with null.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "--onPause--");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "--onStop--");
        // The device listener is dropped and the activity finished on every stop, so a stopped
        // window is never resumed and a later launch goes through onCreate again.
        PresenterHelper.getInstance().removeDeviceListener(this.deviceListener);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, " onWindowFocusChanged --  " + hasFocus);
        // Runs only on the first focus gain, once layout is done: the flag line takes the selected
        // dot's measured width and x position, and updateDotSelection then reapplies the
        // activation state.
        if (hasFocus && !focusInitialized) {
            int[] location = new int[2];
            selectedDot.getLocationInWindow(location);
            dotFlagLineParams.width = selectedDot.getMeasuredWidth();
            dotFlagLineParams.setMarginStart(location[0]);
            dotFlagLine.setLayoutParams(dotFlagLineParams);
            focusInitialized = true;
            updateDotSelection(selectedDot);
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 100:
                tvConnectStatus.setText(getString(R.string.connect_status_on));
                break;
            case 101:
                tvConnectStatus.setText(getString(R.string.connect_status_off));
                break;
        }
    }

    /**
     * SDK connect and disconnect callbacks become handler messages 100 and 101, which onMessage
     * reads.
     */
    private DeviceListener deviceListener = new DeviceListener() {
        @Override
        public void onConnect() {
            PresenterMainActivity.this.getHandler().sendEmptyMessage(100);
        }

        @Override
        public void onDisconnect() {
            PresenterMainActivity.this.getHandler().sendEmptyMessage(101);
        }
    };
}
