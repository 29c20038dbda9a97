/*
 * Static helper that reads payment and ad provider lists from manifest meta-data and a JSON asset,
 * then sends payment, interstitial, banner and splash requests to provider classes through
 * reflection. init fills the shared static state (version, channel, provider arrays, mChargeData,
 * mOLConfig), and the other calls expect it to have run first because they read that state
 * directly. Payments walk mArrayChargeTypes in order, move to the next provider on failure, and
 * hand the outcome to the caller through reportCharge. Ads pick providers by weight from
 * getConfigPercent and drop to lower weights when one fails. Online values go through
 * getValueWithRule, which can filter by version range, time of day and channel prefix.
 */
package com.talmevio.library.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.talmevio.library.adv.AdvCallback;
import com.talmevio.library.charge.ChargeHelper;
import com.talmevio.library.charge.ChargePayCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
<p>{@linkplain #init(Context)} 初始化方法</p>
<p>{@linkplain #runPlugin(Activity)} 配置页面显示逻辑处理</p>
<p>{@linkplain #requestOLConfig(Context)} 在线参数读取方法</p>
<p>{@linkplain #getConfigValueString(Context, String)} 在线参数读取方法</p>
<p>{@linkplain #getParamValueString(Context, String, String)} 参数读取方法</p>
<p>{@linkplain #chargePay(Activity, String, boolean, ChargePayCallback)} 计费接口方法</p>
<p>{@linkplain #showAdv(Activity)} 广告显示接口方法</p>
<p>{@linkplain #showAdvSplash(Activity, ViewGroup, Class)} 闪屏界面显示方法</p>

 */
public class SdkHelper {
	private static final String TAG = "SdkHelper";
	/**
	 * Set when the class loads. Once 3000 ms have passed since then, getOLConfigValue stops
	 * waiting for the online config and returns null at once.
	 */
	private static long sTimeInit = System.currentTimeMillis();
	/**
	 * showAdv looks this class up first; when it is present, it handles the interstitial and the
	 * weighted provider list is not used.
	 */
	public static final String CLASS_NAME_ADV_HELPER = "com.talmevio.adv.AdvHelper";

	/**
	 * 版本号
	 */
	public static int mVersionCode;
	/**
	 * 版本名称
	 */
	public static String mVersionName;

	/**
	 * 渠道
	 */
	public static String mUMChannel = null;

	/**
	 * 配置文件读取计费SDK
	 */
	public static String[] mArrayChargeTypes = null;
	/** 顺序读取配置文件	 */
	public static String[] mArrayAdvType = null;

	/**
	 * 配置文档
	 */
	public static JSONObject mChargeData = null;
	/**
	 * Null until requestOLConfig assigns it; getOLConfigValue reads keys from it and waits briefly
	 * while it is still null.
	 */
	public static JSONObject mOLConfig = null;
	/**
	 * Makes requestOLConfig act only on its first call.
	 */
	private static boolean mRequestConfig = false;
	/**
	 * When non-null, runPlugin hands it to SdkPlugin on a background thread; while null, runPlugin
	 * only stores the activity in mPluginActivity.
	 */
	public static JSONObject mPluginList = null;			// json
	static Activity mPluginActivity = null;
	static ProgressDialog mProgressDialog;						// 请求联网等待对话对象

	/**
	 * 初始化
	 * @param context
	 */
	public static void init(Context context) {
		// Only the process whose name equals the package name goes on, so the static state is
		// filled in the main process only. If getProcessName returns null, equals is false and
		// init returns early; any exception thrown during the check is swallowed and init
		// continues.
		try {
			// 多进程的情况的处理
			String curProcess = getProcessName(context, android.os.Process.myPid());
			if (!context.getPackageName().equals(curProcess)) return;
		} catch (Throwable e) {e.printStackTrace();}
		Log.e("TAG", "SdkHelper init");
		try {
			// The version code is later compared against versioncode ranges in getValueWithRule.
			// If the lookup fails, both fields keep their defaults of 0 and null.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			mVersionCode = pi.versionCode;
			mVersionName = pi.versionName;
		} catch (Throwable e) {}
		// UM Channel
		mUMChannel = getMetaValue(context, "UMENG_CHANNEL");
		// PAY_SDK holds provider keys separated by '|', e.g. "A|B" gives {"A","B"}, and that order
		// is the order chargePay tries them. When the key is missing the array is empty, so
		// chargePay reports failure at once.
		String strPaySdk = getMetaValue(context, "PAY_SDK");
		if (strPaySdk != null) mArrayChargeTypes = strPaySdk.split("\\|");
		else mArrayChargeTypes = new String[0];
		// If ADV_SDK is missing, split on null throws, the exception is swallowed, and
		// mArrayAdvType stays null. The ad methods then do nothing, and showAdvSplash goes
		// straight to the next activity.
		try {mArrayAdvType = getMetaValue(context, "ADV_SDK").split("\\|");} catch (Throwable e) {}
		try {
			// chargeData.txt maps each provider key to an object with className, chargeInfo,
			// config and default entries, read by the payment and ad paths. An empty or missing
			// file gives "", charAt(0) throws, and mChargeData stays null.
			String data = getFromAssets(context, "chargeData.txt");
			// A leading non-ASCII character, such as a byte-order mark, is dropped so that
			// JSONObject can parse the rest.
			if (data.charAt(0) >= 128) {
				mChargeData = new JSONObject(data.substring(1));
			} else {
				mChargeData = new JSONObject(data);
			}
		} catch (Throwable e) {e.printStackTrace();}
		requestOLConfig(context);
		try {
			// Optional provider start-up; if the class is absent, the exception is printed and
			// ignored.
			callMethod("com.sdks.adv.BirdSDK", "init", new Class<?>[]{Context.class}, new Object[]{context});
		} catch (Throwable e) {e.printStackTrace();}
	}

	/**
	 * Scans the running processes for the given pid and returns its name, or null if the list is
	 * null or no entry matches.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	/**
	 * 配置宏界面显示处理逻辑
	 * @param activity
	 */
	public static void runPlugin(final Activity activity) {
		if (mPluginList != null) {
			new Thread(new Runnable() {public void run() {SdkPlugin.runPluginList(activity, mPluginList);}}).start();
		} else {
			// The activity is kept until a plugin list is available.
			mPluginActivity = activity;
		}
	}

	/**
	 * Looks up className under mChargeData[chargeType] and calls its static pay(Context, String,
	 * JSONObject, ChargePayCallback), passing the whole mChargeData. A missing entry throws a
	 * JSONException to the caller.
	 */
	public static void callMethodPay(Activity activity, String chargeType, String chargeID, ChargePayCallback callback) throws Exception {
		callMethod(mChargeData.getJSONObject(chargeType).getString("className"), "pay", 
				new Class<?>[]{Context.class, String.class, JSONObject.class, ChargePayCallback.class}, 
				new Object[]{activity, chargeID, mChargeData, callback});
	}

	/**
	 * endWhenSuccess is false, so init(Context, JSONObject) is attempted on every configured
	 * charge provider and each failure is ignored.
	 */
	public static void callAllSdkInit(Activity activity) {
		try {
			callSdkMethod("init", new Class<?>[]{Context.class, JSONObject.class}, new Object[]{activity, mChargeData}, false);
		} catch (Exception e) {}
	}

	/**
	 * Builds the result JSON for the caller's callback and, when report is true and params is
	 * non-null, also reports to ChargeHelper and the analytics event. A null params forces report
	 * off and sets a fixed success or failure message, while price, goodName and orderID stay
	 * null.
	 */
	public static void reportCharge(Activity activity, boolean success, String chargeType, String chargeID, JSONObject params, boolean report, ChargePayCallback callback) {
		String price = null, msg, goodName = null, orderID = null;
		if (params != null) {	
			price = params.optString("price", "");
			goodName = params.optString("goodName", "");
			msg = params.optString("msg", "");
			orderID = params.optString("orderID", "");
		} else {
			report = false;
			if (success) msg = "支付成功";
			else msg = "客户端异常";
		}
		JSONObject paramsCallback = new JSONObject();
		try {
			paramsCallback.put("result", success ? "1" : "0");
			paramsCallback.put("msg", msg);
			
			paramsCallback.put("chargeType", chargeType);
			paramsCallback.put("chargeID", chargeID);
			
			// In org.json, put with a null value removes the key, so these three keys are left out
			// when params was null.
			paramsCallback.put("price", price);
			paramsCallback.put("orderID", orderID);
			paramsCallback.put("goodName", goodName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The caller's callback runs before any reporting is done.
		callback.result(success, paramsCallback);
		if (report) {
			String methodReport;
			String methodEvent;
			if (success) {
				methodReport = "success";
				methodEvent = "pay_success";
			} else {
				methodReport = "failed";
				methodEvent = "pay_failed";
			}
			ChargeHelper.report(activity, chargeType, methodReport, goodName, msg, orderID, price, null);
			Map<String, String> map = new HashMap<String, String>();
			map.put("chargeType", chargeType);
			map.put("goodName", goodName);
			map.put("reason", msg);
			callUMOnEvent(activity, methodEvent, map);
		}
	}
	/**
	 * 计费接口
	 * @param activity
	 * @param chargeID
	 * @param callback
	 */
	public static int chargePay(final Activity activity, final String chargeID, boolean dialog, final ChargePayCallback callback) {
		// Returns 0 once the attempt is queued on the UI thread and -1 when no providers are
		// configured; the payment result itself arrives only through the callback.
		int result = 0;
		if (mArrayChargeTypes != null && mArrayChargeTypes.length > 0) {
			activity.runOnUiThread(new Runnable() {public void run() {
				try {
					mChargeData.getJSONObject("default").getInt(chargeID);
				} catch (Exception e) {}
				chargePayInternal(activity, 0, chargeID, dialog, true, callback);
			}});
		} else {
			Log.e("TAG", "mArrayChargeTypes null!");
			// params is null here, so reportCharge turns the report off and only calls back with
			// the failure.
			reportCharge(activity, false, "", chargeID, null, true, callback);
			result = -1;
		}
		return result;
	}

	/**
	 * When reportRequest is true, a pay_request event and a "request" report go out before the
	 * provider is called.
	 */
	private static void callPay(Activity activity, String chargeType, String chargeID, String goodName, String price, ChargePayCallback callback, boolean reportRequest) {
		if (reportRequest) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("chargeType", chargeType);
				map.put("goodName", goodName);
				callUMOnEvent(activity, "pay_request", map);
				ChargeHelper.report(activity, chargeType, "request", goodName, null, null, price, null);
			} catch (Exception e) {e.printStackTrace();}
		}
		try {
			callMethodPay(activity, chargeType, chargeID, callback);
		} catch (Exception e) {
			// Any reflection failure, including an exception thrown by the provider's pay, becomes
			// a failure with null params, which chargePayInternal treats as a reason to try the
			// next provider.
			callback.result(false, null);
		}
	}

	/**
	 * Returns true when no non-null entry follows chargeIndex, e.g. {"A", null, null} at index 0
	 * gives true. The result decides whether the next attempt sends a request report.
	 */
	static boolean isChargeIndexEnd(int chargeIndex) {
		boolean result = true;
		for (int i = chargeIndex + 1; i < mArrayChargeTypes.length; i++) {
			if (mArrayChargeTypes[i] != null) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Tries the provider at chargeIndex and wraps finalCallback so that success reports at once,
	 * failure recurses to chargeIndex + 1, and failure at the last index reports with that
	 * provider's params. Example: for {"A","B"}, A fails, so B is tried; if B also fails,
	 * reportCharge runs with chargeType "B". An index past the end reports failure with empty
	 * chargeType and no report.
	 */
	static void chargePayInternal(final Activity activity, final int chargeIndex, final String chargeID, boolean dialog, boolean reportRequest, final ChargePayCallback finalCallback) {
		if (chargeIndex >= mArrayChargeTypes.length) {
			reportCharge(activity, false, "", chargeID, null, false, finalCallback);
		} else {
			final String chargeType = mArrayChargeTypes[chargeIndex];
			final ChargePayCallback callback = new ChargePayCallback() {public void result(boolean success, JSONObject params) {
				if (success) {
					reportCharge(activity, true, chargeType, chargeID, params, true, finalCallback);
				} else if (chargeIndex + 1 < mArrayChargeTypes.length) {
					chargePayInternal(activity, chargeIndex + 1, chargeID, dialog, !isChargeIndexEnd(chargeIndex), finalCallback);
				} else {
					reportCharge(activity, false, chargeType, chargeID, params, true, finalCallback);
				}
			}};
			// Null entries, as left by sortArrayByConfig, fail immediately and so move straight to
			// the next provider.
			if (chargeType == null) {callback.result(false, null);return;}
			try {
				// The item is read from mChargeData[chargeType].chargeInfo[chargeID] and must hold
				// goodName and price. If it is missing, the failure carries an empty JSONObject
				// rather than null, so a failure at the last index is still reported, with empty
				// strings.
				JSONObject chargeItem = mChargeData.getJSONObject(chargeType).getJSONObject("chargeInfo").getJSONObject(chargeID);
				final String goodName = chargeItem.getString("goodName");
				final String price = chargeItem.getString("price");
				activity.runOnUiThread(new Runnable() {public void run() {
					callPay(activity, chargeType, chargeID, goodName, price, callback, reportRequest);}
				});
			} catch (Throwable e) {Log.e(TAG, "chargeType=" + chargeType + " chargeID=" + chargeID + " failed");callback.result(false, new JSONObject());}
		}
	}
	
	/**
	 * Shows an interstitial from the provider at advIndex. On failure it moves to the best
	 * provider with a strictly lower weight. Example: with weights {30,50,50,0} it starts at index
	 * 1, then tries index 0 with limit 49, then gets -1 with limit 29 and stops. Index 2 is never
	 * tried because its weight equals the first one's.
	 */
	private static void showAdvInternal(final Activity activity, final String[] advTypes, final int[] advPercent, final int advIndex) {
		if (advIndex < advTypes.length) {
			final int percent = advPercent[advIndex];
			AdvCallback callback = new AdvCallback() {public void result(boolean success, JSONObject params) {
				if (!success) {
					if (params != null) {
						try {
							String isContinue = params.getString("continue");
							// A provider that fails with continue "0" ends the chain. A params
							// without that key throws, which is caught, and the fallback goes on.
							if (isContinue != null && "0".equals(isContinue)) {
								return;
							}
						} catch (JSONException e) {}
					}
					int index = getBestPercentIndex(advPercent, percent - 1);
					if (index >= 0) showAdvInternal(activity, advTypes, advPercent, index);
				}
			}};
			activity.runOnUiThread(new Runnable() {public void run() {
				try {
					String className = mChargeData.getJSONObject(advTypes[advIndex]).getString("className");
					callMethod(className, "showAdv", 
							new Class<?>[]{Activity.class, JSONObject.class, AdvCallback.class}, 
							new Object[]{activity, mChargeData, callback});
				} catch (Exception e) {e.printStackTrace();callback.result(false, null);}
			}});
		}
	}

	/**
	 * Forwards to the analytics onEvent through reflection; if the class or method is absent, the
	 * call is skipped silently.
	 */
	private static void callUMOnEvent(Context context, String key, Map<String, String> data) {
		try {
			callMethod("com.umeng.analytics.MobclickAgent", "onEvent", 
					new Class<?>[]{Context.class, String.class, Map.class}, 
					new Object[]{context, key, data});
		} catch (Throwable e) {}
	}

	/**
	 * No network gives an empty config at once. Otherwise a background thread assigns it, so
	 * mOLConfig can stay null for a short time after the first call.
	 */
	public static void requestOLConfig(final Context context) {
		if (mRequestConfig == false) {
			mRequestConfig = true;
			if (!isNetworkConnected(context)) mOLConfig = new JSONObject();
			else {Thread thread = new Thread(new Runnable() {public void run() {
				// 在线配置默认为空
				mOLConfig = new JSONObject();
			}});thread.start();}
		}
	}

	/**
	 * While mOLConfig is null, this polls every 100 ms for up to about 3100 ms, but only during
	 * the first 3000 ms after class load; later calls return null without waiting. If the config
	 * is still null afterwards, opt throws, the exception is caught, and the result is null.
	 * Non-string values come back as their toString text.
	 */
	public static String getOLConfigValue(Context context, String key) {
		String result = null;
		if (key == null) return result;
		if (mOLConfig == null) {
			requestOLConfig(context);
			long t = System.currentTimeMillis();
			if (t - sTimeInit >= 3000) return null;
			long delay = 0;
			while (mOLConfig == null) {
				try {Thread.sleep(100);} catch (InterruptedException e) {}
				delay = System.currentTimeMillis() - t;
				if (delay >= 3100) break;
			}
			Log.e("TAG", "wait=" + delay + " key=" + key);
		}
		try {
			Object value = mOLConfig.opt(key);
			if (value != null) {
				result = value.toString();
			}
		} catch (Throwable e) {}
		return result;
	}

	/**
	 * Reflective lookup; a null or failing result gives null.
	 */
	@Deprecated
	private static String getUMConfigValue(Context context, String key) {
		String result = null;
		try {
			Object object = callMethod("com.umeng.analytics.MobclickAgent", "getConfigParams", 
					new Class<?>[]{Context.class, String.class}, 
					new Object[]{context, key});
			result = object.toString();
		} catch (Exception e) {}
		return result;
	}

	/**
	 * An online value that is not a JSON array is returned as is. A JSON array is read as rules,
	 * and the value of the first item whose versioncode range, time window and channelprefix all
	 * match is returned; otherwise null. Example:
	 * [{"value":"1","versioncode":"10-20"},{"value":"0"}] gives "1" at version 15 and "0" at
	 * version 25.
	 */
	private static String getValueWithRule(Context context, String key) {
		String value = getOLConfigValue(context, key);
		if (!TextUtils.isEmpty(value)) {
			JSONArray jsonValue;
			try {
				jsonValue = new JSONArray(value);
			} catch (JSONException e) {
				return value;
			}
			String nowTime = null;
			int count = jsonValue.length();
			for (int i = 0; i < count; i++) {
				JSONObject item = jsonValue.optJSONObject(i);
				if (item != null) {
					value = item.optString("value", null);
					String versioncode = item.optString("versioncode", null);
					String time = item.optString("time", null);
					String channelprefix = item.optString("channelprefix", null);
					try {
						if (versioncode != null) {
							String[] ts = versioncode.split("-");
							// Ranges need exactly two parts and are inclusive; a value like "10"
							// skips the item, and a non-number throws and also skips it.
							if (ts.length == 2) {
								if (mVersionCode >= Integer.parseInt(ts[0]) && mVersionCode <= Integer.parseInt(ts[1])) {
								} else continue;
							} else continue;
						}// versioncode
						if (time != null) {
							String[] ts = time.split("-");
							if (ts.length == 2) {
								String ts0 = ts[0];
								String ts1 = ts[1];
								// The current time is formatted once per call and only when an
								// item has a time rule.
								if (nowTime == null) {DateFormat df = new SimpleDateFormat("HH:mm");nowTime = df.format(new Date());}
								// Fixed-width HH:mm strings sort like times, so string comparison
								// works. A start later than the end wraps past midnight: for
								// 18:00-07:00, 23:30 and 06:00 match but 12:00 does not.
								if (ts0.compareTo(ts1) <= 0) {
									if (nowTime.compareTo(ts0) >= 0 && nowTime.compareTo(ts1) <= 0) {
									} else continue;
								} else {
									if (nowTime.compareTo(ts0) >= 0 || nowTime.compareTo(ts1) <= 0) {// ts0=18:00 ts1=07:00
									} else continue;
								}
							} else continue;
						}//time
						// An item without channelprefix matches any channel. Any exception while
						// checking an item skips that item and the loop goes on.
						if (channelprefix == null || mUMChannel.startsWith(channelprefix)) {
							return value;
						}
					} catch (Throwable e) {}
				}
			}
			return null;
		} else return null;
	}

	/**
	 * 在线读取参数属性
	 */
	public static String getConfigValueString(Context context, String key) {
		// The channel-specific key is tried first, e.g. key ad_spot_switch on channel c1 looks up
		// ad_spot_switch_c1, then falls back to the plain key. Empty strings are returned as null.
		String priKey = key + "_" + mUMChannel;
		String value = getValueWithRule(context, priKey);
		if (value == null || "".equals(value)) {// 查找key，如果没有，则获取key
			value = getValueWithRule(context, key);
			if (value == null || "".equals(value)) {
				value = null;
			}
		}
		return value;
	}

	/**
	 * Returns "1" when the online value id_key is "1", "0" when it is anything else; without an
	 * online value, "1" only when defaultValue is "1".
	 */
	public static String getParamValueString(Context context, String key, String defaultValue) {
		boolean defaultV = false;
		if (defaultValue != null) {
			if (defaultValue.compareTo("1") == 0) defaultV = true;
		}
		// The lookup goes through getValueWithRule directly, so no channel-specific key is tried
		// here, unlike getConfigValueString.
		String value = getValueWithRule(context, "id_" + key);//  获取key配置，如果失败，则判断是否允许
		if (value != null) {
			defaultV = value.compareTo("1") == 0;
		}
		return defaultV ? "1" : "0";
	}

	/**
	 * Asks each charge provider in order for getConfigValue(context, key, null) and returns the
	 * first non-null result. A missing provider, a reflection error or a non-String result skips
	 * that provider; if none answers, defaultValue is returned.
	 */
	public static String getSDKConfigValueString(Context context, String key, String defaultValue) {
		if (mArrayChargeTypes != null) {
			for (int i = 0; i < mArrayChargeTypes.length; i++) {
				try {
					String t = mArrayChargeTypes[i];
					if (t != null) {
						String className = mChargeData.getJSONObject(t).getString("className");
						Object obj = callMethod(className, "getConfigValue", 
								new Class<?>[]{Context.class, String.class, String.class}, 
								new Object[]{context, key, null});
						if (obj != null) {
							return (String)obj;
						}
					}
				} catch (Exception e) {}
			}
		}
		return defaultValue;
	}
	/**
	 * The work is posted to the UI thread and the method always returns 0. A null or "0"
	 * ad_spot_switch shows nothing.
	 */
	public static int showAdv(final Activity activity) {
		activity.runOnUiThread(new Runnable() {public void run() {
			String ad_spot_switch = getConfigValueString(activity, "ad_spot_switch");
			if (ad_spot_switch != null && !"0".equals(ad_spot_switch)) {
				Class<?> advHelperClass = null;
				try {
					advHelperClass = Class.forName(CLASS_NAME_ADV_HELPER);
				} catch (ClassNotFoundException e) {}
				if (advHelperClass != null) {
					try {
						callMethod(CLASS_NAME_ADV_HELPER, "showAdv", new Class<?>[]{Context.class}, new Object[]{activity});
					} catch (Exception e) {e.printStackTrace();}
				} else if (mArrayAdvType != null && mArrayAdvType.length > 0) {
					try {
						int[] advPercent = new int[mArrayAdvType.length];
						// Weights are recomputed from config on every call, so online changes
						// apply on the next call.
						for (int i = mArrayAdvType.length - 1; i >= 0; i--) {
							String t = mArrayAdvType[i];
							advPercent[i] = getConfigPercent(activity, t);
						}
						int index = getBestPercentIndex(advPercent, Integer.MAX_VALUE);
						showAdvInternal(activity, mArrayAdvType, advPercent, index);
					} catch (Exception e) {e.printStackTrace();}
				}
			}
		}});
		return 0;
	}
	/**
	 * Unlike showAdv, the switch check and weight lookup run on the caller's thread; only the
	 * provider call is posted to the UI thread.
	 */
	public static void showBanner(Activity activity, ViewGroup viewBanner) {
		String ad_spot_switch = getConfigValueString(activity, "ad_spot_switch");
		if (ad_spot_switch != null && !"".equals(ad_spot_switch) && !"0".equals(ad_spot_switch)) {
			if (mArrayAdvType != null && mArrayAdvType.length > 0) {
				try {
					int[] advPercent = new int[mArrayAdvType.length];
					for (int i = mArrayAdvType.length - 1; i >= 0; i--) {
						String t = mArrayAdvType[i];
						advPercent[i] = getConfigPercent(activity, t);
					}
					int index = getBestPercentIndex(advPercent, Integer.MAX_VALUE);
					showBannerInternal(activity, viewBanner, mArrayAdvType, advPercent, index);
				} catch (Exception e) {e.printStackTrace();}
			}
		}
	}
	/**
	 * Uses the same strictly-lower-weight fallback and continue "0" rule as showAdvInternal,
	 * calling the provider's static showBanner.
	 */
	private static void showBannerInternal(final Activity activity, final ViewGroup viewBanner, final String[] advTypes, final int[] advPercent, final int advIndex) {
		if (advIndex < advTypes.length) {
			final int percent = advPercent[advIndex];
			AdvCallback callback = new AdvCallback() {public void result(boolean success, JSONObject params) {
				if (!success) {
					if (params != null) {
						try {
							String isContinue = params.getString("continue");
							if (isContinue != null && "0".equals(isContinue)) {
								return;
							}
						} catch (JSONException e) {}
					}
					int index = getBestPercentIndex(advPercent, percent - 1);
					if (index >= 0) showBannerInternal(activity, viewBanner, advTypes, advPercent, index);
				}
			}};
			activity.runOnUiThread(new Runnable() {public void run() {
				try {
					String className = mChargeData.getJSONObject(advTypes[advIndex]).getString("className");
					callMethod(className, "showBanner", 
							new Class<?>[]{Activity.class, ViewGroup.class, JSONObject.class, boolean.class, AdvCallback.class}, 
							new Object[]{activity, viewBanner, mChargeData, true, callback});
				} catch (Exception e) {e.printStackTrace();callback.result(false, null);}
			}});
		}
	}
	/**
	 * Only a provider success reaches finalCallback, with {"type":"banner","result":"1"}. Failures
	 * fall back to lower weights, and when none is left, finalCallback is not called.
	 */
	private static void showFloatBannerInternal(final Activity activity, final boolean isTop, final String[] advTypes, final int[] advPercent, final int advIndex, 
			final AdvCallback finalCallback) {
		if (advIndex < advTypes.length) {
			final int percent = advPercent[advIndex];
			AdvCallback callback = new AdvCallback() {public void result(boolean success, JSONObject params) {
				if (!success) {
					if (params != null) {
						try {
							String isContinue = params.getString("continue");
							if (isContinue != null && "0".equals(isContinue)) {
								return;
							}
						} catch (JSONException e) {}
					}
					int index = getBestPercentIndex(advPercent, percent - 1);
					if (index >= 0) showFloatBannerInternal(activity, isTop, advTypes, advPercent, index, finalCallback);
				} else {
					JSONObject paramsCallback = new JSONObject();
					try {
						paramsCallback.put("type", "banner");paramsCallback.put("result", "1");
					} catch (JSONException e) {e.printStackTrace();}
					finalCallback.result(true, paramsCallback);
				}
			}};
			activity.runOnUiThread(new Runnable() {public void run() {
				try {
					String className = mChargeData.getJSONObject(advTypes[advIndex]).getString("className");
					callMethod(className, "showFloatBanner", 
							new Class<?>[]{Activity.class, JSONObject.class, boolean.class, AdvCallback.class}, 
							new Object[]{activity, mChargeData, isTop, callback});
				} catch (Exception e) {callback.result(false, null);}
			}});
		}
	}
	public static int showFloatBanner(final Activity activity, boolean isTop, final AdvCallback finalCallback) {
		activity.runOnUiThread(new Runnable() {public void run() {
			String ad_spot_switch = getConfigValueString(activity, "ad_spot_switch");
			if (ad_spot_switch != null && !"0".equals(ad_spot_switch)) {
				if (mArrayAdvType != null && mArrayAdvType.length > 0) {
					try {
						int[] advPercent = new int[mArrayAdvType.length];
						for (int i = mArrayAdvType.length - 1; i >= 0; i--) {
							String t = mArrayAdvType[i];
							advPercent[i] = getConfigPercent(activity, t);
						}
						int index = getBestPercentIndex(advPercent, Integer.MAX_VALUE);
						if (index >= 0) showFloatBannerInternal(activity, isTop, mArrayAdvType, advPercent, index, finalCallback);
					} catch (Exception e) {e.printStackTrace();}
				}
			}
		}});
		return 0;
	}
	/**
	 * Finishing the current activity removes it from the back stack, so Back does not return to
	 * it.
	 */
	private static void showActivity(Activity activity, Class<?> nextActivity) {
		Intent intent = new Intent();
		intent.setClass(activity, nextActivity);
		activity.startActivity(intent);
		activity.finish();
	}
	/**
	 * Every outcome ends in showActivity except a provider failure with continue "0": the index
	 * runs past the end, a provider succeeds, or no lower weight remains.
	 */
	private static void showAdvSplashInternal(final Activity activity, final ViewGroup viewGroup, final Class<?> nextActivity, final String[] advTypes, final int[] advPercent, final int advIndex) {
		if (advIndex >= advTypes.length) showActivity(activity, nextActivity);
		else {
			final int percent = advPercent[advIndex];
			AdvCallback callback = new AdvCallback() {public void result(boolean success, JSONObject params) {
				if (!success) {
					if (params != null) {
						try {
							String isContinue = params.getString("continue");
							if (isContinue != null && "0".equals(isContinue)) {
								return;
							}
						} catch (JSONException e) {}
					}
					int index = getBestPercentIndex(advPercent, percent - 1);
					if (index >= 0) showAdvSplashInternal(activity, viewGroup, nextActivity, advTypes, advPercent, index);
					else showActivity(activity, nextActivity);
				} else {
					showActivity(activity, nextActivity);
				}
			}};
			activity.runOnUiThread(new Runnable() {public void run() {
				try {
					String className = mChargeData.getJSONObject(advTypes[advIndex]).getString("className");
					callMethod(className, "showAdvSplash", 
							new Class<?>[]{Activity.class, ViewGroup.class, JSONObject.class, Class.class, AdvCallback.class}, 
							new Object[]{activity, viewGroup, mChargeData, nextActivity, callback});
				} catch (Exception e) {callback.result(false, null);}
			}});
		}
	}
	/**
	 * Falls back to opening nextActivity when the switch is off, no ad types are configured, no
	 * weight is above 0, or an exception occurs.
	 */
	public static int showAdvSplash(final Activity activity, final ViewGroup viewGroup, final Class<?> nextActivity) {
		activity.runOnUiThread(new Runnable() {public void run() {
			// 开屏开关判断
			String ad_spot_switch = getConfigValueString(activity, "ad_spot_switch");
			boolean showSplash = false;
			if (ad_spot_switch != null && !"0".equals(ad_spot_switch)) {
				if (mArrayAdvType != null && mArrayAdvType.length > 0) {
					try {
						int[] advPercent = new int[mArrayAdvType.length];
						for (int i = mArrayAdvType.length - 1; i >= 0; i--) {
							String t = mArrayAdvType[i];
							advPercent[i] = getConfigPercent(activity, t);
						}
						int index = getBestPercentIndex(advPercent, Integer.MAX_VALUE);
						if (index >= 0) {
							showAdvSplashInternal(activity, viewGroup, nextActivity, mArrayAdvType, advPercent, index);
							showSplash = true;
						}
						if (!showSplash) showActivity(activity, nextActivity);
					} catch (Exception e) {e.printStackTrace();showActivity(activity, nextActivity);}
				} else showActivity(activity, nextActivity);
			} else showActivity(activity, nextActivity);
		}});
		return 0;
	}

	/**
	 * With endWhenSuccess true, it returns the result of the first provider call that does not
	 * throw, even if that result is null. With false, it calls every provider and returns null.
	 * Null entries and failing providers are skipped.
	 */
	public static Object callSdkMethod(String methodName, Class<?>[] parameterTypes, Object[] params, boolean endWhenSuccess) throws NoSuchMethodException {
		if (mArrayChargeTypes == null)return null;
		for (int i = 0; i < mArrayChargeTypes.length; i++) {
			try {
				String t = mArrayChargeTypes[i];
				if (t != null) {
					Object o = callMethod(mChargeData.getJSONObject(t).getString("className"), methodName, parameterTypes, params);
					if (endWhenSuccess) return o;
				} else continue;
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * getMethod finds only public methods, and invoke is given a null receiver, so the target must
	 * be static. A missing class or method throws to the caller.
	 */
	public static Object callMethod(String className, String methodName, Class<?>[] parameterTypes, 
			Object[] params) throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Class<?> curClass = Class.forName(className);
		if (curClass != null) {
			Method method = curClass.getMethod(methodName, parameterTypes);
			if (method != null) return method.invoke(null, params);
		}
		throw new ClassNotFoundException();
	}
	
	/**
	 * Returns the index of the largest percent that is above 0 and at most maxPercent, or -1 if none
	 * qualifies. The loop runs from the end and uses <=, so on a tie the lowest index wins.
	 * Example: {30, 50, 50, 0} with Integer.MAX_VALUE gives 1; calling again with 49 gives 0.
	 */
	private static int getBestPercentIndex(int[] advPercent, int maxPercent) {
		int currentIndex = -1;
		for (int i = advPercent.length - 1; i >= 0; i--) {
			int percent = advPercent[i];
			if (percent <= maxPercent && percent > 0) {if (currentIndex < 0) currentIndex = i;else
				if (advPercent[currentIndex] <= percent) currentIndex = i;}
		}
		return currentIndex;
	}

	/**
	 * Returns the weight for an ad or charge type. A null type gives 0. When the entry has a
	 * config key, the online value under that key is parsed as an integer; otherwise the entry's
	 * default is parsed; otherwise the weight is 1. Example: {"A":{"config":"a_pct"}} with online
	 * a_pct "40" gives 40. A non-numeric value throws NumberFormatException to the caller.
	 */
	public static int getConfigPercent(Context context, String typeName) {
		int percent = 1;
		if (typeName == null) percent = 0;
		else {
			JSONObject typeItem;
			String configName = null, configDefault = null;
			try {
				typeItem = mChargeData.getJSONObject(typeName);
				configName = typeItem.optString("config", null);
				// config is read before default, so an entry without default keeps configName even
				// though getString throws here.
				configDefault = typeItem.getString("default");
			} catch (JSONException e) {}
			if (configName != null) {
				String value = getConfigValueString(context, configName);
				if (value != null) percent = Integer.parseInt(value);
			} else if (configDefault != null) {
				percent = Integer.parseInt(configDefault);
			}
		}
		return percent;
	}

	/**
	 * Sorts arrayType in place by descending weight and sets entries with weight 0 or less to
	 * null.
	 */
	public static void sortArrayByConfig(Context context, String[] arrayType) {
		// Each pass leaves the smallest remaining weight at position i. Weights are looked up
		// again on every comparison.
		for (int i = arrayType.length - 1; i >= 0; i--) {
			String ti = arrayType[i];
			if (ti == null) continue;
			int pi = getConfigPercent(context, ti);
			if (pi <= 0) {arrayType[i] = null;continue;}
			for (int j = i - 1; j >= 0; j--) {
				String tj = arrayType[j];
				if (tj == null) continue;
				int pj = getConfigPercent(context, tj);
				if (pj <= 0) {arrayType[j] = null;continue;}
				// After a swap, ti and pi follow the item now at i. Example: {A=10, B=30, C=20}
				// becomes {C,B,A} after i=2 and then {B,C,A} after i=1.
				if (pi > pj) {arrayType[i] = tj;arrayType[j] = ti;ti = tj;pi = pj;}
			}
		}
	}
	/**
	 * AndoridManiFest 读取属性
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public static String getMetaValue(Context context, String metaKey) {
		// Returns String values as is and Integer values as text; other types, a missing key or
		// missing meta-data give null.
		String result = null;
		if (context != null && metaKey != null) {
			try {
				Bundle metaData = null;
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (ai != null) metaData = ai.metaData;
				Object value = metaData.get(metaKey);
				if (value == null) result = null;
				else if (value instanceof String) result = (String)value;
				else if (value instanceof Integer) result = value.toString();
			} catch (Throwable e) {}
		}
		return result;
	}
	/**
	 * AndoridManiFest 读取属性
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public static int getMetaValueInt(Context context, String metaKey, int defaultValue) {
		// Bundle.getInt also returns defaultValue when the entry is stored as another type, such
		// as a string.
		if (context != null && metaKey != null) {
			try {
				Bundle metaData = null;
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (ai != null) metaData = ai.metaData;
				// A key missing from the meta-data keeps defaultValue.
				if (metaData != null) defaultValue = metaData.getInt(metaKey, defaultValue);
			} catch (PackageManager.NameNotFoundException e) {}
		}
		return defaultValue;
	}
	/**
	 * 访问asserts文件中的数据
	 * @return 文件内容
	 */
	public static String getFromAssets(Context context, String fileName){
		// Lines are joined without line breaks, so multi-line JSON still parses. Any error prints
		// the exception and returns "".
		try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName))) {
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			StringBuffer result = new StringBuffer();
			while((line = bufReader.readLine()) != null)
				result.append(line);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns false for a null context or when there is no active network.
	 */
	private static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = 
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	private static void showProgressDialog(Activity activity, String msg) {
		// One dialog is created with the first activity passed in and then reused for later calls.
		if (mProgressDialog == null) mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(msg);
		if (!mProgressDialog.isShowing()) mProgressDialog.show();
	}
	
	public static void dismissProgressDialog(Activity activity) {
		// Only a dialog that is showing is dismissed; the instance is kept for reuse.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
