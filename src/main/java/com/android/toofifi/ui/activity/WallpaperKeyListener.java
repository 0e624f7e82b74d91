/*
 * Handles key, click and focus callbacks from a WallpaperAdapter grid for a WallpaperActivity,
 * reading and changing that activity's fields directly: its wallpapers list, recycler, source
 * tabs, root view and current source type. Key events scroll down by rows or send focus up to a
 * tab. A click posts a clone of the chosen wallpaper to WallpaperManager. Focus previews the
 * wallpaper as the root view's background, either as a parsed color or as a bitmap loaded through
 * Glide at screen size.
 */
package com.android.toofifi.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import app.wallpaper.WallpaperAdapter;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.skin.WallpaperManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class WallpaperKeyListener implements WallpaperAdapter.ItemListener {
    final WallpaperActivity activity;
    WallpaperKeyListener(WallpaperActivity wallpaperActivity) {
        this.activity = wallpaperActivity;
    }

    // DPAD_DOWN moves one row of four; DPAD_UP from the first row focuses the tab of the current source
    @Override
    public boolean onKey(int position, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Example: position 5 in a list of 10 scrolls to 9, while in a list of 9 nothing
            // scrolls. The method returns false either way, so the key is not consumed.
            int target = position + 4;
            if (target > 0 && target < this.activity.wallpapers.size()) {
                this.activity.wallpaperRecycler.scrollToPosition(target);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position >= 0 && position <= 3) {
            // The ordinals 0, 1 and 2 pick the assets, sdcard and usb tab. Any other ordinal
            // changes no focus but still consumes the key.
            int ordinal = this.activity.currentSourceType.ordinal();
            if (ordinal == 0) {
                this.activity.assetsTab.requestFocus();
                this.activity.sdcardTab.clearFocus();
                this.activity.usbTab.clearFocus();
            } else if (ordinal == 1) {
                this.activity.assetsTab.clearFocus();
                this.activity.sdcardTab.requestFocus();
                this.activity.usbTab.clearFocus();
            } else if (ordinal == 2) {
                this.activity.assetsTab.clearFocus();
                this.activity.sdcardTab.clearFocus();
                this.activity.usbTab.requestFocus();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(int i) {
        AppLog.i(this.activity.tag, "onClick() position = " + i);
        // Index i is used without the range check that onItemFocus makes, so it must be a valid
        // list index.
        WallpaperManager.getInstance().postWallpaperEvent2(this.activity.wallpapers.get(i).clone());
    }

    @Override
    public void onItemFocus(int i) {
        // An index at or past the end is ignored. For example, focus on index 10 of a 10-item list
        // does nothing.
        if (i >= this.activity.wallpapers.size()) {
            return;
        }
        WallpaperManager.WallpaperData wallpaperData = this.activity.wallpapers.get(i);
        if (wallpaperData.getSourceType() == WallpaperManager.SourceType.COLOR) {
            // COLOR items keep a color string in their path. Color.parseColor throws
            // IllegalArgumentException if it cannot parse that string.
            this.activity.rootView.setBackgroundColor(Color.parseColor(wallpaperData.getPath()));
        } else {
            // The load runs asynchronously. The background changes only when onResourceReady is
            // called, so focusing quickly across items can change it more than once.
            Glide.with(this.activity.getBaseContext()).asBitmap()
                    .load(this.activity.wallpapers.get(i).getPath())
                    .override(WallpaperManager.screenWidth, WallpaperManager.screenHeight)
                    .into(new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The decoded bitmap is scaled again to the screen size before it becomes the
                    // root view's background.
                    Bitmap scaleBitmap = WallpaperManager.getInstance().scaleBitmap(resource, WallpaperManager.screenWidth, WallpaperManager.screenHeight);
                    WallpaperKeyListener.this.activity.rootView.setBackground(new BitmapDrawable(WallpaperKeyListener.this.activity.getResources(), scaleBitmap));
                }

                // Clearing the load leaves the background as the last ready bitmap set it.
                @Override
                public void onLoadCleared(Drawable drawable) {}
            });

        }
    }
}
