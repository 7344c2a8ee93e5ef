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
		final int i = ((ListPreference)preference).findIndexOfValue((String)newValue);
		((ListPreference)preference).setSummary(((ListPreference)preference).getEntries()[i]);
		return true;
	}
}
