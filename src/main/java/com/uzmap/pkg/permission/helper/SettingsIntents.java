/*
 * Builds the intent for the system's app-details settings screen of the calling package, addressed
 * by a package: URI.
 */
package com.uzmap.pkg.permission.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class SettingsIntents {

	/**
	 * The app-details settings screen of the context's package.
	 */
	public static Intent createSettingsIntent(Context context) {
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
	}
}
