package com.dorlavia.android.util.widget.preference;

import android.preference.Preference;

import unnamed.IntentUtil;

final class IntentClickListener implements Preference.OnPreferenceClickListener {
	final PPreferenceActivity activity;

	IntentClickListener(final PPreferenceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hands this activity to IntentUtil.start and reports the click as handled.
	 */
	public final boolean onPreferenceClick(final Preference preference) {
		IntentUtil.start(this.activity);
		return true;
	}
}
