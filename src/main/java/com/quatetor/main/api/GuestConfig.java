/*
 * Static pass-through layer that exposes selected share, user and play settings to the host app.
 * Each method makes one call to ShareConfig, UserConfig or PlayConfig and adds no logic or state
 * of its own.
 */
package com.quatetor.main.api;

import android.media.projection.MediaProjection;

import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;

public class GuestConfig {
	/*
	 * this class merely maintains redirection of ShareConfig, UserConfig and PlayConfig functions.
	 */

	public static void setAppBlackList(String appBlackListStr) {
		// The app blacklist is the only value here that is routed to UserConfig.
		UserConfig.setAppBlackList(appBlackListStr);
	}

	public static void set_fix_mirror_angle(int value) {
		ShareConfig.set_fix_mirror_angle(value);
	}

	public static void set_fix_wireless_angle(int value) {
		ShareConfig.set_fix_wireless_angle(value);
	}

	public static void set_device_angle(int value) {
		ShareConfig.set_device_angle(value);
	}

	public static void set_shareAudioSound(int value) {
		ShareConfig.set_shareAudioSound(value);
	}

	public static String get_shareAudioIp() {
		return ShareConfig.get_shareAudioIp();
	}

	public static String get_shareCameraIp() {
		// This getter reads from PlayConfig, unlike its share-named neighbours, which read from
		// ShareConfig.
		return PlayConfig.getCameraPlayingIp();
	}

	public static int get_shareAudioSound() {
		return ShareConfig.get_shareAudioSound();
	}

	public static void set_ok_keycode_value(int value) {
		ShareConfig.set_ok_keycode_value(value);
	}

	public static int get_ok_keycode_value() {
		return ShareConfig.get_ok_keycode_value();
	}

	public static int get_ARSType() {
		return ShareConfig.get_ARSType();
	}

	public static int get_airplayVersion() {
		return ShareConfig.get_airplayVersion();
	}

	public static boolean supportNewFunc(int func) {
		return ShareConfig.supportNewFunc(func);
	}

	public static MediaProjection get_mediaProjection() {
		return ShareConfig.get_mediaProjection();
	}
}
