/*
 * Robolectric tests of SdkHelper's lookups: plugins run from the static plugin list, online config
 * values with channel keys and rule lists, on/off params, ordering by weight, and manifest
 * meta-data and asset reads. The online config is replaced by an empty one before each test.
 */
package com.talmevio.library.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.sdks.plugin.PluginSDK;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.jgame.GameActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clearOnlineConfig() {
		SdkHelper.mOLConfig = new JSONObject();
	}

	/** The plugin list is static: left set, it would run plugins in every later test's GameActivity. */
	@After
	public void clearPluginList() {
		SdkHelper.mPluginList = null;
	}

	@Test
	public void runPluginRunsEachPluginOfTheList() throws Exception {
		// A null list must run nothing; the 200 ms sleep gives plugins run on another thread time
		// to show up.
		PluginSDK.entries.clear();
		SdkHelper.mPluginList = null;
		Robolectric.buildActivity(GameActivity.class).setup();
		Thread.sleep(200);
		assertTrue(PluginSDK.entries.isEmpty());

		// The entry with a missing class is logged and skipped, so only first and last run, and
		// their n values check list order; polling waits up to five seconds.
		SdkHelper.mPluginList = new JSONObject()
				.put("first", new JSONObject().put("className", "com.sdks.plugin.PluginSDK").put("n", 1))
				.put("missing", new JSONObject().put("className", "com.sdks.plugin.Missing"))
				.put("last", new JSONObject().put("className", "com.sdks.plugin.PluginSDK").put("n", 2));
		Robolectric.buildActivity(GameActivity.class).setup();
		for (int i = 0; i < 100 && PluginSDK.entries.size() < 2; i++) Thread.sleep(50);
		assertEquals(2, PluginSDK.entries.size());
		assertEquals(1, PluginSDK.entries.get(0).getInt("n"));
		assertEquals(2, PluginSDK.entries.get(1).getInt("n"));
	}

	@Test
	public void configValuePrefersChannelKeyAndDropsEmpty() throws Exception {
		// The key with the channel suffix, dangbei, wins over the plain key. Once it is empty the
		// plain value is used, and an empty value reads as null.
		SdkHelper.mOLConfig.put("key", "plain").put("key_dangbei", "channel").put("empty", "");
		assertEquals("channel", SdkHelper.getConfigValueString(app, "key"));
		SdkHelper.mOLConfig.put("key_dangbei", "");
		assertEquals("plain", SdkHelper.getConfigValueString(app, "key"));
		assertNull(SdkHelper.getConfigValueString(app, "empty"));
		assertEquals("plain", SdkHelper.getOLConfigValue(app, "key"));
	}

	@Test
	public void configValueRulesFirstMatchWins() throws Exception {
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		long now = System.currentTimeMillis(), minute = 60000L;
		// Wrapping past midnight when the day allows: from an hour ahead to half an hour ahead holds now.
		String around = hhmm.format(new Date(now + 60 * minute)) + "-" + hhmm.format(new Date(now + 30 * minute));
		// 'ahead' begins half an hour from now, so it doesn't hold yet and the later 'around'
		// entry is chosen.
		String ahead = hhmm.format(new Date(now + 30 * minute)) + "-" + hhmm.format(new Date(now + 60 * minute));
		SdkHelper.mOLConfig.put("time", new JSONArray()
				.put(new JSONObject().put("time", ahead).put("value", "ahead"))
				.put(new JSONObject().put("time", around).put("value", "around"))
				.put(new JSONObject().put("value", "any")).toString());
		assertEquals("around", SdkHelper.getConfigValueString(app, "time"));
		// Version code is 10 and the channel is dangbei. Range 11-20 and prefix other fail; the
		// third entry needs both 1-10 and prefix dang and gets both. When no entry matches, the
		// result is null.
		SdkHelper.mOLConfig.put("rule", new JSONArray()
				.put(new JSONObject().put("versioncode", "11-20").put("value", "newer"))
				.put(new JSONObject().put("channelprefix", "other").put("value", "other"))
				.put(new JSONObject().put("versioncode", "1-10").put("channelprefix", "dang").put("value", "this"))
				.put(new JSONObject().put("value", "any")).toString());
		assertEquals("this", SdkHelper.getConfigValueString(app, "rule"));
		SdkHelper.mOLConfig.put("none", new JSONArray().put(new JSONObject().put("versioncode", "11-20").put("value", "newer")).toString());
		assertNull(SdkHelper.getConfigValueString(app, "none"));
	}

	@Test
	public void paramValueOnlineValueDecides() throws Exception {
		// Without an id_ online key the passed default decides, and a null default gives 0. Once
		// id_pay is set, its value overrides the default either way.
		assertEquals("1", SdkHelper.getParamValueString(app, "pay", "1"));
		assertEquals("0", SdkHelper.getParamValueString(app, "pay", null));
		SdkHelper.mOLConfig.put("id_pay", "0");
		assertEquals("0", SdkHelper.getParamValueString(app, "pay", "1"));
		SdkHelper.mOLConfig.put("id_pay", "1");
		assertEquals("1", SdkHelper.getParamValueString(app, "pay", null));
	}

	@Test
	public void sortArrayByConfigOrdersByWeightAndDropsZero() throws Exception {
		// adv1 weighs 2 and adv2 weighs 1, so the heavier adv1 sorts first, in place. With both
		// weights at zero, each zero-weight slot becomes null.
		String[] types = {"adv2", "adv1"};
		SdkHelper.sortArrayByConfig(app, types);
		assertArrayEquals(new String[]{"adv1", "adv2"}, types);
		SdkHelper.mChargeData.getJSONObject("adv1").put("default", "0");
		SdkHelper.mOLConfig.put("adv2_percent", "0");
		types = new String[]{"adv1", "adv2"};
		SdkHelper.sortArrayByConfig(app, types);
		assertArrayEquals(new String[]{null, null}, types);
	}

	@Test
	public void manifestAndAssetReads() throws Exception {
		// GAME_ID is added to the manifest meta-data as an int, so getMetaValue is expected to
		// give it as a string and getMetaValueInt as a number. Missing keys give null or the
		// passed default, and a missing asset gives an empty string.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putInt("GAME_ID", 7);
		assertEquals("pay1|pay2", SdkHelper.getMetaValue(app, "PAY_SDK"));
		assertEquals("7", SdkHelper.getMetaValue(app, "GAME_ID"));
		assertNull(SdkHelper.getMetaValue(app, "MISSING"));
		assertEquals(7, SdkHelper.getMetaValueInt(app, "GAME_ID", 3));
		assertEquals(3, SdkHelper.getMetaValueInt(app, "MISSING", 3));
		assertTrue(SdkHelper.getFromAssets(app, "chargeData.txt").contains("\"pay1\""));
		assertEquals("", SdkHelper.getFromAssets(app, "missing.txt"));
	}
}
