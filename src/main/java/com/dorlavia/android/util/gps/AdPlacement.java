/*
 * Passed to AdsManager.showAd; PREFERENCE_BACK is the only placement defined.
 */
package com.dorlavia.android.util.gps;

/** Where in the app an ad is asked for. */
public enum AdPlacement {
	PREFERENCE_BACK
}
