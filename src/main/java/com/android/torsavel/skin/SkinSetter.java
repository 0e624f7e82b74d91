package com.android.torsavel.skin;

import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;

import skin.loader.SkinLoader;
import skin.loader.SkinLoaderListener;

public class SkinSetter {

    public static void setSkin(String skinPath, final SkinLoaderListener onChangeListener, int strategy) {
        // Both values are saved first, so they are stored whatever the loading reports.
        DeviceUtils.savePreference("skin_name", skinPath);
        DeviceUtils.savePreference("skin_strategy", strategy);

        SkinLoader.loadSkin(ClientApplication.getInstance(), skinPath.isEmpty() || skinPath.endsWith(".skin")
                ? skinPath : skinPath + ".skin", onChangeListener, strategy);
    }
}
