package com.valbelia.bluetooth.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "data" field of the cloud service's answers.
 */
public final class JsonUtils
{
	private JsonUtils()
	{
	}

	public static String extractData(String json) throws JSONException
	{
		return new JSONObject(json).optString("data", null);
	}

	/**
	 * Null when the answer has no data array.
	 */
	public static JSONArray parseArray(String json) throws JSONException
	{
		return new JSONObject(json).optJSONArray("data");
	}
}
