/*
 * Robolectric tests of SdkHelper.chargePay over the pay types pay1 and pay2. They check its return
 * code, the callback result, the analytics events, and the charge reports that a local HTTP server
 * receives at the manifest's REPORT_URL. PaySDK's queued answers pick which attempts are paid.
 */
package com.talmevio.library.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sdks.pay.PaySDK;
import com.sdks.report.ReportServer;
import com.talmevio.library.charge.ChargePayCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.jgame.GameActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private Activity game;
	private final List<JSONObject> results = new ArrayList<JSONObject>();
	private final ChargePayCallback callback = new ChargePayCallback() {public void result(boolean success, JSONObject params) {
		results.add(params);
	}};

	@Before
	public void startGame() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// start creates the server only on its first call, so later tests share it; clearing
		// reports and events keeps each test's counts its own.
		ReportServer.start(SdkHelper.getMetaValue(game, "REPORT_URL"));
		ReportServer.reports.clear();
		MobclickAgent.events.clear();
	}

	/** Waits for the reports sent on ChargeHelper's threads and gives their "method" fields, sorted. */
	private static List<String> reportedMethods(int count) throws Exception {
		// Reports come from background threads. It polls up to 100 times at 50 ms, about five
		// seconds, until count have arrived, then waits 100 ms more so surplus reports also show.
		// Sorting removes the order in which the threads finished.
		for (int i = 0; i < 100 && ReportServer.reports.size() < count; i++) Thread.sleep(50);
		Thread.sleep(100);
		List<String> methods = new ArrayList<String>();
		for (String report : new ArrayList<String>(ReportServer.reports)) methods.add(new JSONObject(report).getString("method"));
		Collections.sort(methods);
		return methods;
	}

	@Test
	public void firstPayTypePays() throws Exception {
		PaySDK.answer(true);
		// ID 2 is paid on the first try, giving return 0, price 12 and goodName from chargeData,
		// and PaySDK's UUID as orderID, which the reports must also carry.
		assertEquals(0, SdkHelper.chargePay(game, "2", true, callback));
		JSONObject result = results.get(0);
		assertEquals("1", result.getString("result"));
		assertEquals("pay1", result.getString("chargeType"));
		assertEquals("2", result.getString("chargeID"));
		assertEquals("12", result.getString("price"));
		assertEquals("Gift Pack", result.getString("goodName"));
		assertFalse(result.getString("orderID").isEmpty());
		assertEquals(List.of("request", "success"), reportedMethods(2));
		JSONObject report = new JSONObject(ReportServer.reports.get(0));
		assertEquals("dangbei", report.getString("channel"));
		assertEquals(10, report.getInt("versionCode"));
		assertTrue(ReportServer.reports.toString().contains(result.getString("orderID")));
		assertTrue(MobclickAgent.events.get(0).startsWith("pay_request "));
		assertTrue(MobclickAgent.events.get(1).startsWith("pay_success "));
	}

	@Test
	public void unpaidFirstTypeFallsBackToSecond() throws Exception {
		// pay1 is unpaid and pay2 paid, so there is just one callback, from pay2 with price 6,
		// plus a request report for each attempt and one success.
		PaySDK.answer(false, true);
		SdkHelper.chargePay(game, "1", true, callback);
		assertEquals(1, results.size());
		assertEquals("1", results.get(0).getString("result"));
		assertEquals("pay2", results.get(0).getString("chargeType"));
		assertEquals("6", results.get(0).getString("price"));
		assertEquals(List.of("request", "request", "success"), reportedMethods(3));
	}

	@Test
	public void everyTypeUnpaidFails() throws Exception {
		// Nothing is queued, so each attempt is unpaid; the single failure callback names the last
		// type tried and keeps PaySDK's msg.
		PaySDK.answer();
		SdkHelper.chargePay(game, "1", true, callback);
		assertEquals(1, results.size());
		assertEquals("0", results.get(0).getString("result"));
		assertEquals("pay2", results.get(0).getString("chargeType"));
		assertEquals("unpaid", results.get(0).getString("msg"));
		assertEquals(List.of("failed", "request", "request"), reportedMethods(3));
		assertTrue(MobclickAgent.events.get(2).startsWith("pay_failed "));
	}

	@Test
	public void unknownChargeIdFailsWithoutPaying() throws Exception {
		PaySDK.answer(true);
		SdkHelper.chargePay(game, "99", true, callback);
		assertEquals("0", results.get(0).getString("result"));
		assertEquals(List.of("failed"), reportedMethods(1));
	}

	@Test
	public void noPayTypeReturnsMinusOne() throws Exception {
		// With no pay types the result is -1 and a failure callback; reportedMethods(0) skips
		// polling but still waits 100 ms to catch any stray report.
		SdkHelper.mArrayChargeTypes = new String[0];
		assertEquals(-1, SdkHelper.chargePay(game, "1", true, callback));
		assertEquals("0", results.get(0).getString("result"));
		assertTrue(reportedMethods(0).isEmpty());
	}

	@Test
	public void sdkInitHandsChargeDataToPaySdks() throws Exception {
		// A new GameActivity runs SDK init again after pay_mode was added. getSDKConfigValueString
		// is then expected to answer from the data PaySDK.init kept, or else the default.
		SdkHelper.mChargeData.put("pay_mode", "test");
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals("test", SdkHelper.getSDKConfigValueString(game, "pay_mode", "none"));
		assertEquals("none", SdkHelper.getSDKConfigValueString(game, "missing", "none"));
	}
}
