/*
 * Recognises CSS-like color strings and turns them into Android ARGB ints. isColor accepts a
 * string when the hex pattern matches its trimmed form or matchRgb accepts it. parseColor tries
 * matchRgb first and otherwise expands short hex before handing the string to Color.parseColor.
 */
package com.uzmap.pkg.util;

import android.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

	/**
	 * The alternation allows only 3, 6 or 8 hex digits after the hash.
	 */
	private static final Pattern HEX = Pattern.compile("#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

	// rgb(r,g,b) or rgba(r,g,b,a) with r, g and b from 0 to 255 and a from 0 to 1
	private static final Pattern RGB = Pattern.compile(
			"rgb(a?)\\((\\d{1,3}),(\\d{1,3}),(\\d{1,3})(?:,(0|1|0?\\.\\d+|1\\.0+))?\\)");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True for #RGB, #RRGGBB, #AARRGGBB, rgb(r,g,b) and rgba(r,g,b,a).
	 */
	public static boolean isColor(String str) {
		return str != null && (HEX.matcher(str.trim()).matches() || matchRgb(str) != null);
	}

	/**
	 * The color of a string that isColor accepts.
	 */
	public static int parseColor(String str) {
		Matcher rgb = matchRgb(str);
		if (rgb != null) {
			// The alpha fraction scales to 0..255 with rounding, e.g. 0.5 gives round(127.5) =
			// 128; with no fourth value the color is opaque.
			int alpha = rgb.group(5) == null ? 255 : Math.round(Float.parseFloat(rgb.group(5)) * 255);
			return Color.argb(alpha, Integer.parseInt(rgb.group(2)), Integer.parseInt(rgb.group(3)),
					Integer.parseInt(rgb.group(4)));
		}
		String hex = str.trim();
		// Expands #RGB to #RRGGBB, e.g. #f0a becomes #ff00aa, since Color.parseColor takes only
		// the six- and eight-digit forms.
		if (hex.length() == 4) {
			hex = "#" + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2) + hex.charAt(3) + hex.charAt(3);
		}
		return Color.parseColor(hex);
	}

	private static Matcher matchRgb(String str) {
		// All whitespace is stripped first, so "rgb( 1, 2, 3 )" matches.
		Matcher m = RGB.matcher(str.replaceAll("\\s", ""));
		// Rejects an alpha on plain rgb and a missing alpha on rgba: group 1 must be empty exactly
		// when group 5 is null.
		if (!m.matches() || m.group(1).isEmpty() != (m.group(5) == null)) {
			return null;
		}
		// The pattern allows up to three digits per channel, so values from 256 to 999 are caught
		// here.
		for (int i = 2; i <= 4; i++) {
			if (Integer.parseInt(m.group(i)) > 255) {
				return null;
			}
		}
		return m;
	}
}
