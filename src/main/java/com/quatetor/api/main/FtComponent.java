/*
 * Pairs one implementation instance with a map from each interface name it exposes to that
 * instance, as built and read by ApiManager.
 */
package com.quatetor.api.main;

import android.util.ArrayMap;

/**
 * 组件类，一个实现类自实现可对应多个接口。
 */
final class FtComponent {
	/* 实现类 */
	protected Object instance;
	
	/* 实现类公开的service，一个接口对应一个实例。*/
	protected ArrayMap<String, Object> services;

	/**
	 * 构造函数。
	 */
	private FtComponent() {
		services = new ArrayMap<String, Object>();
	}
	
	/**
	 * 构造函数。
	 * 
	 * @param object 实现类实例对象。
	 */
	protected FtComponent(Object object) {
		// Chaining to the private constructor creates the services map before the instance is
		// stored.
		this();
		instance = object;
	}
}
