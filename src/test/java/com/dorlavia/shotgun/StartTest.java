/*
 * Builds the launcher class named by a system property, then advances the paused main looper so
 * the loading screen can hand over. Robolectric only records the intent it starts, so the test
 * builds that activity itself. find, a depth-first search that GameTest also calls, locates the
 * game view. describe then walks the same view tree to print it, and the decor view is drawn into
 * a bitmap written as PNG. A writable target directory must exist under the working directory, or
 * the FileOutputStream throws.
 */
package com.dorlavia.shotgun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ShotgunView;

/**
 * The app's start under Robolectric: builds the Launcher named by -Dlauncher (the free one by
 * default), lets the loading screen finish, prints the screen now shown and saves a screenshot
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartTest {

	@Test
	public void launcherOpensTheGameScreen() throws Exception {
		final String launcher = System.getProperty("launcher", "com.dorlavia.shotgun.free.Launcher");
		final Activity loading = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
		// Two seconds of looper time let any delayed hand-over that the loading screen posted run;
		// a longer delay would leave the launcher unfinished and fail the next assertion.
		shadowOf(loading.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(loading.isFinishing());

		final Intent next = shadowOf(loading).getNextStartedActivity();
		// Passing the recorded intent keeps its extras for the game activity; setup takes it
		// through create, start and resume so its views are laid out and have sizes.
		final Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		final View root = game.getWindow().getDecorView();
		final ShotgunView gun = find(root, ShotgunView.class);
		// The game class is expected beside the launcher, so com.dorlavia.shotgun.free.Launcher
		// must have opened com.dorlavia.shotgun.free.MainActivity.
		assertEquals(launcher.replace("Launcher", "MainActivity"), game.getClass().getName());
		assertTrue(gun.getShotGun() != null && gun.getWidth() > 0);

		System.out.println("On screen: " + game.getClass().getName());
		describe(root, "  ");
		final Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(shot));
		// Named after the game's package, so each flavour writes its own file, for example
		// target/start-com.dorlavia.shotgun.free.png.
		final File png = new File("target/start-" + game.getClass().getPackage().getName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/** Prints the visible views that show something: the game, the buttons, the texts. */
	private static void describe(final View view, final String indent) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ShotgunView) {
			final ShotgunView gun = (ShotgunView) view;
			// Reads the ShotGun of the gun view, which the test checked to be non-null before
			// calling describe; armed means locked.
			System.out.println(indent + "the gun, " + Preferences.getSkin(PreferenceManager.getDefaultSharedPreferences(view.getContext())) + ", " + view.getWidth() + "x" + view.getHeight()
					+ (gun.getShotGun().locked ? ", armed" : ", not armed"));
		} else if (view instanceof android.widget.TextView) {
			System.out.println(indent + "text \"" + ((android.widget.TextView) view).getText() + "\"");
		} else if (view instanceof android.widget.ImageView && view.isClickable()) {
			// Only clickable images count as buttons; decorative images print nothing but are
			// still descended into if they are groups.
			System.out.println(indent + "button " + view.getWidth() + "x" + view.getHeight());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children keep the same indent, so the output is a flat list in child-index
				// order.
				describe(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	/**
	 * Depth-first, pre-order search that returns the first view of the given type, the root itself
	 * included, or null when none matches.
	 */
	public static <T extends View> T find(final View view, final Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
