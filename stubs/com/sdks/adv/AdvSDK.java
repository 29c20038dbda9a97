package com.sdks.adv;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.talmevio.library.adv.AdvCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad provider that the ad types of chargeData.txt name by className. It keeps
 * each call and answers success at once, putting a grey placeholder view into the ViewGroup where
 * one is given; a test's own call to fail() makes its next answers fail, with "continue":"0" when
 * asked to stop the chain.
 */
public class AdvSDK {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static int sFailures;
	private static boolean sStop;

	public static void fail(int count, boolean stop) {
		sFailures = count;
		sStop = stop;
	}

	public static void showAdv(Activity activity, JSONObject chargeData, AdvCallback callback) throws JSONException {
		answer("showAdv", null, callback);
	}

	public static void showBanner(Activity activity, ViewGroup viewBanner, JSONObject chargeData, boolean show, AdvCallback callback) throws JSONException {
		answer("showBanner", viewBanner, callback);
	}

	public static void showFloatBanner(Activity activity, JSONObject chargeData, boolean isTop, AdvCallback callback) throws JSONException {
		answer("showFloatBanner", null, callback);
	}

	public static void showAdvSplash(Activity activity, ViewGroup viewGroup, JSONObject chargeData, Class<?> nextActivity, AdvCallback callback) throws JSONException {
		answer("showAdvSplash", viewGroup, callback);
	}

	private static void answer(String method, ViewGroup viewGroup, AdvCallback callback) throws JSONException {
		calls.add(method);
		JSONObject params = new JSONObject();
		if (sFailures > 0) {
			sFailures--;
			if (sStop) params.put("continue", "0");
			callback.result(false, params);
			return;
		}
		if (viewGroup != null) {
			View ad = new View(viewGroup.getContext());
			ad.setBackgroundColor(Color.GRAY);
			viewGroup.addView(ad);
		}
		callback.result(true, params);
	}
}
