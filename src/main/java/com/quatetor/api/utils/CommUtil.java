/*
 * Provides static device and network helpers: CPU fields from /proc/cpuinfo, MAC address
 * resolution from build configuration, a system property, network interfaces or persisted storage,
 * a persisted device id, `wm size` parsing, IPv4 dotted/numeric conversion, DNS checks of license
 * hosts and MD5 hex hashing. getLanOnlyMac builds on getLocalMac and md5, and getUUID stores an
 * md5 of a random UUID. getLocalMac records which MAC source it used, and
 * isLicenseUrlCanbeAccessed records the host that resolved, both in ShareConfig for other code to
 * read. The class keeps no fields; its synchronized methods share the class lock.
 */
package com.quatetor.api.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.constants.SpKey;
import com.quatetor.common.utils.NetworkUtil;
import com.quatetor.common.utils.ShellCmdUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用函数工具类。
 */
public class CommUtil {

	/**
	 * 检查网络，始终返回true。
	 *
	 * @return boolean true。
	 */
	public static synchronized boolean checkNet() {
		return true;
	}

	/**
	 * 获取CPU硬件信息。
	 *
	 * @return String 硬件信息。
	 */
	public static String getCPUHardware() {
		try {
			// Runs cat as a child process and scans its output line by line; the first line
			// containing "Hardware" anywhere wins, and the text after its first colon is returned
			// trimmed, e.g. "Hardware\t: ABC" gives "ABC". No match or an IOException yields null.
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			BufferedReader br = new BufferedReader(new InputStreamReader(pp.getInputStream()));
			while (true) {
				String strCpuInfo = br.readLine();
				if (strCpuInfo == null)
					break;
				if (strCpuInfo.contains("Hardware")) {
					br.close();
					return strCpuInfo.split(":")[1].trim();
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取CPU序列号。
	 *
	 * @return String 序列号。
	 * 报错情况, 部分手机不支持获取。
	 */
	public static String getCPUSerial() {
		try {
			Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			BufferedReader br = new BufferedReader(new InputStreamReader(pp.getInputStream()));
			while (true) {
				String strCpuInfo = br.readLine();
				if (strCpuInfo == null) {
					break;
				}
				// Same scan as getCPUHardware but for the first line containing "Serial"; devices
				// that do not list it give null.
				if (strCpuInfo.contains("Serial")) {
					br.close();
					return strCpuInfo.split(":")[1].trim();
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取设备4A mac。
	 *
	 * @return String。
	 */
	public static String getFullMac4Addr() {
		// Returns an empty string when nothing has been persisted under this key.
		return PersistUtil.getPersistVal(SpKey.PERSIST_MAC4_ADDR, "");
	}

	/**
	 * 获取局域网使用的mac地址，获取不到时由本机mac的md5生成。
	 *
	 * @return String mac地址。
	 */
	public static String getLanOnlyMac() {
		String address = null;
		// Type 0 reads the interface name from "wlanAddrName"; any other value uses "ethAddrName".
		int macAddrType = BuiltConfig.i("macAddrType");
		String addrName = BuiltConfig.s(macAddrType == 0 ? "wlanAddrName" : "ethAddrName");
		address = NetworkUtil.getMacAddressV2(macAddrType, addrName);
		// Fallback builds a MAC from md5(getLocalMac()): its first 10 hex chars become five pairs
		// after a fixed "21" octet, e.g. digest "0123456789..." gives "21:01:23:45:67:89". md5
		// returns null on failure, including a null input, and that case gives
		// "21:00:00:00:00:00".
		if (TextUtils.isEmpty(address)) {
			String plainText = CommUtil.getLocalMac();
			String macStr = CommUtil.md5(plainText);
			StringBuilder sb = new StringBuilder();
			if (macStr != null && macStr.length() >= 10) {
				for (int i = 0; i < 5; i++) {
					if (i > 0) sb.append(":");
					sb.append(macStr.substring(i * 2, i * 2 + 2));
				}
				address = "21:" + sb;
			} else {
				address = "21:00:00:00:00:00";
			}
		}
		return address;
	}

	/**
	 * 获取本机mac address。
	 * 
	 * @return String。
	 */
	public static String getLocalMac() {
		// macAddrFrom picks the source. 1 or 2 reads the system property and falls through to the
		// macAddrGetType path when it yields nothing. 3 returns the interface address as read,
		// possibly null or empty. 4 returns the persisted value. Each branch records its source in
		// ShareConfig, and the fallthrough records 0.
		int macAddrGetType = BuiltConfig.i("macAddrGetType");
		int macAddrFrom = BuiltConfig.i("macAddrFrom");
		if (macAddrFrom == 1 || macAddrFrom == 2) {
			String macAddress = getSnMacAddr(macAddrFrom);
			if (!TextUtils.isEmpty(macAddress)) {
				ShareConfig.setMacAddrFrom(macAddrFrom);
				return macAddress;
			}
		} else if (macAddrFrom == 3) {
			ShareConfig.setMacAddrFrom(macAddrFrom);
			int macAddrType = BuiltConfig.i("macAddrType");
			String macAddress = NetworkUtil.getMacAddressV2(macAddrType,
					macAddrType == 0 ? BuiltConfig.s("wlanAddrName") : BuiltConfig.s("ethAddrName"));
			if (macAddrType == 0) {
				TextUtils.isEmpty(macAddress);
			}
			return macAddress;
		} else if (macAddrFrom == 4) {
			ShareConfig.setMacAddrFrom(macAddrFrom);
			return getFullMac4Addr();
		}
		ShareConfig.setMacAddrFrom(0);
		String macAddress = null;
		// Type 1 keeps the configured address only if hasMacAddress accepts it, type 2 uses
		// getMacAddress, and anything else uses getMacAddressV2; a null result is turned into ""
		// below.
		if (macAddrGetType == 1) { // 从配置读取
			macAddress = BuiltConfig.s("macAddress");
			if (!NetworkUtil.hasMacAddress(macAddress)) {
				macAddress = null;
			}
		} else if (macAddrGetType == 2) {
			int macAddrType = BuiltConfig.i("macAddrType");
			String addrName = macAddrType == 0 ? BuiltConfig.s("wlanAddrName") : BuiltConfig.s("ethAddrName");
			macAddress = NetworkUtil.getMacAddress(macAddrType, addrName);
		} else {
			int macAddrType = BuiltConfig.i("macAddrType");
			String addrName = macAddrType == 0 ? BuiltConfig.s("wlanAddrName") : BuiltConfig.s("ethAddrName");
			macAddress = NetworkUtil.getMacAddressV2(macAddrType, addrName);
		}
		if (macAddress == null) macAddress = "";
		return macAddress;
	}

	/**
	 * 获取系统属性配置的mac-addr。
	 *
	 * @param macAddrFrom 参数来源方式。
	 * @return 格式后的mac-addr。
	 */
	public static String getSnMacAddr(int macAddrFrom) {
		String macStr0 = PersistUtil.getPropertyVal("persist.sys.sn_mac_addr", "");
		String regexp = null;
		// 1 accepts only 12 hex digits, while 2 accepts any 12 letters or digits; getLocalMac
		// calls this with only these two values.
		if (macAddrFrom == 1) {
			regexp = "[A-Fa-f0-9]{12}";
		} else if (macAddrFrom == 2) {
			regexp = "[A-Za-z0-9]{12}";
		}
		if (macStr0.matches(regexp)) {
			// The second character is the low hex digit of the first octet, and the address is
			// returned only when it is odd: "13AABBCCDDEE" passes, while "1AAABBCCDDEE" gives
			// null.
			String ucastStr = macStr0.substring(1, 2);
			boolean isUnicast = ucastStr.matches("[13579BDFbdf]");
			// Inserts a colon after every pair except the last, so "0123456789AB" becomes
			// "01:23:45:67:89:AB".
			String macAddress = macStr0.replaceAll("..(?!$)", "$0:");
			if (isUnicast) {
				return macAddress;
			}
		}
		return null;
	}

	/**
	 * 获取UUID。
	 * 
	 * @return UUID。
	 */
	public static String getUUID() {
		// The id is generated once as the 32-char md5 of a random UUID and persisted; later calls
		// return the stored value unchanged.
		final String persistKey = "persist.sys.papa.uu.id";
		String forceId = PersistUtil.getPersistVal(persistKey, "");
		if (TextUtils.isEmpty(forceId)) {
			String uuid = UUID.randomUUID().toString();
			forceId = md5(uuid);
			PersistUtil.putPersistVal(persistKey, forceId);
		}
		return forceId;
	}

	/**
	 * 获取设备的宽高值。
	 *
	 * @param wm [out]宽·高值集合。
	 * @return int 错误码。
	 */
	public static int getWmSize(int[] wm) {
		// The first output line fills the eds values and the second fills the dev values. With tag
		// 0, wm[0..1] come from the first line; with tag 1, they come from the second line,
		// falling back to the first where it is 0. wm[2..3] always hold the second line or 0. For
		// "Physical size: 1920x1080\nOverride size: 1280x720" and tag 1, wm becomes
		// {1280,720,1280,720}. Returns 1 for a missing or short array, 2 for empty output,
		// otherwise 0.
		int edsWidth = 0;
		int edsHeight = 0;
		int devWidth = 0;
		int devHeight = 0;
		int deviceWidthHeightTag = BuiltConfig.i("deviceWidthHeightTag");// 0-使用wm size第一行返回值；1-使用wm size第二行返回值
		String output = ShellCmdUtil.exec("wm size");
		String[] results = output.split("\\n");
		if (wm == null || wm.length < 4) {
			return 1;
		}
		if (output.isEmpty()) {
			return 2;
		}
		if (results.length > 0) {
			String result = results[0];
			// Takes the text after the first colon and splits it on "x", so " 1920x1080" yields
			// 1920 and 1080 after trimming.
			String wh = result.split(":")[1];
			String values[] = wh.split("x");
			edsWidth = Integer.parseInt(values[0].trim());
			edsHeight = Integer.parseInt(values[1].trim());
		}
		if (results.length > 1) {
			String result = results[1];
			String wh = result.split(":")[1];
			String values[] = wh.split("x");
			devWidth = Integer.parseInt(values[0].trim());
			devHeight = Integer.parseInt(values[1].trim());
		}
		if (deviceWidthHeightTag == 0) {
			wm[0] = edsWidth;
			wm[1] = edsHeight;
		} else if (deviceWidthHeightTag == 1) {
			wm[0] = devWidth != 0 ? devWidth : edsWidth;
			wm[1] = devHeight != 0 ? devHeight : edsHeight;
		}
		wm[2] = devWidth;
		wm[3] = devHeight;
		return 0;
	}

	/**
	 * IP转为长整型数。
	 * @param ipAddress IP地址。
	 * @return long 长整型数。
	 */
	public static long ipToLong(String ipAddress) {
		if (null == ipAddress) {
			return 0;
		}
		long result = 0;
		String[] ipAddressInArray = ipAddress.split("\\.");
		for (int i = 0; i < ipAddressInArray.length; i++) {
			int power = 3 - i;
			int ip = Integer.parseInt(ipAddressInArray[i]);
			result += ip * Math.pow(256, power);
		}
		return result;
	}

	/**
	 * 字符串是否包含字母。
	 *
	 * @param str 待验证字符串。
	 * @return boolean true包含字母，false不包含字母（空串也算）。
	 */
	public static boolean isContainLetters(String str) {
		// matches() must cover the whole string, and without DOTALL `.` does not match line
		// terminators, so any string containing a newline returns false even if it has letters.
		String regex ="."+"*[a-zA-Z]+"+".*";
		Matcher m = Pattern.compile(regex).matcher(str);
		return m.matches();
	}

	/**
	 * 远程资源链接是否能被访问。
	 *
	 * @return true授权服务地址可以访问，false授权服务地址不可以访问。
	 */
	public synchronized static boolean isLicenseUrlCanbeAccessed() {
		boolean passOK = false;
		// 授权服务地址
		final String[] domainUrls = ShareConfig.get_licenseCheckUrls();
		// Expects at least two hosts. The second is tried only when the first fails the DNS test,
		// and the host that resolved is stored in ShareConfig.
		final String domainUrl1 = domainUrls[0];
		final String domainUrl2 = domainUrls[1];
		int errorCode = NetworkUtil.testDNS(domainUrl1);
		String serveLicenseUrl = domainUrl1;
		if (errorCode != 0) {
			errorCode = NetworkUtil.testDNS(domainUrl2);
			serveLicenseUrl = domainUrl2;
		}
		if (errorCode == 0) {
			passOK = true;
			// 可以上网
			ShareConfig.set_licenseUrl(serveLicenseUrl);
		}
		return passOK;
	}

	/**
	 * 判断网络是否可用。
	 * 
	 * @param context 上下文参数。
	 * @return Boolean 是否可用。
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On API 23 and later, the active network's INTERNET capability decides the result; older
		// versions check whether the active NetworkInfo is connected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
			if (capabilities != null) {
				return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			}
		} else {
			if (manager != null) {
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 长整型转为IP数。
	 * @param value 长整型数。
	 * @return String IP地址。
	 */
	public static String longToIp(long value) {
		String ipAddress = (value >> 24 & 0xFF) + "." +
				(value >> 16 & 0xFF) + "." +
				(value >> 8 & 0xFF) + "." +
				(value & 0xFF);
		return ipAddress;
	}

	/**
	 * md5字符串。
	 *
	 * @param str 字符串。
	 * @return 字符串。
	 */
	public static String md5(String str) {
		char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			// getBytes uses the platform default charset, so the digest depends on it for
			// non-ASCII input.
			byte[] strTemp = str.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int length = md.length;
			char[] hexChars = new char[length * 2];
			int k = 0;
			for (int i = 0; i < length; i++) {
				byte byte0 = md[i];
				// The mask removes sign extension for negative bytes: 0xA3 (-93) >> 4 is -6, and
				// -6 & 0xf is 0xA, so that byte becomes "a3".
				hexChars[k++] = hex[byte0 >> 4 & 0xf]; // "[...]"中：&具有较低的优先级
				hexChars[k++] = hex[byte0 & 0xf];
			}
			return new String(hexChars);
		} catch (Exception e) {
			return null;
		}
	}
}
