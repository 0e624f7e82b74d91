/*
 * Holds a full-size dimming backdrop and a MagnifierView lens in one layout. show sizes and zooms
 * the lens from ZoomSetting, then posts message 100. The handler for that message takes a
 * screenshot, hands it to the lens as the image to enlarge and shows the backdrop. hide recycles
 * that screenshot and hides both views, and moveMagnifier forwards pointer positions to the lens.
 * The shown flag stops repeated show or hide calls from redoing this work.
 */
package com.quatetor.presentersdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.input.Point2;
import com.quatetor.presentersdk.setting.ZoomSetting;

public class MagnifierLayoutView extends LinearLayout implements View.OnHoverListener {
    private boolean shown = false;
    private MagnifierView magnifier;
    private View backdrop;
    private PointerIcon pointerIcon = null;
    private int scale = 1;
    private ZoomSetting zoomSetting = PresenterSettings.getInstance().getZoomSetting();

    public MagnifierLayoutView(Context context, Point2 size,int scale) {
        super(context);

        this.scale = scale;
        backdrop = new View(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backdrop.setLayoutParams(lp);

        addView(backdrop);
        // Stays hidden until the first screenshot is in place, so the dimming never appears before
        // the lens.
        backdrop.setVisibility(GONE);

        MagnifierView.Builder builder = new MagnifierView.Builder(getContext());
        builder.setMargin( 0, 0);
        builder.setDimensions(getMagnifierWidth(), getMagnifierHeight());
        builder.setZoom(zoomSetting.getZoomFactor());

        magnifier = builder.build();
        magnifier.setSize(size);
        addView(magnifier);
        setOnHoverListener(this);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            pointerIcon= PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_NULL);
            setPointerIcon(pointerIcon);
        }
    }

    /**
     * Tied to the looper of the thread that builds the layout, so the screenshot is taken on a
     * later pass of that loop rather than inside show.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what==100){
                Bitmap bitmap = PresenterSettings.getInstance().takeScreenShot();
                magnifier.setSourceBitmap(bitmap);
                updateBackdrop(MagnifierLayoutView.this);

            }
        }
    };
    public void show(){
        if(!shown) {
            setVisibility(VISIBLE);
            magnifier.setMagnifierSize(getMagnifierWidth(), getMagnifierHeight());
            magnifier.setZoom(zoomSetting.getZoomFactor());
            magnifier.applyPosition();
            updateHandler.sendEmptyMessage(100);
            shown = true;
        }
    }
    public void hide(){
        if(shown){
            magnifier.recycleBitmap();
            backdrop.setVisibility(GONE);
            setVisibility(GONE);
            shown= false;
        }
    }
    /**
     * The zoom height counts as a half-height: 100 with a zoom of 1.2 and scale 1 gives 240 px.
     */
    private int getMagnifierHeight(){
        return (int) (zoomSetting.getZoomHeight() * zoomSetting.getZoomZoom() * 2 * scale);
    }
    private int getMagnifierWidth(){
        return (int) (zoomSetting.getZoomWidth() * zoomSetting.getZoomZoom() * 2 * scale);
    }

    public void moveMagnifier(float x, float y){
        magnifier.setCenterPosition(x, y);
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return false;
    }

    static void updateBackdrop(MagnifierLayoutView that){
        // Alpha is 255 times the configured fraction, so 0.5 gives 127.
        that.backdrop.setBackgroundColor(Color.argb((int) (255f * that.zoomSetting.getZoomBgAlpha()), 0, 0, 0));
        that.backdrop.setVisibility(VISIBLE);
    }

    /**
     * Resizes the lens from the current ZoomSetting; the lens recenters itself on its last center.
     */
    public void refreshSize() {
        magnifier.setMagnifierSize(getMagnifierWidth(),getMagnifierHeight());
    }
}
