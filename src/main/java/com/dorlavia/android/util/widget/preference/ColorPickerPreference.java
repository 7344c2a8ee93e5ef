/*
 * Keeps the committed colour in color and the candidate in picked. Each dialog opens with the two
 * equal, picker callbacks change only picked, and onDialogClosed copies picked into color and
 * storage only when OK was pressed and the change listener accepts it.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.view.View;

import com.dorlavia.android.util.Style;

import unnamed.ColorPickerView;
import unnamed.Strings;

/**
 * Int colour preference picked in a ColorPickerView; a touch released on the wheel or the slider
 * picks a colour, which the dialog's OK stores.
 */
public final class ColorPickerPreference extends DialogPreference implements ColorPickerView.OnColorChangedListener {

	private int color = Color.WHITE;
	private int picked;

	public ColorPickerPreference(final Context context, final String key) {
		super(context, null);
		setKey(key);
		setTitle(Strings.getTitle(key));
	}

	@Override
	protected void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue) {
		// Ignores both arguments and always reads storage, falling back to white while nothing is
		// stored.
		color = getPersistedInt(color);
	}

	@Override
	protected View onCreateDialogView() {
		// Resets the candidate so that a colour picked in an earlier, cancelled dialog is never
		// stored.
		picked = color;
		final ColorPickerView picker = new ColorPickerView(getContext(), this, color, color, Color.WHITE, 1f);
		// Advanced mode shows the old and the new colour side by side; auto selection reports a release.
		picker.setAdvancedMode(true);
		picker.setAutoSelection(true);
		return picker;
	}

	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		// Makes the row background transparent and all of its text white, the same as other items.
		Style.styleItem(view);
	}

	@Override
	public void onColorChanged(final ColorPickerView view, final int newColor) {
		picked = newColor;
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		if (positiveResult && callChangeListener(picked)) {
			color = picked;
			persistInt(picked);
		}
	}
}
