/*
 * A RelativeLayout that hosts cast video output. On request it adds one full-size, centred
 * SurfaceView or TextureView. That view's listener, SurfaceCallback or SurfaceTextureCallback,
 * writes the package-private surface, remoteCtrlSupported and renderCallback state back into this
 * view. The listener fills the fields when the surface appears and clears the surface when it goes
 * away, so getSurface and input forwarding depend on setRenderView having been called and the
 * surface existing. Once remote control is reported supported, key and touch input on this view is
 * sent to PlayerClient.
 */
package com.android.toofifi.engine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import app.text.LogMessages;

import com.huawei.castpluskit.PlayerClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HiSightVideoView extends RelativeLayout {
    /**
     * Read once when the class loads; when true, the key and touch handlers log event times and
     * codes at debug level.
     */
    private static final boolean PERFORMANCE_DEBUG = getBoolean("debug.hisight.performance", false);
    private static final String TAG = "HiSightVideoView";
    /**
     * Holds the reflected SystemProperties.getBoolean method so the lookup is skipped on later
     * calls.
     */
    private static Method getBooleanMethod = null;
    private Context context;
    /**
     * Set by the surface listener when a surface appears and reset to null when it is destroyed,
     * so getSurface can return null.
     */
    Surface surface;
    public View renderView;
    /**
     * Filled from PlayerClient only when a surface is created, so it stays false, and no input is
     * forwarded, before that.
     */
    boolean remoteCtrlSupported;
    /**
     * The surface listeners cast this to CastEnginePlayActivity.CastPlayCallback, so any other
     * implementation throws ClassCastException once a surface appears.
     */
    RenderCallback renderCallback;

    public interface RenderCallback {
    }

    public HiSightVideoView(Context context) {
        this(context, null);
    }

    public HiSightVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiSightVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Being focusable even in touch mode and taking focus at once lets key events be
        // dispatched to onKeyDown and onKeyUp here.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    // Reads a boolean system property through the hidden SystemProperties API.
    private static boolean getBoolean(String key, boolean dft) {
        // The method is looked up only while the cache is empty; each listed reflection failure is
        // logged and the default dft is returned instead.
        try {
            if (getBooleanMethod == null) {
                Class<?> spCls = Class.forName("android.os.SystemProperties");
                getBooleanMethod = spCls.getMethod("getBoolean", String.class, Boolean.TYPE);
            }
            // A null receiver is passed because getBoolean is static, and the boxed result is
            // unwrapped.
            return ((Boolean) getBooleanMethod.invoke(null, key, Boolean.valueOf(dft))).booleanValue();
        } catch (IllegalArgumentException e) {
            StringBuilder stringBuilder = LogMessages.newBuilderFrom("ERROR : getProperty IllegalArgumentException : ");
            LogMessages.logErrorAppended(stringBuilder, e.toString(), TAG);
            return dft;
        } catch (InvocationTargetException e) {
            StringBuilder stringBuilder = LogMessages.newBuilderFrom("ERROR : getProperty InvocationTargetException : ");
            LogMessages.logErrorAppended(stringBuilder, e.toString(), TAG);
            return dft;
        } catch (ClassNotFoundException e) {
            StringBuilder stringBuilder = LogMessages.newBuilderFrom("ERROR : getProperty ClassNotFoundException : ");
            LogMessages.logErrorAppended(stringBuilder, e.toString(), TAG);
            return dft;
        } catch (NoSuchMethodException e) {
            StringBuilder stringBuilder = LogMessages.newBuilderFrom("ERROR : getProperty NoSuchMethodException : ");
            LogMessages.logErrorAppended(stringBuilder, e.toString(), TAG);
            return dft;
        } catch (IllegalAccessException e) {
            StringBuilder stringBuilder = LogMessages.newBuilderFrom("ERROR : getProperty IllegalAccessException : ");
            LogMessages.logErrorAppended(stringBuilder, e.toString(), TAG);
            return dft;
        } catch (SecurityException e) {
            StringBuilder stringBuilder = LogMessages.newBuilderFrom("ERROR : getProperty SecurityException : ");
            LogMessages.logErrorAppended(stringBuilder, e.toString(), TAG);
            return dft;
        } catch (ExceptionInInitializerError e) {
            StringBuilder stringBuilder = LogMessages.newBuilderFrom("ERROR : getProperty ExceptionInInitializerError : ");
            LogMessages.logErrorAppended(stringBuilder, e.toString(), TAG);
            return dft;
        }
    }

    public void setRenderView(int renderMode) {
        View view;
        // Only the first call builds a view; later calls, even with another mode, keep the
        // existing one.
        if (this.renderView != null) {
            return;
        }

        // Mode 0 selects a SurfaceView with a holder callback; any other value, e.g. 1, selects a
        // TextureView with a texture listener.
        if (renderMode == 0) {
            SurfaceView surfaceView = new SurfaceView(this.context);
            view = surfaceView;
            ((SurfaceView) view).getHolder().addCallback(new SurfaceCallback(this));
        } else {
            TextureView textureView = new TextureView(this.context);
            view = textureView;
            ((TextureView) view).setSurfaceTextureListener(new SurfaceTextureCallback(this));
        }
        this.renderView = view;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.renderView.setLayoutParams(layoutParams);
        addView(this.renderView);
    }

    public Surface getSurface() {
        return this.surface;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (PERFORMANCE_DEBUG && event != null) {
            StringBuilder stringBuilder = LogMessages.newBuilderFrom("onKeyDown, timeStap: ");
            Log.d(TAG, stringBuilder.append(event.getEventTime()).append(" keyCode: ").append(keyCode).toString());
        }
        // Without remote control, returning false lets the key reach the activity and other
        // handlers as usual.
        if (!this.remoteCtrlSupported) {
            return false;
        } else {
            // Every key, including back, is forwarded before the return value is chosen.
            PlayerClient.getInstance().sendKeyEvent(event);
            // Only the back key is reported as handled.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (PERFORMANCE_DEBUG && event != null) {
            StringBuilder stringBuilder = LogMessages.newBuilderFrom("onKeyUp, timeStap: ");
            Log.d(TAG, stringBuilder.append(event.getEventTime()).append(" keyCode: ").append(keyCode).toString());
        }
        if (!this.remoteCtrlSupported) {
            return false;
        } else {
            // Mirrors onKeyDown so each forwarded press gets its matching release.
            PlayerClient.getInstance().sendKeyEvent(event);
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (PERFORMANCE_DEBUG && event != null) {
            StringBuilder stringBuilder = LogMessages.newBuilderFrom("Cast plus DFX inputEvent:onInputEvent:");
            Log.d(TAG, stringBuilder.append(MotionEvent.actionToString(event.getAction())).append(":").append(System.currentTimeMillis()).toString());
            String str = TAG;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("onTouchEvent, timeStap: ");
            stringBuilder2.append(event.getEventTime());
            stringBuilder2.append(" action: ");
            stringBuilder2.append(event.getAction());
            stringBuilder2.append(" X: ");
            stringBuilder2.append(event.getX());
            stringBuilder2.append(" Y: ");
            stringBuilder2.append(event.getY());
            Log.d(str, stringBuilder2.toString());
        }
        // Returning false here means the view receives no further events of a gesture after its
        // ACTION_DOWN.
        if (!this.remoteCtrlSupported) {
            return false;
        }
        // A copy without batched historical samples is sent, so only the current pointer positions
        // of each event reach PlayerClient.
        MotionEvent tempEvent = MotionEvent.obtainNoHistory(event);
        PlayerClient.getInstance().sendMotionEvent(tempEvent);
        // Consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setRenderCallback(RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }
}
