/*
 * Builds the app's plain views with shared colours, and recolours views that already exist. The
 * create methods return new views that are not yet attached; createHeaderLayout starts from
 * createLinearLayout and replaces its transparent background with the header colour. styleItem and
 * styleCategory take a finished row, set its background and pass the text colour to setTextColor,
 * which walks down the view tree.
 */
package com.dorlavia.android.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.dorlavia.android.util.graphics.GraphicsUtil;

/**
 * The colours and paddings shared by the screens.
 */
public final class Style {

	private static final int HEADER_COLOR = 0x80000000;
	private static final int CATEGORY_COLOR = 0xFF303030;
	private static final int TEXT_COLOR = Color.WHITE;
	private static final int CATEGORY_TEXT_COLOR = 0xFFFFB300;

	/** A horizontal bar on a translucent dark background. */
	public static LinearLayout createHeaderLayout(final Context context) {
		final LinearLayout layout = createLinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(HEADER_COLOR);
		return layout;
	}

	/** An empty view that takes up the space it is given, and no height of its own. */
	public static View createFiller(final Context context) {
		return new Space(context);
	}

	/**
	 * Starts transparent so the parent's background shows through. The orientation stays at the
	 * LinearLayout default, so callers set it themselves.
	 */
	public static LinearLayout createLinearLayout(final Context context) {
		final LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(Color.TRANSPARENT);
		return layout;
	}

	/** A label in the text colour, with a small padding. */
	public static TextView createLabel(final Context context) {
		final TextView text = new TextView(context);
		final int padding = GraphicsUtil.dpToPx(context, 5);
		text.setPadding(padding, padding, padding, padding);
		text.setTextColor(TEXT_COLOR);
		return text;
	}

	public static void styleItem(final View view) {
		view.setBackgroundColor(Color.TRANSPARENT);
		setTextColor(view, TEXT_COLOR);
	}

	/**
	 * Category rows get their own background and text colour in place of the transparent item
	 * look.
	 */
	public static void styleCategory(final View view) {
		view.setBackgroundColor(CATEGORY_COLOR);
		setTextColor(view, CATEGORY_TEXT_COLOR);
	}

	/**
	 * Recurses through ViewGroups so every TextView below the given view, at any depth, gets the
	 * colour. Views that are neither a TextView nor a ViewGroup, such as images, are left
	 * unchanged.
	 */
	private static void setTextColor(final View view, final int color) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		} else if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setTextColor(group.getChildAt(i), color);
			}
		}
	}
}
