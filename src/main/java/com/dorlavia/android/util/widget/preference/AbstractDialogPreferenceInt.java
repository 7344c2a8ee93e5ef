/*
 * Keeps the current int in value and writes it through persistInt as soon as the editor reports it
 * through onValueChanged, not when the dialog closes. The dialog view is always
 * createDialogLayout's vertical layout around the subclass's createSeekBar view. value survives
 * activity recreation inside an IntSavedState.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlavia.android.util.Style;

import unnamed.IntSavedState;

/**
 * Int preference edited in a dialog. Every change of the editor is stored at once.
 */
public abstract class AbstractDialogPreferenceInt extends DialogPreference {

	protected int value;

	public AbstractDialogPreferenceInt(final Context context, final String key, final int defaultValue) {
		super(context, null);
		setKey(key);
		setDefaultValue(defaultValue);
		// value holds the default until onSetInitialValue replaces it with the stored int or the
		// default.
		value = defaultValue;
	}

	@Override
	protected final View onCreateDialogView() {
		return createDialogLayout();
	}

	/** A vertical layout holding the editor. */
	protected ViewGroup createDialogLayout() {
		final LinearLayout layout = Style.createLinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(createSeekBar());
		return layout;
	}

	protected abstract View createSeekBar();

	public void onValueChanged(final int newValue) {
		value = newValue;
		// callChangeListener is not consulted, so listeners cannot veto the new value, and
		// cancelling the dialog does not undo it.
		persistInt(newValue);
	}

	@Override
	protected Object onGetDefaultValue(final TypedArray a, final int index) {
		return a.getInt(index, value);
	}

	@Override
	protected void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue) {
		// When restoring, the stored int is used with value as its fallback. Otherwise
		// defaultValue must be an Integer, as set in the constructor or read by onGetDefaultValue.
		value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final IntSavedState state = new IntSavedState(super.onSaveInstanceState());
		state.value = value;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		// States from any other source are passed to the superclass whole.
		if (state instanceof IntSavedState) {
			value = ((IntSavedState) state).value;
			super.onRestoreInstanceState(((IntSavedState) state).getSuperState());
		} else {
			super.onRestoreInstanceState(state);
		}
	}
}
