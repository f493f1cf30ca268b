/*
 * Builds the request body for a guardian entry: a JSON object with cardName and phoneNumber, or
 * null if either put fails.
 */
package com.yunos.childwatch.model.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监护人信息
 */
public class WatcherInfo {

	public static JSONObject getRequestJson(String cardName, String phoneNumber) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("cardName", cardName);
			json.put("phoneNumber", phoneNumber);
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}

}
