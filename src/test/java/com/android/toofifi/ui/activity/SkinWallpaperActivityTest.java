package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;

import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.torsavel.skin.WallpaperManager;

import theme.skin.content.res.SkinResources;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class SkinWallpaperActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The volumes of a device: its primary storage, and a USB disk when usbRoot is given. */
    private static void mountVolumes(File usbRoot) {
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        if (usbRoot != null) {
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", usbRoot, "USB",
                    Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        }
    }

    @Test
    public void skinScreenMarksTheStoredSkin() {
        mountVolumes(null);
        DeviceUtils.savePreference("skin_name", "atv_skin_2");

        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(ResourceUtil.getViewId("ll_select_skin_2")).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceUtil.getViewId("ll_select_skin_1")).getVisibility());
        assertTrue(activity.findViewById(ResourceUtil.getViewId("rl_skin_1")).getHeight() > 0);
    }

    @Test
    public void choosingTheOtherSkinStoresAndAppliesItAndTheDefaultComesBack() {
        mountVolumes(null);
        DeviceUtils.savePreference("skin_name", "");
        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();
        int mainColor = ResourceUtil.getColorId("v2_main_color");

        // skin 2 comes from the bundled archive, unpacked on first use
        activity.findViewById(ResourceUtil.getViewId("rl_skin_2")).performClick();

        assertEquals("atv_skin_2", DeviceUtils.getPreference("skin_name", ""));
        assertEquals(View.VISIBLE, activity.findViewById(ResourceUtil.getViewId("ll_select_skin_2")).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceUtil.getViewId("ll_select_skin_1")).getVisibility());
        assertEquals(activity.getColor(ResourceUtil.getColorId("v2_main_color_2")),
                SkinResources.getColor(activity, mainColor));

        activity.findViewById(ResourceUtil.getViewId("rl_skin_1")).performClick();

        assertEquals("", DeviceUtils.getPreference("skin_name", "x"));
        assertEquals(View.VISIBLE, activity.findViewById(ResourceUtil.getViewId("ll_select_skin_1")).getVisibility());
        assertEquals(activity.getColor(mainColor), SkinResources.getColor(activity, mainColor));
    }

    @Test
    public void settingsUnpackTheBuiltInWallpapersThatTheWallpaperScreenLists() {
        mountVolumes(null);
        Robolectric.buildActivity(ATVSettingActivity.class).setup();
        // the settings screen unpacks the bundled wallpapers 200 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WallpaperManager.SourceType.ASSETS, activity.currentSourceType);
        int builtIn = 0;
        for (WallpaperManager.WallpaperData wallpaper : activity.wallpapers) {
            builtIn += wallpaper.getPath().contains("wallpapers/assets/wallpaper_") ? 1 : 0;
        }
        assertEquals(3, builtIn);
    }

    @Test
    public void wallpaperScreenListsTheUsbDiskAndStoresTheChosenImage() throws Exception {
        File usb = temp.newFolder("usb");
        File image = new File(usb, "beach.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        mountVolumes(usb);

        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.usbTab.getVisibility());
        assertTrue(activity.wallpaperRecycler.getHeight() > 0);
        // the screen scans its sources 100 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        activity.usbTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WallpaperManager.SourceType.USB, activity.currentSourceType);
        assertEquals(1, activity.wallpapers.size());
        activity.wallpaperRecycler.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        activity.wallpaperRecycler.layout(0, 0, 1920, 1080);

        activity.wallpaperRecycler.getChildAt(0).performClick();

        WallpaperManager.WallpaperData current = WallpaperManager.getInstance().getCurrentWallpaper();
        assertEquals(image.getAbsolutePath(), current.getPath());
        assertEquals(WallpaperManager.SourceType.USB, current.getSourceType());
        assertTrue(DeviceUtils.getPreference("wallpaper_data", "").contains("beach.png"));
    }
}
