/*
 * Checks whether a class can be loaded by name, turning any loading failure into null or false
 * instead of an exception. isMultiDexAvailable applies this to the support MultiDex class.
 */
package com.uzmap.pkg.util;

public final class ClassUtils {

	public static Class<?> forName(String className) {
		Class<?> clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (Exception e) {
		}
		return clazz;
	}

	public static boolean isClassAvailable(String className) {
		boolean hasClass = false;
		Class<?> clazz = forName(className);
		if (clazz != null) {
			hasClass = true;
		}
		return hasClass;
	}

	public static boolean isMultiDexAvailable() {
		return isClassAvailable("android.support.multidex.MultiDex");
	}
}
