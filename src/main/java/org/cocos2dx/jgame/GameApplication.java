/*
 * Starts SdkHelper when the process starts, after the base Application's setup.
 */
package org.cocos2dx.jgame;

import android.app.Application;

import com.talmevio.library.sdk.SdkHelper;

public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		SdkHelper.init(this);
	}
}
