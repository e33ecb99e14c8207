/*
 * Thin wrappers over android.util.Log, one per level; logDefault logs at warning level under the
 * fixed tag acw.
 */
package com.uzmap.pkg.util;

import android.util.Log;

public class LogUtils {

	public static void logDefault(String msg) {
		logWarning("acw", msg);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logWarning(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}
}
