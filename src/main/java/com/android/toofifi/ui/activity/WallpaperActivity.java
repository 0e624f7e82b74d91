/*
 * Full-screen picker that lists wallpapers from built-in assets, SD card and USB in a four-column
 * grid, with one tab per source. Focus or click on a tab calls switchWallpaperType2, which fetches
 * that source's list from WallpaperManager and gives it to the adapter, while currentSourceType
 * records what is shown. Scans start in onCreate, again from a delayed handler message and on
 * media store changes; mount and unmount broadcasts rescan USB and show or hide its tab. onResume
 * forces a reload, and onDestroy releases everything onCreate registered.
 */
package com.android.toofifi.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.text.LogMessages;
import app.wallpaper.WallpaperAdapter;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.skin.WallpaperManager;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.UDiskActivationUtils;

import java.util.List;

public class WallpaperActivity extends BaseActivity
{
    TextView assetsTab;
    RecyclerView wallpaperRecycler;
    TextView sdcardTab;
    TextView usbTab;
    private ImageView closeButton;

    String tag = WallpaperActivity.class.getSimpleName();
    View rootView;
    private GridLayoutManager gridLayoutManager;
    private WallpaperAdapter wallpaperAdapter;
    /**
     * Last list handed to the adapter, replaced on every switch.
     */
    List<WallpaperManager.WallpaperData> wallpapers;
    /**
     * While true, the tab focus listeners skip switching the source; the click listeners do not
     * check it.
     */
    boolean ignoreFocus = false;
    /**
     * Null until onCreate sets ASSETS; after that only the runnable posted by switchWallpaperType2
     * changes it.
     */
    WallpaperManager.SourceType currentSourceType = null;
    /**
     * Built without a looper argument, so it uses the looper of the thread creating the activity;
     * it is also given to the content observer.
     */
    private Handler handler5 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1321)
            {
                // Message 1321 rescans all three sources, assets first.
                WallpaperManager.getInstance().scanWallpaperFile2(WallpaperActivity.this, WallpaperManager.SourceType.ASSETS);
                WallpaperManager.getInstance().scanWallpaperFile2(WallpaperActivity.this, WallpaperManager.SourceType.SDCARD);
                WallpaperManager.getInstance().scanWallpaperFile2(WallpaperActivity.this, WallpaperManager.SourceType.USB);
            }
        }
    };

    private ContentObserver contentObserver;
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A mounted volume triggers a rescan of the USB source only.
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()))
            {
                WallpaperManager.getInstance().scanWallpaperFile2(WallpaperActivity.this, WallpaperManager.SourceType.USB);
            }
            else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction()))
            {
                // If the USB list is on screen when a volume goes away, focus moves to the assets
                // tab, whose focus listener then switches the grid to assets unless ignoreFocus is
                // set.
                if (currentSourceType == WallpaperManager.SourceType.USB)
                {
                    assetsTab.requestFocus();
                }
            }
            // For either action the USB tab is shown only when at least one USB path is listed; an
            // empty list hides it.
            List<String> udiskList = UDiskActivationUtils.getInstance().getUDiskPathList();
            usbTab.setVisibility(udiskList.size() < 1 ? View.GONE : View.VISIBLE);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TorsavelSupport.hideActivityNavBar(this);
        this.rootView = findViewById(R.id.wallpaper_activity_root);
        wallpaperRecycler = findViewById(R.id.rv_wallpaper);
        gridLayoutManager = new GridLayoutManager(this, 4);
        wallpaperRecycler.setLayoutManager(gridLayoutManager);
        wallpaperAdapter = new WallpaperAdapter();
        wallpaperRecycler.setAdapter(wallpaperAdapter);
        wallpaperRecycler.addOnScrollListener(new WallpaperScrollListener(this));
        assetsTab = findViewById(R.id.tv_tab_assets);
        sdcardTab = findViewById(R.id.tv_tab_sdcard);
        usbTab = findViewById(R.id.tv_tab_usb);
        // This focus request happens before the focus listeners are attached below, so it does not
        // trigger a switch.
        assetsTab.requestFocus();
        closeButton = findViewById(ResourceUtil.getViewId("ivSettingClose"));


        List<String> udiskList = UDiskActivationUtils.getInstance().getUDiskPathList();
        usbTab.setVisibility(udiskList.size() < 1 ? View.GONE : View.VISIBLE);

        // The subscription is made before any scan begins, under this activity's tag, which
        // onDestroy uses to unsubscribe.
        WallpaperManager.getInstance().subscribe(this, tag, rootView);
        // Assets are scanned at once and marked current; the 1321 message sent 100 ms later then
        // rescans all three sources.
        WallpaperManager.getInstance().scanWallpaperFile2(this, WallpaperManager.SourceType.ASSETS);
        currentSourceType = WallpaperManager.SourceType.ASSETS;
        handler5.sendEmptyMessageDelayed(1321, 100);
        contentObserver = new WallpaperSourceObserver(this, handler5);
        // Changes anywhere under external images, descendant URIs included, are reported to
        // WallpaperSourceObserver, which holds handler5.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);

        // Each tab switches on gaining focus (unless ignoreFocus is set) and on click;
        // onSourceSelected never forces, so reselecting the tab already shown changes nothing.
        assetsTab.setOnFocusChangeListener((v, hasFocus) ->
        {
            AppLog.debug(tag, "tv_tab_assets setOnFocusChangeListener() hasFocus = " + hasFocus + " , (v.getId()==R.id.tv_tab_assets) = " + (v.getId() == R.id.tv_tab_assets));
            if (!ignoreFocus && hasFocus)
            {
                onSourceSelected(v, WallpaperManager.SourceType.ASSETS);
            }
        });
        assetsTab.setOnClickListener(view -> onSourceSelected(view, WallpaperManager.SourceType.ASSETS));

        sdcardTab.setOnFocusChangeListener((v, hasFocus) ->
        {
            if (!ignoreFocus && hasFocus)
            {
                onSourceSelected(v, WallpaperManager.SourceType.SDCARD);
            }
        });
        sdcardTab.setOnClickListener(view -> onSourceSelected(view, WallpaperManager.SourceType.SDCARD));
        usbTab.setOnFocusChangeListener((v, hasFocus) ->
        {
            if (!ignoreFocus && hasFocus)
            {
                onSourceSelected(v, WallpaperManager.SourceType.USB);
            }
        });
        usbTab.setOnClickListener(view -> onSourceSelected(view, WallpaperManager.SourceType.USB));
        closeButton.setOnClickListener(v -> finish());
        // D-pad down on the close button sends focus to the tab of the source on screen and
        // consumes the key; other keys and key-up events pass through.
        closeButton.setOnKeyListener((v, keyCode, event) ->
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                {
                    switch (currentSourceType)
                    {
                        case ASSETS:
                            assetsTab.requestFocus();
                            sdcardTab.clearFocus();
                            usbTab.clearFocus();
                            break;
                        case SDCARD:
                            assetsTab.clearFocus();
                            sdcardTab.requestFocus();
                            usbTab.clearFocus();
                            break;
                        case USB:
                            assetsTab.clearFocus();
                            sdcardTab.clearFocus();
                            usbTab.requestFocus();
                            break;
                    }
                    return true;
                }
            }
            return false;
        });
        this.wallpaperAdapter.setListener(new WallpaperKeyListener(this));
        IntentFilter udiskFilter = new IntentFilter();
        udiskFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        udiskFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // The file scheme is needed because media mount broadcasts carry a file URI, and a filter
        // with no scheme would not match intents that have data.
        udiskFilter.addDataScheme("file");
        // Above VANILLA_ICE_CREAM the receiver is registered with the exported flag; older
        // versions use the overload without flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            registerReceiver(mediaReceiver, udiskFilter, Context.RECEIVER_EXPORTED);
        }
        else
        {
            registerReceiver(mediaReceiver, udiskFilter);
        }
    }


    private void onSourceSelected(View view, WallpaperManager.SourceType sourceType)
    {
        switchWallpaperType2(view, sourceType, false);
    }

    /**
     * Unless force is true, a request for the source already current returns early; onResume
     * passes true so the grid is refetched even when the source is unchanged.
     */
    final void switchWallpaperType2(View view, WallpaperManager.SourceType sourceType, boolean force)
    {
        AppLog.debug(tag, LogMessages.newBuilderFrom("switchWallpaperType()  WallpaperManager.SourceType = ").append(sourceType.name()).toString());

        if (currentSourceType == sourceType && !force)
        {
            return;
        }
        // The fetch and adapter update run later on the view's message queue, and
        // currentSourceType changes only then, so two calls made before it runs both pass the
        // check above.
        wallpaperRecycler.post(new Runnable()
        {
            @Override
            public void run()
            {
                List<WallpaperManager.WallpaperData> wallpapers = WallpaperManager.getInstance().getWallpapers(sourceType);
                WallpaperActivity.this.wallpapers = wallpapers;
                currentSourceType = sourceType;
                wallpaperAdapter.setWallpapers(wallpapers);

                // Only the tab whose id matches view is marked selected; with a null view the
                // selection marks stay as they were.
                if (view != null)
                {
                    assetsTab.setSelected(view.getId() == assetsTab.getId());
                    sdcardTab.setSelected(view.getId() == sdcardTab.getId());
                    usbTab.setSelected(view.getId() == usbTab.getId());
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // The manager subscription, the media receiver and the content observer registered in
        // onCreate are all released here.
        super.onDestroy();
        WallpaperManager.getInstance().unsubscribe(tag);
        unregisterReceiver(mediaReceiver);
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Picks the tab matching currentSourceType, falling back to assets, and forces a reload;
        // for example, with USB current it passes usbTab and USB.
        switchWallpaperType2(currentSourceType == WallpaperManager.SourceType.SDCARD ? sdcardTab
                : currentSourceType == WallpaperManager.SourceType.USB ? usbTab : assetsTab, currentSourceType, true);
    }
}
