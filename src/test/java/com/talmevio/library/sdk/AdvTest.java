/*
 * Robolectric tests of SdkHelper's ad calls, counted by what reaches AdvSDK. Each test starts a
 * GameActivity, switches online ads on, and resets AdvSDK's call log and queued failures. A test
 * then changes weights or failures. It checks which ad calls were made, what a ViewGroup or
 * callback received, and which activity a splash starts.
 */
package com.talmevio.library.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.sdks.adv.AdvSDK;
import com.talmevio.library.adv.AdvCallback;

import java.util.List;

import org.cocos2dx.jgame.GameActivity;
import org.cocos2dx.jgame.Splash;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** adv1 weighs 2 (its default), adv2 weighs 1 unless the online key adv2_percent says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class AdvTest {
	private Activity game;

	@Before
	public void startGame() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Replaces the whole static online config, so keys set by an earlier test, such as
		// adv2_percent, don't carry over.
		SdkHelper.mOLConfig = new JSONObject().put("ad_spot_switch", "1");
		AdvSDK.calls.clear();
		AdvSDK.fail(0, false);
	}

	@Test
	public void showAdvCallsHeaviestTypeFirst() throws Exception {
		// With adv2 naming a class that doesn't exist, the single recorded showAdv must come from
		// adv1.
		SdkHelper.mChargeData.getJSONObject("adv2").put("className", "com.sdks.adv.Missing");
		SdkHelper.showAdv(game);
		assertEquals(List.of("showAdv"), AdvSDK.calls);
	}

	@Test
	public void showAdvFallsBackToLowerWeightUntilToldToStop() {
		// One failing answer without a stop flag makes the next ad type get tried, giving two
		// calls; with continue set to 0, the chain ends after one call.
		AdvSDK.fail(1, false);
		SdkHelper.showAdv(game);
		assertEquals(2, AdvSDK.calls.size());
		AdvSDK.calls.clear();
		AdvSDK.fail(1, true);
		SdkHelper.showAdv(game);
		assertEquals(1, AdvSDK.calls.size());
	}

	@Test
	public void switchOffOrZeroWeightsShowNothing() throws Exception {
		SdkHelper.mOLConfig.put("ad_spot_switch", "0");
		SdkHelper.showAdv(game);
		// Both weights are now zero, adv1 by its default and adv2 by its online percent, so no
		// type is left to call.
		SdkHelper.mOLConfig.put("ad_spot_switch", "1").put("adv2_percent", "0");
		SdkHelper.mChargeData.getJSONObject("adv1").put("default", "0");
		SdkHelper.showAdv(game);
		assertTrue(AdvSDK.calls.isEmpty());
	}

	@Test
	public void showBannerPutsAdIntoViewGroup() {
		FrameLayout banner = new FrameLayout(game);
		SdkHelper.showBanner(game, banner);
		assertEquals(1, banner.getChildCount());
	}

	@Test
	public void showFloatBannerCallsBack() throws Exception {
		final JSONObject[] result = new JSONObject[1];
		SdkHelper.showFloatBanner(game, true, new AdvCallback() {public void result(boolean success, JSONObject params) {
			result[0] = params;
		}});
		// AdvSDK answers with empty params, so type and result are expected to be added by
		// SdkHelper. Reading them right after the call relies on the callback running
		// synchronously.
		assertEquals("banner", result[0].getString("type"));
		assertEquals("1", result[0].getString("result"));
	}

	@Test
	public void showAdvSplashEndsInNextActivity() {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		SdkHelper.showAdvSplash(splash, null, GameActivity.class);
		assertEquals(List.of("showAdvSplash"), AdvSDK.calls);
		assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		AdvSDK.fail(2, false);
		splash = Robolectric.buildActivity(Splash.class).setup().get();
		SdkHelper.showAdvSplash(splash, null, GameActivity.class);
		assertEquals(3, AdvSDK.calls.size());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
