/*
 * isNativePortrait works the answer out on the first call only and returns the stored boolean on
 * every later call.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Surface;

import unnamed.DisplayOrientation;
import unnamed.ResourceHelper;

/**
 * Whether the device's natural orientation is portrait. Worked out once from the current rotation
 * and screen shape, then kept in the preferences.
 */
public final class OrientationPreference {

	private static final String KEY = "orientation.native.portrait";

	public static boolean isNativePortrait(final Context context, final SharedPreferences prefs) {
		if (!prefs.contains(KEY)) {
			final int rotation = DisplayOrientation.getRotation(context);
			// A quarter turn swaps the screen's shape, so a portrait screen then means a landscape
			// device.
			final boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
			// Example: a phone held in landscape at ROTATION_90 gives isPortrait false and turned
			// true, so true is stored. commit writes synchronously, before the read below.
			prefs.edit().putBoolean(KEY, ResourceHelper.isPortrait(context) != turned).commit();
		}
		return prefs.getBoolean(KEY, false);
	}
}
