package com.android.toofifi.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

class WallpaperScrollListener extends RecyclerView.OnScrollListener {
    final WallpaperActivity activity;

    WallpaperScrollListener(WallpaperActivity activity) {
        this.activity = activity;
    }

    // 当 RecyclerView 的滚动状态发生变化时调用。
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        WallpaperActivity wallpaperActivity = this.activity;
        if (newState == 0) {
            wallpaperActivity.ignoreFocus = false;
        } else {
            wallpaperActivity.ignoreFocus = true;
            switch (this.activity.currentSourceType.ordinal()) {
                // 当壁纸来源为 Assets，请求 assetsTab 控制焦点，
                // 并让 sdcardTab 和 usbTab 清除焦点。
                case 0:
                    this.activity.assetsTab.requestFocus();
                    this.activity.sdcardTab.clearFocus();
                    break;
                // 当壁纸来源为 Sdcard，请求 sdcardTab 控制焦点，
                // 并让 assetsTab 和 usbTab 清除焦点。
                case 1:
                    this.activity.assetsTab.clearFocus();
                    this.activity.sdcardTab.requestFocus();
                    break;
                // 当壁纸来源为 Usb，请求 usbTab 控制焦点，
                // 并让 assetsTab 和 sdcardTab 清除焦点。
                case 2:
                    this.activity.assetsTab.clearFocus();
                    this.activity.sdcardTab.clearFocus();
                    this.activity.usbTab.requestFocus();
                default:
                    return;
            }
            this.activity.usbTab.clearFocus();
        }
    }

    // 当 RecyclerView 发生滚动时调用。
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
