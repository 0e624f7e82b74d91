/*
 * Lets the user switch between a default skin and a second skin named atv_skin_2, marking the
 * active one with a selection view. onCreate reads the saved skin_name preference to mark the
 * current choice, scans wallpapers from assets, the SD card and USB, and subscribes the root
 * layout to WallpaperManager; onDestroy unsubscribes it with the same tag. Choosing the second
 * skin first ensures its .skin file exists under the app's data directory, unpacking it from
 * assets when it is missing, and then selectSkin hands the name to SkinSetter.
 */
package com.android.toofifi.ui.activity;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.TorsavelSupport;
import com.android.torsavel.skin.SkinSetter;
import com.android.torsavel.skin.WallpaperManager;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;

import skin.loader.SkinLoaderListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkinActivity extends BaseActivity {

    private final String TAG = SkinActivity.class.getSimpleName();

    private ImageView closeButton;
    private RelativeLayout skinOneLayout;
    private RelativeLayout skinTwoLayout;

    private View layoutView;
    private View selectSkinOneView;
    private View selectSkinTwoView;

    /**
     * Stays -1 when the saved name is neither empty nor atv_skin_2, so a click on either tile then
     * applies its skin.
     */
    private int selectedSkinIndex = -1;
    private List<String> mainColors;
    private SkinLoaderListener skinCallback = new SkinLoaderListener() {};

    /**
     * Returns whether <dataDir>/skins/<skinName>.skin exists. When it is missing, it creates the
     * skins folder and unzips skins/atv_skin_2.zip from assets into it. The archive path is fixed
     * whatever skinName is, so only names packed in that archive can appear after unpacking.
     */
    private boolean ensureSkinExists(String skinName) {
        String skinFileName = LogMessages.concatStrings(skinName, ".skin");

        StringBuilder absolutePathBuilder = new StringBuilder();
        File dataDir = new File(getApplicationInfo().dataDir, "skins");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        String skinFilePath = LogMessages.appendTwoAndGet(absolutePathBuilder.append(dataDir.getAbsolutePath()),
                File.separator, skinFileName);

        File file = new File(skinFilePath);
        if (!file.exists()) {
            // The file is checked again after unzipping. If extraction did not produce that name,
            // false makes the second tile's click do nothing.
            DeviceUtils.unzipFromAssets(this, "skins/atv_skin_2.zip", getApplicationInfo().dataDir + File.separator + "skins");
            file = new File(skinFilePath);
        }

        return file.exists();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        TorsavelSupport.hideActivityNavBar(this);
        closeButton = findViewById(ResourceUtil.getViewId("ivSettingClose"));
        skinOneLayout = findViewById(ResourceUtil.getViewId("rl_skin_1"));
        skinTwoLayout = findViewById(ResourceUtil.getViewId("rl_skin_2"));
        layoutView = findViewById(ResourceUtil.getViewId("layout_view"));
        selectSkinOneView = findViewById(ResourceUtil.getViewId("ll_select_skin_1"));
        selectSkinTwoView = findViewById(ResourceUtil.getViewId("ll_select_skin_2"));

        String skinName = DeviceUtils.getPreference("skin_name", "");
        Log.d(TAG, "initData: skinName=" + skinName);
        if (TextUtils.isEmpty(skinName)) {
            selectedSkinIndex = 0;
            selectSkinOneView.setVisibility(View.VISIBLE);
        } else if ("atv_skin_2".equals(skinName)) {
            selectedSkinIndex = 1;
            selectSkinTwoView.setVisibility(View.VISIBLE);
        }
        mainColors = new ArrayList<>();
        mainColors.add(MediaSessionCompat.colorHex(this, ResourceUtil.getColorId("v2_main_color")));
        mainColors.add(MediaSessionCompat.colorHex(this, ResourceUtil.getColorId("v2_main_color_2")));

        WallpaperManager wallpaperManager = WallpaperManager.getInstance();
        wallpaperManager.scanWallpaperFile2(this, WallpaperManager.SourceType.ASSETS);
        wallpaperManager.scanWallpaperFile2(this, WallpaperManager.SourceType.SDCARD);
        wallpaperManager.scanWallpaperFile2(this, WallpaperManager.SourceType.USB);

        closeButton.setOnClickListener(v -> finish());

        //获取焦点
        skinOneLayout.setOnFocusChangeListener((v, hasFocus) -> animateFocus(v, hasFocus));
        skinTwoLayout.setOnFocusChangeListener((v, hasFocus) -> animateFocus(v, hasFocus));

        //选择皮肤
        skinOneLayout.setOnClickListener(v -> selectSkin(0, ""));
        // The skin file is ensured on disk before selecting; if it cannot be produced, the second
        // tile ignores the click.
        skinTwoLayout.setOnClickListener(v -> {
            if (ensureSkinExists("atv_skin_2")) {
                selectSkin(1, "atv_skin_2");
            }
        });
        // Giving the first tile initial focus runs animateFocus, which scales it up.
        skinOneLayout.requestFocus();
        WallpaperManager.getInstance().subscribe(this, TAG, layoutView);
    }

    /**
     * Re-selecting the current index returns at once, so SkinSetter is not called again. Index 0
     * applies the empty name with -1 and index 1 applies the given name with 100. Any other index
     * still updates selectedSkinIndex but applies nothing and hides both markers.
     */
    public void selectSkin(int skinIndex, String skinName) {
        if (selectedSkinIndex == skinIndex) return;

        selectedSkinIndex = skinIndex;
        switch (skinIndex) {
            case 0: // 默认皮肤
                SkinSetter.setSkin("", skinCallback, -1);
                break;
            case 1:
                SkinSetter.setSkin(skinName, skinCallback, 100);
                break;
        }
        selectSkinOneView.setVisibility(skinIndex == 0 ? View.VISIBLE : View.GONE);
        selectSkinTwoView.setVisibility(skinIndex == 1 ? View.VISIBLE : View.GONE);
    }
    /**
     * Grows a focused tile to 115% and returns it to 100% when focus is lost, both over 200 ms.
     */
    private void animateFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            MediaSessionCompat.scaleOnFocusGained(v, 1.15f, 1.15f, 200);
        } else {
            MediaSessionCompat.scaleOnFocusLost(v, 1.0f, 1.0f, 200);
        }
    }
    /**
     * Unsubscribing with the same TAG used in onCreate detaches layoutView from WallpaperManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WallpaperManager.getInstance().unsubscribe(TAG);
    }
}
