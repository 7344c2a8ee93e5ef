/*
 * Stores and edits the game's settings. The static readers return each SharedPreferences key with
 * a fallback, and MainActivity uses them on resume. createPreferences builds the screen from
 * scratch: a follow item, skin list, mode, tablet-only handedness, vibrator, flash, precision
 * slider, a colours group, volume and a reset item. Screen orientation follows the handedness
 * value at creation, when it is toggled, and after a reset. The flash and transparent checkboxes
 * are bound together, and onTransparentToggled disables the background colour picker while
 * transparency is on.
 */
package com.dorlavia.shotgun;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.dorlavia.android.util.R;
import com.dorlavia.android.util.camera.flash.FlashMode;
import com.dorlavia.android.util.sound.ihm.VolumePreference;
import com.dorlavia.android.util.widget.preference.ColorPickerPreference;
import com.dorlavia.android.util.widget.preference.PPreferenceActivity;
import com.dorlavia.android.util.widget.preference.SeekBarPreference;

import unnamed.CameraPreferences;
import unnamed.CameraUtils;
import unnamed.PreferenceFactory;
import unnamed.PropertiesConfig;
import unnamed.Strings;
import unnamed.StyledListPreference;
import unnamed.SummaryUpdateListener;

public class Preferences extends PPreferenceActivity
{

	// region static
	public static final FlashMode defaultFlashMode = FlashMode.FLASH;

	/**
	 * Defaults to true, matching the vibrator checkbox below.
	 */
	public static boolean isVibratorEnabled(SharedPreferences preferences)
	{
		return preferences.getBoolean("vibrator", true);
	}

	/**
	 * The "skin.3" fallback must stay equal to the list's default value set in createPreferences.
	 */
	public static String getSkin(SharedPreferences preferences) {
		return preferences.getString("skin", "skin.3");
	}

	public static int getBackgroundColor(SharedPreferences preferences)
	{
		return preferences.getInt("background.color", Color.WHITE);
	}

	/**
	 * Only tablets honour the stored choice and offer the checkbox; every other device is treated
	 * as right-handed.
	 */
	public static boolean isRightHanded(SharedPreferences preferences, Context context)
	{
		return CameraUtils.isTabletDevice(context) ? preferences.getBoolean("right.handed", true) : true;
	}
	public static float getPrecision(SharedPreferences preferences)
	{
		// Divides the stored integer by 100, so the default 300 gives 3.0f and a stored 150 gives
		// 1.5f.
		return preferences.getInt("precision", 300) / 100.0f;
	}
	public static boolean isFlashEnabled(SharedPreferences preferences) {
		// True only when the stored flash mode, with defaultFlashMode as fallback, is FLASH.
		return CameraPreferences.loadFlashMode(preferences, defaultFlashMode) == FlashMode.FLASH;
	}
	// endregion
	// region private fields
	private ColorPickerPreference backgroundColorPreference;
	// endregion
	private CheckBoxPreference flashPreference;
	/**
	 * Kept, together with flashPreference, so the two can be bound after the screen is built.
	 */
	private CheckBoxPreference transparentPreference;

	/**
	 * Reapplies the orientation from the stored handedness. It runs at creation and after a
	 * reset, so the screen follows the restored value.
	 */
	private void applyOrientation()
	{
		setOrientation(isRightHanded(prefs, this));
	}

