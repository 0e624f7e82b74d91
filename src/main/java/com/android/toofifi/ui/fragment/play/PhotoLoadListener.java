/*
 * Receives image loader callbacks for one photo screen and, on success, hands the bitmap to the
 * play fragment's display path. Started and cancelled events are only logged, and a failure logs
 * its type and cause but changes no view. On completion the bitmap is kept on the screen's view
 * holder and the touch view's zoom values are copied to the owner fragment. The photo is then
 * drawn directly or routed through rotatePhoto2, the zoom is reset, the screen's video size is
 * cleared and showScreen2 is called.
 */
package com.android.toofifi.ui.fragment.play;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import app.screen.ScreenManager;
import app.text.LogMessages;
import com.android.torsavel.common.AppLog;
import com.android.toofifi.view.widget.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;

class PhotoLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final ScreenManager.ScreenViews imageHolder;
    final ScreenManager.Screen2 screen;
    final TouchImageView touchImageView;
    final LinearLayout loadingLayout;
    final PlayScreenFragment owner;


    PhotoLoadListener(PlayScreenFragment owner, ScreenManager.ScreenViews imageHolder, ScreenManager.Screen2 screen, TouchImageView touchImageView, LinearLayout loadingLayout) {
        this.owner = owner;
        this.imageHolder = imageHolder;
        this.screen = screen;
        this.touchImageView = touchImageView;
        this.loadingLayout = loadingLayout;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        AppLog.log("playui_general", "displayPhoto(), call onLoadingStarted()");
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Message parts are added only when present: type X with a null cause gives ",
        // failReason.getType()=X", a non-null cause adds ", failReason.getCause()=" plus its text,
        // and neither leaves the suffix empty.
        String reasonText = "";
        if(failReason.getType() != null) {
            reasonText = LogMessages.newBuilderConcat(reasonText, ", failReason.getType()=").append(failReason.getType()).toString();
        }

        AppLog.log("playui_general", "displayPhoto() callback onLoadingFailed() call CmdProc.destroyScreen(screen)" + (failReason.getCause() != null?LogMessages.newBuilderConcat(reasonText, ", failReason.getCause()=").append(failReason.getCause().toString()).toString():reasonText));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap ends the callback without storing, logging or showing anything.
        if(loadedImage == null) {
            return;
        }

        imageHolder.mainBitmap = loadedImage;
        AppLog.log("playui_general", LogMessages.newBuilderThree("displayPhoto()->onLoadingComplete(), imageUri=", imageUri, "; screen.getRotation()=").append(screen.getZoneIndex()).toString());
        // Zoom values are read before setZoom below resets the view, so the fragment receives what
        // the view held when loading finished.
        owner.zoomScale = touchImageView.getCurrentZoom();
        owner.minZoom = touchImageView.getMinZoom();
        owner.maxZoom = touchImageView.getMaxZoom();
        // The loading layout stays visible only when ScreenManager reports exactly one shown
        // screen; with 0 or 2 or more it is removed from layout.
        loadingLayout.setVisibility(ScreenManager.getInstance().getShownCount() == 1?View.VISIBLE:View.GONE);
        // A non-zero zone index sends display through rotatePhoto2 with that index instead of
        // setting the bitmap here; index 0 shows the bitmap as loaded.
        if(screen.getZoneIndex() != 0) {
            AppLog.log("playui_general", "displayPhoto() call rotatePhoto()");
            owner.rotatePhoto2(screen, screen.getZoneIndex());
        } else {
            AppLog.log("playui_general", "displayPhoto() call touchImageView.setImageBitmap(loadedImage)");
            touchImageView.setImageBitmap(loadedImage);
        }

        // Resets the zoom to 1.0, centred on the middle of the image at (0.5, 0.5).
        touchImageView.setZoom(1.0F, 0.5F, 0.5F);
        // Video dimensions are set to 0 before showScreen2 runs with this screen.
        screen.setVideoWidth(0);
        screen.setVideoHeight(0);
        AppLog.log("playui_general", "displayPhoto() call showScreen() screen=" + screen);
        owner.showScreen2(screen);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        AppLog.log("playui_general", "displayPhoto(), call onLoadingCancelled()");
    }


}
