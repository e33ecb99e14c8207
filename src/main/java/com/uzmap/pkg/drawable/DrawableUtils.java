/*
 * Turns a path or a color string into a Drawable for display. Image paths are decoded through the
 * resource cache at screen size and wrapped in a top-aligned bitmap drawable. Color strings become
 * a solid color drawable. Empty input falls back to the shared placeholder color drawable.
 */
package com.uzmap.pkg.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;

import com.uzmap.pkg.util.StringUtils;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.external.SystemConfig;
import com.uzmap.pkg.uzcore.external.UzResourceCache;

public final class DrawableUtils {

	/**
	 * Empty path gives the placeholder. A missing image gives the placeholder only on N and
	 * above, and null below.
	 */
	public static Drawable loadDrawable(String path) {
		Drawable drawable = null;
		if (!StringUtils.isEmpty(path)) {
			int vwidth = ScreenInfo.get().width;
			int vheight = ScreenInfo.get().height;
			// Asks the cache for the bitmap sized to the screen's width and height; a null result
			// means the image could not be loaded.
			Bitmap bitmap = UzResourceCache.get().getImage(path, vwidth, vheight);
			if (bitmap != null) {
				drawable = new GravityBitmapDrawable(AppRuntime.get().getContext().getResources(), bitmap);
				((GravityBitmapDrawable) drawable).setGravity(Gravity.TOP);
			} else if (SystemConfig.sdkInt >= Build.VERSION_CODES.N) {
				// falls back to the placeholder only on newer systems
				drawable = createPlaceholder();
			}
		} else {
			drawable = createPlaceholder();
		}
		return drawable;
	}

	public static Drawable loadColorDrawable(String res) {
		Drawable drawable = null;
		if (!StringUtils.isEmpty(res)) {
			// A non-empty string that is not a color yields null, not the placeholder.
			if (StringUtils.isColor(res)) {
				int color = StringUtils.parseColor(res);
				drawable = new PlaceholderDrawable(color);
			}
		} else {
			drawable = createPlaceholder();
		}
		return drawable;
	}

	public static Drawable createPlaceholder() {
		return PlaceholderDrawable.create();
	}
}
