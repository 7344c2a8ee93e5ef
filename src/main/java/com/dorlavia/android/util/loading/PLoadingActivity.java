/*
 * Fades a SplashView in over 1.5 seconds. A delayed Runnable then calls the subclass's
 * onLoadingFinished and finishes the activity once the fade ends.
 */
package com.dorlavia.android.util.loading;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import unnamed.SplashView;

/**
 * Loading screen: shows the splash view while its animation plays, then hands on to
 * onLoadingFinished and finishes.
 */
public abstract class PLoadingActivity extends Activity {

	private static final long ANIMATION_DURATION = 1500;

	/**
	 * Created along with the activity on the main thread, so the Runnable runs on the UI thread.
	 */
	private final Handler handler = new Handler();

	private final Runnable finishLoading = new Runnable() {
		@Override
		public void run() {
			onLoadingFinished();
			finish();
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SplashView splash = new SplashView(this);
		setContentView(splash);
		final Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(ANIMATION_DURATION);
		splash.playAnimation(animation);
		handler.postDelayed(finishLoading, ANIMATION_DURATION);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending Runnable keeps onLoadingFinished from running for an activity that
		// was left before the delay ran out.
		handler.removeCallbacks(finishLoading);
		super.onDestroy();
	}

	protected abstract void onLoadingFinished();
}
