package com.dalnezo.common.utils.protocol;

/**
 * The privacy policy as the game opens it; the same page as WebActivity.
 */
public class PrivacyPolicyActivity extends WebActivity {
}
