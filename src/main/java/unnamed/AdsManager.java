/*
 * Contract for one screen's ads, driven by PActivity: resume in onResume2, pause in onPause2,
 * destroy in onDestroy, and onConfigurationChanged when the configuration changes.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;

import com.dorlavia.android.util.gps.AdPlacement;

/** The ads of one screen, following its lifecycle. */
public interface AdsManager {

	/** Puts the banner into the layout. */
	void attachTo(ContentLayout layout);

	void resume();

	void pause();

	void destroy();

	/** Shows an ad for the placement; callback, which may be null, gets the ad shown. */
	void showAd(Activity activity, AdPlacement placement, AdConsumer callback);

	void onConfigurationChanged(Configuration newConfig);
}
