/*
 * A SurfaceView that registers itself as its own SurfaceHolder callback and ties the surface to
 * the PlayerClient singleton. When the surface is created, the view becomes focusable and asks
 * PlayerClient whether remote control is supported. When the surface size changes, it passes the
 * new width and height on. While remote control is on, key presses, key releases and touch events
 * go to PlayerClient, so input flows only after surfaceCreated has run. A system property read at
 * class load turns on timing logs for each input event.
 */
package com.huawei.castpluskit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.text.LogMessages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HiSightSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Read once when the class loads; later changes to the property have no effect on a loaded
     * class.
     */
    private static final boolean IS_DEBUG_HISIGH_PERFORMANCE = getBoolean("debug.hisight.performance", false);

    private static final String TAG = "HiSightSurfaceView";

    /**
     * This initializer runs after the one above, so the Method cached while reading the debug
     * property is reset to null and the next getBoolean call looks it up again.
     */
    private static Method sMethod = null;

    /**
     * False until surfaceCreated sets it, so key and touch events before then are not forwarded
     * and report unhandled.
     */
    private boolean mIsSupportRemoteCtrl;

    SurfaceHolder mSurfaceHolder;

    public HiSightSurfaceView(Context context) {
        super(context);
        // Both constructors register the view as its own callback so the surface lifecycle methods
        // below are invoked.
        this.mSurfaceHolder = getHolder();
        this.mSurfaceHolder.addCallback(this);
    }

    public HiSightSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mSurfaceHolder = getHolder();
        this.mSurfaceHolder.addCallback(this);
    }

    // Reads a boolean system property through the hidden SystemProperties API, falling back to the default on any failure.
    public static boolean getBoolean(String key, boolean defaultValue) {
        String tag = "HiSightSurfaceView";
        try {
            // The reflective lookup is cached in sMethod once resolved; a lookup failure leaves it
            // null so the next call tries again.
            if (sMethod == null)
                sMethod = Class.forName("android.os.SystemProperties").getMethod("getBoolean", new Class[]{String.class, boolean.class});
            return ((Boolean) sMethod.invoke(null, new Object[]{key, Boolean.valueOf(defaultValue)})).booleanValue();
        } catch (IllegalArgumentException illegalArgumentException) {
            StringBuilder builder = LogMessages.newBuilderFrom("ERROR : getProperty IllegalArgumentException : ");
            String message = illegalArgumentException.toString();
            LogMessages.logErrorAppended(builder, message, tag);
        } catch (InvocationTargetException invocationTargetException) {
            StringBuilder builder = LogMessages.newBuilderFrom("ERROR : getProperty InvocationTargetException : ");
            String message = invocationTargetException.toString();
            LogMessages.logErrorAppended(builder, message, tag);
        } catch (ClassNotFoundException classNotFoundException) {
            StringBuilder builder = LogMessages.newBuilderFrom("ERROR : getProperty ClassNotFoundException : ");
            String message = classNotFoundException.toString();
            LogMessages.logErrorAppended(builder, message, tag);
        } catch (NoSuchMethodException noSuchMethodException) {
            StringBuilder builder = LogMessages.newBuilderFrom("ERROR : getProperty NoSuchMethodException : ");
            String message = noSuchMethodException.toString();
            LogMessages.logErrorAppended(builder, message, tag);
        } catch (IllegalAccessException illegalAccessException) {
            StringBuilder builder = LogMessages.newBuilderFrom("ERROR : getProperty IllegalAccessException : ");
            String message = illegalAccessException.toString();
            LogMessages.logErrorAppended(builder, message, tag);
        } catch (SecurityException securityException) {
            StringBuilder builder = LogMessages.newBuilderFrom("ERROR : getProperty SecurityException : ");
            String message = securityException.toString();
            LogMessages.logErrorAppended(builder, message, tag);
        } catch (ExceptionInInitializerError exceptionInInitializerError) {
            StringBuilder builder = LogMessages.newBuilderFrom("ERROR : getProperty ExceptionInInitializerError : ");
            String message = exceptionInInitializerError.toString();
            LogMessages.logErrorAppended(builder, message, tag);
        }
        return defaultValue;
    }

    /**
     * Returning true consumes Back after forwarding it, while every
     * other key is forwarded and still passed on to default handling.
     */
    private boolean handleKeyFramework(int keyCode) {
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (IS_DEBUG_HISIGH_PERFORMANCE && event != null) {
            StringBuilder builder = LogMessages.newBuilderFrom("onKeyDown, timeStap: ").append(event.getEventTime());
            String keyCodeText = " keyCode: " + keyCode;
            Log.d("HiSightSurfaceView", builder.append(keyCodeText).toString());
        }
        if (this.mIsSupportRemoteCtrl) {
            // Every key goes to PlayerClient; handleKeyFramework then decides whether this view
            // also consumes it, so Back returns true and stops local handling while all other keys
            // return false.
            PlayerClient.getInstance().sendKeyEvent(event);
            return handleKeyFramework(keyCode);
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (IS_DEBUG_HISIGH_PERFORMANCE && event != null) {
            StringBuilder builder = LogMessages.newBuilderFrom("onKeyUp, timeStap: ").append(event.getEventTime());
            String keyCodeText = " keyCode: " + keyCode;
            Log.d("HiSightSurfaceView", builder.append(keyCodeText).toString());
        }
        if (this.mIsSupportRemoteCtrl) {
            // Same forwarding and consumption rule as onKeyDown, applied to the release.
            PlayerClient.getInstance().sendKeyEvent(event);
            return handleKeyFramework(keyCode);
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (IS_DEBUG_HISIGH_PERFORMANCE && event != null) {
            String message = LogMessages.newBuilderFrom("Cast plus DFX inputEvent:onInputEvent:").append(MotionEvent.actionToString(event.getAction())).append(":").append(System.currentTimeMillis()).toString();
            Log.d("HiSightSurfaceView", message);
            Log.d("HiSightSurfaceView", "onTouchEvent, timeStap: " + event.getEventTime() + " action: " + event.getAction() + " X: " + event.getX() + " Y: " + event.getY());
        }
        if (this.mIsSupportRemoteCtrl) {
            // Sends a copy without historical points, not the framework's own event object.
            MotionEvent motionEvent = MotionEvent.obtainNoHistory(event);
            PlayerClient.getInstance().sendMotionEvent(motionEvent);
            // Every touch is consumed while remote control is on, so no local click or scroll
            // handling runs.
            return true;
        }
        return false;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("HiSightSurfaceView", "surfaceChanged() called " + width + " " + height);
        // Called on each size change, including the first after creation; the two trailing zeros
        // are passed as given, and a false result is only logged.
        if (!PlayerClient.getInstance().setSinkPlayerParameters(width, height, 0, 0))
            Log.e("HiSightSurfaceView", "set surface size failed");
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Focus is required for the view to receive key events at all.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Read only here, so a change in support after the surface exists is not seen until the
        // surface is created again.
        this.mIsSupportRemoteCtrl = PlayerClient.getInstance().getIsSupportRemoteCtrl();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
