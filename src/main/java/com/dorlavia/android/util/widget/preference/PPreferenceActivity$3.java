package com.dorlavia.android.util.widget.preference;

import android.preference.Preference;

import unnamed.AppConfig;
import unnamed.IntentUtil;

final class PaidVersionClickListener implements
		Preference.OnPreferenceClickListener {
	final PPreferenceActivity activity;

	PaidVersionClickListener(final PPreferenceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the package named by the "package.paid" config entry. Returning true consumes the
	 * click.
	 */
	public final boolean onPreferenceClick(final Preference preference) {
		IntentUtil.start(this.activity, AppConfig.getAppConfig().getString(
				"package.paid"));
		return true;
	}
}
