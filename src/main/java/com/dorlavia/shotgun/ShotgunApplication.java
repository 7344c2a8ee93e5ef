/*
 * Lazily builds one ad manager per application object and lets any context reach it through its
 * application context.
 */
package com.dorlavia.shotgun;

import android.content.Context;

import com.dorlavia.android.util.app.PApplication;

import unnamed.AdManagerFactory;
import unnamed.AdManager;

public class ShotgunApplication extends PApplication {

	private AdManager adManager;

	/**
	 * Synchronized so concurrent first calls create only one manager.
	 */
	private synchronized AdManager getAdManager() {
		if (adManager == null) {
			adManager = AdManagerFactory.createAdManager(this);
		}
		return adManager;
	}

	/**
	 * Precondition: the app's application context must be a ShotgunApplication, or the cast throws
	 * ClassCastException.
	 */
	public static AdManager getAdManager(Context context) {
		return ((ShotgunApplication) context.getApplicationContext()).getAdManager();
	}

}
