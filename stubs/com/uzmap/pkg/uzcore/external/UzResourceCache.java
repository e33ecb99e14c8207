/*
 * Stand-in for the hybrid-app engine's image cache, which can't be had here: decodes the image at
 * a plain, file:// or file:///android_asset/ path, cropped to fill the size asked for.
 */
package com.uzmap.pkg.uzcore.external;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.uzmap.pkg.drawable.BitmapUtils;
import com.uzmap.pkg.uzcore.AppRuntime;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class UzResourceCache {

	private static final String ASSET = "/android_asset/";

	private static final UzResourceCache INSTANCE = new UzResourceCache();

	public static UzResourceCache get() {
		return INSTANCE;
	}

	/**
	 * Returns null when there is no image at the path.
	 */
	public Bitmap getImage(String path, int width, int height) {
		int asset = path.indexOf(ASSET);
		String local = path.startsWith("file://") ? path.substring("file://".length()) : path;
		try (InputStream in = asset > -1
				? AppRuntime.get().getContext().getAssets().open(path.substring(asset + ASSET.length()))
				: new FileInputStream(local)) {
			return BitmapUtils.cropToFit(BitmapFactory.decodeStream(in), width, height);
		} catch (IOException e) {
			return null;
		}
	}
}
