/*
 * Parses text into a JSONObject, giving null instead of throwing when the text is not valid JSON.
 */
package com.bralabex.signala.Transport.longpolling;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	public static JSONObject ToJSONObject(String data) {
		JSONObject object = null;
		try {
			object = new JSONObject(data);
		} catch (JSONException e) {}
		// Still null here if the constructor threw, so callers must check for null.
		return object;
	}
}
