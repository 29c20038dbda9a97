/*
 * Resolves the package's launcher activity from the manifest, builds it, and steps the main
 * looper's clock through the splash and notice screens to the start of GameActivity. A second test
 * checks what startup put into SdkHelper's static fields from the manifest, the package and the
 * chargeData asset.
 */
package org.cocos2dx.jgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sdks.adv.BirdSDK;
import com.talmevio.library.sdk.SdkHelper;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launch, as a user starts the app; this test is also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launchShowsSplashThenNoticeThenGame() throws Exception {
		// Starts from an empty online config, so no value left by other tests applies to the
		// screens.
		SdkHelper.mOLConfig = new JSONObject();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("started: " + launcher.getName());

		// Two seconds in, the splash is still shown and back is ignored. Two seconds later the
		// notice shows and nothing has started; 2.1 seconds more starts GameActivity and finishes
		// the launcher.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals("splash", screen(splash));
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals("notice", screen(splash));
		assertNull(shadowOf(splash).getNextStartedActivity());

		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		Robolectric.buildActivity(GameActivity.class, next).setup();
		System.out.println("landed on: " + next.getComponent().getClassName());
	}

	private static String screen(Activity activity) {
		// Identifies the screen by the resource the window's background was created from,
		// returning its entry name.
		int id = shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId();
		String name = activity.getResources().getResourceEntryName(id);
		System.out.println("screen: " + name);
		return name;
	}

	@Test
	public void startUpReadsManifestAndChargeData() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Startup is expected to have set the channel, the pay and ad type lists, the version from
		// the package, and the charge data from the asset, and to have started BirdSDK with the
		// application itself.
		assertEquals("dangbei", SdkHelper.mUMChannel);
		assertArrayEquals(new String[]{"pay1", "pay2"}, SdkHelper.mArrayChargeTypes);
		assertArrayEquals(new String[]{"adv1", "adv2"}, SdkHelper.mArrayAdvType);
		assertEquals(10, SdkHelper.mVersionCode);
		assertEquals("1.0.10", SdkHelper.mVersionName);
		assertEquals("com.sdks.pay.PaySDK", SdkHelper.mChargeData.getJSONObject("pay1").getString("className"));
		assertEquals("12", SdkHelper.mChargeData.getJSONObject("pay2").getJSONObject("chargeInfo").getJSONObject("2").getString("price"));
		assertSame(app, BirdSDK.context);
	}
}
