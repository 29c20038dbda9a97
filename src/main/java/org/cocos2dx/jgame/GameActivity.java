package org.cocos2dx.jgame;

import android.app.Activity;
import android.os.Bundle;

import com.talmevio.library.sdk.SdkHelper;

/**
 * The game's screen; the game itself is native engine code outside this project.
 */
public class GameActivity extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Plugins run after the SDKs are initialised, each time this activity is created.
		SdkHelper.callAllSdkInit(this);
		SdkHelper.runPlugin(this);
	}
}
