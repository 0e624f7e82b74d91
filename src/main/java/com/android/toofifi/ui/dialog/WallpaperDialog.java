/*
 * Offers two wallpaper actions: pick a new image, or reset to the default. Change builds a chooser
 * that combines GET_CONTENT with a gallery PICK for images, launches it through the owning
 * activity with request code 11, and dismisses. The activity's onActivityResult receives the
 * picked image. Reset deletes the wallpaper cache, dismisses, and calls OnResetListener only when
 * the deletion returned 0.
 */
package com.android.toofifi.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.toofifi.utils.ResourceUtil;
import com.android.torsavel.utils.WallpaperUtils;

public class WallpaperDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = WallpaperDialog.class.getSimpleName();
    private LinearLayout changeWallpaperLayout;
    private LinearLayout resetWallpaperLayout;
    /**
     * The chooser is started from this activity, so the picked image comes back to it rather than
     * to the dialog.
     */
    private Activity activity;
    private OnResetListener resetListener;

    public interface OnResetListener {
        void reset();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("change_wallpager_dialog"));
        setCanceledOnTouchOutside(false);
        changeWallpaperLayout = findViewById(ResourceUtil.getViewId("ll_change_wallpaper"));
        resetWallpaperLayout = findViewById(ResourceUtil.getViewId("ll_reset_wallpaper"));
        changeWallpaperLayout.setOnClickListener(this);
        resetWallpaperLayout.setOnClickListener(this);
    }

    /**
     * The int is passed on to Dialog as its theme resource id.
     */
    public WallpaperDialog(Activity activity, int layoutId, OnResetListener listener) {
        super(activity, layoutId);
        this.activity = activity;
        this.resetListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.e(TAG, "dismiss()");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getViewId("ll_change_wallpaper")) {
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.setType("image/*");

            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");

            // GET_CONTENT is the main intent and PICK is added as an extra initial entry, so the
            // chooser lists both document providers and the gallery.
            Intent chooserIntent = Intent.createChooser(getContentIntent, "Select Image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });

            // Request code 11 lets the activity recognise this pick among its results.
            activity.startActivityForResult(chooserIntent, 11);
            dismiss();
        } else if (id == ResourceUtil.getViewId("ll_reset_wallpaper")) {
            int result = WallpaperUtils.deleteWallpaperCache();
            // Blocks the calling thread for 100 ms between deleting the cache and dismissing.
            SystemClock.sleep(100L);
            dismiss();
            // Any result other than 0 dismisses without notifying, and a null listener is allowed.
            if (result == 0 && resetListener != null) {
                resetListener.reset();
            }
        }
    }
}
