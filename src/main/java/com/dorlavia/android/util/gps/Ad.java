/*
 * Enum of ad identities; AdController.closeAd receives one of these.
 */
package com.dorlavia.android.util.gps;

/** The ads the app can show. */
public enum Ad {
	DORLAVIA
}
