package app.mirror.control;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IVirtualDisplayCallback;
import android.hardware.display.VirtualDisplay;
import android.view.Display;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/** The device's compositor: a virtual display shows the screen on its surface as soon as it is made. */
@Implements(VirtualDisplay.class)
public class ShadowMirroringDisplay {
    @RealObject
    private VirtualDisplay real;

    @Implementation
    protected void __constructor__(DisplayManagerGlobal global, Display display, IVirtualDisplayCallback token, Surface surface) {
        Shadow.invokeConstructor(VirtualDisplay.class, real, from(DisplayManagerGlobal.class, global),
                from(Display.class, display), from(IVirtualDisplayCallback.class, token), from(Surface.class, surface));
        if (surface != null) {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(Color.BLUE);
            surface.unlockCanvasAndPost(canvas);
        }
    }
}
