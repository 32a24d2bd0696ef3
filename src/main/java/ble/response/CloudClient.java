package ble.response;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.obvelio.fundo.Jni;

/**
 * Client of the watch vendor's cloud (firmware, dial catalogue and dial files, AGPS). Its URLs
 * are signed by the vendor's native library (Jni); where that library is missing its stand-in
 * refuses, and so every signed call here fails. The cloud's address follows the setting
 * stub.server.url, as the app's other servers do.
 */
public final class CloudClient
{
	private static volatile CloudClient instance;

	public final String appId;
	public final int appVersion;

	private CloudClient(Context context)
	{
		appId = context.getPackageName();
		int version = 0;
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(appId, 0);
			version = info.versionCode;
		}
		catch (Exception ignored)
		{
		}
		appVersion = version;
	}

	public static CloudClient getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (CloudClient.class)
			{
				if (instance == null)
					instance = new CloudClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
			}
		}
		return instance;
	}

	/**
	 * Where the firmware descriptions are; callers append the firmware's number.
	 */
	public String getBaseUrl()
	{
		return System.getProperty("stub.server.url", "https://server.invalid").replaceAll("/+$", "") + "/kct/firmware/";
	}

	public String signedRequest(String request, String appKey, String appSecret)
	{
		return Jni.getInstance().e(appKey, appSecret, appId, false, getBaseUrl(), request, null);
	}

	public String queryCk(String appKey, String appSecret, String address, String name, Integer panelId)
	{
		return Jni.getInstance().c(appKey, appSecret, appId, false, panelId == null ? 0 : panelId, address, name);
	}

	public String getWatchFaceUrl(String appKey, String appSecret, int id, String features)
	{
		return Jni.getInstance().c(appKey, appSecret, appId, false, id, features, null);
	}

	public String getDialUrl(String accountId, String accountKey, int dialId, String type)
	{
		return Jni.getInstance().d(accountKey, accountId, type, false, dialId, appId);
	}

	public String getDownloadUrl(String userId, String token, int faceId, String api)
	{
		return Jni.getInstance().d(token, userId, api, false, faceId, appId);
	}
}
