/*
 * Logs, then ends the app's own process by killing its pid through android.os.Process.
 */
package com.yunos.childwatch.model.utils;

import com.yunos.childwatch.utils.LogUtils;

public class ProcessUtils {

	/**
	 * 退出进程
	 */
	public static void exitProcess() {
		LogUtils.d("ProcessUtils", "exitProcess");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
