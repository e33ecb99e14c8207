package com.uzmap.pkg.drawable;

import android.graphics.Bitmap;

public final class BitmapUtils {

	static boolean useScaleAndCrop = true;

	/**
	 * Returns null for null input. If scaling or cropping throws, the input is returned unchanged.
	 */
	public static Bitmap cropToFit(Bitmap resource, int vwidth, int vheight) {
		if (resource != null) {
			if (useScaleAndCrop) {
				// scale to cover the view, then crop the overflow evenly from both sides
				int dwidth = resource.getWidth();
				int dheight = resource.getHeight();
				int dx = 0, dy = 0;
				float scale;

				// Compares aspect ratios by cross-multiplying. A 200x100 image in a 100x100 view
				// gives 20000 > 10000, so scale = 1 and dx = |round((100 - 200) * 0.5)| = 50. The
				// crop is 100x100 starting at x 50.
				if (dwidth * vheight > vwidth * dheight) {
					scale = (float) vheight / (float) dheight;
					dx = Math.round((vwidth - dwidth * scale) * 0.5f);
					if (dx < 0) {
						dx = -dx;
					}
				} else {
					scale = (float) vwidth / (float) dwidth;
					dy = Math.round((vheight - dheight * scale) * 0.5f);
					if (dy < 0) {
						dy = -dy;
					}
				}
				try {
					int scaledHeight = Math.round(scale * dheight);
					int scaledWidth = Math.round(scale * dwidth);

					Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource,
							scaledWidth,
							scaledHeight,
							false);
					Bitmap finallyBitmap = Bitmap.createBitmap(scaledBitmap,
							dx,
							dy,
							scaledBitmap.getWidth() - dx * 2,
							scaledBitmap.getHeight() - dy * 2);

					// createBitmap may return the same instance when the crop covers the whole
					// bitmap, so only a distinct copy lets the scaled one be recycled; with no
					// scaling the scaled one is the caller's input, which stays.
					if (scaledBitmap != resource && !finallyBitmap.equals(scaledBitmap)) {
						scaledBitmap.recycle();
					}
					resource = finallyBitmap;
				} catch (Exception e) {

				}
			} else {
				// scale to the view width, then crop the height evenly
				try {
					int bitmapScaledHeight = Math.round(vwidth * resource.getHeight() * 1f
							/ resource.getWidth());
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, vwidth, bitmapScaledHeight, false);
					// A scaled image shorter than the view is kept whole rather than cropped.
					int offset = (scaledBitmap.getHeight() - vheight) / 2;
					if (offset < 0) {
						offset = 0;
					}
					Bitmap finallyBitmap = Bitmap.createBitmap(scaledBitmap,
							0,
							offset,
							scaledBitmap.getWidth(),
							scaledBitmap.getHeight() - (offset * 2));

					if (scaledBitmap != resource && !finallyBitmap.equals(scaledBitmap)) {
						scaledBitmap.recycle();
					}
					resource = finallyBitmap;
				} catch (Exception e) {

				}

			}
		}

		return resource;
	}
}
