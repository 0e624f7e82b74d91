/*
 * Single process-wide holder of an int state written under a lock; CameraPlayActivity sets it to 1
 * and notifies waiters on the instance's monitor.
 */
package com.quatetor.extra.common;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class StateHolder {
	
	private static StateHolder INSTANCE = new StateHolder();
	
	public static StateHolder getInstance() {
		return INSTANCE;
	}
	
	private Lock lock = new ReentrantLock();
	public volatile int state;
	
	public void setState(int state) {
		lock.lock();
		this.state = state;
		lock.unlock();
	}
}
