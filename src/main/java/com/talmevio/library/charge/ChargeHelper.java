package com.talmevio.library.charge;

import android.content.Context;
import android.util.Log;

import com.talmevio.library.sdk.SdkHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费上报
 */
public class ChargeHelper {
	private static final String TAG = "ChargeHelper";

	/**
	 * POSTs one charge report, with the channel and version, to the manifest's REPORT_URL on a
	 * thread of its own, so the caller never waits. A report that can't be sent is logged and dropped.
	 */
	public static void report(Context context, String chargeType, String method, String goodName, String msg, String orderID, String price, JSONObject params) {
		// The value is null when the manifest has no REPORT_URL. new URL then throws on the worker
		// thread, and the report is only logged.
		final String url = SdkHelper.getMetaValue(context, "REPORT_URL");
		// Fields are put into the caller's own params object, overwriting any keys of the same
		// names.
		final JSONObject data = params != null ? params : new JSONObject();
		try {
			data.put("chargeType", chargeType);
			data.put("method", method);
			data.put("goodName", goodName);
			data.put("msg", msg);
			data.put("orderID", orderID);
			data.put("price", price);
			data.put("channel", SdkHelper.mUMChannel);
			data.put("versionCode", SdkHelper.mVersionCode);
		} catch (JSONException e) {e.printStackTrace();}
		// The report is sent off the calling thread because Android refuses network access on the
		// main thread. Reports from separate calls can arrive in any order.
		new Thread(new Runnable() {public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				OutputStream out = conn.getOutputStream();
				out.write(data.toString().getBytes("UTF-8"));
				out.close();
				// The request, body included, goes out only once a response is asked for. Without
				// this line nothing may be sent.
				conn.getResponseCode();
				conn.disconnect();
			} catch (Exception e) {Log.e(TAG, "report to " + url + " failed: " + e);}
		}}).start();
	}
}
