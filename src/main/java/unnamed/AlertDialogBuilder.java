/*
 * Mirrors AlertDialog.Builder's two constructors, with and without a theme resource, and sets the
 * title before any other builder call.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/** An alert dialog builder with its title set. */
public final class AlertDialogBuilder extends AlertDialog.Builder {

	public AlertDialogBuilder(final Context context, final String title) {
		super(context);
		setTitle(title);
	}

	public AlertDialogBuilder(final Context context, final String title, final int theme) {
		super(context, theme);
		setTitle(title);
	}
}
