/*
 * Stand-in for the hybrid-app engine's JSON parameters, which can't be had here: a JSON object
 * whose put throws nothing.
 */
package com.uzmap.pkg.uzcore.external;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams extends JSONObject {

	@Override
	public JsonParams put(String name, Object value) {
		try {
			super.put(name, value);
		} catch (JSONException e) {
		}
		return this;
	}
}
