/*
 * Runs a shell command string through LamyProxyService and returns its output, logging both the
 * command and the result.
 */
package lamy.support.system;

import android.lamy.baseservice.LamyProxyService;
import android.text.TextUtils;

import lamy.support.utils.LogUtils;

/**
 * 本类可执行Shell(adb shell)命令
 */
public class Shell {
	private static final String TAG = "Shell";

	/**
	 * @param cmdString cmd
	 * @return 执行结果
	 */
	public static String exec(String cmdString) {
		// Null or empty commands return an empty string and never reach the service.
		if (TextUtils.isEmpty(cmdString)) {
			LogUtils.e("cmdString is Empty !!");
			return "";
		}
		LogUtils.d("exec : " + cmdString);
		String ret = LamyProxyService.getService().runShell(cmdString);
		LogUtils.d("exec ret: " + ret);
		return ret;
	}
}
