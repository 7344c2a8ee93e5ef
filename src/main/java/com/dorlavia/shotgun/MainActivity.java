/*
 * Builds the game screen and turns phone motion into shotgun actions. onCreate2 stacks a
 * ShotgunView under an Overlay in a FrameLayout, and puts a header bar with a preferences button
 * and an optional apps button at the overlay's top. A ShakeDetector subclass drives the view: a
 * reset starts a charge, a tilt releases it, and a shake fires. shouldTrigger reports whether a
 * locked shotgun is present. The running flag, shared by onCreate2 and onReset, stops the first
 * reset after creation from starting a charge. onResume2 reapplies orientation, restarts the
 * detector and sets the background; onStop2 unregisters the accelerometer listener.
 */
package com.dorlavia.shotgun;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavia.android.util.R;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.camera.flash.FlashMode;
import com.dorlavia.android.util.graphics.GraphicsUtil;

import unnamed.CameraPreview;
import unnamed.BaseCameraPreview;
import unnamed.CameraUtils;
import unnamed.Overlay;
import unnamed.ShakeDetector;
import unnamed.ShotGun;
import unnamed.ShotgunView;
import unnamed.WindowHelper;

public class MainActivity extends PActivity
{
	// region gameObjects
	ShotgunView gameView;
	/**
	 * Protected so the free subclass can attach its ads to this overlay after onCreate2 has
	 * created it.
	 */
	protected Overlay overlay;
	// endregion

	// region private fields
	private ShakeDetector sensorController;
	// endregion

