/*
 * Wraps a LamySourceManager created in the constructor and forwards each input-source query,
 * setting and listener registration to it unchanged. Every method first checks that the delegate
 * exists. If it does not, the method logs and returns a neutral value: false for setters and
 * flags, null for lists and enum lookups, 0 for the standby time, an empty string for the label,
 * or nothing for listener calls. No state is kept beyond the delegate and the context, so calls
 * may come in any order, though each unregister should match an earlier register of the same
 * listener.
 */
package lamy.support.source;

import android.content.Context;
import android.lamy.source.LamySourceManager;
import android.text.TextUtils;

import java.util.List;

import lamy.support.callback.ISourcePlugChangeListener;
import lamy.support.callback.ISourcePlugInOrOutListener;
import lamy.support.entity.EntitySourceInformation;
import lamy.support.enums.EnumSourceItem;
import lamy.support.utils.LogUtils;

/**
 *source：输入源
 */
public class SourceManager {

	/** Source插出 */
	public static final int SOURCE_PLUG_OUT = 0x00;
	/** Source插入 */
	public static final int SOURCE_PLUG_IN = 0x01;
	/** Source插入可连接工作 */
	public static final int SOURCE_PLUG_OPS_START = 0x02;
	/** Source插入可用 */
	public static final int SOURCE_PLUG_AVAILABLE = 0x03;
	/** Source插出不可用 */
	public static final int SOURCE_PLUG_UNAVAILABLE = 0x04;

	/**
	 * HDMI output plug codes sit apart from the source plug codes 0x00–0x04, at 0x0A and 0x0B, so
	 * the two ranges do not overlap.
	 */
	public static final int HDMIOUT_PLUG_IN = 0x0A;
	public static final int HDMIOUT_PLUG_OUT = 0x0B;

	/**
	 * Delegate for every call; set once in the constructor and not reassigned in this class.
	 */
	private LamySourceManager mSource;
	private Context mContext;
	private static final String TAG = "SourceManager";

	/**
	 * @param context
	 * Context
	 */
	public SourceManager(Context context) {
		this.mContext = context;
		// Each SourceManager instance gets its own delegate, and the guards in every method test
		// this field.
		mSource = new LamySourceManager();
	}

	/**
	 * 切换信号源
	 *
	 * @param enumSourceItem -  SourceId的枚举值
	 *                       输入
	 * @return true表示切换成功 false表示切换失败
	 */
	public boolean changeToSource(EnumSourceItem enumSourceItem) {
		// Guard shared by all methods: a missing delegate yields false here, meaning the switch
		// did not happen.
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.changeToSource(enumSourceItem);
	}

	/**
	 * 创建辅助总线
	 *
	 * @return -true表示创建辅助总线成功, -false表示创建辅助总线失败
	 */
	public boolean createAuxAccess() {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.createAuxAccess();
	}

	/**
	 * 销毁辅助总线
	 *
	 * @return -true表示销毁辅助总线成功, -false表示销毁辅助总线失败
	 */
	public boolean destoryAuxAccess() {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.destroyAuxAccess();
	}

	/**
	 * 获取所有信号源列表
	 *
	 * @return 所有SourceId的List
	 */
	public List<EnumSourceItem> getAllSourceIdList() {
		// Null, not an empty list, signals the missing delegate, so callers must null-check before
		// iterating.
		if (mSource == null) {
			LogUtils.d("source is null");
			return null;
		}
		return mSource.getAllSourceIdList();
	}

	/**
	 * 获取所有可用信号源列表
	 *
	 * @return 可用SourceId的List
	 */
	public List<EnumSourceItem> getAvailableSourceList() {
		if (mSource == null) {
			LogUtils.d("source is null");
			return null;
		}
		return mSource.getAvailableSourceList();
	}

	/**
	 * @return 当前信号源ID(枚举)
	 */
	public EnumSourceItem getCurrentSource() {
		if (mSource == null) {
			LogUtils.d("source is null");
			return null;
		}
		return mSource.getCurrentSource();
	}

	/**
	 * @return 获取无信号关机时间
	 */
	public int getNoSignalStandByTime() {
		if (mSource == null) {
			LogUtils.d("source is null");
			// Zero doubles as the fallback, so a caller cannot tell a missing delegate from a
			// stored time of zero.
			return 0;
		}
		return mSource.getNoSignalStandByTime();
	}

	/**
	 * @return 获取开机信号源
	 */
	public EnumSourceItem getPowerOnChannel() {
		if (mSource == null) {
			LogUtils.d("source is null");
			return null;
		}
		return mSource.getPowerOnChannel();
	}

	/**
	 * @return 获取前一个信号源
	 */
	public EnumSourceItem getPreviousSource() {
		if (mSource == null) {
			LogUtils.d("source is null");
			return null;
		}
		return mSource.getPreviousSource();
	}

