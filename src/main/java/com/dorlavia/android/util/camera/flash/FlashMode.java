/*
 * Gives each flash state a fixed int id for storage. fromId scans values() in order and returns
 * null for any id outside 0 to 3, so callers must handle null.
 */
package com.dorlavia.android.util.camera.flash;

/**
 * The flash state stored in the preferences under its id.
 */
public enum FlashMode {
	FLASH(0), DISABLED(1), NOT_AUTHORIZED(2), NOT_SUPPORTED(3);

	public final int id;

	FlashMode(final int id) {
		this.id = id;
	}

	/** Returns the mode with the given id, or null when none has it. */
	public static FlashMode fromId(final int id) {
		for (final FlashMode mode : values()) {
			if (mode.id == id) {
				return mode;
			}
		}
		return null;
	}
}
