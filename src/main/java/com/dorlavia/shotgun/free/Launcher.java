/*
 * Free-package loading screen that opens the free MainActivity instead of the base one.
 */
package com.dorlavia.shotgun.free;

import android.content.Intent;

public class Launcher extends com.dorlavia.shotgun.Launcher
{

	@Override
	protected final void onLoadingFinished() 
	{
		startActivity(new Intent(this, MainActivity.class));
	}
}
