/*
 * Free-package settings screen. After the base onCreate2 it loads ads and attaches them to the
 * content layout when present. Once the base screen is built, it appends a paid-version item whose
 * click calls showPaidVersion and is consumed.
 */
package com.dorlavia.shotgun.free;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.dorlavia.android.util.R;

public class Preferences extends com.dorlavia.shotgun.Preferences
{

	@Override
	public final void onCreate2()
	{
		super.onCreate2();
		loadAds();
		if (ads != null)
		{
			ads.attachTo(this.contentLayout);
		}
	}

	@Override
	public final void createPreferences()
	{
		super.createPreferences();
        // Added after the base list is complete, so it follows the reset item.
        Preference paidVersion = super.addPreference("paid.version", R.drawable.ic_action_remove_ads);
        paidVersion.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                showPaidVersion();
                return true;
            }
        });
	}

}
