/*
 * Colour arithmetic on packed ARGB ints: applyFactor rebuilds the colour from its channels, each
 * passed through scale, and withAlpha swaps only the top byte.
 */
package unnamed;

import android.graphics.Color;

/** Colour arithmetic. */
public final class ColorUtil {

	/** Scales the red, green and blue channels by factor, capped at 255; alpha is kept. */
	public static int applyFactor(final int color, final float factor) {
		// Example: a red channel of 200 with factor 1.5 gives 300, which scale caps at 255; the
		// alpha byte passes through untouched.
		return Color.argb(Color.alpha(color), scale(Color.red(color), factor),
				scale(Color.green(color), factor), scale(Color.blue(color), factor));
	}

	private static int scale(final int channel, final float factor) {
		return Math.min(255, Math.round(channel * factor));
	}

	/** The colour with its alpha replaced, alpha going from 0 (transparent) to 1 (opaque). */
	public static int withAlpha(final int color, final float alpha) {
		// Example: alpha 0.5 gives round(127.5) = 128, so the top byte becomes 0x80, while the
		// mask keeps the low 24 bits of red, green and blue.
		return (color & 0x00FFFFFF) | (Math.round(alpha * 255) << 24);
	}
}
