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

		final TextView name = Style.b(activity);
		name.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		layout.container.addView(name);

		final TextView version = Style.b(activity);
		try {
			version.setText(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger2.logError(Logger2.tagFor(AboutDialog.class), e);
		}
		layout.container.addView(version);

		dialog = new AlertDialogBuilder(activity, Strings.getTitle("about"))
				.setView(layout.getView())
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
