package org.cocos2dx.javascript;

import com.dalnezo.sdk.activity.SdkActivity;

/**
 * The game activity that SplashActivity starts by name.
 */
public class AppActivity extends SdkActivity {
}
