/*
 * Logs each screen name at info level under the class tag, through the single shared instance held
 * in reporter.
 */
package unnamed;

import android.util.Log;

/** Reports the screens shown; here to the log. */
public final class ErrorReporter {

	public static final ErrorReporter reporter = new ErrorReporter();

	private static final String TAG = LogUtil.tagFor(ErrorReporter.class);

	public void trackScreen(final String screen) {
		Log.i(TAG, "screen " + screen);
	}
}
