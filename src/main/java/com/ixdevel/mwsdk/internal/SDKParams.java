/*
 * At construction, copies every top-level key of the JSON into a map of strings.
 */
package com.ixdevel.mwsdk.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** The SDK's settings as strings; getInt parses the string value. */
public class SDKParams {

	private final Map<String, String> values = new HashMap<String, String>();

	public SDKParams(JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns numbers and nested values into their text, so 5 becomes "5".
			values.put(key, json.optString(key));
		}
	}

	public String getString(String key) {
		return values.get(key);
	}

	public int getInt(String key) {
		// Throws NumberFormatException when the key is missing or its value is not an integer; "5"
		// gives 5.
		return Integer.parseInt(values.get(key));
	}
}
