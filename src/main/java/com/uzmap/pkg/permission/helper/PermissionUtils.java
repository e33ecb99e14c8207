/*
 * Helpers for permission requests. They convert between lists and arrays, and they turn the
 * system's parallel permission and grant-result arrays into a PermissionResult.
 */
package com.uzmap.pkg.permission.helper;

import android.content.pm.PackageManager;

import com.uzmap.pkg.permission.Permission;
import com.uzmap.pkg.permission.PermissionResult;

import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {

	static final String[] EMPTY_ARRAY = new String[0];

	public static final <T> List<T> asList(T... items) {
		return Arrays.asList(items);
	}

	/**
	 * A null list gives the shared empty array, so the result is never null.
	 */
	public static final String[] toArray(List<String> list) {
		String[] ret = null;
		if (list == null) {
			ret = EMPTY_ARRAY;
		} else {
			ret = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				ret[i] = list.get(i);
			}
		}
		return ret;
	}

	public static final PermissionResult buildResults(int requestCode,
			String[] permissions,
			int[] grantResults) {
		PermissionResult results = new PermissionResult();
		// permissions and grantResults are paired by index, so grantResults must be at least as
		// long as permissions. Permissions whose plainNameOf is null are left out of the result,
		// while requestCode is still set.
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			String plain = Permission.plainNameOf(permission);
			if (plain != null) {
				results.addEntry(permission, grantResults[i] == PackageManager.PERMISSION_GRANTED, plain);
			}
		}
		results.requestCode = requestCode;
		return results;
	}
}
