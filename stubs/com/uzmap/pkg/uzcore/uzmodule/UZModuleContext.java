/*
 * Stand-in for the hybrid-app engine's call context, which can't be had here: the arguments of
 * one script call.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

	private final JSONObject args;

	public UZModuleContext(JSONObject args) {
		this.args = args;
	}

	public JSONObject optJSONObject(String name) {
		return args.optJSONObject(name);
	}

	public JSONArray optJSONArray(String name) {
		return args.optJSONArray(name);
	}
}
