/*
 * Singleton that holds the presenter's setting groups and the screen size used for pointer mapping
 * and screenshots. initialize must run first: it keeps the application context, sets up
 * SharedPrefs, calls init on every setting group and starts PtRemoteService. resetSettings resets
 * the same six groups. The getters always return the same objects, so callers share and change one
 * set of settings.
 */
package com.quatetor.presentersdk.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quatetor.presentersdk.input.Point2;
import com.quatetor.presentersdk.listener.ScreenShotListener;
import com.quatetor.presentersdk.prefs.SharedPrefs;
import com.quatetor.presentersdk.service.PtRemoteService;
import com.quatetor.presentersdk.setting.FuncSelector;
import com.quatetor.presentersdk.setting.LaserSetting;
import com.quatetor.presentersdk.setting.LightSetting;
import com.quatetor.presentersdk.setting.MarkSetting;
import com.quatetor.presentersdk.setting.OtherSetting;
import com.quatetor.presentersdk.setting.ZoomSetting;

public class PresenterSettings {
    private ZoomSetting zoomSetting;
    private LightSetting lightSetting;
    private MarkSetting markSetting;
    private LaserSetting laserSetting;
    private FuncSelector funcSelector;
    private OtherSetting otherSetting;


    /**
     * Screen size holder, 1920 by 1080 until setScreenSize changes it in place; getScreenMapper
     * hands out this same object.
     */
    private final Point2 screenMapper;
    private Context context;

    private ScreenShotListener screenShotListener;

    public static PresenterSettings getInstance() {
		return InstanceHolder.instance;
	}

    private static class InstanceHolder {
        static PresenterSettings instance = new PresenterSettings();
    }

    private PresenterSettings(){
        funcSelector = new FuncSelector();
        lightSetting = new LightSetting();
        laserSetting = new LaserSetting();
        zoomSetting = new ZoomSetting();
        markSetting = new MarkSetting();
        otherSetting = new OtherSetting();
        screenMapper = new Point2(1920, 1080);
    }

    /**
     * Call once before using the settings; later calls run every init again and start the service
     * again.
     */
    public void initialize(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity for
        // the life of the singleton.
        this.context = context.getApplicationContext();
        // SharedPrefs is set up before the setting groups' init calls run.
        SharedPrefs.init(this.context, "sp_presenter");
        funcSelector.init();
        lightSetting.init();
        laserSetting.init();
        zoomSetting.init();
        markSetting.init();
        otherSetting.init();

        Intent intent = new Intent(this.context, PtRemoteService.class);
        this.context.startService(intent);
    }

    public void resetSettings(){
        funcSelector.reset();
        lightSetting.reset();
        laserSetting.reset();
        zoomSetting.reset();
        markSetting.reset();
        otherSetting.reset();
    }

    public ZoomSetting getZoomSetting(){
        return zoomSetting;
    }

    public LightSetting getLightSetting(){
        return lightSetting;
    }

    public void setScreenSize(int width, int height){
        screenMapper.setWidth(width);
        screenMapper.setHeight(height);
    }

    public OtherSetting getOtherSetting(){
        return otherSetting;
    }

    /**
     * Returns null when no listener is set; otherwise the listener's bitmap, with height passed as
     * the first argument and width as the second.
     */
    public Bitmap takeScreenShot() {
        Bitmap bitmap = null;
        if(screenShotListener != null){
            bitmap = screenShotListener.onScreenShot(screenMapper.getHeight(), screenMapper.getWidth());
        }
        return bitmap;
    }

    public void setScreenShotListener(ScreenShotListener screenShotListener) {
        this.screenShotListener = screenShotListener;
    }

    public MarkSetting getMarkSetting(){
        return markSetting;
    }

    public Point2 getScreenMapper() {
        return screenMapper;
    }

    public FuncSelector getFuncSelector() {
        return funcSelector;
    }

    public LaserSetting getLaserSetting(){
        return laserSetting;
    }
}
