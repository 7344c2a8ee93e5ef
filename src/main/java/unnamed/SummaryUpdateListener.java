package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows the chosen entry's label as the summary. Returning true lets the new value be stored.
 */
public final class SummaryUpdateListener implements Preference.OnPreferenceChangeListener
{
	/** Updates the summary of the associated preference.
	 * @param newValue the new value */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		final ListPreference list = (ListPreference) preference;
		final int i = list.findIndexOfValue((String)newValue);
		list.setSummary(list.getEntries()[i]);
		return true;
	}
}
