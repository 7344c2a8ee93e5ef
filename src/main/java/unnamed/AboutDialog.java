/*
 * Builds, but does not show, an alert dialog with the app's name and version labels in a scroll
 * container. The caller shows it through the public dialog field.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dorlavia.android.util.Style;

/** A dialog with the app's name and version. */
public final class AboutDialog {

	public final AlertDialog dialog;

	public AboutDialog(final Activity activity) {
		final ScrollLayoutBuilder layout = new ScrollLayoutBuilder(activity);

		final TextView name = Style.createLabel(activity);
		name.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		layout.container.addView(name);

		final TextView version = Style.createLabel(activity);
		// When the package lookup fails, the error is logged and the version label stays empty.
		try {
			version.setText(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
		} catch (final PackageManager.NameNotFoundException e) {
			LogUtil.logError(LogUtil.tagFor(AboutDialog.class), e);
		}
		layout.container.addView(version);

		// The OK button has no listener, so it only dismisses the dialog.
		dialog = new AlertDialogBuilder(activity, Strings.getTitle("about"))
				.setView(layout.getView())
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
