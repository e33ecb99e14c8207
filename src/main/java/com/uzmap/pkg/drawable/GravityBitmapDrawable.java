/*
 * Wraps a bitmap in a drawable built with the given resources, adding no behaviour of its own to
 * BitmapDrawable.
 */
package com.uzmap.pkg.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class GravityBitmapDrawable extends BitmapDrawable {

	public GravityBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
