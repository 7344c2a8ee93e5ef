/*
 * A ContentLayout with the same four slots, built from an activity for use over the game view.
 */
package unnamed;

import android.app.Activity;

/**
 * The layer over the game view. Touches that none of its views take go through to the game.
 */
public final class Overlay extends ContentLayout {

	public Overlay(final Activity activity) {
		super(activity);
	}
}
