/*
 * Overrides the two persistence hooks so that every read returns the current STREAM_MUSIC volume
 * and every write sets it.
 */
package com.dorlavia.android.util.sound.ihm;

import android.content.Context;
import android.media.AudioManager;

import com.dorlavia.android.util.widget.preference.SeekBarPreference;

/**
 * The volume of the music stream, edited with a seek bar. The value lives in the AudioManager,
 * not in the preferences.
 */
public final class VolumePreference extends SeekBarPreference {

	private final AudioManager audioManager;

	public VolumePreference(final Context context) {
		// The AudioManager is fetched once and handed to a second constructor, because super()
		// must come first and both its arguments and the field need the manager.
		this(context, (AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
	}

	private VolumePreference(final Context context, final AudioManager audioManager) {
		super(context, "volume", 0, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		this.audioManager = audioManager;
	}

	@Override
	protected int getPersistedInt(final int defaultReturnValue) {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected boolean persistInt(final int value) {
		// Flags 0 changes the volume without showing the system volume UI; the method always
		// reports success.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
		return true;
	}
}
