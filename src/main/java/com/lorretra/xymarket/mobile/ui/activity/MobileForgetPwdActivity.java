/*
 * Runs a phone-based password reset: the user enters a phone number, asks for an SMS code, then
 * enters the code and a new password. The resend button checks the number format and calls
 * checkAccount, whose replies arrive on handler. There a -2 leads to sendSmsRequest, a 153 starts
 * a 60-second resend lock, and other codes show an error. The next button checks the code and
 * password, then resetPwd reports to mhandler, which on success stores the new password hash and
 * moves on to login or back to change-password. The parent extra decides where back() and success
 * navigate.
 */
package com.lorretra.xymarket.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xymarket.R;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.TipsCallbackListener;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.tools.XYSDKStatistics;
import com.lorretra.xysdk.ui.view.SDKEditView;
import com.lorretra.xysdk.view.ChangePassWordActivity;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.common.CountDownTimer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileForgetPwdActivity extends Activity {

  Matcher passwordMatcher;
  /**
   * Allows 6 to 18 characters drawn from letters, digits, underscore, slash or dot; for example
   * abc12 fails on length and abc_123 matches.
   */
  Pattern passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
  private TextView resend_btn;
  private View user_next;
  private SDKEditView user_register_code;
  private SDKEditView user_register_password;
  private SDKEditView user_register_phone;
  private View user_register_out;
  /**
   * Both checkAccount and sendSms are given this handler, so it sees replies from both calls,
   * chosen by msg.what.
   */
  private Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        // On SMS success focus moves to the code field and a 60-second TimeCount locks the resend
        // button.
        case 153: // sms ok
          loading_dialog.dismiss();
          user_register_phone.clearFocus();
          user_register_code.requestFocus();
          dialog_success = new HintDialog(MobileForgetPwdActivity.this, "XYSDKHintDialog");
          dialog_success.showDialogTimeout(2, "短信发送成功", 1500, new TipsCallbackListener() {
            @Override
            public void onTipsFinished() {

            }
          });
          timer = new TimeCount(60000, 1000);// 构造CountDownTimer对象
          timer.start();
          break;
        // A -2 from the account check goes straight on to sending the SMS, and the loading dialog
        // stays open until that reply arrives.
        case -2:
          sendSmsRequest();
          break;
        default:
          loading_dialog.dismiss();
          String tips = "";
          // Only 0 and 404 have their own messages; any other code shows the generic unknown-error
          // tip.
          switch (msg.what) {
            case 0:
              tips = "此手机账户不存在";
              break;
            case 404:
              tips = "网络连接失败";
              break;
            default:
              tips = "未知错误";
              break;

          }
          dialog_error = new HintDialog(MobileForgetPwdActivity.this, "XYSDKHintDialog");
          dialog_error.showDialogTimeout(3, tips, 1500, new TipsCallbackListener() {
            @Override
            public void onTipsFinished() {

            }
          });
          break;
      }
    }
  };
  private String phoneNumber;
  private TimeCount timer;
  /**
   * Handles the reset reply; the loading dialog opened by the next button is closed first in every
   * case.
   */
  private Handler mhandler = new Handler() {
    public void handleMessage(Message msg) {
      loading_dialog.dismiss();

      if (msg.what == 0) {
        String username = phoneNumber;
        // The account is saved under the phone number captured at the last resend click, with the
        // 32-character MD5 of the new password rather than the password itself.
        AccountManage.setAccountOrder(username, FunctionHelper.get32MD5Str(user_register_password.getText().toString()));

        dialog_success = new HintDialog(MobileForgetPwdActivity.this, "XYSDKHintDialog");
        dialog_success.showDialogTimeout(2, "修改成功", 1500, new TipsCallbackListener() {
          @Override
          public void onTipsFinished() {
            // When the screen came from change-password it just finishes back to it; any other or
            // missing parent opens LoginActivity first.
            if (parent == null || !parent.contains("changepassword")) {

              Intent intent = new Intent(MobileForgetPwdActivity.this, LoginActivity.class);
              intent.putExtra("parent", "forgetpassword");
              startActivity(intent);
            }
            finish();
          }
        });
      } else {
        String tips = "";
        switch (msg.what) {
          case -8:
            tips = "短信验证错误";
            break;
          case -3:
            tips = "注册失败";
            break;
          case -100:
            tips = "未知错误";
            break;
          case 404:
            tips = "网络连接失败";
            break;
        }
        dialog_error = new HintDialog(MobileForgetPwdActivity.this, "XYSDKHintDialog");
        dialog_error.showDialogTimeout(3, tips, 1500, new TipsCallbackListener() {
          @Override
          public void onTipsFinished() {

          }
        });
      }
    }
  };
  private String parent;
  private HintDialog dialog_success;
  private HintDialog dialog_error;
  private HintDialog loading_dialog;
  private View resend_btn_layout;
  /**
   * Shared by all three input fields, so any edit re-checks whether next can be pressed.
   */
  TextWatcher mWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

      checkInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so a tap outside a dialog-styled window does not close the screen
    // mid-reset.
    setFinishOnTouchOutside(false);
    super.onCreate(savedInstanceState);
    loading_dialog = new HintDialog(MobileForgetPwdActivity.this, "XYSDKHintDialog");
    parent = getIntent().getStringExtra("parent");
    XYSDKStatistics.detailStatistics(this, "forgetpassword", parent);
    setContentView(R.layout.activity_forget_pwd);
    // Views are found by name through MResource instead of R ids, so the layout must define
    // exactly these id names.
    user_next = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_next"));
    user_register_out = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_out_image"));
    user_register_phone = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_phone"));
    resend_btn_layout = findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_resend_btn_layout"));
    user_register_code = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_code"));
    user_register_password = (SDKEditView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_user_register_password"));
    resend_btn = (TextView) findViewById(MResource.getIdByName(getApplicationContext(), "id", "xysdk_resend_btn"));
    // Next starts disabled; checkInput enables it once all three fields hold text.
    user_next.setEnabled(false);
    resend_btn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // The number is captured here and reused by sendSmsRequest and resetPwd, so editing the
        // field later does not change which account is reset.
        phoneNumber = user_register_phone.getText().toString();
        if (!FunctionHelper.isPhoneNumber(phoneNumber)) {
          dialog_error = new HintDialog(MobileForgetPwdActivity.this, "XYSDKHintDialog");
          dialog_error.showDialogTimeout(3, "手机号格式输入错误", 1500, new TipsCallbackListener() {
            @Override
            public void onTipsFinished() {

            }
          });
          return;
        }
        loading_dialog.showDialog(1, 4, "正在提交中");
        checkAccount();

      }
    });
    user_next.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        XYSDKStatistics.clickStatistics(MobileForgetPwdActivity.this, parent + "-forgetpassword", "20", "");
        // The code is only checked for presence here; whether it is right is decided by the reply
        // to resetPwd, where -8 reports an SMS verification error.
        if (TextUtils.isEmpty(user_register_code.getText())) {
          dialog_error = new HintDialog(MobileForgetPwdActivity.this, "XYSDKHintDialog");
          dialog_error.showDialogTimeout(3, "请输入手机验证码", 1500, new TipsCallbackListener() {
            @Override
            public void onTipsFinished() {

            }
          });
          return;
        }
        // An empty password never matches the pattern anyway, so any text outside the 6-to-18 rule
        // ends in the error tip.
        passwordMatcher = passwordPattern.matcher(user_register_password.getText().toString());
        if (!TextUtils.isEmpty(user_register_password.getText()) && passwordMatcher.matches()) {// 匹配成功
          loading_dialog.showDialog(1, 4, "正在提交中");
          resetPwd();
        } else {
          dialog_error = new HintDialog(MobileForgetPwdActivity.this, "XYSDKHintDialog");
          dialog_error.showDialogTimeout(3, "密码必须由6~18位字母、数字组成", 1500, new TipsCallbackListener() {
            @Override
            public void onTipsFinished() {

            }
          });
        }
      }
    });
    user_register_out.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        back();
      }
    });

    user_register_password.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkInput();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {


      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    user_register_password.addTextChangedListener(mWatcher);
    user_register_code.addTextChangedListener(mWatcher);
    user_register_phone.addTextChangedListener(mWatcher);

  }

  private void checkInput() {
    // For example, with phone and code filled but password empty, next stays disabled.
    if (user_register_code.length() > 0 && user_register_password.length() > 0 && user_register_phone.length() > 0) {
      user_next.setEnabled(true);
    } else {
      user_next.setEnabled(false);
    }
  }

  /**
   * send the verification SMS
   */
  private void sendSmsRequest() {
    XYSDKInterface.sendSms(handler, phoneNumber, "2");
  }

  /**
   * check phone number is ok
   */
  private void checkAccount() {
    // The reply comes back on handler, where -2 continues to the SMS send.
    XYSDKInterface.checkAccount(handler, "check_account", phoneNumber, 1);

  }

  private void resetPwd() {
    // Passes the typed password, the phone number captured at the last resend click and the typed
    // code, with mhandler receiving the result.
    XYSDKInterface.resetPwd(mhandler, user_register_password.getText().toString(), phoneNumber, user_register_code.getText().toString());
  }

  @Override
  protected void onDestroy() {
    // Dismissing the dialogs and cancelling the timer keeps callbacks from touching views of a
    // destroyed activity.
    super.onDestroy();
    if (loading_dialog != null) {
      loading_dialog.dismiss();
    }
    if (dialog_error != null) {
      dialog_error.dismiss();
    }
    if (dialog_success != null) {
      dialog_success.dismiss();
    }
    if (timer != null) {
      timer.cancel();
    }

  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first back event of a press is handled, so holding the key does not run back()
    // repeatedly.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      back();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void back() {
    Intent intent;
    // A parent containing changepassword returns to ChangePassWordActivity; otherwise, including a
    // null parent, LoginActivity opens, and either screen is told it came from forgetpassword.
    if (parent != null && parent.contains("changepassword")) {
      intent = new Intent(MobileForgetPwdActivity.this, ChangePassWordActivity.class);
    } else {

      intent = new Intent(MobileForgetPwdActivity.this, LoginActivity.class);
    }
    intent.putExtra("parent", "forgetpassword");
    XYSDKStatistics.clickStatistics(MobileForgetPwdActivity.this, parent + "-forgetpassword", "98", "");
    startActivity(intent);
    finish();
  }

  /**
   * Locks the resend button during the countdown and unlocks it at the end; the label shows whole
   * seconds left, so 59999 ms reads as 59s.
   */
  class TimeCount extends CountDownTimer {
    public TimeCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
    }

    @Override
    public void onFinish() {// 计时完毕时触发
      resend_btn.setTextColor(Color.parseColor("#0DC5A0"));
      resend_btn.setText("重新发送");
      resend_btn.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
      resend_btn.setClickable(false);
      resend_btn.setTextColor(Color.parseColor("#A0A0A0"));
      resend_btn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
    }
  }
}
