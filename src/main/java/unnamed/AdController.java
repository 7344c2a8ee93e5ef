/*
 * Single-callback interface; AdsFactory registers the ads it creates as the app's implementation.
 */
package unnamed;

import com.dorlavia.android.util.gps.Ad;

/** Told when an ad screen closes. */
public interface AdController {
	void closeAd(Ad ad);
}