	/**
	 * @param type 信号源的ID
	 * @return 信号源的信息
	 */
	public EntitySourceInformation getSourceInformation(
			EnumSourceItem type) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return null;
		}
		return mSource.getSourceInformation(type);
	}

	/**
	 * @param CI 输入
	 * @return 信号源更新标签
	 */
	public String getSourceUpdateLabel(CharSequence CI) {
		// Null or empty input returns an empty string without reaching the delegate, so the
		// delegate only sees a non-empty String made by toString(). For example, a StringBuilder
		// holding "abc" is passed on as "abc".
		if (mSource == null || TextUtils.isEmpty(CI)) {
			LogUtils.d("source is null");
			return "";
		}
		return mSource.getSourceUpdateLabel(CI.toString());
	}

	/**
	 * @param source 信号源的ID
	 * @return 是否有信号
	 */
	public boolean hasSourceSignal(EnumSourceItem source) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.hasSourceSignal(source);
	}

	/**
	 *
	 * @return 是否启用信号源自动切换
	 */
	public boolean isAutoSwitchSource() {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.isAutoSwitchSource();
	}

	/**
	 *
	 * @return 信号源dp是否插入
	 */
	public boolean isDPSourcePlugIn() {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		// Uses the generic plug-in check with the DP source fixed; isHDMI2SourcePlugIn does the
		// same for HDMI2, and other sources have no shortcut here.
		return mSource.isSourcePlugIn(EnumSourceItem.DP);
	}

	/**
	 *
	 * @return 信号源hdmi2是否插入
	 */
	public boolean isHDMI2SourcePlugIn() {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.isSourcePlugIn(EnumSourceItem.HDMI2);
	}

	/**
	 *
	 * @return 是否开启WOL功能，即通过局域网唤醒Android设备
	 */
	public boolean isWOLEnable() {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.isWOLEnable();
	}

	/**
	 * @param sourcePlugInOrOutListener {@link ISourcePlugChangeListener}
	 *                       注册输入源改变监听
	 */
	public void registerSourcePlugChangeListener(
			ISourcePlugChangeListener sourcePlugInOrOutListener) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return;
		}
		// Registers with the newer change callback; the deprecated plug-in-or-out callback has its
		// own registration method below.
		mSource.registerSourcePlugChangeListener(sourcePlugInOrOutListener);
	}

	/**
	 * @deprecated 升级replacement
	 * {@link #registerSourcePlugChangeListener(ISourcePlugChangeListener)}
	 * @param sourcePlugInOrOutListener {@link ISourcePlugInOrOutListener}
	 *                           注册输入源插拔监听
	 */
	@Deprecated
	public void registerSourcePlugInOrOutListener(
			ISourcePlugInOrOutListener sourcePlugInOrOutListener) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return;
		}
		mSource.registerSourcePlugInOrOutListener(sourcePlugInOrOutListener);
	}

	/**
	 * 设置信号源自动切换
	 * @param enable 信号源是否自动切换的布尔值
	 * @return 是否操作成功
	 */
	public boolean setAutoSwitchSource(boolean enable) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.setAutoSwitchSource(enable);
	}


	/**
	 * 设置无信号关机时间
	 * @param delayTime
	 * @return 是否操作成功
	 */
	public boolean setNoSignalStandByTime(int delayTime) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		// The delay is passed on as given with no range check here, so any int, including zero or
		// a negative value, reaches the delegate.
		return mSource.setNoSignalStandByTime(delayTime);
	}

	/**
	 * 设置开机信号源
	 * @param channel
	 * @return 是否操作成功
	 */
	public boolean setPowerOnChannel(EnumSourceItem channel) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.setPowerOnChannel(channel);
	}

	/**
	 * @param sourceId  - SourceId的枚举值
	 * @param enable    - 是否可用
	 * @return true表示操作成功 false表示操作失败
	 */
	public boolean setSourceItemEnable(EnumSourceItem sourceId, boolean enable) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.setSourceItemEnable(sourceId, enable);
	}

	/**
	 * @param enable 设置WOL是否启用，即通过局域网唤醒Android设备
	 * @return 是否操作成功
	 */
	public boolean setWOLEnable(boolean enable) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return false;
		}
		return mSource.setWOLEnable(enable);
	}

	/**
	 * @param sourcePlugInOrOutListener {@link ISourcePlugChangeListener}
	 *                       注销输入源改变监听
	 */
	public void unRegisterSourcePlugChangeListener(
			ISourcePlugChangeListener sourcePlugInOrOutListener) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return;
		}
		// Undoes registerSourcePlugChangeListener, though the delegate method called here is named
		// unRegisterSourceChangeListener; pass the same listener instance that was registered.
		mSource.unRegisterSourceChangeListener(sourcePlugInOrOutListener);
	}

	/**
	 * @param sourcePlugInOrOutListener {@link ISourcePlugInOrOutListener}
	 *                           注销输入源插拔监听
	 */
	@Deprecated
	public void unregisterSourcePlugInOrOutListener(
			ISourcePlugInOrOutListener sourcePlugInOrOutListener) {
		if (mSource == null) {
			LogUtils.d("source is null");
			return;
		}
		// Counterpart of the deprecated registration; it pairs only with
		// registerSourcePlugInOrOutListener.
		mSource.unregisterSourcePlugInOrOutListener(sourcePlugInOrOutListener);
	}
}
