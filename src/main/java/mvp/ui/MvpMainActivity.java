/*
 * Launch screen that shows a consent panel on first run and otherwise hands control straight to
 * MainPresenter. onCreate reads the stored agreement flag. Without it the panel is shown, and the
 * presenter starts only after the sure button stores the flag; with it the presenter starts at
 * once. The MainView methods below set up the account, show a permission dialog or go home, and
 * going home is posted through a Handler that opens MvpHomeActivity and closes this screen.
 */
package mvp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorretra.xymarket.R;
import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.personal.PersonalUtils;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xymarket.utils.SpUtils;
import com.lorretra.xymarket.utils.XYStatistics;

import core.span.AgreementClickableSpan;
import core.presenter.MainPresenter;
import core.presenter.MainPresenterImpl;
import core.view.MainView;

import mvp.base.BaseActivity;

public class MvpMainActivity extends BaseActivity implements MainView {

  private MainPresenter presenter;
  @BindView(R.id.xy_agreement)
  TextView xyAgreement;
  @BindView(R.id.xy_agreement2)
  TextView xyAgreement2;
  @BindView(R.id.xy_sure)
  TextView xySure;
  @BindView(R.id.xy_exit)
  TextView xyExit;
  @BindView(R.id.xy_agreement_rl)
  RelativeLayout xyAgreementRl;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 初始化 presenter
    presenter = new MainPresenterImpl(this, this);
    // A first run takes this branch, as does any run before xy_sure was tapped, because in this
    // file only onViewClicked stores true.
    if (!SpUtils.getUserAgreed(this, false)) {
      initView();

    }else{
      presenter.start();
    }
  }

  /**
   * The Handler is built while the activity is being constructed, so its messages run on that
   * thread's looper. A message with what 1 opens the home screen and finishes this one, what 2
   * records a login statistic, and any other code is ignored.
   */
  Handler handler = new Handler(Looper.myLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        Intent intent = new Intent();
        intent.setClass(MvpMainActivity.this, MvpHomeActivity.class);
        activity.startActivity(intent);
        finish();
      } else if (msg.what==2){
        XYStatistics.loginStatistics(activity,"1");
      }
    }
  };

  /**
   * The first text view is built from three strings: agreement1 with its first two characters made
   * transparent, then agreement2 wrapped whole in a clickable span, then agreement3 as plain text.
   */
  private void initView() {
    xyAgreementRl.setVisibility(View.VISIBLE);
    //设置点击超链接
    String agreement2 = getResources().getString(R.string.xysc_agreement2);
    SpannableString s = new SpannableString(agreement2);
    s.setSpan(new AgreementClickableSpan(agreement2, this), 0, agreement2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.xysc_agreement1));
    // The range 0 to 2 colours the first two characters, and if xysc_agreement1 is shorter than
    // two characters setSpan throws IndexOutOfBoundsException; the same holds for xysc_agreement4
    // below.
    style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    // A transparent highlight stops the link from flashing a background when tapped, and without
    // LinkMovementMethod below the clickable span would get no taps.
    xyAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
    xyAgreement.setText(style);
    xyAgreement.append(s);
    xyAgreement.append(getResources().getString(R.string.xysc_agreement3));
    xyAgreement.setMovementMethod(LinkMovementMethod.getInstance());

    SpannableStringBuilder style2 = new SpannableStringBuilder(getResources().getString(R.string.xysc_agreement4));
    style2.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    xyAgreement2.setText(style2);
  }

  @Override public void onPermissionsChecked() {
    // The older SDK copy's set-up (account centre, wallet, pay screens) with the market's app id.
    PersonalUtils.initAccount(this, App.getGameInfo(), new InitCallbackListener() {
      // Both listeners have empty bodies, so the init and login results are dropped and nothing
      // here waits on them.
      @Override public void onSDKInitFinished(int nCode, String msg) {
      }
    }, new LoginCallbackListener() {
      @Override public void onLogin(int nCode, GameUserInfo userInfo) {
      }

      @Override public void onLogout(int nCode, String strMessage) {
      }
    });
  }

  @Override public void showPermissionDialog() {
    showMissingPermissionDialog();
  }

  @Override public void navigateToHome() {
    // Posting what 1 defers the activity switch to the handler's looper, so this may be called
    // from a thread other than the one that built the activity.
    handler.sendEmptyMessage(1);
  }

  private void showMissingPermissionDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.help);
    builder.setMessage(R.string.string_help_text);

    // 用户放弃，终止应用程序
    builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    });

    // 引导用户到设置中去进行设置
    builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        startAppSettings();
      }
    });

    // Back presses and outside taps can't dismiss the dialog, so the user must quit or go to
    // settings, and choosing settings leaves this screen open.
    builder.setCancelable(false);
    builder.show();
  }

  /**
   * 启动应用的设置
   */
  private void startAppSettings() {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The package: URI opens the settings screen on this app's own details page.
    intent.setData(Uri.parse("package:" + getPackageName()));
    startActivity(intent);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_mvp_main;
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @OnClick({ R.id.xy_sure, R.id.xy_exit })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.xy_sure:
        // The flag is stored before presenter.start, so a later launch skips the panel even if
        // start fails or the app is killed partway through.
        SpUtils.setUserAgreed(this, true);
        xyAgreementRl.setVisibility(View.GONE);
        presenter.start();
        break;
      case R.id.xy_exit:
        finish();
        break;
    }
  }
}
