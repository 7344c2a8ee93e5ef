/*
 * Exercises the game screen end to end under Robolectric. setUp gives every MediaPlayer source a
 * 300 ms clip and registers an accelerometer, and each test commits its settings to the default
 * preferences before start() creates MainActivity. Touches are dispatched as synthetic
 * MotionEvents and tilts as accelerometer events. Time moves only when idle advances the paused
 * main looper, so sounds, re-arming and flashes are checked at fixed delays. field reads the
 * private sound pools and sensor controller by reflection, and screenshot, pixel and shows render
 * the view to check what it draws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import com.dorlavia.shotgun.MainActivity;
import com.dorlavia.shotgun.free.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** The game screen, driven through MainActivity as the Launcher opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameTest {

	/**
	 * Default shared preferences of the test application; tests commit their settings here before
	 * start(), because the activity is only created there.
	 */
	private SharedPreferences prefs;
	private Sensor accelerometer;

	@Before
	public void setUp() {
		final Context context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Robolectric's MediaPlayer needs media info for each data source; every source is given a
		// 300 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Added to the shadow SensorManager so the game finds an accelerometer, and kept so tilt
		// can address its readings to it.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
	}

	private ActivityController<MainActivity> start() {
		// setup takes the activity through create, start and resume and makes it visible, so the
		// game view is laid out.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static ShotgunView gameView(final Activity activity) {
		return com.dorlavia.shotgun.StartTest.find(activity.getWindow().getDecorView(), ShotgunView.class);
	}

	/** Reads a field that the game keeps to itself, declared by the owner's class or a superclass. */
	public static Object field(final Object owner, final String name) throws Exception {
		// Walks from the runtime class upward with no loop condition, and ends by returning the
		// value or, once the topmost class has been searched, rethrowing NoSuchFieldException.
		for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (final NoSuchFieldException e) {
				if (type.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	private static boolean played(final ShotgunView view, final int sound) throws Exception {
		// True once the charger's SoundPool has played the given raw resource id.
		return shadowOf((SoundPool) field(field(view, "chargerSound"), "soundPool")).wasResourcePlayed(sound);
	}

	private static MediaPlayer shotPlayer(final ShotgunView view) throws Exception {
		// The view's effect pool keeps one MediaPlayer per raw resource id; the blast is looked up
		// by its id.
		return ((SoundEffectPool) field(view, "soundPool")).players.get(R.raw.shotgun);
	}

	private static void touch(final View view, final int action, final float x, final float y) {
		final long now = SystemClock.uptimeMillis();
		// Dispatching through the view runs its touch handling as a real event would; the down
		// time and event time are both now.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void idle(final long millis) {
		// The main looper is paused, so delayed game steps run only when the clock is moved here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Bitmap screenshot(final View view) {
		// The view must be laid out, because createBitmap rejects a zero width or height.
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static int pixel(final View view, final int x, final int y) {
		return screenshot(view).getPixel(x, y);
	}

	private static boolean shows(final View view, final int colour) {
		final Bitmap bitmap = screenshot(view);
		final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// True when any pixel equals the colour exactly, alpha included.
		return java.util.Arrays.stream(pixels).anyMatch(p -> p == colour);
	}

	/** Drags the knob from its rest position by dx, in steps, and lets go. */
	private static void drag(final ShotgunView view, final int dx) {
		final ShotGun gun = view.getShotGun();
		final int y = gun.boundsRect.centerY();
		// Starts five pixels right of the knob's left edge, on the track's centre line.
		int x = gun.position.x + 5;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int step = 0; step < Math.abs(dx); step += 20) {
			// Moves in steps of at most 20 pixels in the direction of dx; a dx of -50 moves -20,
			// -20, then -10, and a dx of 0 sends no moves at all.
			x += Integer.signum(dx) * Math.min(20, Math.abs(dx) - step);
			touch(view, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private static void fireTouch(final ShotgunView view) {
		final ShotGun gun = view.getShotGun();
		// Presses and lifts at the centre of the firing zone.
		touch(view, MotionEvent.ACTION_DOWN, gun.frameRect.centerX(), gun.frameRect.centerY());
		touch(view, MotionEvent.ACTION_UP, gun.frameRect.centerX(), gun.frameRect.centerY());
	}

	@Test
	public void paidLauncherOpensItsGameAndFinishes() {
		final Activity launcher = Robolectric.buildActivity(com.dorlavia.shotgun.Launcher.class).setup().get();
		// 1600 ms of looper time is enough for the paid launcher to start the game and finish.
		idle(1600);
		assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void gameScreenDrawsTheStoredSkinUnderTheHeader() {
		prefs.edit().putString("skin", "skin.1").commit();
		final MainActivity activity = start().get();
		final ShotgunView view = gameView(activity);
		// skin_1_off fills the middle of the fitted gun; the knob and the header stay off it.
		assertEquals(0xFF455A64, pixel(view, view.getWidth() / 2, view.getHeight() / 2 + 10));
		assertEquals(760, view.getShotGun().skinBitmap.getWidth());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(ResourceHelper.isLandscape(activity));
		// With no colour setting stored, the view's background is transparent.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getBackground()).getColor());
	}

	@Test
	public void backgroundColourFillsTheViewWhileNotTransparent() {
		// The colour applies only once background.transparent is false.
		prefs.edit().putBoolean("background.transparent", false).putInt("background.color", Color.MAGENTA).commit();
		final ShotgunView view = gameView(start().get());
		assertEquals(Color.MAGENTA, ((ColorDrawable) view.getBackground()).getColor());
	}

	@Test
	public void leftHandedMirrorsDrawingAndTouches() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// right.handed false mirrors the screen, and mode true starts the gun armed, as the
		// re-arming test checks, so the single touch below fires.
		prefs.edit().putBoolean("right.handed", false).putBoolean("mode", true).commit();
		final MainActivity activity = start().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(ResourceHelper.isLandscape(activity));
		final ShotgunView view = gameView(activity);
		final ShotGun gun = view.getShotGun();
		// The knob, drawn at x on the right-handed gun, shows at width - x.
		final int knobX = view.getWidth() - (gun.position.x + 5);
		assertEquals(0xFF1565C0, pixel(view, knobX, gun.position.y + 5));
		// A touch on the mirrored firing zone fires the armed gun.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() - gun.frameRect.centerX(), gun.frameRect.centerY());
		// Firing needs only the press; no lift is sent.
		assertTrue(shotPlayer(view).isPlaying());
	}

	/** Drags just short of a third of the track, then just past it, on the screen the test sets. */
	private void dragAroundOneThird() throws Exception {
		final ShotgunView view = gameView(start().get());
		final ShotGun gun = view.getShotGun();
		// Integer thirds: on a 300-pixel track this drags 97 pixels here and 103 pixels next.
		drag(view, gun.boundsRect.width() / 3 - 3);
		idle(250);
		// A short drag arms nothing: there is no lock and no charger sound, and the knob is back
		// at the track's left edge.
		assertFalse(gun.locked);
		assertFalse(played(view, R.raw.charger_1));
		assertEquals(gun.boundsRect.left, gun.position.x);

		drag(view, gun.boundsRect.width() / 3 + 3);
		// The first charger sound plays as soon as the drag past a third ends.
		assertTrue(played(view, R.raw.charger_1));
		idle(150);
		assertFalse(gun.locked);
		idle(100);
		// The lock lands between 150 and 250 ms after the release, together with the second
		// charger sound.
		assertTrue(gun.locked);
		assertTrue(played(view, R.raw.charger_2));
		assertEquals(gun.boundsRect.left, gun.position.x);
		// The armed gun shows the cartridge, centred at the top.
		assertEquals(0xFFD32F2F, pixel(view, view.getWidth() / 2, (int) (gun.transform.scale * 10) + 2));
	}

	@Test
	public void oneThirdOfTheTrackDecidesTheDragOnASmallScreen() throws Exception {
		dragAroundOneThird();
	}

	@Test
	@Config(qualifiers = "w1920dp-h1080dp-land")
	public void oneThirdOfTheTrackDecidesTheDragOnALargeScreen() throws Exception {
		// The same run on a larger screen; the threshold is a share of the track, so it scales
		// with the skin.
		dragAroundOneThird();
	}

	@Test
	public void touchOnArmedGunShootsVibratesSparksAndFlashes() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Camera info for id 0 lets the preview open a shadow camera.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		final MainActivity activity = start().get();
		final Camera camera = ((CameraProvider) com.dorlavia.shotgun.StartTest.find(activity.getWindow().getDecorView(), BaseCameraPreview.class)).getCamera();
		final Camera.Parameters parameters = camera.getParameters();
		// The shadow parameters list torch as supported and flash starts off, so the switch to
		// torch can be seen.
		shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);

		final ShotgunView view = gameView(activity);
		final ShotGun gun = view.getShotGun();
		// Refused while no charge is under way; the start and release after it arm the gun.
		view.releaseCharge();
		view.startCharge();
		view.releaseCharge();
		assertTrue(gun.locked);

		fireTouch(view);
		assertTrue(shotPlayer(view).isPlaying());
		// The torch is on at the moment of the shot.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		// Three milliseconds later a spark frame is set and drawn, the torch is off again and the
		// vibrator has run for 50 ms.
		idle(3);
		assertNotNull(gun.currentFrame);
		assertTrue(shows(view, gun.currentFrame.getPixel(0, 0)));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		idle(100);
		// After 100 ms more the spark frame is cleared and the gun is no longer armed.
		assertNull(gun.currentFrame);
		assertFalse(gun.locked);
	}

	@Test
	public void leavingTheGameReleasesItsSounds() throws Exception {
		final ActivityController<MainActivity> controller = start();
		final MediaPlayer shot = shotPlayer(gameView(controller.get()));
		// Destroying the activity releases the shot player, which the shadow then reports as END.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(shot).getState());
	}

	@Test
	public void modeReArmsAfterEachShotAndVibratorOffStaysStill() throws Exception {
		prefs.edit().putBoolean("mode", true).putBoolean("vibrator", false).commit();
		final MainActivity activity = start().get();
		final ShotgunView view = gameView(activity);
		assertTrue(view.getShotGun().locked);
		fireTouch(view);
		assertFalse(view.getShotGun().locked);
		idle(150);
		// With mode on, the gun re-arms by itself within 150 ms of the shot.
		assertTrue(view.getShotGun().locked);
		// With vibrator false, the vibrator stays still during the shot.
		assertFalse(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void unarmedGunClicksEmpty() throws Exception {
		final ShotgunView view = gameView(start().get());
		fireTouch(view);
		// An unarmed gun plays the empty click from the charger's pool and never starts the blast.
		assertTrue(played(view, R.raw.empty));
		assertFalse(shotPlayer(view).isPlaying());
	}

	/** A reading moved by x and y on the screen's axes; in landscape the display is turned a quarter. */
	private void tilt(final float x, final float y) {
		final Context context = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {y, -x, 9.8f}).build());
		// 1.1 s of clock passes after each reading before the next one is sent.
		idle(1100);
	}

	@Test
	public void tiltsChargeAndArmThenAJoltFires() throws Exception {
		final ActivityController<MainActivity> controller = start();
		final ShotgunView view = gameView(controller.get());
		tilt(0, 0);
		// A move along x from level does not yet charge; the return to level starts the charge.
		tilt(5, 0);
		assertFalse(view.getShotGun().charging);
		tilt(0, 0);
		assertTrue(view.getShotGun().charging);
		// The next move along x arms the gun.
		tilt(5, 0);
		assertTrue(view.getShotGun().locked);
		// A movement on both axes at once is ignored.
		tilt(0, 5);
		assertTrue(view.getShotGun().locked);
		assertFalse(shotPlayer(view).isPlaying());
		// The return to level fires: the gun is unlocked, and the 300 ms shot plays through during
		// the idle.
		tilt(0, 0);
		assertFalse(view.getShotGun().locked);
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(shotPlayer(view)).getState());

		// The activity's private sensorController is a ShakeDetector; its manager and listener
		// fields show whether it is registered.
		final ShakeDetector detector = (ShakeDetector) field(controller.get(), "sensorController");
		controller.pause().stop();
		// Stopping the activity unregisters the listener; restarting and resuming registers it
		// again.
		assertFalse(shadowOf(detector.sensorManager).hasListener(detector.sensorListener));
		controller.restart().resume();
		assertTrue(shadowOf(detector.sensorManager).hasListener(detector.sensorListener));
	}

	@Test
	public void precisionSetsHowStrongAMovementMustBe() throws Exception {
		// A higher precision value makes a movement of 5 too weak to charge, while a movement of
		// 10 still charges.
		prefs.edit().putInt("precision", 900).commit();
		final ShotgunView view = gameView(start().get());
		tilt(0, 0);
		tilt(5, 0);
		tilt(0, 0);
		assertFalse(view.getShotGun().charging);
		tilt(10, 0);
		tilt(0, 0);
		assertTrue(view.getShotGun().charging);
	}
}
