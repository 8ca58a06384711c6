/*
 * Drives the launcher splash activity under Robolectric through its first-start privacy agreement
 * dialog. Each test checks what follows: the "isAgreeProtocol" flag saved in the "ymtx_config"
 * preferences, the toast, whether the dialog is still showing, which activity is started next and
 * whether the splash finishes. The helpers launch the splash and read the latest alert dialog.
 * They also drain the main looper before reading the next started intent, so that answers posted
 * there, such as the login's, have run first.
 */
package com.dalnezo.sdk.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dalnezo.common.utils.AdTypeConfig;
import com.dalnezo.common.utils.protocol.WebActivity;
import com.dalnezo.start.DalneZoApplication;
import com.dalnezo.start.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The runner gives each test a new application with empty preferences, so no agreement carries
 * over from one test to the next unless the test writes one itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * An absent "isAgreeProtocol" key in these preferences means the user never answered the
     * dialog, which is different from a stored false.
     */
    private SharedPreferences config() {
        return app.getSharedPreferences("ymtx_config", Context.MODE_PRIVATE);
    }

    /**
     * Uses the package's own launch intent, and setup() runs create, start, resume and visible, so
     * the agreement dialog is already up when this returns.
     */
    private SplashActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch);
        return controller.setup().get();
    }

    /**
     * Gives null when no alert dialog was shown in this test, which the returning-user test relies
     * on.
     */
    private static AlertDialog agreementDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so a second call gives the following
     * start or null, as the check after the game start relies on.
     */
    private static String nextStarted(SplashActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startUpEndsTheSplashAndReadsTheAdTypes() {
        // Runs what start-up posted to the main looper before splashEnded is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DalneZoApplication.splashEnded);

        // Only quit_ad_type is changed here, to 3, before init reads the meta-data again, so
        // getQuitAdType is expected to give 3 while getAdType stays 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("quit_ad_type", 3);
        AdTypeConfig.getInstance().init(app);
        assertEquals(0, AdTypeConfig.getInstance().getAdType());
        assertEquals(3, AdTypeConfig.getInstance().getQuitAdType());
    }

    @Test
    public void confirmWithoutTheTickShowsAToastAndStays() {
        SplashActivity activity = launch();
        // Confirms while the select_all box is still unticked.
        agreementDialog().findViewById(R.id.dialog_yes).performClick();

        assertEquals("请先阅读隐私协议并勾选", ShadowToast.getTextOfLatestToast());
        assertTrue(agreementDialog().isShowing());
        assertFalse(config().contains("isAgreeProtocol"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void tickAndConfirmSavesTheAgreementAndStartsTheGame() {
        SplashActivity activity = launch();
        ((CheckBox) agreementDialog().findViewById(R.id.select_all)).setChecked(true);
        agreementDialog().findViewById(R.id.dialog_yes).performClick();

        assertTrue(config().getBoolean("isAgreeProtocol", false));
        assertFalse(agreementDialog().isShowing());
        assertEquals("org.cocos2dx.javascript.AppActivity", nextStarted(activity));
        // The login's answer comes later and must not start the game a second time.
        assertNull(nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineSavesNotAgreedAndCloses() {
        SplashActivity activity = launch();
        agreementDialog().findViewById(R.id.dialog_no).performClick();

        // The default passed here is true, so the check holds only if false was really stored.
        assertFalse(config().getBoolean("isAgreeProtocol", true));
        assertTrue(activity.isFinishing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void theLinkOpensThePrivacyPolicy() {
        SplashActivity activity = launch();
        agreementDialog().findViewById(R.id.text5).performClick();

        // No idle is needed here, because the started intent is recorded when the click handler
        // calls startActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // Builds the web activity from the very intent the link produced, so the URL checked below
        // comes from that intent's extras.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        ViewGroup content = web.findViewById(android.R.id.content);
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void aReturningUserGoesStraightToTheGame() {
        // commit writes synchronously, so the flag is in place before the splash reads it during
        // create.
        config().edit().putBoolean("isAgreeProtocol", true).commit();
        SplashActivity activity = launch();

        assertNull(agreementDialog());
        assertEquals("org.cocos2dx.javascript.AppActivity", nextStarted(activity));
    }
}
