/*
 * Each store's uri prefix has a package name appended to it to form that store's app-page uri.
 */
package com.dorlavia.android.util.social;

import java.util.Locale;

/**
 * An app store, with the uri prefix of its app pages.
 */
public enum Market {
	GOOGLE("market://details?id="),
	AMAZON("amzn://apps/android?p=");

	public final String uri;

	Market(final String uri) {
		this.uri = uri;
	}

	/** The market named in the config, e.g. "google". */
	public static Market fromName(final String name) {
		// Locale.ROOT keeps the case mapping independent of the device locale. An unknown name
		// makes valueOf throw IllegalArgumentException.
		return valueOf(name.toUpperCase(Locale.ROOT));
	}
}
