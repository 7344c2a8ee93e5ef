package com.dorlavia.android.util.widget.preference;

import android.content.DialogInterface;
import android.preference.Preference;

import unnamed.AlertDialogBuilder;
import unnamed.Strings;

/**
 * Asks for confirmation before resetting. "Yes" clears all stored preferences and rebuilds the
 * list, while "no" only closes the dialog.
 */
final class ResetPreferenceListener implements
		Preference.OnPreferenceClickListener {
	final PPreferenceActivity activity;

	ResetPreferenceListener(final PPreferenceActivity activity) {
		this.activity = activity;
	}

	public final boolean onPreferenceClick(final Preference preference) {
		AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity,
				Strings.get("preference.reset.message"));
		dialog.setPositiveButton(this.activity.getString(android.R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ResetPreferenceListener.this.activity
								.resetPreferences();
					}
				});
		dialog.setNegativeButton(this.activity.getString(android.R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		dialog.show();
		// Returning true marks the click as handled.
		return true;
	}
}
