/*
 * Controls one status LED, chosen by index when the object is built, by turning each request into
 * a StatusLightSettings record or a direct effect call on the StatusLight from getLight. The
 * color, flashing and off methods each build a fresh settings object at full brightness 0xFF. They
 * differ only in the on, blink and color fields. If no light was obtained, every method returns
 * false.
 */
package lamy.support.statuslight;

import android.lamy.display.light.StatusLight;
import android.lamy.display.light.StatusLightSettings;

/**
 * 
 * 本类可控制Android主板对应Led状态灯颜色
 */
public class StatusLightManager{
	private StatusLight mStatusLight = null;
	/**
	 * Colors are packed as 0xAARRGGBB with alpha 0xFF, so red is alpha FF, red FF, green 00 and
	 * blue 00.
	 */
	public static final int LED_STATUS_LIGHT_RED = 0xFFFF0000;// 状态灯颜色红色
	public static final int LED_STATUS_LIGHT_GREEN = 0xFF00FF00;// 状态灯颜色绿色
	public static final int LED_STATUS_LIGHT_BLUE = 0xFF0000FF;// 状态灯颜色蓝色

	/**
	 * 默认获取第一块状态灯
	 */
	public StatusLightManager() {
		super();
		// Index 0 selects the first light, while the one-argument constructor takes any index. The
		// null checks in each method cover the case where no light object is stored.
		mStatusLight = StatusLight.getLight(0);
	}

	/**
	 *
	 * @param lightId 状态灯序号
	 */
	public StatusLightManager(int lightId) {
		super();
		mStatusLight = StatusLight.getLight(lightId);
	}

	/**
	 * 打开/关闭状态灯控制功能
	 *
	 * @param enableFlag -是否启用状态
	 * @return -true表示操作成功 -false表示操作失败
	 */
	public boolean enableLightControl(boolean enableFlag) {
		if (mStatusLight != null) {
			return mStatusLight.enableLightControl(enableFlag);
		}
		return false;
	}

	/**
	 * 设置状态灯颜色
	 * @param color
	 *            输入
	 * @return true表示操作成功 false表示操作失败
	 */
	public boolean setStatusLightColor(int color) {
		// Steady light: blinking is disabled with both blink times zero, so only the color differs
		// between calls.
		StatusLightSettings mStatusLightSettings = new StatusLightSettings();
		mStatusLightSettings.on = true;
		mStatusLightSettings.brightness = 0xFF;
		mStatusLightSettings.blinkEnable = false;
		mStatusLightSettings.blinkofftime = 0;
		mStatusLightSettings.blinkontime = 0;
		mStatusLightSettings.color = color;
		if (mStatusLight != null) {
			return mStatusLight.setLightSettings(mStatusLightSettings);
		}
		return false;
	}

	/**
	 * 自定义状态灯闪烁效果
	 *
	 * @param enable -启用状态
	 * @param count  -闪烁次数
	 * @param onTime -亮灯持续时间
	 * @param offTime -关灯持续时间
	 * @param color 灯光颜色
	 * @return true表示操作成功 false表示操作失败
	 */
	public boolean setStatusLightEffect(boolean enable,int count, int onTime, int offTime,int color) {
		if (mStatusLight != null) {
			return mStatusLight.setStatusLightEffect(enable,count, onTime, offTime,color);
		}
		return false;
	}

	/**
	 * 设置状态灯的闪烁频率
	 * 
	 * @param color
	 *            输入
	 * @param blinkontime
	 *            输入
	 * @param blinkofftime
	 *            输入
	 * @return true表示操作成功 false表示操作失败
	 */
	public boolean setStatusLightFlashing(int color, int blinkontime,
			int blinkofftime) {
		StatusLightSettings mStatusLightSettings = new StatusLightSettings();
		mStatusLightSettings.on = true;
		mStatusLightSettings.brightness = 0xFF;
		// Blinking is enabled with the caller's on and off times passed through unchecked, while
		// brightness stays fixed at 0xFF.
		mStatusLightSettings.blinkEnable = true;
		mStatusLightSettings.blinkofftime = blinkofftime;
		mStatusLightSettings.blinkontime = blinkontime;
		mStatusLightSettings.color = color;
		if (mStatusLight != null) {
			return mStatusLight.setLightSettings(mStatusLightSettings);
		}
		return false;
	}

	/**
	 * 设置状态灯关闭
	 * 
	 * @return true表示操作成功 false表示操作失败
	 */
	public boolean setStatusLightOff() {
		StatusLightSettings mStatusLightSettings = new StatusLightSettings();
		// Only on=false matters for switching off; the other fields are reset to the same neutral
		// values as a steady setting, with color zero.
		mStatusLightSettings.on = false;
		mStatusLightSettings.brightness = 0xFF;
		mStatusLightSettings.blinkEnable = false;
		mStatusLightSettings.blinkofftime = 0;
		mStatusLightSettings.blinkontime = 0;
		mStatusLightSettings.color = 0L;
		if (mStatusLight != null) {
			return mStatusLight.setLightSettings(mStatusLightSettings);
		}
		return false;
	}
}
