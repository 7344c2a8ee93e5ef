package unnamed;

import android.content.Context;

/** The grant state of a permission. */
public final class PermissionStatus {

	/** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
	public static int check(final Context context, final String permission) {
		// Checks the grant for the calling process or, when no incoming call is being handled, for
		// the app itself.
		return context.checkCallingOrSelfPermission(permission);
	}
}
