/*
 * Starts ACTION_VIEW intents for the configured follow-us link or for a package's store page built
 * by MarketHelper, and wraps an ACTION_SEND of one image in a chooser for sharing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents that leave the app: links, store pages and sharing. */
public final class IntentUtil {

	/** Opens the follow-us link of the config ("follow.us.url"). */
	public static void start(final Activity activity) {
		view(activity, Uri.parse(AppConfig.getAppConfig().getString("follow.us.url")));
	}

	/** Opens the store page of the given package. */
	public static void start(final Context context, final String appPackage) {
		view(context, MarketHelper.buildMarketUri(appPackage));
	}

	private static void view(final Context context, final Uri uri) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/** Hands the image file to the system's share chooser. */
	public static void shareFile(final Context context, final Uri file) {
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, file);
		// The SEND intent goes inside a chooser with no title, so the system always asks which app
		// takes the stream Uri rather than using a default app.
		context.startActivity(Intent.createChooser(share, null));
	}
}
