package com.sdks.adv;

import android.content.Context;

/**
 * Stand-in for the optional ad SDK that SdkHelper.init starts: it keeps the context it was started with.
 */
public class BirdSDK {
	public static Context context;

	public static void init(Context c) {
		context = c;
	}
}
