/*
 * Hosts a GalleryView for the directory path passed in the "DIRECTORY_NAME" intent extra, built in
 * PActivity's initView hook. onCreate turns a fixed portrait or landscape request into its sensor
 * variant before the base class runs, and finish releases the view's image once the base finish
 * has run.
 */
package com.dorlavia.android.util.gallery;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dorlavia.android.util.app.PActivity;

import java.io.File;

import unnamed.GalleryView;

public class GalleryActivity extends PActivity {

	private GalleryView galleryView;

	@Override
	public final void initView() {
		super.initView();
		// Needs the intent's extras to hold DIRECTORY_NAME; without a bundle, getExtras returns
		// null and this line fails with a NullPointerException.
		galleryView = new GalleryView(this , new File(getIntent().getExtras().getString("DIRECTORY_NAME")));
		setContentView(galleryView);
	}

	@Override
	public void finish() {
		super.finish();
		galleryView.recycleImage();
		System.gc();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A portrait request becomes sensor portrait and landscape becomes sensor landscape, so
		// either way up is allowed. This runs before super.onCreate.
		switch (this.getRequestedOrientation()) {
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		}
		super.onCreate(savedInstanceState);
	}


}
