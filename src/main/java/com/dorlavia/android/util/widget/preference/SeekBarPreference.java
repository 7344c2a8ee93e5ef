/*
 * Integer preference edited in a dialog with a seek bar. The range from minValue to maxValue is
 * shifted onto the bar's zero-based progress. Each move goes through onValueChanged, which stores
 * the value through the base class and refreshes the summary and the centred value label. When
 * showLabels is on, a row under the bar shows the minimum, the current value and the maximum.
 */
package com.dorlavia.android.util.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlavia.android.util.Style;

import unnamed.ContentLayout;
import unnamed.Strings;

public class SeekBarPreference extends AbstractDialogPreferenceInt
		implements SeekBar.OnSeekBarChangeListener {
	protected boolean showLabels;
	protected TextView valueLabel;
	protected int minValue;
	protected int maxValue;

	public SeekBarPreference(final Context context, final String key) {
		// Defaults to a range of 0 to 10, starting at 5.
		this(context, key, 0, 10, 5);
	}

	public SeekBarPreference(final Context context, final String key,
			final int min, final int max, final int current) {
		super(context, key, current);
		setTitle(Strings.getTitle(key));
		this.maxValue = max;
		this.minValue = min;
		this.showLabels = true;
	}

	/**
	 * valueLabel stays null until the dialog is built, which is why onValueChanged checks it
	 * before updating.
	 */
	protected final ViewGroup createDialogLayout() {
		ViewGroup view = super.createDialogLayout();
		if (this.showLabels) {
			ContentLayout content = new ContentLayout(this.getContext());
			content.setPadding(20, 0, 20, 20);

			TextView minLabel = Style.createLabel(this.getContext());
			updateMinLabel(minLabel);
			content.setLeft(minLabel);

			valueLabel = Style.createLabel(this.getContext());
			valueLabel.setGravity(Gravity.CENTER);
			updateValueLabel(valueLabel);
			content.setCenter(valueLabel);

			TextView maxLabel = Style.createLabel(this.getContext());
			maxLabel.setText(String.valueOf(maxValue));
			content.setRight(maxLabel);
			updateMaxLabel(maxLabel);
			view.addView(content);
		}
		return view;
	}

	protected final View createSeekBar() {
		SeekBar seekBar = new SeekBar(this.getContext());
		// Progress always starts at 0, so the bar's maximum is the width of the range. For
		// example, min 2 and max 10 give a bar max of 8, and a stored value of 5 becomes progress
		// 3.
		seekBar.setMax(this.maxValue - this.minValue);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		seekBar.setLayoutParams(layoutParams);
		seekBar.setProgress(this.value - this.minValue);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setPadding(20, 20, 20, 20);
		return seekBar;
	}

	protected void onBindView(final View view) {
		super.onBindView(view);
		Style.styleItem(view);
	}

	protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// A null button text means no cancel button is shown.
		builder.setNegativeButton(null, null);
	}

	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// Shifts progress back into the range, so progress 3 with min 2 gives 5. fromUser is
		// ignored, so a change made in code is stored the same way as a user drag.
		onValueChanged(this.minValue + progress);
	}

	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	public void onStopTrackingTouch(final SeekBar seekBar) {
	}

	/**
	 * These update methods are overridable hooks, so subclasses can format the labels differently.
	 */
	protected void updateMinLabel(TextView minLabel) {
		minLabel.setText(String.valueOf(minValue));
	}

	protected void updateMaxLabel(TextView maxLabel) {
		maxLabel.setText(String.valueOf(this.maxValue));
	}

	public void updateSummary() {
		setSummary(String.valueOf(value));
	}

	protected void updateValueLabel(TextView tv) {
		tv.setText(String.valueOf(this.value));
	}

	@Override
	public final void onValueChanged(final int newValue) {
		super.onValueChanged(newValue);
		updateSummary();
		if ((this.showLabels) && (this.valueLabel != null))
			updateValueLabel(this.valueLabel);
	}
}
