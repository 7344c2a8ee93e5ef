/*
 * Extends the game screen with ads: after the base onCreate2 builds the overlay, it loads ads and
 * attaches them there when any exist, and opens the free settings screen.
 */
package com.dorlavia.shotgun.free;

import android.content.Intent;

public class MainActivity extends com.dorlavia.shotgun.MainActivity
{
	@Override
	public final void onCreate2()
	{
		super.onCreate2();
		loadAds();
		if (ads != null)
		{
			ads.attachTo(this.overlay);
		}
	}
	@Override
	protected final void showPreferences()
	{
		startActivity(new Intent(this, Preferences.class));
	}
}
