package com.sdks.plugin;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in plugin, run by SdkPlugin.runPluginList: it keeps each entry it was run with.
 */
public class PluginSDK {
	public static final List<JSONObject> entries = Collections.synchronizedList(new ArrayList<JSONObject>());

	public static void runPlugin(Activity activity, JSONObject entry) {
		entries.add(entry);
	}
}
