/*
 * Builds the list of apps from a properties file read once at class initialisation, leaving out
 * the running app unless includeSelf is set and, when notInstalledOnly is set, every package found
 * on the device.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dorlavia.android.util.moreapps.App;

import java.util.ArrayList;

/**
 * The publisher's apps, read from /apps.properties: "apps" lists their packages, and
 * "<package>.name" gives each one's name.
 */
public final class InfoStore {

	private static final PropertiesConfig data = new PropertiesConfig().load("/apps.properties");

	/**
	 * @param notInstalledOnly leaves out the apps installed on the device
	 * @param includeSelf keeps the running app in the list
	 */
	public static ArrayList<App> getApps(final Context context, final boolean notInstalledOnly, final boolean includeSelf) {
		final ArrayList<App> apps = new ArrayList<App>();
		final String packages = data.getString("apps");
		if (packages != null) {
			// Entries are split on commas only, with no trimming; example: "a,b" run from a, with
			// includeSelf false and notInstalledOnly false, gives just b.
			for (final String appPackage : packages.split(",")) {
				if ((includeSelf || !appPackage.equals(context.getPackageName()))
						&& !(notInstalledOnly && isInstalled(context, appPackage))) {
					// The name is null when the file has no "<package>.name" key for that package.
					apps.add(new App(data.getString(appPackage + ".name"), appPackage));
				}
			}
		}
		return apps;
	}

	private static boolean isInstalled(final Context context, final String appPackage) {
		try {
			// getPackageInfo throws NameNotFoundException for a package not on the device, which
			// is the only way this returns false.
			context.getPackageManager().getPackageInfo(appPackage, 0);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
