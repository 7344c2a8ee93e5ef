/*
 * Loading screen that opens MainActivity once PLoadingActivity reports that loading has finished.
 */
package com.dorlavia.shotgun;

import android.content.Intent;

import com.dorlavia.android.util.loading.PLoadingActivity;

public class Launcher extends PLoadingActivity
{

	@Override
	protected void onLoadingFinished() 
	{
		startActivity(new Intent(this, MainActivity.class));
	}
}
