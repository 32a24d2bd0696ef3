package com.valbelia.bluetooth;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that updates a KCT watch's firmware; its notification opens the app's
 * launcher screen.
 */
public class KCTDFUService extends DfuBaseService
{
	@Override
	protected Class<? extends Activity> getNotificationTarget()
	{
		try
		{
			String launcher = getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName();
			return Class.forName(launcher).asSubclass(Activity.class);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}
}
