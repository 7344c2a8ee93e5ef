/*
 * Builds a vertical layout of four FrameLayout slots, once, in the constructor: top spans the
 * width at its content's height, and a horizontal row below it holds left, center and right. Each
 * setter swaps the single view of its slot through put, so the slot frames themselves never change
 * after construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A layout with a top slot above a row of left, center and right slots. The row takes the
 * remaining height; views added later go below it.
 */
public class ContentLayout extends LinearLayout {

	private final FrameLayout top;
	private final FrameLayout left;
	private final FrameLayout center;
	private final FrameLayout right;

	public ContentLayout(final Context context) {
		super(context);
		setOrientation(VERTICAL);
		top = new FrameLayout(context);
		addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final LinearLayout row = new LinearLayout(context);
		left = new FrameLayout(context);
		center = new FrameLayout(context);
		right = new FrameLayout(context);
		// Left and right take their content's width, and center, with width 0 and weight 1, gets
		// whatever width they leave; all three fill the row's height.
		row.addView(left, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		row.addView(center, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		row.addView(right, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 gives the row the height that top leaves, so top is measured at
		// its content size first and the row absorbs the rest.
		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public final void setTop(final View view) {
		put(top, view);
	}

	public final void setLeft(final View view) {
		put(left, view);
	}

	public final void setCenter(final View view) {
		put(center, view);
	}

	public final void setRight(final View view) {
		put(right, view);
	}

	private static void put(final FrameLayout slot, final View view) {
		// Clearing first keeps at most one view per slot; Android refuses to add a view that still
		// has a parent, so a view taken from another layout must be detached before it is passed
		// in.
		slot.removeAllViews();
		slot.addView(view);
	}
}
