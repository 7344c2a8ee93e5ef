/*
 * Static holder whose controller is replaced by each AdsFactory.createAds call.
 */
package unnamed;

/** The ad controller of the app, null while there is none. */
public final class AdRegistry {
	public static AdController controller;
}
