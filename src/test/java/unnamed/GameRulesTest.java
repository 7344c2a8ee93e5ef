/*
 * Checks the game's rules without an activity. A ShotgunView built directly on the app's default
 * preferences is driven through startCharge, releaseCharge and fire, whose boolean results say
 * whether each step was accepted. SkinLayoutHelper.layoutSkin runs on a ShotGun carrying blank
 * bitmaps of fixed sizes, so the asserted rectangles depend only on the skin and the screen size.
 * GraphicsUtil's bitmap scaling is sampled at the centre.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.shotgun.free.R;

/** The rules the game rests on: the order of charge, release and fire, and each skin's layout. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Test
	public void chargeReleaseAndFireOnlyInTurn() {
		final ShotgunView view = new ShotgunView(RuntimeEnvironment.getApplication(),
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
		// Refused before the view has been given a size.
		assertFalse(view.fire());
		view.layout(0, 0, 640, 360);
		// Nothing is charging, so there is nothing to release.
		assertFalse(view.releaseCharge());
		assertFalse(view.fire());
		assertTrue(view.startCharge());
		assertFalse(view.startCharge());
		assertTrue(view.releaseCharge());
		assertFalse(view.releaseCharge());
		// Once armed, a new charge is refused until the gun has fired.
		assertFalse(view.startCharge());
		assertTrue(view.fire());
		assertFalse(view.getShotGun().locked);
		// One shot per arming: the second fire is refused.
		assertFalse(view.fire());
	}

	/**
	 * Blank bitmaps of fixed sizes replace the skin's own images, so layoutSkin sees an 800x400
	 * skin and a 100x40 knob.
	 */
	private static ShotGun layout(final String skin, final int width, final int height) {
		final ShotGun gun = new ShotGun(skin);
		gun.skinBitmap = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
		gun.knobBitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		SkinLayoutHelper.layoutSkin(gun, width, height);
		return gun;
	}

	@Test
	public void eachSkinPlacesItsFiringZoneAndTrackScaledToTheScreen() {
		// An 800x400 skin fitted to 1600x1000 is scaled by 2 and centred 100 pixels down.
		ShotGun gun = layout("skin.1", 1600, 1000);
		// Under that mapping this is the skin rectangle 560,75 to 670,178, with each coordinate
		// doubled and 100 added on y.
		assertEquals(new Rect(1120, 250, 1340, 456), gun.frameRect);
		assertEquals(new Rect(440, 280, 920, 360), gun.boundsRect);
		// The knob rests at the track's top-left corner.
		assertEquals(440, gun.position.x);
		assertEquals(280, gun.position.y);

		gun = layout("skin.2", 1600, 1000);
		assertEquals(new Rect(1280, 220, 1500, 400), gun.frameRect);
		assertEquals(new Rect(440, 216, 1040, 296), gun.boundsRect);
		assertEquals(-60, gun.anchor.x);

		gun = layout("skin.3", 1600, 1000);
		assertEquals(new Rect(1080, 200, 1600, 612), gun.frameRect);
		assertEquals(new Rect(440, 720, 1040, 800), gun.boundsRect);
		assertEquals(-170, gun.anchor.x);
		assertEquals(310, gun.anchor.y);

		gun.alignRight();
		// 840 plus the knob's scaled width of 200 reaches 1040, the track's right edge.
		assertEquals(840, gun.position.x);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scaledBitmapIsStretchedToTheTarget() {
		final Bitmap source = GraphicsUtil.decodeBitmap(RuntimeEnvironment.getApplication().getResources(), R.drawable.cartridge);
		final int w = source.getWidth();
		final int h = source.getHeight();
		final Bitmap scaled = GraphicsUtil.scaleBitmap(RuntimeEnvironment.getApplication().getResources(), R.drawable.cartridge, w * 2, h * 2);
		assertEquals(w * 2, scaled.getWidth());
		// The source's centre lands on the target's centre.
		assertEquals(source.getPixel(w / 2, h / 2), scaled.getPixel(w, h));
	}
}
