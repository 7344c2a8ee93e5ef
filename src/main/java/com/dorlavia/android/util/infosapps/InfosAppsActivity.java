/*
 * Shows an interstitial list of apps taken from InfoStore. launchIfApps starts the activity only
 * when that list is non-empty and passes it as the "apps" extra; initView reads it back, or
 * finishes when the intent or list is missing or empty. The activity handles configuration changes
 * itself by re-laying out the view, and finish closes the registered ad controller before the base
 * finish.
 */
package com.dorlavia.android.util.infosapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.gps.Ad;
import com.dorlavia.android.util.moreapps.App;

import java.io.Serializable;
import java.util.List;

import unnamed.AdController;
import unnamed.AdRegistry;
import unnamed.InfoStore;
import unnamed.InterstitialAppsView;

public class InfosAppsActivity extends PActivity {

	private InterstitialAppsView appsView;

	public static boolean launchIfApps(Context context){
		List<App> apps = InfoStore.getApps(context, true, false);
		final boolean hasApps = apps != null && apps.size() > 0;
		if (hasApps) {
			final Intent launchIntent = new Intent(context, InfosAppsActivity.class);
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			if(!Activity.class.isAssignableFrom(context.getClass())) {
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// The cast requires the list InfoStore returns to be Serializable at runtime.
			launchIntent.putExtra("apps", (Serializable) apps);
			context.startActivity(launchIntent);
		}
		return hasApps;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		appsView.updateLayout();
	}

	@Override
	public final boolean handlesConfigurationChanges() {
		return true;
	}

	private List<App> apps;




	@Override
	public final void initView() {
		super.initView();
		final Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			apps = (List<App>) intent.getSerializableExtra("apps");
			if(apps==null || apps.isEmpty()){
				finish();
			}else{
				appsView = new InterstitialAppsView(this, apps, "interstitial");
				setContentView(appsView);
			}
		}

	}

	@Override
	public void finish() {
		AdController controller = AdRegistry.controller;
		if (controller != null) {
			controller.closeAd(Ad.DORLAVIA);
		}
		super.finish();
	}
}
