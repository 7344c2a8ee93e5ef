/*
 * Maps raw resource ids to SoundPool ids at load time so that play can look them up by resource
 * id; release frees the pool, after which nothing plays.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/** Plays short raw sounds, loaded once into a SoundPool and played by their resource id. */
public final class ShotSoundPlayer {

	private final Context context;
	/**
	 * At most 4 sounds play at once, on the music stream.
	 */
	private final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	/** Raw resource id to SoundPool sound id. */
	private final SparseIntArray sounds = new SparseIntArray();

	public ShotSoundPlayer(final Context context) {
		this.context = context;
	}

	public void loadSounds(final int... resIds) {
		for (final int resId : resIds) {
			// SoundPool.load works asynchronously, so a play right after it may be silent; loading
			// the same resource twice keeps the newer sound id.
			sounds.put(resId, soundPool.load(context, resId, 1));
		}
	}

	/** Plays a loaded sound once; an id that was not loaded plays nothing. */
	public void play(final int resId) {
		final int soundId = sounds.get(resId);
		// SparseIntArray.get returns 0 for a missing key and SoundPool sound ids are above 0, so 0
		// marks a sound that was never loaded.
		if (soundId != 0) {
			soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}

	public void release() {
		soundPool.release();
	}
}
