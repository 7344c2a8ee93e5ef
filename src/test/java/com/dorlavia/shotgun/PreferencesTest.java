/*
 * Drives the preferences activity under Robolectric in a landscape 640 by 360 dp configuration,
 * through helpers that walk the preference tree, click list rows as a user does, answer the latest
 * alert dialog and gather visible texts. Every click and answer idles the main looper, so posted
 * dialogs and listeners run before the checks. The tests read the default shared preferences
 * directly to see what each action stored, grant or refuse the camera permission to switch the
 * camera-dependent entries, and check that stored values reach a restarted or new game.
 */
package com.dorlavia.shotgun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlavia.android.util.camera.flash.FlashMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CameraPreferences;
import unnamed.ColorPickerView;
import unnamed.GameTest;

/** The preferences screen, through the activity the game's button opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PreferencesTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// These are the same default preferences the activity writes to, so tests can seed and
		// read values; seeds are committed before the screen opens so it starts from them.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Depth first, with each group added before its children, so category titles sit in the flat
	 * list just before their entries.
	 */
	static List<Preference> entries(final PreferenceGroup group) {
		final List<Preference> all = new ArrayList<>();
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			final Preference preference = group.getPreference(i);
			all.add(preference);
			if (preference instanceof PreferenceGroup) {
				all.addAll(entries((PreferenceGroup) preference));
			}
		}
		return all;
	}

	static List<String> titles(final Preferences activity) {
		final List<String> titles = new ArrayList<>();
		for (final Preference preference : entries(activity.getPreferenceScreen())) {
			// String.valueOf turns a missing title into "null" instead of failing.
			titles.add(String.valueOf(preference.getTitle()));
		}
		return titles;
	}

	static Preference entry(final Preferences activity, final String title) {
		for (final Preference preference : entries(activity.getPreferenceScreen())) {
			// The first entry with that title wins; a title that matches nothing fails the test at
			// once.
			if (title.equals(String.valueOf(preference.getTitle()))) {
				return preference;
			}
		}
		throw new AssertionError("no entry " + title);
	}

	/** Clicks the entry's row in the list, as the user does. */
	static void click(final Preferences activity, final String title) {
		final Preference preference = entry(activity, title);
		final ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by identity, since the adapter holds the preference objects
			// themselves.
			if (list.getAdapter().getItem(i) == preference) {
				// Goes through the list's item click, as a touch would, instead of calling the
				// preference directly.
				shadowOf(list).performItemClick(i);
				// Idling runs the work the click posted, such as showing a dialog.
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Clicks a button of the dialog on screen. */
	static void answer(final int button) {
		// Always the most recent alert dialog, so a test must answer each dialog before the next
		// one opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private Preferences open() {
		return Robolectric.buildActivity(Preferences.class).setup().get();
	}

	/**
	 * Collects texts depth first; buttons are TextViews too, so their labels are included.
	 */
	private static List<String> texts(final View view) {
		final List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(String.valueOf(((TextView) view).getText()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static void grantCamera() {
		// Granted on the application, which is where the activity's check finds it; it must happen
		// before open when the screen is to see it while building.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	@Test
	public void screenOpensWithEveryEntry() {
		// Category titles such as "Colours" and "Miscellaneous" appear in order among the entries,
		// because entries flattens the tree.
		assertEquals(List.of("Follow us", "Skin", "Reload by itself", "Vibration", "Flash", "Precision", "Colours",
				"Transparent background", "Background colour", "Miscellaneous", "Volume", "Reset", "About"), titles(open()));

		final Preferences free = Robolectric.buildActivity(com.dorlavia.shotgun.free.Preferences.class).setup().get();
		final List<String> titles = titles(free);
		// The free variant ends with the paid-version link before About, and its default skin
		// differs from the paid one.
		assertEquals(List.of("Paid version, without ads", "About"), titles.subList(titles.size() - 2, titles.size()));
		assertEquals("Skin 3", String.valueOf(entry(free, "Skin").getSummary()));
	}

	@Test
	public void tabletWithCameraShowsRightHandedWhichRotatesAtOnce() {
		grantCamera();
		final Preferences activity = open();
		// The right-handed entry appears here with the camera granted, and the screen starts in
		// landscape.
		assertTrue(titles(activity).contains("Right-handed"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		click(activity, "Right-handed");
		// One click stores false and switches the requested orientation to reverse landscape at
		// once, without a restart.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
		assertFalse(prefs.getBoolean("right.handed", true));
	}

	@Test
	public void precisionIsASeekBarFromEasyToHard() {
		final Preferences activity = open();
		click(activity, "Precision");
		final Dialog dialog = ((DialogPreference) entry(activity, "Precision")).getDialog();
		final View content = dialog.findViewById(android.R.id.content);
		// Without the config's debug flag the value label stays empty.
		final List<String> labels = texts(content);
		// Easy, the value label and Hard come as three texts in a row, located from the position
		// of Easy.
		assertEquals(List.of("Easy", "", "Hard"), labels.subList(labels.indexOf("Easy"), labels.indexOf("Easy") + 3));
		final SeekBar bar = StartTest.find(content, SeekBar.class);
		assertEquals(800, bar.getMax());
		// The bar runs from 0 to 800 and starts at 200.
		assertEquals(200, bar.getProgress());
		bar.setProgress(600);
		// Progress 600 is stored as 700, so the stored value is not the raw progress.
		assertEquals(700, prefs.getInt("precision", 0));
		assertNull(entry(activity, "Precision").getSummary());
	}

	@Test
	public void backgroundColourIsEnabledOnlyWhileNotTransparent() {
		// Without the camera the transparent background is shown off.
		assertTrue(entry(open(), "Background colour").isEnabled());

		// Clearing stops the values left by the first open from deciding the second.
		prefs.edit().clear().commit();
		grantCamera();
		final Preferences activity = open();
		final Preference colour = entry(activity, "Background colour");
		// With the camera granted the background starts transparent, which disables the colour
		// entry; one click turns transparency off and enables the entry again.
		assertFalse(colour.isEnabled());
		click(activity, "Transparent background");
		assertTrue(colour.isEnabled());
		assertFalse(prefs.getBoolean("background.transparent", true));
	}

	/** Opens the colour entry, lets the screen draw the picker and touches its wheel right of the centre. */
	private static void touchRedOnTheWheel(final Preferences activity) throws Exception {
		click(activity, "Background colour");
		final Dialog dialog = ((DialogPreference) entry(activity, "Background colour")).getDialog();
		final ColorPickerView picker = StartTest.find(dialog.getWindow().getDecorView(), ColorPickerView.class);
		// Drawing into an offscreen bitmap makes the picker work out its geometry, whose fields
		// are then read through GameTest.field to aim the touch.
		picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
		// x lies 90% of the radius right of the wheel's centre and y on its centre line, the point
		// the colour checks show gives red.
		final float x = (float) GameTest.field(picker, "originX") + (float) GameTest.field(picker, "centerX")
				+ 0.9f * (float) GameTest.field(picker, "radius");
		final float y = (float) GameTest.field(picker, "originY") + (float) GameTest.field(picker, "centerY");
		// A down and an up at the same point, as a tap.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void chosenValuesReachTheGame() throws Exception {
		final ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		// The game is paused and stopped here so that restarting it later reads the changed
		// preferences.
		game.pause().stop();
		final Preferences activity = open();
		click(activity, "Skin");
		// Item 0 of the skin list is stored, and the entry's summary becomes "Skin 1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals("Skin 1", String.valueOf(entry(activity, "Skin").getSummary()));
		click(activity, "Reload by itself");
		touchRedOnTheWheel(activity);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Cancelling the colour dialog stores nothing.
		assertFalse(prefs.contains("background.color"));
		touchRedOnTheWheel(activity);
		answer(DialogInterface.BUTTON_POSITIVE);
		final int red = prefs.getInt("background.color", 0);
		assertEquals(0xFF, Color.red(red));
		// Red at full, green and blue equal and below 0x40: the colour of a point near the wheel's
		// edge on the red side.
		assertTrue(Color.green(red) < 0x40 && Color.green(red) == Color.blue(red));

		final unnamed.ShotgunView back = StartTest.find(game.restart().resume().get().getWindow().getDecorView(), unnamed.ShotgunView.class);
		// The restarted game shows the chosen colour as its background.
		assertEquals(red, ((ColorDrawable) back.getBackground()).getColor());
		final unnamed.ShotgunView view = StartTest.find(Robolectric.buildActivity(MainActivity.class).setup().get()
				.getWindow().getDecorView(), unnamed.ShotgunView.class);
		// A newly built game reads the skin "skin.1" from the first list item and comes up locked.
		assertEquals("skin.1", GameTest.field(view.getShotGun(), "skinName"));
		assertTrue(view.getShotGun().locked);
	}

	@Test
	public void flashWithoutPermissionAsksAndStoresTheAnswer() {
		final Preferences activity = open();
		final CheckBoxPreference flash = (CheckBoxPreference) entry(activity, "Flash");
		// Without the camera permission the flash box starts unchecked.
		assertFalse(flash.isChecked());
		click(activity, "Flash");
		// The click asks the system for the camera but leaves the box unchecked until the answer
		// arrives.
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(flash.isChecked());
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(flash.isChecked());
		// The default passed differs from the expected value, so the result must come from what
		// the activity stored.
		assertEquals(FlashMode.NOT_AUTHORIZED, CameraPreferences.loadFlashMode(prefs, FlashMode.FLASH));

		click(activity, "Flash");
		// Granted before the callback, so the activity's own permission check agrees with the
		// result it is handed.
		grantCamera();
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(flash.isChecked());
		// Again the default passed differs, so FLASH is read from storage.
		assertEquals(FlashMode.FLASH, CameraPreferences.loadFlashMode(prefs, FlashMode.DISABLED));
	}

	@Test
	public void rationaleComesFirstWhenDue() {
		// Set on the package manager before open, so the first flash click shows the rationale
		// dialog instead of the system prompt.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		final Preferences activity = open();
		// Refused, or backed out of, the rationale is a refusal, and the system is not asked.
		click(activity, "Flash");
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(FlashMode.NOT_AUTHORIZED, CameraPreferences.loadFlashMode(prefs, FlashMode.FLASH));
		// Reset between the two refusals, so the second NOT_AUTHORIZED is stored anew by the back
		// press.
		CameraPreferences.saveFlashMode(prefs, FlashMode.DISABLED);
		click(activity, "Flash");
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		idle();
		assertEquals(FlashMode.NOT_AUTHORIZED, CameraPreferences.loadFlashMode(prefs, FlashMode.FLASH));
		// Neither refusal reached the system's prompt.
		assertNull(shadowOf(activity).getLastRequestedPermission());

		click(activity, "Transparent background");
		click(activity, "Transparent background");
		// Turning the transparent background on goes through the same rationale, which names the
		// camera, and no request is sent until the rationale is accepted.
		final AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(rationale.findViewById(android.R.id.content)).contains("Camera"));
		assertNull(shadowOf(activity).getLastRequestedPermission());
		answer(DialogInterface.BUTTON_POSITIVE);
		// Accepting the rationale sends the camera request.
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void resetClearsOnlyOnYes() {
		// Seeded off before open so the screen starts from this value.
		prefs.edit().putBoolean("vibrator", false).commit();
		final Preferences activity = open();
		final int count = entries(activity.getPreferenceScreen()).size();
		click(activity, "Reset");
		answer(DialogInterface.BUTTON_NEGATIVE);
		// No leaves the stored value as it was.
		assertFalse(prefs.getBoolean("vibrator", true));

		click(activity, "Reset");
		answer(DialogInterface.BUTTON_POSITIVE);
		// Yes clears the stored values, so vibration reads its default, on.
		assertTrue(prefs.getBoolean("vibrator", false));
		// The screen is rebuilt with the same number of entries, and the checkbox shows the
		// restored default.
		assertEquals(count, entries(activity.getPreferenceScreen()).size());
		assertTrue(((CheckBoxPreference) entry(activity, "Vibration")).isChecked());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		final Preferences activity = open();
		click(activity, "About");
		final AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		// The dialog's texts include the app's name and its version string.
		assertTrue(texts(about.findViewById(android.R.id.content)).containsAll(List.of("Shotgun", "1.0")));
	}

	@Test
	public void followUsAndPaidVersionOpenTheirPages() {
		// The free variant is used because only it has the paid-version entry.
		final Preferences activity = Robolectric.buildActivity(com.dorlavia.shotgun.free.Preferences.class).setup().get();
		click(activity, "Follow us");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// Follow us opens its configured link as a view intent; the paid-version entry opens a
		// store page.
		assertEquals("https://www.facebook.com/", opened.getDataString());
		click(activity, "Paid version, without ads");
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.dorlavia.shotgun", opened.getDataString());
	}

	@Test
	public void backLeavesTheScreen() {
		final ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class).setup();
		controller.get().onBackPressed();
		// Back finishes the activity instead of leaving it open.
		assertTrue(controller.get().isFinishing());
	}
}
