/*
 * Stand-in for the hybrid-app engine's system settings, which can't be had here.
 */
package com.uzmap.pkg.uzcore.external;

import android.graphics.Color;
import android.os.Build;

public final class SystemConfig {

	public static int sdkInt = Build.VERSION.SDK_INT;

	public static int defaultColor = Color.LTGRAY;
}
