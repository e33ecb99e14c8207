/*
 * Solid color drawable; create() fills it with the class-wide placeholder color.
 */
package com.uzmap.pkg.drawable;

import android.graphics.drawable.ColorDrawable;

import com.uzmap.pkg.uzcore.external.SystemConfig;

public class PlaceholderDrawable extends ColorDrawable {
	/**
	 * Copied from SystemConfig.defaultColor once at class initialization, so later changes there
	 * are not seen here.
	 */
	static int placeholderColor = SystemConfig.defaultColor;

	public PlaceholderDrawable() {
		super();
	}

	public PlaceholderDrawable(int color) {
		super(color);
	}

	public static PlaceholderDrawable create() {
		return new PlaceholderDrawable(placeholderColor);
	}
}
