/*
 * Eagerly created singleton. createAds builds new ads for the activity and also stores them in
 * AdRegistry, so the most recently created ads become the app's AdController.
 */
package unnamed;

import android.app.Activity;

/** Creates the ads of a screen, through the ad network's manager. */
public final class AdsFactory {

	private static final AdsFactory instance = new AdsFactory();

	public static AdsFactory getInstance() {
		return instance;
	}

	/** @param banner whether the screen shows a banner */
	public AdsManager createAds(final Activity activity, final boolean banner) {
		final PlaceholderAds ads = new PlaceholderAds(activity, banner);
		AdRegistry.controller = ads;
		return ads;
	}
}
