/*
 * Holds the selected microphone and speaker devices and a list of device listeners, reached
 * through a lazily created process-wide singleton. Each device getter first reads a stored
 * preference string: a non-empty string makes it throw, and only an empty one lets it return the
 * held device. The listener list keeps insertion order and rejects nulls and duplicates.
 */
package com.android.torsavel.utils;
import com.android.toofifi.utils.DeviceUtils;


import android.media.AudioDeviceInfo;
import android.text.TextUtils;

import com.quatetor.common.log.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioDeviceManager {
    private static final String TAG = "AudioDeviceManager";
    /**
     * Plain ArrayList; addListener checks duplicates with equals via contains.
     */
    private final List<DeviceListener2> listeners;
    private static final String PREF_KEY_SPEAKER_DEVICE = "preferred_speaker_device";
    private static final String PREF_KEY_MIC_DEVICE = "preferred_mic_device";
    // 单例实例
    private static AudioDeviceManager instance;
    private AudioDeviceInfo micDevice;
    private AudioDeviceInfo speakerDevice;

    private AudioDeviceManager() {
        this.listeners = new ArrayList<>();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static AudioDeviceManager getInstance() {
        if (instance == null) {
            synchronized (AudioDeviceManager.class) {
                if (instance == null) {
                    instance = new AudioDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the first equal entry; does nothing if the listener is absent.
     */
    public void removeListener(DeviceListener2 listener) {
        listeners.remove(listener);
    }

    public void addListener(DeviceListener2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    /**
     * Product name and type pair for a chosen device; as a non-static inner class each instance
     * belongs to an AudioDeviceManager.
     */
    public class PreferredDevice implements Serializable {
        public String productName;
        public int type;

        public PreferredDevice() {
        }

        public PreferredDevice(String productName, int type) {
            this.productName = productName;
            this.type = type;
        }

        public String getProductName() {
            return productName;
        }

        public int getType() {
            return type;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public AudioDeviceInfo getMicDevice() {
        // The empty default stands for no stored choice, the only case in which micDevice is
        // returned.
        String json = DeviceUtils.getPreference(PREF_KEY_MIC_DEVICE, "");
        LogUtil.d(TAG, "getSelectMicDevice json=" + json);
        if (!TextUtils.isEmpty(json)) {
            // A stored device preference cannot be resolved here
            throw new NullPointerException();
        }
        return micDevice;
    }

    //获取选中的扬声器
    public AudioDeviceInfo getSpeakerDevice() {
        // Same rule as getMicDevice, using the speaker preference key.
        String json = DeviceUtils.getPreference(PREF_KEY_SPEAKER_DEVICE, "");
        LogUtil.d(TAG, "getSelectSpeakerDevice json=" + json);
        if (!TextUtils.isEmpty(json)) {
            // A stored device preference cannot be resolved here
            throw new NullPointerException();
        }
        return speakerDevice;
    }

    /**
     * Declares no methods, so listeners are only stored and removed.
     */
    public interface DeviceListener2 {
    }
}
