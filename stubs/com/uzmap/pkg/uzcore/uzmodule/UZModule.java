/*
 * Stand-in for the hybrid-app engine's module base, which can't be had here: a module belongs to
 * a page and resolves the engine's path schemes.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public class UZModule {

	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
	}

	public Context context() {
		return webView.getContext();
	}

	/**
	 * fs://x is x in the app's files dir, widget://x is the widget's asset x; other paths stay.
	 */
	public String makeRealPath(String path) {
		if (path.startsWith("fs://")) {
			return new File(context().getFilesDir(), path.substring("fs://".length())).getAbsolutePath();
		}
		if (path.startsWith("widget://")) {
			return "file:///android_asset/widget/" + path.substring("widget://".length());
		}
		return path;
	}
}
