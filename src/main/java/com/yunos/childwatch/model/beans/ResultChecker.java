/*
 * Reads the boolean result field of a server reply; a parse failure, a missing key or an
 * unreadable value all give false.
 */
package com.yunos.childwatch.model.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于检查服务器返回结果
 * 
 */
public class ResultChecker {

	public static boolean isSuccess(String result) {
		boolean success = false;
		try {
			JSONObject jo = new JSONObject(result);
			success = jo.getBoolean("result");
		} catch (JSONException e) {
		}
		return success;
	}

}
