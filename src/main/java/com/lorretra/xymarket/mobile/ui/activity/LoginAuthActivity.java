/*
 * Acts as a login confirmation screen for another app that started it for a result: it shows the
 * caller's label and icon, starts the XY SDK, and starts a five-second countdown once the SDK
 * reports a successful login. When the countdown ends it picks credentials for the current user
 * from AccountManage and returns them to the caller with RESULT_OK before finishing. Control runs
 * initSdk, then onSDKInitFinished, then the login view or token check, then onLogin,
 * startCountdown and executeAfterCountdown. onDestroy cancels the timer so a screen closed early
 * does not set a result later.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.App;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.SignStateChangeListener;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountInfo;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.AccountManage;

import java.util.List;

public class LoginAuthActivity extends BaseActivity {

  private static final String TAG = "LoginAuthActivity";
  private static final int LOGIN_REQUEST_CODE = 1503;

  View btnBack;
  TextView tvName;
  ImageView ivIcon;
  TextView tvGameName;
  TextView tvCountDown;

  CountDownTimer countDownTimer;

  private String mCallerPackageName;

  private String mCallerAppName;

  private Drawable mCallerAppIcon;

  @Override
  public int layoutId() {
    return R.layout.activity_login_auth;
  }

  @Override
  public void initView() {
    btnBack = findViewById(R.id.iv_back);
    tvName = findViewById(R.id.tv_name);
    ivIcon = findViewById(R.id.iv_icon);
    tvGameName = findViewById(R.id.tv_game_name);
    tvCountDown = findViewById(R.id.tv_count_down);

    // getCallingPackage is non-null only when this activity was started with
    // startActivityForResult; without it no caller name or icon is shown.
    mCallerPackageName = this.getCallingPackage();
    if (mCallerPackageName != null) {
      try {
        PackageManager packageManager = getPackageManager();
        ApplicationInfo info = packageManager.getApplicationInfo(mCallerPackageName, 0);
        mCallerAppName = packageManager.getApplicationLabel(info).toString();
        mCallerAppIcon = packageManager.getApplicationIcon(info);
        tvGameName.setText(mCallerAppName);
        ivIcon.setImageDrawable(mCallerAppIcon);
      } catch (PackageManager.NameNotFoundException e) {
        Log.w(TAG, "无法获取调用方应用信息", e);
        // Clearing the package name marks the caller as unknown; the name and icon views keep
        // their layout defaults.
        mCallerPackageName = null;
      }
    }

    initSdk();

    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void startCountdown() {
    if (XYSDKConfig.currPhonenumber != null && !XYSDKConfig.currPhonenumber.isEmpty()) {
      // Expects at least seven characters; an 11-digit number such as 13812345678 is shown as
      // 138****5678 followed by the login label.
      tvName.setText(
              XYSDKConfig.currPhonenumber.substring(0, 3) +
                      "****" +
                      XYSDKConfig.currPhonenumber.substring(7) +
                      " 账号登录");
    }
    // Five seconds with one-second ticks; l is the remaining time in milliseconds, truncated by
    // integer division, so 4999 ms shows as 4s.
    countDownTimer = new CountDownTimer(5000, 1000) {
      @Override
      public void onTick(long l) {
        tvCountDown.setText(l / 1000 + "s后自动登录");
      }

      @Override
      public void onFinish() {
        executeAfterCountdown();
      }
    };
    countDownTimer.start();
  }

  @Override
  protected void onDestroy() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    super.onDestroy();
  }

  private void executeAfterCountdown() {
    // Takes the first stored account whose name equals either the current username or the current
    // phone number; if none matches, name and pwd go back as empty strings.
    List<AccountInfo> list = AccountManage.getAccountOrder();
    String username = "";
    String password = "";
    for (AccountInfo member : list) {
      if (member.getName().equals(XYSDKConfig.currUsername) || member.getName().equals(XYSDKConfig.currPhonenumber)) {
        username = member.getName();
        password = member.getPassword();
        break;
      }
    }
    Intent intent = new Intent();
    int authType = AccountManage.getAutoLoginType();
    // Auto-login types 1 and 2 return the third-party type, token and openId instead of a name and
    // password; every other type falls back to the matched stored credentials.
    if (authType == 1 || authType == 2) {
      String token = AccountManage.getThirdPartyToken(authType);
      String openId = AccountManage.getThirdPartyOpenId(authType);
      String type = AccountManage.getThirdPartyLoginType(authType);
      intent.putExtra("type", type);
      intent.putExtra("token", token);
      intent.putExtra("openId", openId);
    } else {
      intent.putExtra("name", username);
      intent.putExtra("pwd", password);
    }
    LoginAuthActivity.this.setResult(RESULT_OK, intent);
    finish();
  }

  private void initSdk() {
    try {
      XYSDK.isShowPopupBtn = false;
      XYSDK.initSDK(this, App.getGameInfo(), new InitCallbackListener() {
        @Override
        public void onSDKInitFinished(int code, String message) {
          // Only code 200 goes on; any other code shows nothing and no countdown starts.
          if (200 == code) {
            if (!AccountManage.isAutoLogin()) {
              //账号密码登录界面
              XYSDK.showLoginView(LoginAuthActivity.this);
            } else {
              //自动登录
              XYSDK.checkLoginToken(LoginAuthActivity.this);
            }
          }
        }
      }, new LoginCallbackListener() {
        @Override
        public void onLogin(int code, GameUserInfo info) {
          // The countdown starts only for a successful login that carries user info, so a failed
          // login leaves the screen waiting.
          if (code == 200 && info != null) {
            startCountdown();
          }
        }

        @Override
        public void onLogout(int code, String msg) {

        }
      }, 2002, new SignStateChangeListener() {
        @Override
        public void onSignStateChange() {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
          });
        }
      });
    } catch (NullPointerException exception) {
      exception.printStackTrace();
    }
  }

}
