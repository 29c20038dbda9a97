/*
 * Runs a timed startup sequence: the handler posts messages 0, 1 and 2 to itself two seconds
 * apart, switching the window background to the splash image, then the notice image, then asking
 * SdkHelper to show an ad splash that leads to GameActivity.
 */
package org.cocos2dx.jgame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talmevio.happyle.dangbei.R;
import com.talmevio.library.sdk.SdkHelper;

public class Splash extends Activity {
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mMainHandler.sendEmptyMessageDelayed(0, 2000L);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages ends the chain, so a destroyed activity never changes its
        // window or starts the ad splash.
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Empty body ignores Back, so the sequence cannot be skipped.
     */
    @Override
    public void onBackPressed() {
    }

    // 依次显示启动图、公告图，然后进入广告闪屏
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                getWindow().setBackgroundDrawableResource(R.drawable.splash);
                mMainHandler.sendEmptyMessageDelayed(1, 2000L);
                break;
            case 1:
                getWindow().setBackgroundDrawableResource(R.drawable.notice);
                mMainHandler.sendEmptyMessageDelayed(2, 2000L);
                break;
            case 2:
                SdkHelper.showAdvSplash(Splash.this, null, GameActivity.class);
                break;
            default:
                break;
            }
        }
    };
}
