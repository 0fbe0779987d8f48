/*
 * Shows a dialog for claiming a gift code. Before a claim, it shows the gift's game and name,
 * content, validity, method and an image captcha; after a successful claim it hides those sections
 * and shows the returned code with a copy button. newInstance packs the gift details into
 * arguments and shows the dialog at once. getParameter reads them back, initView binds the views,
 * and initData fills the text, loads the first captcha and wires the clicks. The claim button's
 * current label is its state: its text decides whether a click claims or copies. The session token
 * and the captcha image must always come from the same resetCaptcha call, because the server
 * checks the typed captcha against that session.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 礼品码弹框界面，未领取状态下是显示图片验证码填写界面，领取成功以后界面显示礼品码
 */
public class GiftCodeFragment extends BaseDialogFragment {

    /**
     * Argument keys that newInstance writes and getParameter reads back; a key that differs
     * between the two leaves that field null.
     */
    private static final String GIFT_NAME = "name"; // 礼包名称
    private static final String GIFT_ID = "game_id";
    private static final String GIFT_GAME_NAME = "game_name"; // 游戏名称
    private static final String GIFT_CONTENT = "content"; // 礼包内容
    private static final String GIFT_METHOD = "method"; // 领取方式
    private static final String GIFT_DATE = "date"; // 有效期
    /**
     * The caller's module name, which initModule joins with GIFT_DETAIL_CODE to form this page's
     * module string.
     */
    private static final String OPEN_FROM_MODULE = "open_from_module";
    private static final String GIFT_DETAIL_CODE = "gift_detail_code";
    /**
     * Tag under which newInstance adds the dialog to the activity's fragment manager.
     */
    private static final String GIFT_CODE_FRAGMENT = "gift_code";

    /**
     * 生成随机字符串使用
     */
    private static final String RANDOM_KEY = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Views bound by initView; they stay null until it runs, which is why resetCaptcha checks
     * captchaImage first.
     */
    private TextView title; // 标题
    private TextView closeBtn; // 关闭按钮
    private LinearLayout containerGiftName; // 礼品名称这一个div
    private TextView giftName;
    private LinearLayout containerGiftContent; // 礼品码内容这一个div
    private TextView giftContent;
    private LinearLayout containerGiftDate; // 礼品码有效期这一个div
    private TextView giftDate;
    /**
     * The code section is made visible only in the success branch of the claim request, when the
     * other sections are hidden.
     */
    private LinearLayout containerGiftCode; // 领取到的礼品码这一个div
    private TextView giftCode;
    private TextView giftMethod;
    private LinearLayout containerGiftCaptcha; // 礼品码图片验证码这一个div
    private EditText captchaEdit;
    private ImageView captchaImage;
    /**
     * Gift details copied from the arguments; initData shows them as given, with no null or empty
     * checks.
     */
    private String strGiftName;
    private String giftId;
    private String strGameName;
    private String strDate;
    private String strContent;
    private String strMethod;
    private String openFromModule;
    /**
     * Its label moves from the claim text to the copy text after a successful claim, and the click
     * handler compares against these two labels to choose an action.
     */
    private TextView btn; // 领取按钮
    private ImageLoaderManager imageLoader;
    /**
     * The random token used to fetch the current captcha image and sent with the claim, so the
     * server can match the typed text to that image.
     */
    private String session;
    /**
     * Optional callback. It gets the code after a successful claim and an empty string after a
     * request failure, but is not called when login or captcha input checks stop a click.
     */
    private OnBtnClickListener onBtnClickListener;

    /**
     * 打开
     *
     * @param context    Activity
     * @param giftName   GIFT_NAME
     * @param giftId     GIFT_ID
     * @param giftGameName   GIFT_GAME_NAME
     * @param giftDate   GIFT_DATE
     * @param giftContent   GIFT_CONTENT
     * @param giftMethod GIFT_METHOD
     * @param module OPEN_FROM_MODULE
     * @return 实例
     */
    public static GiftCodeFragment newInstance(FragmentActivity context, String giftName, String giftId, String giftGameName, String giftDate, String giftContent, String giftMethod, String module) {
        // Builds the arguments and shows the dialog at once. Callers can still attach a listener
        // to the returned instance, because the listener is only read when a claim request
        // completes.
        Bundle bundle = new Bundle();
        bundle.putString(GIFT_NAME, giftName);
        bundle.putString(GIFT_ID, giftId);
        bundle.putString(GIFT_GAME_NAME, giftGameName);
        bundle.putString(GIFT_DATE, giftDate);
        bundle.putString(GIFT_CONTENT, giftContent);
        bundle.putString(GIFT_METHOD, giftMethod);
        bundle.putString(OPEN_FROM_MODULE, module);
        GiftCodeFragment giftCodeFragment = new GiftCodeFragment();
        giftCodeFragment.setArguments(bundle);
        giftCodeFragment.show(context.getSupportFragmentManager(), GIFT_CODE_FRAGMENT);
        return giftCodeFragment;
    }

