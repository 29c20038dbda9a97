package com.sdks.pay;

import android.content.Context;

import com.talmevio.library.charge.ChargePayCallback;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing provider that the pay types of chargeData.txt name by className. It
 * answers unpaid, unless a test's own call to answer() has queued paid answers; each pay takes the
 * next answer in turn. init keeps the data it is given and getConfigValue answers from it.
 */
public class PaySDK {
	private static final LinkedList<Boolean> sAnswers = new LinkedList<Boolean>();
	private static JSONObject sData;

	public static void answer(boolean... paid) {
		sAnswers.clear();
		for (boolean p : paid) sAnswers.add(p);
	}

	public static void init(Context context, JSONObject data) {
		sData = data;
	}

	public static String getConfigValue(Context context, String key, String defaultValue) {
		return sData == null ? defaultValue : sData.optString(key, defaultValue);
	}

	public static void pay(Context context, String chargeID, JSONObject chargeData, ChargePayCallback callback) throws JSONException {
		Boolean paid = sAnswers.poll();
		JSONObject result = new JSONObject();
		if (paid == null || !paid) {
			result.put("msg", "unpaid");
			callback.result(false, result);
			return;
		}
		for (Iterator<String> types = chargeData.keys(); types.hasNext();) {
			JSONObject info = chargeData.getJSONObject(types.next()).optJSONObject("chargeInfo");
			JSONObject item = info == null ? null : info.optJSONObject(chargeID);
			if (item != null) {
				result.put("price", item.getString("price"));
				result.put("goodName", item.getString("goodName"));
				break;
			}
		}
		result.put("orderID", UUID.randomUUID().toString());
		result.put("msg", "paid");
		callback.result(true, result);
	}
}
