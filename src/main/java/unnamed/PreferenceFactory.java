package unnamed;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;

import com.dorlavia.android.util.Style;

/** A factory for styled preferences. */
public final class PreferenceFactory
{
	/** Creates a simple preference.
	 * @return the newly created preference */
	public static Preference createPreference(Context context)
	{
		return new Preference(context)
		{
			@Override
			protected final void onBindView(View view)
			{
				// Styling runs after the base binding so it applies to the views just filled in.
				super.onBindView(view);
				Style.styleItem(view);
			}
		};
	}

	/** Creates a checkbox preference.
	 * @return the newly created preference */
	public static CheckBoxPreference createCheckBoxPreference(Context context, String key, boolean def)
	{
		final
		CheckBoxPreference preference = new CheckBoxPreference(context)
		{
			@Override
			protected final void onBindView(View view)
			{
				super.onBindView(view);
				Style.styleItem(view);
			}
		};
		preference.setKey(key);
		// The key doubles as the lookup for the displayed title.
		preference.setTitle(titleFor(key));
		preference.setDefaultValue(def);

		return preference;
	}

	/** Returns the title for a preference. */
	public static String titleFor(String key)
	{
		final String title = Strings.get(key);
		// Falls back to the translator when there is no resource string or it is empty.
		if (title == null || title.length() == 0) return Strings.get(key);
		return title;
	}
}
