/*
 * Hosts PlayScreenFragment and forwards key input to a KeyHandler that outside code supplies
 * through setKeyHandler. onCreate adds the fragment, or shows it again if the fragment manager
 * already holds one with its tag. It then registers a receiver for a back-press broadcast action.
 * That broadcast and the back key both call close on the current handler when one is set.
 * onDestroy unregisters the receiver, and onResume logs the "ival" extra of the latest intent.
 */
package com.android.toofifi.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.keys.KeyHandler;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.base.BaseFragment;
import com.android.toofifi.ui.fragment.play.PlayScreenFragment;

import java.util.ArrayList;
import java.util.List;

public class MultiScreenActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private List<Fragment> fragments = new ArrayList<>();
    private BroadcastReceiver receiver;
    private KeyHandler keyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("playui_activity", "onCreate()");
        setContentView(R.layout.fragment_container);
        fragmentManager = getSupportFragmentManager();
        Log.v("playui_activity", "onCreate() before call initOnCreate()");
        String tag = PlayScreenFragment.class.getSimpleName();
        Log.v("playui_activity", "showFragment() clazz.name=" + tag);
        fragmentTransaction = fragmentManager.beginTransaction();
        if (fragments != null) {
            for (Fragment fra : fragments) {
                if (fra != null) {
                    fragmentTransaction.hide(fra);
                }
            }
        }
        // After the activity is recreated, the fragment manager restores the fragment that has
        // this tag, so it is shown again rather than added twice.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                Log.v("playui_activity", "fragment == null to new a fragment of CustomFragment sub class");
                // Reflection needs an accessible no-argument constructor; on failure the stack
                // trace is printed and the commit runs with nothing added.
                fragment = (BaseFragment) PlayScreenFragment.class.newInstance();
                fragments.add(fragment);
                fragmentTransaction.add(R.id.fragmentContainer, fragment, tag);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
        Log.v("playui_activity", "onCreate() after call initOnCreate()");
        // Does nothing while no handler has been set.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (keyHandler != null) {
                    keyHandler.close();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quatetor.action.notify_cast_back_pressed");
        // On these SDK levels the receiver is registered with RECEIVER_EXPORTED, which lets
        // broadcasts from other apps reach it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * super is not called, so the back key does not finish this activity; it only closes the
     * current handler.
     */
    @Override
    public void onBackPressed() {
        if (keyHandler != null) {
            keyHandler.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("playui_activity", "onDestroy()");
        // Setting the field to null afterwards makes sure unregisterReceiver runs at most once.
        if(receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v("playui_activity", "onKeyDown() keyCode=" + keyCode + ", event=" + event);
        // Each key-down is passed to the handler, and super still handles it, so the handler
        // cannot consume the event.
        if (keyHandler != null) {
            keyHandler.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passing null stops key forwarding and makes back presses and the broadcast do nothing.
     */
    public void setKeyHandler(KeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("playui_activity", "onNewIntent()");
        // Replaces the stored intent so that onResume reads "ival" from the newest launch.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("playui_activity", "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = this.getIntent();
        // Defaults to 0 when the extra is absent; the value is only logged.
        int ival = intent.getIntExtra("ival", 0);
        Log.v("playui_activity", "onResume() ival=" + ival);
    }

}
