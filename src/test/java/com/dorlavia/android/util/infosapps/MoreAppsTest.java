/*
 * Tests the more-apps screen in a landscape 640 by 360 dp configuration, reaching it the way a
 * user does: building the game, clicking its apps button and starting the intent that click fires.
 * The tests cover the listed entry and its store link, the empty case in which neither the button
 * nor the screen appears, and the list's orientation across a rotation together with the ad closed
 * when the screen finishes.
 */
package com.dorlavia.android.util.infosapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.gps.Ad;
import com.dorlavia.shotgun.MainActivity;
import com.dorlavia.shotgun.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AdRegistry;
import unnamed.GameTest;
import unnamed.InterstitialAppsView;
import unnamed.PlaceholderAds;

/** The more-apps screen, opened from the game's apps button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MoreAppsTest {

	private static ImageView appsButton(final MainActivity game) throws Exception {
		// Reads the game's appsButton field through GameTest.field; null means the game built no
		// button.
		return (ImageView) GameTest.field(game, "appsButton");
	}

	private static ActivityController<InfosAppsActivity> openFromTheGame() throws Exception {
		final MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		appsButton(game).performClick();
		final Intent intent = shadowOf(game).getNextStartedActivity();
		// Checks that the button targeted this screen before building the screen from that same
		// intent.
		assertEquals(InfosAppsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(InfosAppsActivity.class, intent).setup();
	}

	@Test
	public void appsButtonListsTheAppsAndOpensTheirStorePage() throws Exception {
		final InfosAppsActivity screen = openFromTheGame().get();
		final TextView entry = StartTest.find(screen.getWindow().getDecorView(), TextView.class);
		// In this configuration the list holds one app, shown by its name.
		assertEquals("Shotgun (no ads)", entry.getText().toString());
		entry.performClick();
		final Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals("market://details?id=com.dorlavia.shotgun", store.getDataString());
		// Opening the store page leaves the screen open behind it.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void nothingToShowMeansNoButtonAndNoScreen() throws Exception {
		final PackageInfo installed = new PackageInfo();
		installed.packageName = "com.dorlavia.shotgun";
		// Marking the listed package as installed leaves no app to show.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		assertFalse(InfosAppsActivity.launchIfApps(RuntimeEnvironment.getApplication()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// With no apps, launchIfApps starts nothing and a newly built game has no apps button.
		assertNull(appsButton(Robolectric.buildActivity(MainActivity.class).setup().get()));

		final InfosAppsActivity empty = Robolectric.buildActivity(InfosAppsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InfosAppsActivity.class)).setup().get();
		// Opened directly with nothing to list, the screen finishes itself at once.
		assertTrue(empty.isFinishing());
	}

	@Test
	public void finishTellsTheAdsAndTurningRelaysTheList() throws Exception {
		final PlaceholderAds ads = new PlaceholderAds(Robolectric.buildActivity(MainActivity.class).get(), true);
		// The controller is registered before the screen opens, so it is the one that records the
		// close.
		AdRegistry.controller = ads;
		final ActivityController<InfosAppsActivity> controller = openFromTheGame();
		final LinearLayout list = StartTest.find(controller.get().getWindow().getDecorView(), InterstitialAppsView.class);
		assertEquals(LinearLayout.HORIZONTAL, list.getOrientation());
		final Configuration portrait = new Configuration(controller.get().getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// The same list object turns vertical, so the view is kept across the change and its
		// layout is updated in place.
		controller.configurationChange(portrait);
		assertEquals(LinearLayout.VERTICAL, list.getOrientation());
		controller.get().finish();
		// Finishing reports exactly one closed ad to the controller.
		assertEquals(java.util.List.of(Ad.DORLAVIA), ads.closed);
	}
}
