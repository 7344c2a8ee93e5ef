/*
 * Stand-in for the ad network, which is not part of this build: it shows a plain placeholder
 * banner (a bar with the word "Ad") and makes no network call.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.gps.Ad;
import com.dorlavia.android.util.gps.AdPlacement;

import java.util.ArrayList;
import java.util.List;

public final class PlaceholderAds implements AdsManager, AdController {

	public final TextView banner;
	private final boolean showsBanner;
	/** The placements asked for, in order. */
	public final List<AdPlacement> placements = new ArrayList<AdPlacement>();
	/** The ads closed, in order. */
	public final List<Ad> closed = new ArrayList<Ad>();

	public PlaceholderAds(final Activity activity, final boolean showsBanner) {
		this.showsBanner = showsBanner;
		banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(0xFFFFD54F);
	}

	@Override
	public void attachTo(final ContentLayout layout) {
		if (showsBanner) {
			destroy();
			final int height = (int) (50 * layout.getResources().getDisplayMetrics().density);
			layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
	}

	@Override
	public void resume() {
		banner.setVisibility(View.VISIBLE);
	}

	@Override
	public void pause() {
		banner.setVisibility(View.INVISIBLE);
	}

	@Override
	public void destroy() {
		if (banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
	}

	@Override
	public void showAd(final Activity activity, final AdPlacement placement, final AdConsumer callback) {
		placements.add(placement);
		if (callback != null) {
			callback.consume(Ad.DORLAVIA);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
	}

	@Override
	public void closeAd(final Ad ad) {
		closed.add(ad);
	}
}
