/*
 * Stand-in for the hybrid-app engine's screen info, which can't be had here: the display's size
 * in pixels.
 */
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenInfo {

	public final int width;
	public final int height;

	private ScreenInfo(DisplayMetrics metrics) {
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	public static ScreenInfo get() {
		return new ScreenInfo(Resources.getSystem().getDisplayMetrics());
	}
}
