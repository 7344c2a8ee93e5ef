/*
 * A list preference that applies the shared item style to its row on every bind and shows the
 * selected entry as its summary once it is attached.
 */
package unnamed;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;

import com.dorlavia.android.util.Style;

/** A list preference that is styled automatically. */
public final class StyledListPreference extends ListPreference
{
	public StyledListPreference(Context context)
	{
		super(context);
	}

	@Override
	protected final void onAttachedToHierarchy(PreferenceManager preferenceManager)
	{
		super.onAttachedToHierarchy(preferenceManager);
		// getEntry gives null when no stored value matches an entry, which leaves the summary
		// empty.
		setSummary(getEntry());
	}

	@Override
	protected final void onBindView(View view)
	{
		super.onBindView(view);
		Style.styleItem(view);
	}
}
