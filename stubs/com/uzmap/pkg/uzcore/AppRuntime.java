/*
 * Stand-in for the hybrid-app engine's runtime, which can't be had here: holds the application
 * context that the engine sets once at start.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public final class AppRuntime {

	private static final AppRuntime INSTANCE = new AppRuntime();

	private Context context;

	public static AppRuntime get() {
		return INSTANCE;
	}

	public static void init(Context context) {
		INSTANCE.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
