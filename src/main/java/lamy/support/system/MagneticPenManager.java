/*
 * Forwards pen status queries and listener registration for the magnetic pen to the LamyPenManger
 * instance fetched once at construction. No null check is done, so every call relies on
 * getInstance having returned an object.
 */
package lamy.support.system;

import android.lamy.pen.LamyPenManger;

import lamy.support.callback.IPenChangeListener;
import lamy.support.enums.EnumPenItem;
import lamy.support.enums.EnumPenStatus;

/**
 * 本类可对Android主板中磁吸笔的控制
 */
public class MagneticPenManager {

	private LamyPenManger mLamyPenManger;
	
	public MagneticPenManager() {
		super();
		mLamyPenManger = LamyPenManger.getInstance();
	}
	
	/**
	 * @param item
	 * @return -触控笔状态
	 */
	public EnumPenStatus getPenStatus(EnumPenItem item) {
		return mLamyPenManger.getPenStatus(item);
	}
	
	/**
	 * @param listener {@link IPenChangeListener}
	 * -触控笔状态注册回调接口
	 */
	public void registerDeviceListener(IPenChangeListener listener) {
		// Pair each registration with unregisterDeviceListener using the same listener instance.
		mLamyPenManger.registerPenChangeListener(listener);
	}
	
	/**
	 * @param listener {@link IPenChangeListener}
	 * -触控笔状态注销回调接口
	 */
	public void unregisterDeviceListener(IPenChangeListener listener){
		mLamyPenManger.unregisterPenChangeListener(listener);
	}
	
	 
}
