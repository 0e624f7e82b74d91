/*
 * Surface view that connects its drawing surface to the SDK for the screen it belongs to. When the
 * surface is created, the matching screen is found through ScreenManager by its holder, and the
 * surface is passed to FtSdkProxy keyed by that screen's IP. When the surface is destroyed, the
 * same lookup drives callSenderPlayStop for that IP with argument 2.
 */
package com.android.toofifi.ui.fragment.play;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.activation.FtSdkProxy;
import app.screen.ScreenManager;
import app.text.LogMessages;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.quatetor.common.common.WebCastSurfaceView;

final class ScreenSurfaceView extends WebCastSurfaceView {
    ScreenSurfaceView(Context context) {
        super(context);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The superclass callback runs before the surface is routed.
        super.surfaceCreated(holder);
        // Screens are matched by holder, so a surface with no registered screen is only logged and
        // never handed to the SDK.
        ScreenManager.Screen2 screen = ScreenManager.getInstance().findScreenByWebCastHolder(holder);
        if(screen != null) {
            TorsavelSupport.recordTime("surfaceCreated");
            Surface surface = holder.getSurface();
            AppLog.log("WebCastSurfaceView", LogMessages.newBuilderFrom("surfaceCreated() ok, ip=").append(screen.getIp()).append(", surface=").append(surface).toString());
            FtSdkProxy.getInstance().setScreenSurface(screen.getIp(), surface);
        } else {
            AppLog.log("WebCastSurfaceView", "surfaceCreated() failure, cause by: (screen == null), not call setScreenSurface().");
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        ScreenManager.Screen2 screen = ScreenManager.getInstance().findScreenByWebCastHolder(holder);
        // The IP is read before stopping; when no screen matches, the stop call is skipped and
        // only the log lines run.
        String ip = screen == null?null:screen.getIp();
        AppLog.log("WebCastSurfaceView", "surfaceDestroyed() enter, holder=" + holder + ", surface=" + holder.getSurface() + ", call callSenderPlayStop(2) ip=" + ip);
        if(ip != null) {
            FtSdkProxy.getInstance().callSenderPlayStop(ip, 2);
        }

        AppLog.log("WebCastSurfaceView", "surfaceDestroyed() exit, holder=" + holder + ", surface=" + holder.getSurface());
    }
}
