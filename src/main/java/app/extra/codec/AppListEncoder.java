package app.extra.codec;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quatetor.common.utils.CtxUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Produces one little-endian blob of launchable apps: a total-size int, then per app label,
 * package name and version name, each with a length prefix, then int 4 and the versionCode, then a
 * length-prefixed PNG icon.
 */
public class AppListEncoder {

	class AppInfo {
		public String label = "";
		public String packageName = "";
		public String versionName = "";
		public int versionCode = 0;
		public byte[] icon = null;
	}
	
	private static class InstanceHolder {
		static final AppListEncoder instance = new AppListEncoder();
	}
	public static AppListEncoder getInstance() {
		return InstanceHolder.instance;
	}
	private AppListEncoder() {
	}
	private String excludedPackages = null;

	public void setExcludedPackages(String excluded) {
		excludedPackages = excluded;
	}

	/**
	 * Synchronized, so concurrent calls collect and encode one after another.
	 */
	public synchronized byte[] serialize() {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		int serialized_size = collectApps(apps);
		
		byte[] dat = new byte[serialized_size];

		int index = 0;
		// The header holds the whole array length, including these four bytes.
		index = writeInt(dat, serialized_size, index);
		for (int i = 0; i < apps.size(); ++i) {
			AppInfo info = apps.get(i);
			
			// Lengths use the same default-charset getBytes() as collectApps, so the array size
			// computed there matches what is written here.
			index = writeInt(dat, info.label.getBytes().length, index);
			System.arraycopy(info.label.getBytes(), 0, dat, index, info.label.getBytes().length);
			index += info.label.getBytes().length;
			
			index = writeInt(dat, info.packageName.getBytes().length, index);
			System.arraycopy(info.packageName.getBytes(), 0, dat, index, info.packageName.getBytes().length);
			index += info.packageName.getBytes().length;
			
			index = writeInt(dat, info.versionName.getBytes().length, index);
			System.arraycopy(info.versionName.getBytes(), 0, dat, index, info.versionName.getBytes().length);
			index += info.versionName.getBytes().length;

			// versionCode is written with its own length field (4), like the string fields.
			index = writeInt(dat, Integer.BYTES, index);
			index = writeInt(dat, info.versionCode, index);

			index = writeInt(dat, info.icon.length, index);
			System.arraycopy(info.icon, 0, dat, index, info.icon.length);
			index += info.icon.length;

		}
		return dat;
	}
	
	// 小端序写入一个int，返回写入后的下标。
	private static int writeInt(byte[] arr, int value, int index) {
		arr[3 + index] = (byte) (value >> 24);
		arr[2 + index] = (byte) (value >> 16);
		arr[1 + index] = (byte) (value >> 8);
		arr[0 + index] = (byte) (value >> 0);
		return index + Integer.BYTES;
	}

	private int collectApps(ArrayList<AppInfo> apps) {
		int size = 0;
		apps.clear();
		List<PackageInfo> packages = CtxUtil.getContext()
                .getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			Intent launchIntent = getLaunchIntent(packageInfo.packageName);
			if (launchIntent != null) {
				String label = packageInfo.packageName;
				// Each excluded entry must end with a comma. "com.a,com.b," skips both, while
				// "com.a" without the comma skips none. "***" skips every app.
				if (!TextUtils.isEmpty(excludedPackages)
						&& (excludedPackages.contains(label + ",")
								|| excludedPackages.equals("***"))) {
					continue;
				}
				AppInfo appInfo = new AppInfo();
				appInfo.label = packageInfo.applicationInfo.loadLabel(CtxUtil.getContext().getPackageManager()).toString();
				size += appInfo.label.getBytes().length; // 不写四字节无法定义清楚那段数据是app名，所以需要四字节。
				appInfo.packageName = packageInfo.packageName;
				size += appInfo.packageName.getBytes().length;
				appInfo.versionName = packageInfo.versionName;
				// A missing versionName is sent as "1.0".
				if (appInfo.versionName == null) {
					appInfo.versionName = "1.0";
				}
				size += appInfo.versionName.getBytes().length;
				boolean isSysApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				boolean isSysUpdateApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
				// System apps and updated system apps report versionCode 0.
				appInfo.versionCode = (isSysApp || isSysUpdateApp) ? 0 : packageInfo.versionCode;
				size += 4;

				Drawable icon = packageInfo.applicationInfo.loadIcon(CtxUtil.getContext().getPackageManager());
				// Icons are drawn at their intrinsic size, at least one pixel per side. Non-opaque
				// icons keep alpha with ARGB_8888, and opaque ones use RGB_565.
				int iconWidth = Math.max(1, icon.getIntrinsicWidth());
				int iconHeight = Math.max(1, icon.getIntrinsicHeight());
				Bitmap b = Bitmap.createBitmap(iconWidth, iconHeight,
						icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(b);
				icon.setBounds(0, 0, iconWidth, iconHeight);
				icon.draw(canvas);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.PNG, 100, baos);
				appInfo.icon = baos.toByteArray();
				size += appInfo.icon.length;

				apps.add(appInfo);
			}
		}
		// Five length ints per app, 20 bytes. For example, one app with label 2, package 3,
		// version 3 and icon 100 bytes gives 4 + 112 + 20 = 136.
		return 4 + size + (apps.size() * 4 * 5); // for size of serialized data; for index of each application info.
	}
	
	/**
	 * Falls back to the leanback entry so apps that only have a TV launcher are still listed.
	 */
	public Intent getLaunchIntent(String packageName) {
		Intent intent = CtxUtil.getContext()
                .getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			return intent;
		}
		return CtxUtil.getContext().getPackageManager()
				.getLeanbackLaunchIntentForPackage(packageName);
	}


}
