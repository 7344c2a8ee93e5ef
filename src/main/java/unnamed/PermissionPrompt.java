/*
 * Thin wrappers over the activity's runtime permission calls: the rationale check and the request
 * itself.
 */
package unnamed;

import android.app.Activity;

/**
 * The system's permission prompt. Only reached for permissions not granted, which happens from
 * Android 6 on.
 */
public final class PermissionPrompt {

	public static boolean shouldShowRationale(final Activity activity, final String permission) {
		// True when the activity reports that an explanation should come before asking again, as
		// after an earlier refusal.
		return activity.shouldShowRequestPermissionRationale(permission);
	}

	/** The answer comes to the activity's onRequestPermissionsResult. */
	public static void request(final Activity activity, final String[] permissions, final int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
