/*
 * Passes itself to an ActivityLifecycleHelper as its LifecycleCallbacks and owns two optional
 * resources: ads built by loadAds, and a camera preview added by initRootLayout when usesFlash
 * returns true. The callbacks ending in 2 resume or pause the ads and open or release the camera,
 * so the camera is held only between onResume2 and onPause2. A configuration change first runs the
 * helper's pending callbacks and then reaches the ads.
 */
package com.dorlavia.android.util.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlavia.android.util.camera.flash.FlashMode;
import com.dorlavia.android.util.infosapps.InfosAppsActivity;

import unnamed.ActivityLifecycleHelper;
import unnamed.AdsFactory;
import unnamed.AdsManager;
import unnamed.CameraPreferences;
import unnamed.BaseCameraPreview;
import unnamed.FlashControllerHolder;
import unnamed.InfoStore;
import unnamed.PermissionRequester;

/**
 * Base activity whose lifecycle calls pass through ActivityLifecycleHelper, as in
 * PPreferenceActivity. Subclasses build their screen in initView or onCreate2. When usesFlash is
 * true, a camera preview lies behind the screen and drives the flash.
 */
public abstract class PActivity extends Activity implements ActivityLifecycleHelper.LifecycleCallbacks {

	protected SharedPreferences preferences;
	protected ImageView appsButton;
	protected AdsManager ads;
	private ActivityLifecycleHelper lifecycleHelper;
	private BaseCameraPreview cameraPreview;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleHelper = new ActivityLifecycleHelper(this);
		// Read before create() so the field is already set for whatever create() sets off.
		preferences = lifecycleHelper.prefs;
		lifecycleHelper.create();
	}

	@Override
	public void onCreate2() {
		initView();
	}

	public void initView() {
	}

	/** Puts the camera preview, when the activity uses the flash, at the back of the layout. */
	protected final void initRootLayout(final FrameLayout layout) {
		// Adding the preview first puts it below every view added later to the FrameLayout, so
		// this must run before the rest of the screen is added.
		if (usesFlash()) {
			cameraPreview = createCameraPreview();
			layout.addView(cameraPreview);
			FlashControllerHolder.getFlashController(this).setCameraPreview(cameraPreview);
		}
	}

	protected final ImageView createActionButton(final int drawable) {
		final ImageView button = new ImageView(this);
		button.setImageResource(drawable);
		button.setClickable(true);
		return button;
	}

	protected boolean isShowAppsEnabled() {
		return !InfoStore.getApps(this, true, false).isEmpty();
	}

	protected final void showApps() {
		InfosAppsActivity.launchIfApps(this);
	}

	protected void showPreferences() {
	}

	protected BaseCameraPreview createCameraPreview() {
		return new BaseCameraPreview(this);
	}

	protected boolean usesFlash() {
		return false;
	}

	protected FlashMode getDefaultFlashMode() {
		return FlashMode.DISABLED;
	}

	public boolean handlesConfigurationChanges() {
		return false;
	}

	protected final void loadAds() {
		// Repeated calls keep the first instance rather than creating more ads.
		if (ads == null)
			ads = AdsFactory.getInstance().createAds(this, true);
	}

	@Override
	public void onResume2() {
		if (ads != null)
			ads.resume();
		// The flash mode falls back to getDefaultFlashMode(), which is DISABLED unless overridden,
		// so by default the camera stays closed. The stored transparent-background flag, default
		// true, is passed as openCamera's visible argument.
		if (cameraPreview != null
				&& CameraPreferences.loadFlashMode(preferences, getDefaultFlashMode()) == FlashMode.FLASH
				&& PermissionRequester.hasCameraPermission(this)) {
			cameraPreview.openCamera(CameraPreferences.loadTransparentBackground(preferences, true));
		}
	}

	@Override
	public void onPause2() {
		if (ads != null)
			ads.pause();
		// Releases the camera opened in onResume2 so it is not held while the activity is paused;
		// nothing happens when none is open.
		if (cameraPreview != null)
			cameraPreview.releaseCamera();
	}

	@Override
	public void onStop2() {
	}

	@Override
	public final boolean shouldSkipCreate() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleHelper.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		lifecycleHelper.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled so no later call reaches the destroyed ads, and a later loadAds would build new
		// ones.
		if (ads != null) {
			ads.destroy();
			ads = null;
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		lifecycleHelper.runPendingCallbacks();
		if (ads != null)
			ads.onConfigurationChanged(newConfig);
	}
}
