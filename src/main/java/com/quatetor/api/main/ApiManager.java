/*
 * Keeps a static registry that maps each implementation class name to an FtComponent, whose
 * services map points every interface the class directly declares at one shared instance.
 * registerAll builds the registry from ApiImplName by reflection, and initAllTask then drives the
 * BaseTaskApi lifecycle: createTask for every module first, then initTask for every module.
 * unregisterAll calls destroyTask and drops the entries. Both registerAll and unregisterAll end
 * with bindModuleApis, which refreshes the shared ModuleApi fields through getService2 and fills
 * in nullApiService where no component offers an interface. Every read and write of the registry
 * happens while holding the single static lock.
 */
package com.quatetor.api.main;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.face.AirplayServiceApi;
import com.quatetor.api.face.BallServiceApi;
import com.quatetor.api.face.CastServiceApi;
import com.quatetor.api.face.DorraViaCastServiceApi;
import com.quatetor.api.face.DlnaServiceApi;
import com.quatetor.api.face.ExtraServiceApi;
import com.quatetor.api.face.IjkServiceApi;
import com.quatetor.api.face.MainServiceApi;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.api.face.MiracastServiceApi;
import com.quatetor.api.face.PairServiceApi;
import com.quatetor.api.face.ProcServiceApi;
import com.quatetor.api.face.ProtocolServiceApi;
import com.quatetor.api.face.RegistServiceApi;
import com.quatetor.api.face.SharefileServiceApi;
import com.quatetor.api.face.SelneLiaServiceApi;
import com.quatetor.api.face.WebCastServiceApi;
import com.quatetor.api.face.WebServiceApi;
import com.quatetor.api.face.WmServiceApi;
import com.quatetor.api.impl.NullApiService;
import com.quatetor.common.log.LogUtil;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class ApiManager {

	//-------------------------------------------|
	//| 全局变量定义区                            |
	//|-------------------------------------------|
	
	/* 组件对象列表 */
	private static ArrayMap<String, FtComponent> components = new ArrayMap<String, FtComponent>();
	
	/* 全局锁 */
	private static ReentrantLock lock = new ReentrantLock();

	/* 空接口实例 */
	private final static NullApiService nullApiService = new NullApiService();

	/* model内调用的api */
    private static ModuleApi moduleApi = new ModuleApi();

	//-------------------------------------------|
	//| 对外接口函数区                            |
	//|-------------------------------------------|
	
	/**
	 * 遍历执行Task的createTask和initTask接口。
	 * 
	 * 建议：
	 * 在所有模块的service完成注册后再调用，让遍历到的service尽可能多。
	 */
	public static void initAllTask() {
		LogUtil.i("ApiManager", "createTask() enter."); 
		// First pass calls createTask on every registered component; the second loop below calls
		// initTask only after this one ends, so every createTask has run before any initTask.
		for (int i = 0; i < ApiImplName.implClassNames.length; i++) {
			String clsName = ApiImplName.implClassNames[i];
			// lastIndexOf(".") <= 0 rejects names without a dot or starting with one, e.g. "Foo"
			// or ".Foo", since no simple name could be cut out.
			if (TextUtils.isEmpty(clsName) || clsName.lastIndexOf(".") <= 0) {
				continue;
			}
			// For example, com.quatetor.media.impl.MediaServiceImpl is logged as MediaServiceTask.
			String display = clsName.substring(clsName.lastIndexOf(".") + 1).replace("Impl", "Task");
			lock.lock();
			FtComponent fc = components.get(clsName);
			if (fc != null) {
				BaseTaskApi api = null;
				// Every value in services is the same instance, so this finds the first entry that
				// is a BaseTaskApi; components that do not implement it are left out of the
				// lifecycle calls.
				for (int j = 0; j < fc.services.size(); j++) {
					if (fc.services.valueAt(j) instanceof BaseTaskApi) {
						api = (BaseTaskApi)(fc.services.valueAt(j));
						break;
					}
				}
				if (api != null) {
					int callCode = api.createTask();
					// 0 means success and 1004 is logged as a warning for an already-created task;
					// any other code is logged as an error, and the loop goes on to the next
					// module in every case.
					if (callCode == 0) {
						LogUtil.i("ApiManager", "createTask() ok, " + display + " create success."); 
					} else {
						if (callCode == 1004) {
							LogUtil.w("ApiManager", "createTask() failure, " + display + " already created."); 
						} else {
							LogUtil.e("ApiManager", "createTask() failed, " + display + " create failure, callCode=" + callCode);
						}
					}
				}
			}
			lock.unlock();
		}
		LogUtil.i("ApiManager", "createTask() exit.\n"); 
		// Second pass, same lookup as above but calling initTask, where 1004 is logged as already
		// initialized.
		for (int i = 0; i < ApiImplName.implClassNames.length; i++) {
			String clsName = ApiImplName.implClassNames[i];
			if (TextUtils.isEmpty(clsName) || clsName.lastIndexOf(".") <= 0) {
				continue;
			}
			String display = clsName.substring(clsName.lastIndexOf(".") + 1).replace("Impl", "Task");
			lock.lock();
			FtComponent fc = components.get(clsName);
			if (fc != null) {
				BaseTaskApi api = null;
				for (int j = 0; j < fc.services.size(); j++) {
					if (fc.services.valueAt(j) instanceof BaseTaskApi) {
						api = (BaseTaskApi)(fc.services.valueAt(j));
						break;
					}
				}
				if (api != null) {
					int callCode = api.initTask();
					if (callCode == 0) {
						LogUtil.i("ApiManager", "initTask() ok, " + display + " init success."); 
					} else {
						if (callCode == 1004) {
							LogUtil.w("ApiManager", "initTask() failure, " + display + " already inited."); 
						} else {
							LogUtil.e("ApiManager", "initTask() failed, " + display + " init failure, callCode=" + callCode);
						}
					}
				}
			}
			lock.unlock();
		}
	}

	/**
	 * 遍历注册所有实例。
	 */
	public static void registerAll() {
		for (int i = 0; i < ApiImplName.implClassNames.length; i++) {
			String clsName = ApiImplName.implClassNames[i];
			if (TextUtils.isEmpty(clsName) || clsName.lastIndexOf(".") <= 0) {
				continue;
			}
			String display = clsName.substring(clsName.lastIndexOf(".") + 1);
			lock.lock();
			try {
				// The continue sits inside try, so the finally block still releases the lock for a
				// skipped duplicate.
				if (components.containsKey(clsName)) {
					LogUtil.w("ApiManager", "register() failure, " + display + " already registered."); 
					continue;
				}
				// A class missing from the build raises ClassNotFoundException, which is logged
				// below and produces no registry entry.
				Class<?> clz = Class.forName(clsName);
				// getInterfaces returns only the interfaces this class declares itself, not those
				// of its superclasses, so only those names become lookup keys.
				Class<?>[] interfaces = clz.getInterfaces();
				if (interfaces != null && interfaces.length > 0) {
					// A no-argument constructor is required; setAccessible lets a private one be
					// used, and a missing one throws an exception that the generic catch logs.
					Constructor<?> ctor = clz.getDeclaredConstructor();
					ctor.setAccessible(true);
					Object obj = ctor.newInstance();
					if (obj != null && !obj.getClass().isInterface()) {
						FtComponent fc = new FtComponent(obj);
						// Each directly declared interface name maps to the same object; a class
						// implementing MediaServiceApi and BaseTaskApi, for example, gets two keys
						// pointing at one instance.
						for (int j = 0; j < interfaces.length; j++) {
							fc.services.put(interfaces[j].getName(), obj);
						}
						components.put(clsName, fc);
						LogUtil.i("ApiManager", "register() ok, " + display + " register success."); 
					} else {
						LogUtil.e("ApiManager", "register() failed, " + display + " must not be interface.");
					}
				} else {
					LogUtil.e("ApiManager", "register() failed, " + display + " have no interfaces.");
				}
			} catch (ClassNotFoundException e) {
				LogUtil.h("ApiManager", "register() failed, " + display + " register failure, e=" + e.toString()); 
			} catch (Exception e) {
				LogUtil.e("ApiManager", "register() failed, " + display + " register failure, e=" + e.toString()); 
			} finally {
				lock.unlock();
			}
		}
		// Runs once after the loop, so ModuleApi sees every component registered in this call.
		bindModuleApis();
	}

	/**
	 * 遍历删除所有实例。
	 */
	public static void unregisterAll() {
		// Modules are torn down in the same order as ApiImplName, not in reverse.
		for (int i = 0; i < ApiImplName.implClassNames.length; i++) {
			String clsName = ApiImplName.implClassNames[i];
			if (TextUtils.isEmpty(clsName) || clsName.lastIndexOf(".") <= 0) {
				continue;
			}
			String display = clsName.substring(clsName.lastIndexOf(".") + 1);
			lock.lock();
			FtComponent fc = components.get(clsName);
			if (fc != null) {
				for (int j = 0; j < fc.services.size(); j++) {
					// Every value is the same instance, so destroyTask runs once, on the first
					// BaseTaskApi match.
					if (fc.services.valueAt(j) instanceof BaseTaskApi) {
						((BaseTaskApi)(fc.services.valueAt(j))).destroyTask();
						break;
					}
				}
				// Emptying and detaching the map before removing the entry means a later
				// registerAll finds no key and can register the class again.
				fc.services.clear();
				fc.services = null;
				components.remove(clsName);
				LogUtil.i("ApiManager", "unregister() ok, " + display + " unregister success."); 
			}
			lock.unlock();
		}
		// Rebinding after removal puts nullApiService back into the ModuleApi fields of modules
		// that are gone.
		bindModuleApis();
	}

	/**
	 * 禁止实例化。
	 */
	private ApiManager() {}

	//-------------------------------------------|
	//| 私有成员函数区                            |
	//|-------------------------------------------|
	
	/**
	 * 根据类型获取实例。
	 * 
	 * @param <T>
	 * @param clz 类。
	 * @return 实现类。
	 */
	private static <T> T getService2(Class<T> clz) {
		// Scans components linearly and returns the first one whose services holds clz's name; if
		// two components expose the same interface, which one wins follows the map's iteration
		// order, not the ApiImplName order.
		Object obj = null;
		try {
			lock.lock();
			for (Map.Entry<String, FtComponent> entry : components.entrySet()) {
				if (entry.getValue().services.containsKey(clz.getName())) {
					obj = entry.getValue().services.get(clz.getName());
					LogUtil.i("ApiManager", "getService() ok, " + clz + " on " + entry.getKey());
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		// An unchecked cast: a found instance is returned as T, and when nothing matched,
		// nullApiService is returned instead of null.
		return (obj == null ? (T)nullApiService : (T)obj);
	}

	/**
	 * model内置api绑定。
	 *
	 */
	private static void bindModuleApis() {
		// Each field is looked up by its own interface type, so one implementation class that
		// declares several of these interfaces fills several fields with the same instance.
		moduleApi.mainServiceApi = getService2(MainServiceApi.class);
		moduleApi.mediaServiceApi = getService2(MediaServiceApi.class);
		moduleApi.procServiceApi = getService2(ProcServiceApi.class);
		moduleApi.protocolServiceApi = getService2(ProtocolServiceApi.class);
		moduleApi.registServiceApi = getService2(RegistServiceApi.class);
		moduleApi.wmServiceApi = getService2(WmServiceApi.class);
		moduleApi.airplayServiceApi = getService2(AirplayServiceApi.class);
		moduleApi.castServiceApi = getService2(CastServiceApi.class);
		moduleApi.dlnaServiceApi = getService2(DlnaServiceApi.class);
		moduleApi.extraServiceApi = getService2(ExtraServiceApi.class);
		moduleApi.ballServiceApi = getService2(BallServiceApi.class);
		moduleApi.pairServiceApi = getService2(PairServiceApi.class);
		moduleApi.webServiceApi = getService2(WebServiceApi.class);
		moduleApi.ijkServiceApi = getService2(IjkServiceApi.class);
		moduleApi.sharefileServicecApi = getService2(SharefileServiceApi.class);
		moduleApi.webCastServiceApi = getService2(WebCastServiceApi.class);
		moduleApi.miracastServiceApi = getService2(MiracastServiceApi.class);
		moduleApi.selneLiaServiceApi = getService2(SelneLiaServiceApi.class);
		moduleApi.dorraViaCastServiceApi = getService2(DorraViaCastServiceApi.class);
	}
}
