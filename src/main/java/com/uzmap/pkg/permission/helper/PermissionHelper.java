/*
 * Base for requesting Android runtime permissions from a host; create picks the legacy helper
 * below API 23 and the modern one from API 23 on. requestWithRationale uses the subclass's
 * shouldShowRationale to choose between showing a rationale dialog and asking the system directly.
 * The same check, inverted, drives the permanent-denial queries. Subclasses supply the system
 * request, the rationale query, the dialog and the context.
 */
package com.uzmap.pkg.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.List;

public abstract class PermissionHelper<T> {
	public static PermissionHelper<? extends Activity> create(Activity host) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? new LegacyPermissionHelper<Activity>(host)
				: new ModernPermissionHelper(host);
	}

	private T host;

	public PermissionHelper(T host) {
		this.host = host;
	}

	private boolean anyShouldShowRationale(String... perms) {
		boolean result = false;
		for (String perm : perms) {
			if (shouldShowRationale(perm)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void requestWithRationale(String rationale,
			String positiveButton,
			String negativeButton,
			int requestCode,
			boolean permanent,
			String... perms) {
		// A permanent request always shows the dialog first, whatever the rationale state.
		if (permanent) {
			showRationaleDialog(rationale,
					positiveButton,
					negativeButton,
					requestCode,
					permanent,
					perms);
		} else {
			// Example: for CAMERA and STORAGE where only CAMERA calls for a rationale, the dialog
			// appears; where neither does, the system request goes out directly.
			if (anyShouldShowRationale(perms)) {
				showRationaleDialog(rationale,
						positiveButton,
						negativeButton,
						requestCode,
						permanent,
						perms);
			} else {
				requestSystemPermissions(requestCode, perms);
			}
		}
	}

	public void requestPermissions(int requestCode, String... perms) {
		requestSystemPermissions(requestCode, perms);
	}

	public boolean anyPermanentlyDenied(List<String> perms) {
		boolean permanent = false;
		for (String deniedPermission : perms) {
			if (isPermanentlyDenied(deniedPermission)) {
				permanent = true;
				break;
			}
		}
		return permanent;
	}

	/**
	 * A permission counts as permanently denied whenever no rationale is due, so this is
	 * meaningful only after a denial. On the modern helper, a permission never requested also
	 * returns true.
	 */
	public boolean isPermanentlyDenied(String perms) {
		return !shouldShowRationale(perms);
	}

	public abstract boolean shouldShowRationale(String perm);

	public T getHost() {
		return host;
	}

	public abstract void requestSystemPermissions(int requestCode, String... perms);

	public abstract void showRationaleDialog(String rationale,
			String positiveButton,
			String negativeButton,
			int requestCode,
			boolean permanent,
			String... perms);

	public abstract Context getContext();

}
