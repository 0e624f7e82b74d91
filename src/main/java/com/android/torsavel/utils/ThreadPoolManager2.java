/*
 * Process-wide holder of two executors: a fixed pool for immediate tasks and a single-threaded
 * scheduler for delayed ones. The singleton lives in a holder interface, so both pools are built
 * on the first getInstance call.
 */
package com.android.torsavel.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类 提供单例模式的ThreadPoolManager2实例
 */
public final class ThreadPoolManager2 {

	private ExecutorService executor = null;
	private ScheduledExecutorService scheduledExecutor = null;

	private interface InstanceHolder {
		ThreadPoolManager2 instance = new ThreadPoolManager2();
	}

	public static ThreadPoolManager2 getInstance() {
		return InstanceHolder.instance;
	}

	// 构造函数中进行一些线程池的初始化动作
	private ThreadPoolManager2() {
		// 获取CPU可用核心数,根据cpu数量设置线程池大小
		int corePoolSize = Runtime.getRuntime().availableProcessors();
		// 设置最大线程数
		int maximumPoolSize = corePoolSize * 2 + 1;
		// 创建一个使用自定义factory来创建线程的固定大小的线程池
		executor = Executors.newFixedThreadPool(maximumPoolSize, new PoolThreadFactory(this));

		// The pool above is fixed at cores*2+1 threads, so 4 cores give 9 threads. Delayed tasks
		// instead share this one thread, so a long delayed task holds back later ones.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * 执行任务
	 * 
	 * @param runnable
	 */
	public void execute(Runnable runnable) {
		try {
			// Tasks submitted after shutdown are dropped without notice.
			if (null != executor && !executor.isShutdown()) {
				executor.execute(runnable);
			}
		} catch (Exception e) {
			// A rejected task is only logged with the pool's active thread count; the caller is
			// not told.
			Log.d("PRA_thread_mgr", "[executeRunable]: current alive thread count = "
					+ ((ThreadPoolExecutor)executor).getActiveCount());
			e.printStackTrace();
		}
	}

	public void executeDelayed(Runnable runnable, final int delayMillis) {
		if (null != scheduledExecutor) {
			scheduledExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
		}
	}
}