    /**
     * Convenience overload that unpacks a gift bean into the string arguments.
     */
    public static GiftCodeFragment newInstance(FragmentActivity context, GameGiftEntity.NameBean bean, String fromModule) {
        return newInstance(context, bean.getName(), bean.getGiftId(), bean.getGame_name(), bean.getDate(), bean.getContent(), bean.getMethod(), fromModule);
    }

    @Override
    protected void getParameter(Bundle bundle) {
        strGiftName = bundle.getString(GIFT_NAME);
        giftId = bundle.getString(GIFT_ID);
        strGameName = bundle.getString(GIFT_GAME_NAME);
        strDate = bundle.getString(GIFT_DATE);
        strContent = bundle.getString(GIFT_CONTENT);
        strMethod = bundle.getString(GIFT_METHOD);
        openFromModule = bundle.getString(OPEN_FROM_MODULE);
    }

    @Override
    protected String initModule() {
        // A null module gives "null-gift_detail_code" through string concatenation; the module
        // "home" would give "home-gift_detail_code".
        return openFromModule + "-" + GIFT_DETAIL_CODE;
    }

    @Override
    protected int layoutId() {
        // The layout and widget ids are looked up by resource name at runtime, not through
        // generated R constants.
        return MResource.getLayId(getContext(), "xy_fragment_gift_code");
    }

