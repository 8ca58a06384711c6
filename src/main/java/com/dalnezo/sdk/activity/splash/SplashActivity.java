/*
 * A launch activity that runs before the game and ends by starting the Cocos2d-x activity through
 * enterGame. onCreate makes the window immersive full screen, shows the welcome layout and calls
 * checkAgreement. Until the user agrees, a privacy dialog is shown; once they agree, startMiLogin
 * runs the Mi SDK permission, consent and login calls. A Handler path waits for
 * DalneZoApplication.splashEnded, builds the splash ad, checks runtime permissions and shows the
 * ad. The adFinished flag is shared by the lifecycle methods and the ad callbacks, so the game
 * starts on the second of the two events.
 */
package com.dalnezo.sdk.activity.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.dalnezo.common.utils.protocol.WebActivity;
import com.dalnezo.start.R;
import com.dalnezo.start.DalneZoApplication;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Created in the message-1000 handler; showSplashAd needs it to be set first.
     */
    private MMAdSplash splashAd;

    /**
     * Set by onResume and by ad dismiss or skip, and cleared by onPause. Whichever of these events
     * comes second calls enterGame.
     */
    private boolean adFinished = false;

    /**
     * Passed to MMAdConfig.splashAdTimeOut; the Handler path raises it to 3000 before the ad
     * loads.
     */
    private int splashTimeout = 1000;

    private AlertDialog agreementDialog = null;
    private Activity activity = null;
    private SplashHandler handler = new SplashHandler();

    private SharedPreferences.Editor prefsEditor = null;
    private SharedPreferences prefs = null;

    /**
     * An empty array has nothing denied, so it returns true.
     */
    private boolean isAllGranted(int[] grantResults) {
        //判断是否所有的权限都已经授予了
        for (int grant : grantResults) {
            if (grant == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示开屏广告
     */
    private void showSplashAd() {
        // Replaces the welcome layout so that R.id.splash_container exists for the container
        // lookup below.
        setContentView(R.layout.ym_activity_splash);
        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.supportDeeplink = true;
        mmAdConfig.imageHeight = 1920;
        mmAdConfig.imageWidth = 1080;
        mmAdConfig.viewWidth = 1080;
        mmAdConfig.viewHeight = 1920;
        mmAdConfig.splashAdTimeOut = splashTimeout;

        mmAdConfig.setSplashActivity(this);
        mmAdConfig.setSplashContainer(findViewById(R.id.splash_container));

        splashAd.load(mmAdConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onError(MMAdError errorInfo) {
                // 开屏错误信息回调
                enterGame();
            }

            @Override
            public void onAdShow() {
                // 开屏曝光
            }

            // Normal case: onResume has set adFinished to true, so dismissal starts the game. If
            // the user leaves through an ad click, onPause clears the flag, this callback sets it,
            // and the next onResume starts the game.
            @Override
            public void onAdDismissed() {
                // 开屏消失
                if (adFinished) {
                    enterGame();
                } else {
                    adFinished = true;
                }
            }

            @Override
            public void onAdSkip() {
                // 开屏跳过
                if (adFinished) {
                    enterGame();
                } else {
                    adFinished = true;
                }
            }

            @Override
            public void onAdClicked() {
                // 开屏点击
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPermissions() {
        List<String> list = new ArrayList<>();
        // Only permissions not yet granted are collected; each one adds one entry to the request.
        if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (list.size() == 0) {
            showSplashAd();
        } else {
            String[] permissions = new String[list.size()];
            list.toArray(permissions);
            // Request code 1024 is the one onRequestPermissionsResult checks for.
            this.requestPermissions(permissions, 1024);
        }
    }

    /**
     * 开启登录界面，判断用户是否同意《用户隐私协议》
     */
    private void checkAgreement() {
        // 判断用户是否已经同意隐私协议，没同意则弹出协议对话框
        if (!hasAgreedProtocol()) {
            // The cancel and agree buttons are the only way to close the dialog, because it is
            // neither cancelable nor cancelled by an outside touch.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DuiaAlertDialogBackground);
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.ym_dialog_layout, null);
            //文章内容
            TextView policyLink = view.findViewById(R.id.text5);
            policyLink.setClickable(true);
            policyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 打开隐私协议页面
                    Intent intent = new Intent();
                    intent.setClass(activity, WebActivity.class);
                    activity.startActivity(intent);
                }
            });

            final CheckBox selectAll = view.findViewById(R.id.select_all);

            //取消按钮
            TextView cancelBtn = view.findViewById(R.id.dialog_no);
            cancelBtn.setClickable(true);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false value is stored, so the dialog shows again at the next launch.
                    saveAgreeProtocol(false);
                    activity.finish();
                }
            });
            //确定按钮
            View applyBtn = view.findViewById(R.id.dialog_yes);
            applyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreement counts only when the checkbox is ticked; otherwise a centered
                    // toast is shown and nothing is saved.
                    if (!selectAll.isChecked()) {
                        Toast toast = Toast.makeText(activity.getApplicationContext(), "请先阅读隐私协议并勾选", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0 );
                        toast.show();
                        return;
                    }
                    saveAgreeProtocol(true);
                    // 隐藏对话框
                    if (agreementDialog != null) {
                        agreementDialog.dismiss();
                    }
                    startMiLogin();
                }
            });

            builder.setView(view)
                    .setCancelable(false);

            // The dialog is stored in agreementDialog so that the agree button and onDestroy can
            // dismiss it.
            final AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            agreementDialog = dialog;
        } else {
            // 初始化小米SDK登录和权限申请的调用代码
            try {
                // The runnable calls startMiLogin; if the post throws, the game is started
                // directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startMiLogin();
                    }
                });
            } catch (Exception error) {
                enterGame();
                error.printStackTrace();
            }
        }
    }

    private void startMiLogin() {
        try {
            // These three Mi SDK calls run in order: permission request, consent notice, then
            // login.
            MiCommplatform.getInstance().requestPermission(activity); //申请权限
            MiCommplatform.getInstance().onUserAgreed(activity);//通知小米SDK用户已同意相关协议
            MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                    enterGame();
                }
            });
            // Any exception from the SDK calls also goes to enterGame, so the activity does not
            // stay on the splash screen.
            enterGame();
        } catch (Exception error) {
            error.printStackTrace();
            enterGame();
        }
    }

    private void enterGame() {
        // The login callback comes after the direct call; only the first one starts the game.
        if (activity.isFinishing()) {
            return;
        }
        try {
            // The target activity is looked up by name at run time. On ClassNotFoundException the
            // error is only printed, and this activity neither finishes nor moves on.
            activity.startActivity(new Intent(activity, Class.forName("org.cocos2dx.javascript.AppActivity")));
            activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private class SplashHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:
                    // Polls every 200 ms until the application's splash-end callback has set the
                    // flag; only then is the ad created.
                    if (DalneZoApplication.splashEnded) {
                        splashTimeout = 3000;
                        splashAd = new MMAdSplash(activity, "d8f696ff0e316ae94de8ee4918c11cf7");
                        splashAd.onCreate();

                        // Runtime permission checks exist only from API 23 (M); older versions
                        // show the ad at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions();
                        } else {
                            showSplashAd();
                        }
                    } else {
                        this.sendEmptyMessageDelayed(1000, 200);
                    }
                    break;

                // 游戏开始, 进入Cocos2d-x引擎启动游戏
                case 2000:
                    enterGame();
                    break;
            }
        }
    }

    /**
     * 保存用户是否同意隐私协议的本地记录
     *
     * @param isAgree 是否同意
     */
    public void saveAgreeProtocol(boolean isAgree) {
        // commit writes synchronously, so the stored choice is in place before finish or
        // startMiLogin runs.
        this.prefs = this.getSharedPreferences("ymtx_config", Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
        this.prefsEditor.putBoolean("isAgreeProtocol", isAgree);
        this.prefsEditor.commit();
    }

    /**
     * 查询用户是否同意隐私协议
     *
     * @return 是否已同意
     */
    public boolean hasAgreedProtocol() {
        this.prefs = this.getSharedPreferences("ymtx_config", Context.MODE_PRIVATE);
        // If nothing has been saved yet, the default is false, so the dialog appears on first
        // launch.
        return this.prefs.getBoolean("isAgreeProtocol", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The flags hide the navigation bar and lay content out behind the system bars; IMMERSIVE
        // keeps the bars hidden until the user swipes.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // consider navigation bar when making the view full screen
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.ym_welcome_layout);

        if ("landscape".equals("landscape")) {
            checkAgreement();
        } else {
            handler.sendEmptyMessage(1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window.
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
        if (handler != null) {
            // A null token removes every pending message, which stops the 200 ms polling of
            // message 1000 after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so Back cannot leave the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        adFinished = false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denied permission, shows the toast and starts the game
        // without the ad.
        if (requestCode == 1024 && isAllGranted(grantResults)) {
            showSplashAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            enterGame();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume only sets the flag. A later onResume with the flag still set, such as
        // after an ad dismissal that happened while paused, starts the game.
        if (adFinished) {
            enterGame();
        }
        adFinished = true;
    }
}
