/*
 * Immutable pair of a display name and a store package. It is Serializable so it can be put into a
 * Bundle or an Intent extra.
 */
package com.dorlavia.android.util.moreapps;

import java.io.Serializable;

/**
 * One of the publisher's apps: the name shown and the package opened in the store.
 */
public final class App implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String name;
	public final String packageName;

	public App(final String name, final String packageName) {
		this.name = name;
		this.packageName = packageName;
	}
}
