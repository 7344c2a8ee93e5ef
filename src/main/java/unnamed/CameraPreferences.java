/*
 * Reads and writes two camera settings in SharedPreferences: the transparent background flag, and
 * the flash mode stored by its int id. It also adds checkbox preferences for these settings to a
 * PreferenceGroup. Saves use commit, so they write synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceGroup;

import com.dorlavia.android.util.camera.flash.FlashMode;

public final class CameraPreferences {

	public static boolean loadTransparentBackground(SharedPreferences prefs, boolean defaultValue) {
		return prefs.getBoolean("background.transparent", defaultValue);
	}

	public static void saveTransparentBackground(SharedPreferences prefs, boolean value) {
		prefs.edit().putBoolean("background.transparent", value).commit();
	}

	public static FlashMode loadFlashMode(SharedPreferences prefs, FlashMode defaultMode) {
		int defaultId = defaultMode.id;
		int flashMode = prefs.getInt("flash.key", defaultId);
		// The flash mode is stored under "flash.key" as its int id and turned back into a mode
		// through FlashMode.fromId.
		return FlashMode.fromId(flashMode);
	}

	public static void saveFlashMode(SharedPreferences prefs, FlashMode mode) {
		prefs.edit().putInt("flash.key", mode.id).commit();
	}

	/**
	 * Returns the added checkbox, or null when the stored mode is NOT_SUPPORTED.
	 */
	public static CheckBoxPreference addFlashPreference(Context context, SharedPreferences prefs, PreferenceGroup group,
			FlashMode defaultFlash) {
		final FlashMode mode = loadFlashMode(prefs, defaultFlash);
		boolean checked;
		// The checkbox state comes from the stored mode. NOT_SUPPORTED adds no preference.
		// DISABLED and NOT_AUTHORIZED start unchecked, and every other mode starts checked.
		switch (mode) {
			case NOT_SUPPORTED:
				return null;
			case DISABLED:
			case NOT_AUTHORIZED:
				checked = false;
				break;
			default:
				checked = true;
		}
		final CheckBoxPreference flashPreference = PreferenceFactory.createCheckBoxPreference(context, "flash", checked);
		group.addPreference(flashPreference);
		flashPreference.setChecked(checked);
		return flashPreference;
	}

	public static CheckBoxPreference addTransparentPreference(Context context, PreferenceGroup group) {
		// The transparent option is offered only when CameraUtils.detectTablet reports a tablet;
		// otherwise nothing is added and null is returned.
		if (CameraUtils.detectTablet(context)) {
			// The key matches the one loadTransparentBackground reads, with true as the default.
			final CheckBoxPreference transparentPreference = PreferenceFactory.createCheckBoxPreference(context, "background.transparent", true);
			group.addPreference(transparentPreference);
			return transparentPreference;
		}
		return null;
	}
}
