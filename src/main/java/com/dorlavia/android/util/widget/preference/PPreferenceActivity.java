/*
 * Settings screen base class whose platform lifecycle calls go to an ActivityLifecycleHelper,
 * while the onCreate2, onPause2, onResume2 and onStop2 methods implement that helper's callback
 * interface. onCreate2 inflates the layout recorded by setContentView a second time and wraps it
 * in a ContentLayout. It then lets the subclass add its entries through createPreferences and
 * appends an About entry. An optional ad manager made by loadAds is paused, resumed and destroyed
 * from those callbacks. bindFlashPreferences links two checkboxes to the camera permission and
 * writes the chosen flash mode into the shared preferences taken from the helper.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavia.android.util.R;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.camera.flash.FlashMode;
import com.dorlavia.android.util.gps.AdPlacement;

import unnamed.AboutDialog;
import unnamed.ActivityLifecycleHelper;
import unnamed.AdsFactory;
import unnamed.AdsManager;
import unnamed.AlertDialogBuilder;
import unnamed.AnimationHelper;
import unnamed.AppConfig;
import unnamed.CameraPreferences;
import unnamed.ContentLayout;
import unnamed.DeviceInfo;
import unnamed.ErrorReporter;
import unnamed.IntentUtil;
import unnamed.LogUtil;
import unnamed.PermissionCallback;
import unnamed.PermissionRequester;
import unnamed.PreferenceFactory;
import unnamed.Strings;
import unnamed.StyledPreferenceCategory;

public abstract class PPreferenceActivity extends PreferenceActivity implements
		ActivityLifecycleHelper.LifecycleCallbacks {
	/**
	 * Set by setContentView(int), which a subclass must call before onCreate2 runs; otherwise it
	 * is still 0 and cannot be inflated.
	 */
	private int contentLayoutId;
	protected final String tag = LogUtil.tagFor(getClass());
	protected ContentLayout contentLayout;
	protected AdsManager ads;
	private ActivityLifecycleHelper lifecycleHelper;
	/**
	 * Copied from the lifecycle helper in onCreate and null before that; bindFlashPreferences and
	 * resetPreferences depend on it.
	 */
	protected SharedPreferences prefs;

	/**
	 * Static and called through the class name, so a subclass that declares its own version does
	 * not change the check in bindFlashPreferences.
	 */
	protected static FlashMode getFlashMode() {
		return FlashMode.FLASH;
	}

	/**
	 * The key only serves to look up the title through Strings.getTitle and is not set as the
	 * preference key. The icon is applied only on API 11 and up and only for a positive resource
	 * id, so 0 means no icon.
	 */
	protected final Preference addPreference(final String key, final int icon) {
		Preference pref = PreferenceFactory.createPreference(this);

		if (DeviceInfo.SDK_VERSION >= 11 && icon > 0) {
			pref.setIcon(icon);
		}
		pref.setTitle(Strings.getTitle(key));
		getPreferenceScreen().addPreference(pref);
		return pref;
	}

	protected final PreferenceCategory addCategory(final String category) {
		PreferenceCategory cat = new StyledPreferenceCategory(this);
		cat.setTitle(category);
		getPreferenceScreen().addPreference(cat);
		return cat;
	}

	/**
	 * getListView is called after the wrapper becomes the content view, so styling applies to the
	 * list inside the re-inflated layout.
	 */
	@Override
	public void onCreate2() {
		contentLayout = new ContentLayout(this);

		final View view = getLayoutInflater().inflate(contentLayoutId, null);
		clearBackground(view);
		contentLayout.setCenter(view);
		this.createPreferences();
		addAboutPreference();
		super.setContentView(contentLayout);
		Style.styleItem(getListView());
	}

	/**
	 * Walks the tree depth-first and gives the view and every descendant a transparent background,
	 * so no part of the inflated layout paints its own colour.
	 */
	private void clearBackground(View view) {
		view.setBackgroundColor(Color.TRANSPARENT);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++)
				clearBackground(viewGroup.getChildAt(i));
		}
	}

	/**
	 * Either checkbox may be null and is then skipped. Turning a box on without camera permission
	 * is rejected at first, a permission request is made, and the box is checked from the callback
	 * only if the request is granted. If permission is missing at bind time, both boxes are forced
	 * off.
	 */
	protected final void bindFlashPreferences(
			final CheckBoxPreference transparentPreference,
			final CheckBoxPreference flashPreference) {
		if (transparentPreference != null) {
			transparentPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					// Only switching on needs the camera permission; switching off always passes
					// straight through.
					if ((Boolean) newValue) {

						if (!PermissionRequester
								.hasCameraPermission(PPreferenceActivity.this)) {

							PermissionRequester.requestPermissions(
									PPreferenceActivity.this,
									new PermissionCallback() {

										@Override
										public void onResult(String permission,
												boolean granted) {
											if (granted) {
												transparentPreference.setChecked(true);
												onTransparentToggled(true);
												// After a grant the flash box is checked as well and
												// FLASH is saved, because getFlashMode returns FLASH
												// here.
												if (granted
														&& flashPreference != null
														&& PPreferenceActivity
																.getFlashMode() == FlashMode.FLASH) {
													flashPreference
															.setChecked(granted);
													CameraPreferences
															.saveFlashMode(
																	prefs,
																	FlashMode.FLASH);
												}
											}
										}
									});
							// Returning false leaves the box unchecked for now; the permission
							// callback checks it later.
							return false;
						}
					}

					onTransparentToggled(((Boolean) newValue));
					return true;
				}
			});

			// Reports the stored state once at bind time. The permission check below may still
			// override it to false.
			onTransparentToggled(transparentPreference.isChecked());
		}
		// Without camera permission the transparent mode cannot stay on, so it is unchecked and
		// the subclass is told.
		if (!PermissionRequester.hasCameraPermission(this)
				&& transparentPreference != null) {
			transparentPreference.setChecked(false);
			onTransparentToggled(false);
		}
		if (flashPreference != null) {
			flashPreference
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						public boolean onPreferenceChange(Preference preference,
								Object newValue) {

							if ((Boolean) newValue) {
								if (!PermissionRequester.hasCameraPermission(PPreferenceActivity.this)) {
									PermissionRequester.requestPermissions(PPreferenceActivity.this, new PermissionCallback() {

										@Override
										public void onResult(String permission, boolean granted) {

											if (granted) {
												flashPreference.setChecked(true);
												CameraPreferences.saveFlashMode(prefs, FlashMode.FLASH);
											} else {
												// A denial is stored as NOT_AUTHORIZED, which is
												// distinct from the DISABLED value saved when the
												// user turns the box off.
												CameraPreferences.saveFlashMode(prefs, FlashMode.NOT_AUTHORIZED);
											}


										}
									});
									return false;
								}
							}

							// Reached when permission is already held or the box is being turned
							// off. true saves FLASH and false saves DISABLED, both at once.
							final boolean active = (Boolean) newValue;
							if (active) {
								CameraPreferences.saveFlashMode(prefs,
										FlashMode.FLASH);
							} else {
								CameraPreferences.saveFlashMode(prefs,
										FlashMode.DISABLED);
							}
							return true;
						}
					});
			flashPreference.isChecked();
		}
		if (!PermissionRequester.hasCameraPermission(this)
				&& flashPreference != null) {
			flashPreference.setChecked(false);
		}
	}
	
	/**
	 * Subclass hook with an empty default. It gets the effective state at bind time, after each
	 * accepted change and after a permission grant.
	 */
	protected void onTransparentToggled(final boolean active) {
	}

	/**
	 * The listeners never read their preference argument, so passing null is enough to trigger
	 * their click behaviour directly.
	 */
	protected final void confirmReset() {
		new ResetPreferenceListener(this).onPreferenceClick(null);
	}

	protected final void showFollowUs() {
		new IntentClickListener(this).onPreferenceClick(null);
	}

	protected final void showPaidVersion() {
		new PaidVersionClickListener(this).onPreferenceClick(null);
	}

	public abstract void createPreferences();

	/**
	 * ads is null unless loadAds was called, so every ad call is guarded.
	 */
	@Override
	public final void onPause2() {
		if (ads != null)
			ads.pause();
	}

	/**
	 * Creates the manager only once; later calls keep the existing instance.
	 */
	protected final void loadAds() {
		if (ads == null)
			ads = AdsFactory.getInstance().createAds(this, true);
	}

	@Override
	public final void onStop2() {
		// Called from onDestroy.
		if (ads != null) {
			ads.destroy();
			// Clearing the field makes later pause and resume calls no-ops and lets loadAds build
			// a new manager.
			ads = null;
		}
		AnimationHelper.animateOut(this, contentLayout);
	}

	@Override
	public final void onResume2() {
		if (ads != null)
			ads.resume();
		AnimationHelper.animateIn(this, contentLayout);
	}

	@Override
	public final boolean shouldSkipCreate() {
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		AnimationHelper.overrideTransition(this);
	}

	/**
	 * Clears every value in the preference manager's shared preferences with a synchronous commit.
	 * It then runs createPreferences again and re-adds the About entry.
	 */
	protected void resetPreferences() {
		if (prefs.contains("orientation.native.portrait"))
			prefs.getBoolean("orientation.native.portrait", false);
		getPreferenceManager().getSharedPreferences().edit().clear().commit();
		this.createPreferences();
		addAboutPreference();
	}

	/**
	 * Added after the subclass entries, so it comes last in the list. A click opens AboutDialog.
	 */
	private void addAboutPreference() {
		addPreference("about",
				R.drawable.ic_action_about).setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						AboutDialog about = new AboutDialog(
								PPreferenceActivity.this);
						about.dialog.show();
						return true;
					}
				});
	}

	public void onBackPressed() {
		// The ad for the back placement is requested before super.onBackPressed finishes the
		// activity.
		if (ads != null)
			this.ads.showAd(this, AdPlacement.PREFERENCE_BACK, null);
		super.onBackPressed();
	}

	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.lifecycleHelper.runPendingCallbacks();
		if (ads != null)
			ads.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the volume keys control media volume while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		lifecycleHelper = new ActivityLifecycleHelper(this);
		// prefs is copied before create() runs, so it is already set during that call.
		prefs = this.lifecycleHelper.prefs;
		this.lifecycleHelper.create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.lifecycleHelper.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.lifecycleHelper.pause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Results are handed to PermissionRequester, which delivers them to the PermissionCallback
		// passed to requestPermissions.
		PermissionRequester.dispatchResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.lifecycleHelper.resume();
	}

	@Override
	protected void onStart() {
		// Uses the runtime class's simple name, so each subclass is tracked as its own screen.
		ErrorReporter.reporter.trackScreen(getClass().getSimpleName());
		super.onStart();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Keeps the id so onCreate2 can inflate a second copy of it into the ContentLayout.
		this.contentLayoutId = layoutResID;
		super.setContentView(layoutResID);
	}

	/**
	 * Shows a yes/no dialog. Only yes calls resetPreferences, and no just cancels the dialog.
	 */
	private static final class ResetPreferenceListener implements
			Preference.OnPreferenceClickListener {
		final PPreferenceActivity activity;

		ResetPreferenceListener(final PPreferenceActivity activity) {
			this.activity = activity;
		}

		public final boolean onPreferenceClick(final Preference preference) {
			AlertDialogBuilder dialog = new AlertDialogBuilder(this.activity,
					Strings.get("preference.reset.message"));
			dialog.setPositiveButton(this.activity.getString(android.R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ResetPreferenceListener.this.activity
									.resetPreferences();
						}
					});
			dialog.setNegativeButton(this.activity.getString(android.R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialog.show();
			return true;
		}
	}

	private static final class IntentClickListener implements Preference.OnPreferenceClickListener {
		final PPreferenceActivity activity;

		IntentClickListener(final PPreferenceActivity activity) {
			this.activity = activity;
		}

		public final boolean onPreferenceClick(final Preference preference) {
			IntentUtil.start(this.activity);
			return true;
		}
	}

	/**
	 * Opens the package named by the app config key "package.paid".
	 */
	private static final class PaidVersionClickListener implements
			Preference.OnPreferenceClickListener {
		final PPreferenceActivity activity;

		PaidVersionClickListener(final PPreferenceActivity activity) {
			this.activity = activity;
		}

		public final boolean onPreferenceClick(final Preference preference) {
			IntentUtil.start(this.activity, AppConfig.getAppConfig().getString(
					"package.paid"));
			return true;
		}
	}
}
