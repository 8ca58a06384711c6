package com.dalnezo.common.utils.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page that ships in the assets.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The page is read from the APK's assets, so the file must ship as
        // assets/privacy_policy.html.
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
