/*
 * Stand-in for the hybrid-app engine's page view, which can't be had here: the page a module
 * belongs to, made on the engine's Activity.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;

public class UZWebView {

	private final Activity activity;

	public UZWebView(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}
}