    @Override
    protected View initView() {
        // The view field is the inflated layout supplied by the base dialog; every lookup below
        // must succeed before initData touches these fields.
        title = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_title"));
        closeBtn = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "btn_close"));
        containerGiftName = (LinearLayout) view.findViewById(MResource.getWidgetId(getContext(), "container_gift_name"));
        giftName = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_gift_name"));
        containerGiftContent = (LinearLayout) view.findViewById(MResource.getWidgetId(getContext(), "container_gift_content"));
        giftContent = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_gift_content"));
        containerGiftDate = (LinearLayout) view.findViewById(MResource.getWidgetId(getContext(), "container_gift_date"));
        giftDate = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_gift_date"));
        containerGiftCode = (LinearLayout) view.findViewById(MResource.getWidgetId(getContext(), "container_gift_code"));
        giftCode = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_gift_code"));
        giftMethod = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_gift_method"));
        containerGiftCaptcha = (LinearLayout) view.findViewById(MResource.getWidgetId(getContext(), "container_gift_captcha"));
        captchaEdit = (EditText) view.findViewById(MResource.getWidgetId(getContext(), "et_captcha"));
        captchaImage = (ImageView) view.findViewById(MResource.getWidgetId(getContext(), "iv_captcha"));
        btn = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "btn"));
        return view;
    }

    @Override
    protected int initWindowWidth() {
        // Width comes from a named dimension, while the height wraps the content, so hiding
        // sections after a claim shrinks the dialog.
        return getPx("xy_frg_gift_code_width");
    }

    @Override
    protected int initWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initData() {
        // Dismissing does not cancel an in-flight claim; its callbacks return early when
        // getActivity is null.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A game "A" and gift "B" show as "A — B".
        giftName.setText(strGameName + " — " + strGiftName);
        giftContent.setText(strContent);
        giftDate.setText(strDate);
        giftMethod.setText(strMethod);
        // Creates the first session and loads its captcha before the user can press claim.
        resetCaptcha();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the action from the button's visible label; a label matching neither
                // string resource makes the click do nothing.
                String btnText = btn.getText().toString();
                // 验证码获取成功，弹框点击复制礼品码按钮，实现剪切板复制功能
                String copyGiftCode = StringUtils.getString(getContext(), "xy_btn_copy_gift_code");
                if (copyGiftCode.equals(btnText)) {
                    // Copies whatever the code view shows, which is the code set in the success
                    // branch.
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(giftCode.getText().toString());
                    TipsUtils.showCenterTips(getContext(), StringUtils.getString(getContext(), "xy_tips_copy_success"));
                } else {
                    String getGift = StringUtils.getString(getContext(), "xy_btn_get_gift");
                    // 弹框点击领取礼品按钮，未登录时提示登录
                    if (getGift.equals(btnText)) {
                        // A logged-out user gets a tip and no request is sent.
                        if (!XYSDK.checkLoginStatus()) {
                            TipsUtils.showCenterTips(getContext(), StringUtils.getString(getContext(), "xy_tips_pls_login"));
                            return;
                        }
                        // 未输入验证码，弹框点击领取礼品码时校验，提示输入
                        String captcha = captchaEdit.getText().toString();
                        // Only an empty field is rejected; whitespace is sent as typed.
                        if (captcha.isEmpty()) {
                            String invalidCaptcha = StringUtils.getString(getContext(), "xy_input_hint_captcha");
                            TipsUtils.showCenterTips(getContext(), invalidCaptcha);
                            return;
                        }

                        // Blocks repeat clicks while the request is pending; each UI-thread branch
                        // below re-enables the button through enableBtnAndTips.
                        btn.setClickable(false);
                        XYSDKInterface.requestGiftCode(giftId, captcha, session, "", new BaseRequestListener<GiftResultCode.CodeBean>() {
                            @Override
                            public void onSuccess(final GiftResultCode.CodeBean response) {
                                // The callback may run off the main thread, so UI work is posted
                                // to the activity, and it is skipped once the fragment has no
                                // activity.
                                FragmentActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 校验码错误，领取失败
                                        String captchaError = StringUtils.getString(getContext(), "xy_tips_captcha_error");
                                        // A null response is treated like a wrong captcha: a new
                                        // captcha is loaded and the generic error tip is shown.
                                        if (response == null) {
                                            resetCaptcha();
                                            enableBtnAndTips(captchaError);
                                            return;
                                        } else if(TextUtils.isEmpty(response.getCode())) {
                                            resetCaptcha();
                                            String msg =  response.getMsg();
                                            if(!TextUtils.isEmpty(msg)){
                                                enableBtnAndTips(msg);
                                                return;
                                            }
                                            enableBtnAndTips(captchaError);
                                            return;
                                        }

                                        // 验证码获取成功，领取的礼品码显示
                                        String captchaSuccess = StringUtils.getString(getContext(), "xy_tips_captcha_success");
                                        enableBtnAndTips(captchaSuccess);

                                        title.setText(StringUtils.getString(getContext(), "xy_tips_receive_success"));
                                        // Switches to the claimed view: the detail and captcha
                                        // sections are hidden, and only the code section stays
                                        // visible.
                                        containerGiftName.setVisibility(View.GONE);
                                        containerGiftContent.setVisibility(View.GONE);
                                        containerGiftDate.setVisibility(View.GONE);
                                        containerGiftCaptcha.setVisibility(View.GONE);
                                        containerGiftCode.setVisibility(View.VISIBLE);
                                        giftCode.setText(response.getCode());
                                        // Relabelling the button puts the next click into the copy
                                        // branch.
                                        btn.setText(StringUtils.getString(getContext(), "xy_btn_copy_gift_code"));
                                        if (onBtnClickListener != null) {
                                            onBtnClickListener.onBtnClick(response.getCode());
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                FragmentActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 验证码获取失败，重置验证码并飘窗提示
                                        resetCaptcha();
                                        // The failure code and message are ignored; every failure
                                        // shows the same captcha error tip after a new captcha is
                                        // loaded.
                                        String captchaError = StringUtils.getString(getContext(), "xy_tips_captcha_error");
                                        enableBtnAndTips(captchaError);

                                        if (onBtnClickListener != null) {
                                            onBtnClickListener.onBtnClick("");
                                        }
                                    }
                                });

                            }
                        });
                    }
                }
            }
        });

        // Tapping the image gets a new session and image, which makes any text typed for the old
        // image invalid.
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCaptcha();
            }
        });
    }

    // 设置领取按钮可点击，飘窗展示提示信息
    private void enableBtnAndTips(String tips) {
        // Used by every completed claim path so that the button is clickable again whatever the
        // outcome.
        btn.setClickable(true);
        TipsUtils.showCenterTips(getContext(), tips);
    }

    // 重置校验码
    private void resetCaptcha() {
        // Returns early when called before initView has bound the image.
        if (captchaImage == null) {
            return;
        }

        // A new 8-character session replaces the old one, and the image is fetched for it, keeping
        // the token and the picture in step.
        session = getRandomString(8);
        imageLoader.displayImage(captchaImage, XYSDKInterface.getImageCaptcha(session));
    }

    // 生成随机字符串
    private String getRandomString(int length) {
        // Each character is drawn with SecureRandom from the 62 characters of RANDOM_KEY;
        // nextInt(62) gives 0 to 61, matching its length, so a length of 8 gives 62^8 possible
        // tokens.
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(RANDOM_KEY.charAt(number));
        }
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader is created here because resetCaptcha, first called from initData, uses
        // it without a null check.
        imageLoader = ImageLoaderManager.getInstance(getContext());
    }

    /**
     * Receives the claimed code, or an empty string when the request fails.
     */
    public interface OnBtnClickListener {
        void onBtnClick(String code);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }
}
