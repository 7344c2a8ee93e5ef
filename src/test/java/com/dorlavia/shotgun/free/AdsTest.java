/*
 * Each test clears AdRegistry.controller, which is shared static state, then starts activities and
 * inspects what they installed there. In the free flavour this is a PlaceholderAds whose banner
 * view and placements list record what the ads did; in the paid flavour nothing is installed.
 * shownBanner asserts that the banner hangs in the given activity's window and is visible.
 */
package com.dorlavia.shotgun.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dorlavia.android.util.gps.AdPlacement;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AdRegistry;
import unnamed.PlaceholderAds;

/** The free flavour shows ads on the game and preferences screens; the paid one shows none. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class AdsTest {

	/** The stand-in's banner, checked to be shown in the activity's window. */
	private static TextView shownBanner(final Activity activity) {
		// Throws if no PlaceholderAds controller was installed, so it may only be called for
		// free-flavour activities.
		final TextView banner = ((PlaceholderAds) AdRegistry.controller).banner;
		// The banner's root must be this activity's decor view, not another window's.
		assertSame(activity.getWindow().getDecorView(), banner.getRootView());
		assertTrue(banner.isShown());
		return banner;
	}

	@Test
	public void freeFlavourShowsBannersAndAnAdOnBack() {
		// Cleared so the assertions below see only the controller these activities install.
		AdRegistry.controller = null;
		assertEquals("Ad", shownBanner(Robolectric.buildActivity(MainActivity.class).setup().get()).getText().toString());

		final ActivityController<Preferences> preferences = Robolectric.buildActivity(Preferences.class).setup();
		final PlaceholderAds ads = (PlaceholderAds) AdRegistry.controller;
		assertSame(ads.banner, shownBanner(preferences.get()));
		// Away and back, the banner is shown again.
		preferences.pause().resume();
		assertSame(ads.banner, shownBanner(preferences.get()));
		preferences.get().onBackPressed();
		// Backing out of the preferences screen requests exactly one ad, at the PREFERENCE_BACK
		// placement.
		assertEquals(List.of(AdPlacement.PREFERENCE_BACK), ads.placements);
		assertTrue(preferences.get().isFinishing());
		preferences.pause().stop().destroy();
		// Once the preferences screen is destroyed, the banner is detached from its layout.
		assertNull(ads.banner.getParent());
	}

	@Test
	public void paidFlavourShowsNoAds() {
		AdRegistry.controller = null;
		// No ads are created, so no banner can be shown.
		Robolectric.buildActivity(com.dorlavia.shotgun.MainActivity.class).setup();
		// Still null after the paid game starts, because nothing installed a controller.
		assertNull(AdRegistry.controller);
		final com.dorlavia.shotgun.Preferences preferences = Robolectric.buildActivity(com.dorlavia.shotgun.Preferences.class).setup().get();
		preferences.onBackPressed();
		assertTrue(preferences.isFinishing());
		assertNull(AdRegistry.controller);
	}
}
