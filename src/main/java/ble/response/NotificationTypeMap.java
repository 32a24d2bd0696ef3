package ble.response;

import java.util.HashMap;
import java.util.Map;

/**
 * The notification type a KCT LE watch shows for an app's package (10 is "other").
 */
public final class NotificationTypeMap
{
	public static final Map<String, Integer> TYPES = new HashMap<>();

	static
	{
		TYPES.put("com.tencent.mobileqq", 1);
		TYPES.put("com.tencent.mm", 2);
		TYPES.put("com.facebook.katana", 3);
		TYPES.put("com.twitter.android", 4);
		TYPES.put("com.whatsapp", 5);
		TYPES.put("com.linkedin.android", 6);
		TYPES.put("com.instagram.android", 7);
		TYPES.put("com.facebook.orca", 8);
		TYPES.put("jp.naver.line.android", 9);
		TYPES.put("com.skype.raider", 11);
		TYPES.put("com.viber.voip", 12);
	}

	private NotificationTypeMap()
	{
	}
}
