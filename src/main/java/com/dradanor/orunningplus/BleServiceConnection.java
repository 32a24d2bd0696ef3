/*
 * Publishes the bound bracelet service through ZhbraceletApplication's static setter when the
 * binding connects, and sets it back to null when the connection drops, logging both events.
 */
package com.dradanor.orunningplus;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.util.AppLog;

import com.melrenia.zhbraceletsdk.application.ZhbraceletApplication;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import s.u.c.h;

public final class BleServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		h.e(name, "name");
		h.e(service, "service");
		// The binder must be the service's LocalBinder; any other IBinder here fails with
		// ClassCastException.
		ZhbraceletApplication.setZhBraceletService(((ZhBraceletService.LocalBinder)service).getService());
		AppLog.logger.log("周海藍牙服務  onServiceConnected");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		h.e(name, "name");
		AppLog.logger.log("周海藍牙服務  onServiceDisconnected");
		ZhbraceletApplication.setZhBraceletService((ZhBraceletService)null);
	}
}
