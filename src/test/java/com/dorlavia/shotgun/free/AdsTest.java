package com.dorlavia.shotgun.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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

	private static TextView banner(final Activity activity) {
		return banner(activity.getWindow().getDecorView());
	}

	private static TextView banner(final View view) {
		if (view instanceof TextView && "Ad".contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final TextView found = banner(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void freeFlavourShowsBannersAndAnAdOnBack() {
		AdRegistry.controller = null;
		final TextView gameBanner = banner(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(View.VISIBLE, gameBanner.getVisibility());

		final ActivityController<Preferences> preferences = Robolectric.buildActivity(Preferences.class).setup();
		final PlaceholderAds ads = (PlaceholderAds) AdRegistry.controller;
		assertSame(ads.banner, banner(preferences.get()));
		assertTrue(ads.banner.isShown());
		preferences.get().onBackPressed();
		assertEquals(List.of(AdPlacement.PREFERENCE_BACK), ads.placements);
		assertTrue(preferences.get().isFinishing());
		preferences.pause();
		assertNull(ads.banner.getParent());
	}

	@Test
	public void paidFlavourShowsNoAds() {
		AdRegistry.controller = null;
		assertNull(banner(Robolectric.buildActivity(com.dorlavia.shotgun.MainActivity.class).setup().get()));
		final com.dorlavia.shotgun.Preferences preferences = Robolectric.buildActivity(com.dorlavia.shotgun.Preferences.class).setup().get();
		preferences.onBackPressed();
		assertTrue(preferences.isFinishing());
		assertNull(AdRegistry.controller);
	}
}
