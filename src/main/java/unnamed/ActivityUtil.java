/*
 * Queries the activity's PackageManager for hardware features; canRecordAudio checks for the
 * microphone feature, not for the recording permission.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ActivityUtil {

	/** True when the device has a microphone. */
	public static boolean canRecordAudio(final Activity activity) {
		return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}
}
