/*
 * Keeps MediaPlayer instances and their paused flags in public maps keyed by raw resource id, for
 * other code to fill and read; release frees every player the map holds.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

/** The media players of the longer sounds, by raw resource id, with their paused state. */
public final class SoundEffectPool {

	public static final String tag = LogUtil.tagFor(SoundEffectPool.class);

	public final Map<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();
	public final Map<Integer, Boolean> paused = new HashMap<Integer, Boolean>();
	public final Context context;
	public final int audioStreamType = AudioManager.STREAM_MUSIC;
	public boolean enabled = true;

	public SoundEffectPool(final Context context) {
		this.context = context;
	}

	public void release() {
		for (final MediaPlayer player : players.values()) {
			// Null entries are skipped; the maps are left as they are, so the released players
			// stay in them and must not be played again.
			if (player != null) {
				player.release();
			}
		}
	}
}
