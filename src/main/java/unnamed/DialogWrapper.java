/*
 * Puts a view centred in a frame that matches its parent and pads that frame by 10 dp, so the view
 * keeps that gap from the frame's edges.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlavia.android.util.graphics.GraphicsUtil;

/** Frames a view for a dialog or a full screen: centred, with a margin. */
public final class DialogWrapper {

	/** Returns a frame filling its parent, with the view centred in it. */
	public static View wrap(final View view) {
		final FrameLayout frame = new FrameLayout(view.getContext());
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// WRAP_CONTENT with CENTER gravity keeps the view at its own size in the middle of the
		// frame instead of stretching it.
		frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Padding goes on the frame, not on the wrapped view, so the view's own padding stays as
		// it was.
		setupView(frame);
		return frame;
	}

	/** Gives the view a 10 dp padding. */
	public static void setupView(final View view) {
		final int padding = GraphicsUtil.dpToPx(view.getContext(), 10);
		view.setPadding(padding, padding, padding, padding);
	}
}
