package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorlavia.android.util.widget.preference.OrientationPreference;

/**
 * Defers onCreate2 and onResume2 while the activity asks to skip and
 * OrientationPreference.isNativePortrait returns true. A runnable rechecks every 2500 ms and runs
 * them once the keyguard is unlocked.
 */
public final class ActivityLifecycleHelper {

	private final Handler handler = new Handler();
	// Runs the skipped callbacks once the keyguard is gone, otherwise checks again later.
	private final Runnable asyncRunnable = new Runnable() {
		@Override
		public void run() {
			if (!ResourceHelper.isKeyguardLocked(activity)) {
				runPendingCallbacks();
			} else {
				scheduleAsync();
			}
		}
	};
	private final String tag;
	
	final Activity activity;
	public final SharedPreferences prefs;
	private final LifecycleCallbacks callbacks;

	private boolean createSkipped;
	private boolean resumeSkipped;
	
	@SuppressWarnings("unchecked")
	public <T extends Activity & LifecycleCallbacks> ActivityLifecycleHelper(T activity) {
		this.tag = LogUtil.tagFor(activity.getClass());
		this.activity = activity;
		callbacks = (LifecycleCallbacks)activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	
	private void log(String text) {
		if (AppConfig.isDebugEnabled()) {
			Log.d(tag, text);
		}
	}

	public synchronized final void create() {
		if (callbacks.shouldSkipCreate() && OrientationPreference.isNativePortrait(activity, prefs)) {
			log("create skip");
			createSkipped = true;
			scheduleAsync();
		} else {
			log("create");
			callbacks.onCreate2();
		}
	}

	public synchronized final void pause() {
		// Pause and stop are forwarded only when nothing is deferred, so onPause2 and onStop2 never
		// run before the deferred onCreate2 and onResume2.
		if (!createSkipped && !resumeSkipped) {
			log("pause");
			callbacks.onPause2();
		} else {
			log("pause skip");
		}
		// Drops any pending recheck, so no deferred callback runs while paused.
		handler.removeCallbacks(asyncRunnable);
	}

	public synchronized final void resume() {
		if ((callbacks.shouldSkipCreate() && OrientationPreference.isNativePortrait(activity, prefs)) || createSkipped) {
			log("resume skip");
			resumeSkipped = true;
			// A pause in between dropped the pending recheck, so one is always scheduled anew.
			handler.removeCallbacks(asyncRunnable);
			scheduleAsync();
		} else {
			log("resume");
			callbacks.onResume2();
		}
	}
	
	public final void stop() {
		if (!createSkipped && !resumeSkipped) {
			callbacks.onStop2();
		}
	}

	/**
	 * Delay in milliseconds between keyguard checks.
	 */
	void scheduleAsync() {
		Runnable callback = asyncRunnable;
		handler.postDelayed(callback, 2500);
	}

	/**
	 * Create always runs before resume, and each flag is cleared before its callback so it runs
	 * only once.
	 */
	public synchronized void runPendingCallbacks() {
		if (createSkipped) {
			createSkipped = false;
			log("create async");
			callbacks.onCreate2();
		}
		if(resumeSkipped) {
			resumeSkipped = false;
			log("resume async");
			callbacks.onResume2();
		}
	}
	
	public static interface LifecycleCallbacks {
		void onCreate2();
		void onPause2();
		void onStop2();
		void onResume2();
		boolean shouldSkipCreate();
	}
	
}
