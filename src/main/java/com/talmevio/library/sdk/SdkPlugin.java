package com.talmevio.library.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 插件列表执行
 */
public class SdkPlugin {
	private static final String TAG = "SdkPlugin";

	/**
	 * Runs the plugin entries in the list's order: each entry's className gets
	 * runPlugin(Activity, JSONObject) with the entry. A plugin that fails is logged and skipped.
	 */
	public static void runPluginList(Activity activity, JSONObject pluginList) {
		// Entries run in the JSONObject's key order. Android's org.json keeps insertion order, and
		// SdkHelperTest relies on that.
		Iterator<String> keys = pluginList.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				JSONObject plugin = pluginList.getJSONObject(key);
				SdkHelper.callMethod(plugin.getString("className"), "runPlugin",
						new Class<?>[]{Activity.class, JSONObject.class}, new Object[]{activity, plugin});
			} catch (Throwable e) {Log.e(TAG, "plugin " + key + " failed: " + e);}
		}
	}
}
