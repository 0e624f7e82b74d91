/*
 * Test activity that shows a layout built by ViewFactory. When stopped, it removes every screen
 * registered with ScreenManager and refreshes screen locations after each removal. reset is an
 * empty hook called from onCreate and onStop.
 */
package com.android.toofifi.ui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.android.torsavel.base.BaseActivity;
import com.android.toofifi.ui.fragment.play.ViewFactory;

import app.screen.ScreenManager;

public class TestMultiScreenUiActivity extends BaseActivity {

    private static final String TAG = TestMultiScreenUiActivity.class.getSimpleName();
    protected RelativeLayout contentView;

    @Override
    protected void onStop() {
        super.onStop();
        reset();
        for (ScreenManager.Screen2 screen : ScreenManager.getInstance().getAllScreens()) {
            ScreenManager.getInstance().removeScreen(screen);
            ScreenManager.getInstance().refreshAllScreenLocations();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ViewFactory.createLayout(this);
        setContentView(contentView);
        reset();
    }

    public void reset() {}

}