	@Override
	public void createPreferences()
	{
		// A fresh screen must be set first, because addPreference and every root.addPreference
		// below add into it.
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));


        // Added before the other items, so it heads the list; the click is consumed by returning
        // true.
        super.addPreference("follow.us", R.drawable.ic_action_facebook).setOnPreferenceClickListener(new OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference)
            {
                showFollowUs();
                return true;
            }
        });

        PreferenceScreen root = getPreferenceScreen();

        // skin
        String[] skins = { "skin.1", "skin.2", "skin.3" };
        // entries[i] is the display title for skins[i]; the two arrays must stay the same length
        // and in the same order.
        String[] entries = new String[skins.length];
        for (int i = 0; i < skins.length; i++) {
            entries[i] = PreferenceFactory.titleFor(skins[i]);
        }
        ListPreference skin = new StyledListPreference(this);
        skin.setKey("skin");
        skin.setTitle(PreferenceFactory.titleFor("skin"));
        skin.setEntries(entries);
        skin.setEntryValues(skins);
        skin.setDefaultValue("skin.3");
        skin.setOnPreferenceChangeListener(new SummaryUpdateListener());
        root.addPreference(skin);


        // The default false matches isModeEnabled.
        root.addPreference(PreferenceFactory.createCheckBoxPreference(this, "mode", false));
        // Shown only on tablets, the same test isRightHanded uses to decide whether the stored
        // value counts.
        if (CameraUtils.isTabletDevice(this)) {
            CheckBoxPreference rightHandedPreference = PreferenceFactory.createCheckBoxPreference(this, "right.handed", true);
            rightHandedPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // Applies the orientation immediately; returning true accepts the new value so
                    // it is saved.
                    setOrientation((Boolean) newValue);
                    return true;
                }

            });

            root.addPreference(rightHandedPreference);
        }

        root.addPreference(PreferenceFactory.createCheckBoxPreference(this, "vibrator", true));
        flashPreference = CameraPreferences.addFlashPreference(this, prefs, root, defaultFlashMode);
        // The 300 passed here equals getPrecision's default, which that method divides by 100 to
        // get 3.0f.
        SeekBarPreference precisionPreference = new SeekBarPreference(this, "precision", 100, 900, 300)
        {

            @Override
            protected void updateMinLabel(TextView minLabel)
            {
                minLabel.setText(Strings.get("easy"));
            }

            @Override
            protected void updateValueLabel(TextView valueLabel)
            {
                // The numeric value is shown only when the debug property is on, so normal builds
                // show just the easy and hard ends.
                if (PropertiesConfig.getInstance().getBoolean("debug")) {
                    super.updateValueLabel(valueLabel);
                }
            }

            @Override
            public void setSummary(CharSequence summary) {
                // Summary text is dropped unless debug is on, for the same reason as the value
                // label.
                if (PropertiesConfig.getInstance().getBoolean("debug")) {
                    super.setSummary(summary);
                }
            }

            @Override
            protected void updateMaxLabel(TextView maxLabel)
            {
                maxLabel.setText(Strings.get("hard"));
            }
        };

        precisionPreference.setTitle(Strings.getTitle("precision"));
        getPreferenceScreen().addPreference(precisionPreference);

        PreferenceCategory color = super.addCategory(Strings.get("colors"));
        backgroundColorPreference = new ColorPickerPreference(this, "background.color");
        // The transparent checkbox goes into the colours group ahead of the colour picker.
        transparentPreference = CameraPreferences.addTransparentPreference(this, color);

        color.addPreference(backgroundColorPreference);

        PreferenceCategory misc = super.addCategory(Strings.get("miscellaneous"));
        misc.addPreference(new VolumePreference(this));


        // Clicking asks for confirmation through confirmReset instead of resetting at once.
        Preference reset = PreferenceFactory.createPreference(this);
        reset.setTitle(Strings.get("preference.reset.title"));
        reset.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference)
            {
                confirmReset();
                return true;
            }

        });

        getPreferenceScreen().addPreference(reset);

        // Must run after both fields are assigned above, since it links the two checkboxes.
        bindFlashPreferences(this.transparentPreference, this.flashPreference);
    }

    @Override
    protected final void onTransparentToggled(boolean checked)
    {
        // The background colour can be edited only while the background is not transparent.
        backgroundColorPreference.setEnabled(!checked);
    }

    @Override
    protected final void resetPreferences()
    {
        // The base reset runs first, so applyOrientation reads the restored handedness rather than
        // the old one.
        super.resetPreferences();
        applyOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, when prefs is available to applyOrientation.
        applyOrientation();
    }

    private void setOrientation(boolean rightHanded)
    {
        // Uses the same mapping as MainActivity.onResume2; the two must stay in step.
        if (rightHanded)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    public static boolean isModeEnabled(SharedPreferences preferences)
    {
        // The default false matches the mode checkbox default.
        return preferences.getBoolean("mode", false);
    }

    public static boolean isHintsEnabled(SharedPreferences preferences)
    {
        // Reads the transparent-background setting with true as fallback; MainActivity uses it to
        // clear its view's background.
        return CameraPreferences.loadTransparentBackground(preferences, true);
    }
}
