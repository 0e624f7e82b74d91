/*
 * On each content change, rescans SDCARD wallpapers, then refreshes the SDCARD tab through
 * switchWallpaperType2, but only while the activity is showing that source.
 */
package com.android.toofifi.ui.activity;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.android.torsavel.skin.WallpaperManager;

class WallpaperSourceObserver extends ContentObserver {
    final WallpaperActivity activity;

    WallpaperSourceObserver(WallpaperActivity activity, Handler handler) {
        // ContentObserver delivers onChange on this Handler's thread.
        super(handler);
        this.activity = activity;
    }

    public void onChange(boolean selfChange, Uri uri) {
        WallpaperManager.getInstance().scanWallpaperFile2(this.activity, WallpaperManager.SourceType.SDCARD);
        // When another source is shown, only the rescan happens and the visible tab stays as it
        // is.
        if (this.activity.currentSourceType == WallpaperManager.SourceType.SDCARD) {
            this.activity.switchWallpaperType2(this.activity.sdcardTab, WallpaperManager.SourceType.SDCARD, true);
        }

    }
}
