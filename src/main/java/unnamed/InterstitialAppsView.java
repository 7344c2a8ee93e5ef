/*
 * Builds one large clickable label per app in the constructor; every click goes through the
 * overridable onAppClicked, which logs the placement and opens the app's store page. updateLayout
 * reads the current configuration each time it runs, so a view kept across a rotation must have it
 * called again to follow the new orientation; the constructor calls it once.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.moreapps.App;

import java.util.List;

/**
 * Lists apps by name; a click opens the app's store page. The entries run across the screen in
 * landscape and down it in portrait.
 */
public class InterstitialAppsView extends LinearLayout {

	private static final String TAG = LogUtil.tagFor(InterstitialAppsView.class);

	/**
	 * Only written into the click log line, to tell which screen the click came from.
	 */
	private final String placement;

	public InterstitialAppsView(final Context context, final List<App> apps, final String placement) {
		super(context);
		this.placement = placement;
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.BLACK);
		for (final App app : apps) {
			final TextView entry = Style.createLabel(context);
			entry.setText(app.name);
			entry.setTextSize(24);
			entry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					// The App is captured per loop iteration, so each label opens its own app; the
					// context is read at click time, not at construction.
					onAppClicked(getContext(), app);
				}
			});
			addView(entry);
		}
		updateLayout();
	}

	public final void updateLayout() {
		final boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		setOrientation(landscape ? HORIZONTAL : VERTICAL);
	}

	protected void onAppClicked(final Context context, final App app) {
		// Logs "<placement> -> <package>" before leaving the app; an override drops both the log
		// and the store page unless it calls super.
		Log.i(TAG, placement + " -> " + app.packageName);
		IntentUtil.start(context, app.packageName);
	}
}
