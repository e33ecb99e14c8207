package com.uzmap.pkg.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.uzmap.pkg.uzcore.external.JsonParams;

import java.util.Set;

public final class IntentUtils {

	/**
	 * Opens settings only for the exact option "permission_setting". Any other value, including
	 * null, returns false.
	 */
	public static boolean openSettingsIfRequested(Context context, String optstr) {
		return "permission_setting".equals(optstr) ? openAppSettings(context) : false;
	}

	public static final boolean openAppSettings(Context context) {
		boolean result = false;
		try {
			// Targets the stock settings component by name. If no such activity exists,
			// startActivity throws and false is returned.
			Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			String pkg = "com.android.settings";
			String cls = "com.android.settings.applications.InstalledAppDetails";
			i.setComponent(new ComponentName(pkg, cls));
			i.setData(Uri.parse("package:" + context.getPackageName()));
			context.startActivity(i);
			/**
			 * used to examine if applicaton setting opens
			 * successfully, here we just take it on default
			 */
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns null when no query names are reported. Each query name maps to its first value under
	 * "appParam", and the full URI string goes to both "data" and "iosUrl".
	 */
	public static JsonParams buildParamsFromUri(
			Uri data) {
		JsonParams convertToParams = null;

		Set<String> querys = data.getQueryParameterNames();
		if (querys != null) {
			JsonParams appParam = new JsonParams();
			for (String key : querys) {
				appParam.put(key, data.getQueryParameter(key));
			}

			convertToParams = new JsonParams();
			convertToParams.put("iosUrl", "");
			convertToParams.put("appParam", appParam);
			if (data != null) {
				convertToParams.put("data", data.toString());
				convertToParams.put("iosUrl", data.toString());
			}
		}
		return convertToParams;
	}

	/**
	 * An intent counts as carrying no launch data when it is null, has neither extras nor data, or
	 * has a "profile" extra.
	 */
	public static boolean hasNoLaunchData(Intent intent) {
		return intent == null
				|| (intent.getExtras() == null && intent.getData() == null)
				|| intent.hasExtra("profile");
	}

	/**
	 * Returns null when nothing is found. From API 22 on, the referrer authority is used, or the
	 * whole referrer when it has none. Before that, EXTRA_REFERRER is tried on API 17 and up, then
	 * the calling package, which is set only for activities started for a result.
	 */
	public static String getReferrerHost(Activity activity) {
		String host = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				Uri referrer = activity.getReferrer();
				if (referrer != null && referrer.getAuthority() != null) {
					host = referrer.getAuthority();
				} else if (referrer != null) {
					host = referrer.toString();
				}
			} else {
				Intent intent = activity.getIntent();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
					if (referrer != null) {
						return referrer.toString();
					}
				}
				String callerPackage = activity.getCallingPackage();
				if (callerPackage != null) {
					host = callerPackage;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return host;
	}
}
