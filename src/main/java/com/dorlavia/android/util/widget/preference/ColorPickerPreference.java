package com.dorlavia.android.util.widget.preference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.view.View;

import com.dorlavia.android.util.Style;

import unnamed.ColorPickerView;
import unnamed.Strings;

/**
 * Int colour preference picked in a ColorPickerView; releasing on the picker's centre stores the
 * colour and closes the dialog.
 */
public final class ColorPickerPreference extends DialogPreference implements ColorPickerView.OnColorChangedListener {

	private int color = Color.WHITE;

	public ColorPickerPreference(final Context context, final String key) {
		super(context, null);
		setKey(key);
		setTitle(Strings.getTitle(key));
		// The picker's centre is what confirms.
		setPositiveButtonText(null);
	}

	@Override
	protected void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue) {
		color = getPersistedInt(color);
	}

	@Override
	protected View onCreateDialogView() {
		return new ColorPickerView(getContext(), this, color, color, Color.WHITE, 1f);
	}

	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		Style.styleItem(view);
	}

	@Override
	public void onColorChanged(final ColorPickerView view, final int newColor) {
		if (callChangeListener(newColor)) {
			color = newColor;
			persistInt(newColor);
		}
		final Dialog dialog = getDialog();
		if (dialog != null)
			dialog.dismiss();
	}
}
