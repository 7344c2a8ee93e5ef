/*
 * Runs the gallery activity under Robolectric with native graphics, on a temporary folder filled
 * with three PNG files whose widths tell them apart. Each test opens the activity with the folder
 * path in the "DIRECTORY_NAME" extra, presses controls by view id with a single down event, and
 * then checks the width of the shown bitmap, the visibility of the controls, the started intents
 * or the empty message.
 */
package com.dorlavia.android.util.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavia.shotgun.StartTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.GalleryControls;

/** The gallery screen, opened with a folder that the test fills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The view ids that the gallery gives its controls; press and the visibility checks look the
	 * controls up by these numbers.
	 */
	private static final int PREVIOUS = 1, SHARE = 2, DELETE = 3, NEXT = 4;

	/** Images 10, 20 and 30 pixels wide, the widest the newest. */
	private File[] fill() throws Exception {
		final File[] files = new File[3];
		for (int i = 0; i < 3; i++) {
			files[i] = new File(folder.getRoot(), "shot" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(files[i])) {
				// Widths 10, 20 and 30 for i = 0, 1 and 2, so the width on screen tells which file
				// is shown.
				Bitmap.createBitmap(10 * (i + 1), 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Modified times of 1, 2 and 3 million ms make shot2, the widest file, the newest.
			files[i].setLastModified(1_000_000L * (i + 1));
		}
		return files;
	}

	private GalleryActivity open(final File directory) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
		intent.putExtra("DIRECTORY_NAME", directory.getAbsolutePath());
		// setup runs create, start and resume, so the first image is already on screen when this
		// returns.
		return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
	}

	private static int shownWidth(final GalleryActivity gallery) {
		final ImageView image = StartTest.find(gallery.getWindow().getDecorView(), ImageView.class);
		// Reads the width of the bitmap in the image view found, which matches the width fill
		// wrote into the file.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	private static void press(final GalleryActivity gallery, final int button) {
		final long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with no matching up, so these checks pass only if the controls
		// act on the down event.
		gallery.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void stepsThroughTheImagesNewestFirst() throws Exception {
		fill();
		final GalleryActivity gallery = open(folder.getRoot());
		// Newest first: 30 is shown and nothing comes before it, so PREVIOUS is hidden.
		assertEquals(30, shownWidth(gallery));
		assertEquals(View.INVISIBLE, gallery.findViewById(PREVIOUS).getVisibility());
		assertEquals(View.VISIBLE, gallery.findViewById(NEXT).getVisibility());
		press(gallery, NEXT);
		press(gallery, NEXT);
		// Two NEXT presses reach the oldest image, 10, where NEXT hides in turn.
		assertEquals(10, shownWidth(gallery));
		assertEquals(View.VISIBLE, gallery.findViewById(PREVIOUS).getVisibility());
		assertEquals(View.INVISIBLE, gallery.findViewById(NEXT).getVisibility());
		press(gallery, PREVIOUS);
		assertEquals(20, shownWidth(gallery));
	}

	@Test
	public void shareHandsTheShownFileToTheChooser() throws Exception {
		final File[] files = fill();
		final GalleryActivity gallery = open(folder.getRoot());
		press(gallery, SHARE);
		final Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared Uri is the file on screen, which is the newest one.
		assertEquals(Uri.fromFile(files[2]), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteRemovesTheFileAndTheLastLeavesTheMessage() throws Exception {
		final File[] files = fill();
		final GalleryActivity gallery = open(folder.getRoot());
		press(gallery, DELETE);
		assertFalse(files[2].exists());
		// Deleting the shown file moves on to the next one, width 20.
		assertEquals(20, shownWidth(gallery));
		press(gallery, DELETE);
		press(gallery, DELETE);
		// After three deletions the folder is empty and the no-image state shows.
		assertEquals(0, folder.getRoot().list().length);
		assertNoImage(gallery);
	}

	@Test
	public void emptyOrMissingFolderShowsTheMessage() {
		assertNoImage(open(folder.getRoot()));
		// A folder that does not exist is handled the same way as an empty one.
		assertNoImage(open(new File(folder.getRoot(), "missing")));
	}

	private static void assertNoImage(final GalleryActivity gallery) {
		final View root = gallery.getWindow().getDecorView();
		// With no image, the controls are invisible and the message text is visible.
		assertEquals(View.INVISIBLE, StartTest.find(root, GalleryControls.class).getVisibility());
		final TextView message = StartTest.find(root, TextView.class);
		assertEquals("No image found.", message.getText().toString());
		assertTrue(message.isShown());
	}
}