	// region running
	boolean running = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate, so the flag is in place before the base class builds
		// anything.
		WindowHelper.keepScreenOn(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreate2()
	{
		super.onCreate2();
		
		overlay = new Overlay(this);
		
		FrameLayout flayout = new FrameLayout(this);
		
		initRootLayout(flayout);

		gameView = new ShotgunView(this, preferences);

		// Setting this to true makes the next onReset only clear it instead of starting a charge;
		// each later reset may start one.
		running = true;
		// Every callback ignores motion until the view holds a shotgun. Each one resets the
		// detector threshold for the next gesture: 700 after a tilt releases the charge, 1000
		// after a shot without automatic reload, and 50 otherwise.
		sensorController = new ShakeDetector(this, preferences)
		{
			@Override
			public final void onTilt()
			{
				if (gameView.getShotGun() == null)
				{
					return;
				}
				// releaseCharge returns whether a charge was actually let go; the left alignment
				// and redraw happen only then, and only for manual reload.
				if (gameView.releaseCharge())
				{
					if (!gameView.getShotGun().autoReload)
					{
						gameView.getShotGun().alignLeft();
						// postInvalidate queues the redraw on the UI thread, so it works whichever
						// thread the detector calls back on.
						gameView.postInvalidate();
						threshold = 700;
					}
				}

			}

			@Override
			public final void onShake()
			{
				if (gameView.getShotGun() == null)
				{
					return;
				}

				// A successful shot with automatic reload falls through to the 50 threshold, the
				// same as a failed shot.
				if (gameView.fire())
				{
					if (!gameView.getShotGun().autoReload)
					{
						threshold = 1000;
						return;
					}
				}
				else
				{
					gameView.getShotGun();
				}
				threshold = 50;
			}

			@Override
			public final boolean shouldTrigger()
			{
				ShotGun shotGun = gameView.getShotGun();
				// A missing shotgun gives false rather than a null dereference.
				return shotGun != null && shotGun.locked;
			}

			@Override
			public final void onReset()
			{
				// Skipped once after onCreate2 sets running to true; every later reset tries
				// startCharge and, on success with manual reload, aligns the gun right.
				if (!running)
				{
					if ((gameView.getShotGun() != null) && (gameView.startCharge()))
					{
						if (!gameView.getShotGun().autoReload)
						{
							gameView.getShotGun().alignRight();
							gameView.postInvalidate();
							threshold = 50;
						}
					}
				}
				running = false;

			}

		};
		sensorController.start();
		int padding_5 = GraphicsUtil.dpToPx(this, 5);
		int padding_10 = GraphicsUtil.dpToPx(this, 10);
		LinearLayout headLayout = Style.createHeaderLayout(this);
		headLayout.setGravity(Gravity.CENTER_VERTICAL);
		// region preferencesButton
		ImageView preferencesButton = super.createActionButton(R.drawable.ic_action_pref);
		preferencesButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPreferences();
			}
		});

		// Shrinks the icon by padding it 5 raw pixels while pressed and restores it on release,
		// cancel or up. Returning false lets the click listener still receive the gesture.
		preferencesButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setPadding(5, 5, 5, 5);
						break;
					case MotionEvent.ACTION_BUTTON_RELEASE:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						view.setPadding(0, 0, 0, 0);
						break;
				}
				return false;
			}
		});

		LinearLayout.LayoutParams preferencesButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are 5 dp on the left, top and bottom and 10 dp on the right, the side that faces
		// the filler.
		preferencesButtonLayoutParams.setMargins(padding_5, padding_5, padding_10, padding_5);
		preferencesButton.setLayoutParams(preferencesButtonLayoutParams);
		headLayout.addView(preferencesButton);
		// endregion

		View fillerView = Style.createFiller(this);
		// Weight 1 makes the filler take all remaining width, which pushes the apps button to the
		// far edge of the header.
		LinearLayout.LayoutParams fillerLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		fillerView.setLayoutParams(fillerLayoutParam);
		headLayout.addView(fillerView);



		// region show app Button
		ImageView showAppsButton = null;
		// When apps are disabled the button stays null, so the inherited appsButton field is null
		// and nothing is added to the header.
		if (isShowAppsEnabled())
		{
			showAppsButton = super.createActionButton(R.drawable.ic_action_apps);
			showAppsButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showApps();
				}

			});
		}
		appsButton = showAppsButton;
		if (appsButton != null)
		{
			LinearLayout.LayoutParams showAppsLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			showAppsLayout.setMargins(padding_10, padding_5, padding_5, padding_5);
			appsButton.setLayoutParams(showAppsLayout);
			headLayout.addView(appsButton);
		}
		headLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		overlay.setTop(headLayout);


		// endregion
		flayout.addView(gameView);

		
		setContentView(flayout);
		flayout.addView(overlay);
	}

	@Override
	public final void onStop2() {
		super.onStop2();
		// Stops accelerometer updates while the activity is stopped; onResume2 calls start again.
		sensorController.sensorManager.unregisterListener(sensorController.sensorListener, sensorController.sensorManager
				.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER));
	}

	@Override
	public final void onResume2()
	{
		super.onResume2();
		// Right-handed gives landscape and left-handed gives reverse landscape. On non-tablets
		// isRightHanded always returns true.
		if (Preferences.isRightHanded(preferences, this))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
		sensorController.start();
		// With the transparent setting on (its default is true), the view draws no background;
		// otherwise it uses the stored colour, which defaults to white.
		if (Preferences.isHintsEnabled(preferences))
		{
			gameView.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			gameView.setBackgroundColor(Preferences.getBackgroundColor(preferences));
		}
		// Forces a redraw so the background and settings read here show at once.
		gameView.invalidate();
	}
	
	@Override
	protected void showPreferences()
	{
		// Opens this package's Preferences; the free subclass overrides this to open its own.
		startActivity(new Intent(this, Preferences.class));
	}

	@Override
	protected final BaseCameraPreview createCameraPreview()
	{
		// Only tablets get an orientation listener for the camera preview.
		return new CameraPreview(this, preferences)
		{

			@Override
			public final boolean needsOrientationListener()
			{
				return CameraUtils.detectTablet(MainActivity.this);
			}
		};
	}

	// endregion
	@Override
	protected final boolean usesFlash()
	{
		return true;
	}

	@Override
	protected final FlashMode getDefaultFlashMode()
	{
		// Shares Preferences' default, so the activity and the settings screen start from the same
		// flash mode.
		return Preferences.defaultFlashMode;
	}
}
