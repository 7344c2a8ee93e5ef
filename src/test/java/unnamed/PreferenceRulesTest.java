/*
 * Checks under Robolectric the rules the preference screens rest on. It covers how a stored flash
 * mode sets or hides the flash checkbox, how permissions already granted or impossible are
 * answered without a request, how the natural orientation is kept in shared preferences, how
 * titles come from the string table, and how the colour picker picks on its ring and confirms on
 * its centre. Each test builds its own activity or view, and all of them share the application's
 * default preferences through prefs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;

import com.dorlavia.android.util.camera.flash.FlashMode;
import com.dorlavia.android.util.widget.preference.OrientationPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the preferences rest on. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceRulesTest {

	/**
	 * The same store the code under test reads and writes, so values saved here are what it sees.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private CheckBoxPreference flashBox(final FlashMode stored) {
		final Activity activity = Robolectric.buildActivity(Activity.class).get();
		// A fresh screen on each call, so every box is built on its own.
		final PreferenceScreen screen = new PreferenceManager(activity, 0) { }.createPreferenceScreen(activity);
		// The mode is saved before the box is added, so the box reflects the stored mode.
		CameraPreferences.saveFlashMode(prefs, stored);
		return CameraPreferences.addFlashPreference(activity, prefs, screen, FlashMode.FLASH);
	}

	@Test
	public void storedFlashModeSetsTheFlashBox() {
		// NOT_SUPPORTED yields no box at all, DISABLED and NOT_AUTHORIZED give an unchecked box,
		// and only FLASH gives a checked one.
		assertNull(flashBox(FlashMode.NOT_SUPPORTED));
		assertFalse(flashBox(FlashMode.DISABLED).isChecked());
		assertFalse(flashBox(FlashMode.NOT_AUTHORIZED).isChecked());
		assertTrue(flashBox(FlashMode.FLASH).isChecked());
		// With the store emptied, loadFlashMode falls back to the default it is handed.
		prefs.edit().clear().commit();
		assertEquals(FlashMode.DISABLED, CameraPreferences.loadFlashMode(prefs, FlashMode.DISABLED));
	}

	@Test
	public void grantedOrImpossiblePermissionsAreAnsweredWithoutAsking() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// CAMERA is granted up front and the device is made to lack a microphone, so neither
		// permission calls for a dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, false);
		final List<String> answers = new ArrayList<>();
		final List<String> asked = new ArrayList<>(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
		PermissionRequester.requestPermissions(activity, (permission, granted) -> answers.add(permission + "=" + granted), asked);
		// Answers arrive in the order asked: the granted camera gives true and the audio
		// permission, impossible without a microphone, gives false.
		assertEquals(List.of("android.permission.CAMERA=true", "android.permission.RECORD_AUDIO=false"), answers);
		// No request reached the activity, so the user was never asked.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	@Config(qualifiers = "land")
	public void naturalOrientationIsWorkedOutOnceThenKept() {
		// The landscape screen turned a quarter: the device stands in portrait.
		assertTrue(OrientationPreference.isNativePortrait(RuntimeEnvironment.getApplication(), prefs));
		// Once the key holds a value it wins over the screen, so writing false flips the answer in
		// the same landscape setup.
		prefs.edit().putBoolean("orientation.native.portrait", false).commit();
		assertFalse(OrientationPreference.isNativePortrait(RuntimeEnvironment.getApplication(), prefs));
	}

	@Test
	public void preferenceTitlesComeFromTheStringTable() {
		assertEquals("About", Strings.getTitle("about"));
		// The title for precision is whatever the table holds under preference.precision.title.
		assertEquals(Strings.get("preference.precision.title"), Strings.getTitle("precision"));
		// A skin key gets its title built from the word Skin and its number, so skin.2 gives Skin
		// 2.
		assertEquals("Skin 2", PreferenceFactory.titleFor("skin.2"));
	}

	private static void touch(final ColorPickerView picker, final float x, final float y) {
		// A down and an up at the same point and time make one tap.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void plainPickerTakesTheRingColourAndConfirmsItOnTheCentre() throws Exception {
		final List<Integer> confirmed = new ArrayList<>();
		final ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication(),
				(view, color) -> confirmed.add(color), Color.BLUE, Color.BLUE, Color.WHITE, 1f);
		// Layout comes first, so the fields read below hold values for this size.
		picker.layout(0, 0, 600, 400);
		// The centre in view coordinates is the origin plus the centre offset.
		final float x = (float) GameTest.field(picker, "originX") + (float) GameTest.field(picker, "centerX");
		final float y = (float) GameTest.field(picker, "originY") + (float) GameTest.field(picker, "centerY");
		// A release on the ring picks without confirming.
		touch(picker, x + 0.9f * (float) GameTest.field(picker, "radius"), y);
		assertTrue(confirmed.isEmpty());
		// A tap on the centre then confirms, giving exactly one colour.
		touch(picker, x, y);
		assertEquals(1, confirmed.size());
		// The point right of centre picked full red with the top two bits of blue clear, so the
		// starting blue is not what gets confirmed.
		assertEquals(0xFF, Color.red(confirmed.get(0)));
		assertEquals(0, Color.blue(confirmed.get(0)) & 0xC0);
	}
}
