/*
 * Checks the drawable loaders against a 200x100 image written to app storage, and
 * BitmapUtils.cropToFit against bitmaps with known pixel bands. When image or color loading fails,
 * the test expects the shared placeholder drawable, whose color is SystemConfig.defaultColor.
 */
package com.uzmap.pkg.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.external.SystemConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableUtilsTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		AppRuntime.init(context);
	}

	/**
	 * A placeholder must be this exact class, not a subclass, and a ColorDrawable of the default
	 * color.
	 */
	private static void assertPlaceholder(Object drawable) {
		assertEquals(PlaceholderDrawable.class, drawable.getClass());
		assertEquals(SystemConfig.defaultColor, ((ColorDrawable) drawable).getColor());
	}

	@Test
	public void imageFillsTheScreenFromTheTopOrFallsBackToThePlaceholder() throws Exception {
		File image = new File(context.getFilesDir(), "wide.png");
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(image)) {
			wide.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// The image is scaled to the full screen size and anchored at the top; the red pixel
		// checks that the content survives scaling.
		GravityBitmapDrawable drawable = (GravityBitmapDrawable) DrawableUtils.loadDrawable("file://" + image);
		assertEquals(Gravity.TOP, drawable.getGravity());
		assertEquals(ScreenInfo.get().width, drawable.getBitmap().getWidth());
		assertEquals(ScreenInfo.get().height, drawable.getBitmap().getHeight());
		assertEquals(Color.RED, drawable.getBitmap().getPixel(0, 0));

		// Empty paths and missing files give the placeholder under the default sdkInt.
		assertPlaceholder(DrawableUtils.loadDrawable(""));
		assertPlaceholder(DrawableUtils.loadDrawable("/none.png"));
		int sdkInt = SystemConfig.sdkInt;
		// With sdkInt set to 23, a missing file gives null instead; the static is restored in
		// finally so other tests see the default.
		SystemConfig.sdkInt = 23;
		try {
			assertNull(DrawableUtils.loadDrawable("/none.png"));
		} finally {
			SystemConfig.sdkInt = sdkInt;
		}
	}

	@Test
	public void colorGivesItsDrawableOnlyForAColor() {
		// A hex color gives an opaque ColorDrawable of that value, a non-color string gives null,
		// and null gives the placeholder.
		assertEquals(0xffff0000, ((ColorDrawable) DrawableUtils.loadColorDrawable("#ff0000")).getColor());
		assertNull(DrawableUtils.loadColorDrawable("red-ish"));
		assertPlaceholder(DrawableUtils.loadColorDrawable(null));
	}

	@Test
	public void cropToFitScalesToCoverAndCropsTheOverflowEvenly() {
		// A blue 100x400 bitmap with a green band in rows 100 to 199.
		Bitmap tall = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
		tall.eraseColor(Color.BLUE);
		int[] green = new int[100 * 100];
		java.util.Arrays.fill(green, Color.GREEN);
		tall.setPixels(green, 0, 100, 0, 100, 100, 100);
		// Cover scaling uses the larger factor, max(50/100, 100/400) = 0.5, which gives 50x200.
		// The 100 extra rows are cut 50 from each end, leaving original rows 100 to 299. So y=25
		// falls in the green band, and y=75, from original row 250, is blue.
		Bitmap cropped = BitmapUtils.cropToFit(tall, 50, 100);
		assertEquals(50, cropped.getWidth());
		assertEquals(100, cropped.getHeight());
		assertEquals(Color.GREEN, cropped.getPixel(25, 25));
		assertEquals(Color.BLUE, cropped.getPixel(25, 75));
		assertNull(BitmapUtils.cropToFit(null, 1, 1));
		// An immutable copy is cropped so the test can check that the input is not recycled.
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		assertEquals(100, BitmapUtils.cropToFit(wide, 100, 100).getWidth());
		assertFalse(wide.isRecycled());
	}
}
