/*
 * Shows one gift pack for a game and lets the user claim it and copy its redemption code. The
 * "type" extra chooses one of two modes. With 0, the intent brings a serialized NameBean and its
 * list position, and onResume binds that bean directly. With any other value, it brings only the
 * game name, gift name and possibly a code, and onResume fetches the game's gifts and binds the
 * one whose name matches. bindData sets the claim button's state, a claim asks the server for a
 * code and refreshes the shared CommonVars.myGiftsList, and finish hands isGet and position back
 * with result code 17.
 */
package com.lorretra.xymarket.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.xymarket.R;
import com.lorretra.xymarket.bases.XYBaseActivity;
import com.lorretra.xymarket.callbacks.RequestCallback;
import com.lorretra.xymarket.dialogs.GiftCodeDialog;
import com.lorretra.xymarket.entity.GameGiftDetails;
import com.lorretra.xymarket.entity.GiftEntity;
import com.lorretra.xymarket.entity.GiftResultCode;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.retrofit.RequestUtil;
import com.lorretra.xymarket.utils.CommonVars;
import com.lorretra.xymarket.utils.XYStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftDetailsActivity extends XYBaseActivity implements View.OnClickListener{

    private ImageView back;
    private ImageView search, download;
    private SimpleDraweeView sdv_icon;
    private TextView tv_title;//标题
    private TextView tv_left;//礼包剩余
    private TextView tv_days;//倒计时
    private TextView tv_content;//兑换内容
    private TextView tv_deadline;//兑换截止
    private TextView tv_method;//兑换方法
    private LinearLayout ll_get;
    private TextView tv_get;
    private String gameName, giftName;
    /**
     * Index of the gift in the caller's list; it stays -1 in the name-based mode and is returned
     * by finish either way.
     */
    private int position = -1;
    /**
     * Gift being shown. It is set from the intent in mode 0 or from the fetched list in the other
     * mode, and it is marked claimed after a successful claim so later rebinds show it as got.
     */
    private GameGiftDetails.NameBean bean;
    /**
     * Becomes true only after a code is claimed on this screen.
     */
    private boolean isGet = false;
    private String parent;
    /**
     * Redemption code, filled from the intent, from a claim response or from a lookup in
     * CommonVars.myGiftsList; the copy action does nothing while it is null or empty.
     */
    private String code;
    private RelativeLayout rl_show_code;
    private TextView tv_code_show;
    private LinearLayout ll_gift_copy;
    private int type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        parent = intent.getStringExtra("parent");
        if (type == 0) {
            Bundle bundle = intent.getExtras();
            // Mode 0 expects the extras bundle to hold a serialized nameBean; the names are copied
            // out so both modes share gameName and giftName.
            bean = (GameGiftDetails.NameBean) bundle.getSerializable("nameBean");
            position = bundle.getInt("position");
            gameName = bean.getGameName();
            giftName = bean.getName();
        } else {
            gameName = intent.getStringExtra("gameName");
            giftName = intent.getStringExtra("giftName");
            code = intent.getStringExtra("code");
        }
        // The event is recorded before the layout is set; a missing parent extra becomes the text
        // "null" in the concatenated module name.
        XYStatistics.detailStatistics(this, "detail_gift", parent + "-gift_detail");
        setContentView(R.layout.activity_gift_details);
        initView();

    }

    /**
     * Fills every view from one gift and sets the claim button. The checks run in this order: not
     * logged in (claimable, and the click then asks for login), already claimed (status 1, code
     * panel shown), expired, none left, otherwise claimable. It runs on each onResume in mode 0
     * and after each matching fetch in the other mode.
     */
    private void bindData(GameGiftDetails.NameBean bean) {
        sdv_icon.setImageURI(Uri.parse(bean.getIcon()));
        tv_title.setText(bean.getGameName() + " [" + bean.getName() + "]");
        // Percentage of packs left, using integer math: 3 left of 8 gives 300 / 8 = 37, shown as
        // "37%"; a total of 0 shows "0%" instead of dividing by zero.
        tv_left.setText((bean.getTotal() == 0 ? 0 : bean.getLeft() * 100 / bean.getTotal()) + "%");
        String time = "";
        // If the date does not parse, time stays empty, tv_days keeps its previous text and the
        // expired check below cannot match, so the gift is handled as still open.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            Date date = simpleDateFormat.parse(bean.getDate());
            time = betweenDays(date, curDate);
            tv_days.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_content.setText(bean.getContent());
        tv_deadline.setText(bean.getDate());
        tv_method.setText(bean.getMethod());
        if (!XYSDKConfig.isLogin) {
            ll_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_download_btn_selector));
            ll_get.setClickable(true);
            tv_get.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            tv_get.setText(R.string.get);
            ll_get.setOnClickListener(this);
        } else {
            if (bean.getStatus() == 1) {
                ll_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
                ll_get.setClickable(false);
                tv_get.setTextColor(mContext.getResources().getColor(R.color.xy_front_color_gray));
                tv_get.setText(R.string.got);
                // Looks the code up only when none came with the intent; getCode may start an
                // async fetch, and in that case the text set below is replaced when that fetch
                // returns.
                if (code == null) {
                    getCode();
                }
                tv_code_show.setText(code);
                rl_show_code.setVisibility(View.VISIBLE);
            } else {
                // Compares against the exact text betweenDays returns for a past deadline.
                if (time.equals("已过期")) {
                    ll_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
                    ll_get.setClickable(false);
                    tv_get.setTextColor(mContext.getResources().getColor(R.color.xy_front_color_gray));
                    tv_get.setText(R.string.outdata);
                } else {
                    if (bean.getLeft() <= 0) {
                        ll_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
                        ll_get.setClickable(false);
                        tv_get.setTextColor(mContext.getResources().getColor(R.color.xy_front_color_gray));
                        tv_get.setText(R.string.gone);
                    } else {
                        ll_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_download_btn_selector));
                        ll_get.setClickable(true);
                        tv_get.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        tv_get.setText(R.string.get);
                        ll_get.setOnClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * Whole days from loc to remote. Division truncates toward zero, so a deadline parsed as
     * midnight today and checked at 15:00 gives -54,000,000 / 86,400,000 = 0 and shows "0天". Only
     * once the gap exceeds a full day does days reach -1 and the gift count as expired.
     */
    private String betweenDays(Date remote, Date loc) {
        long days;
        long l = remote.getTime() - loc.getTime();
        days = l / (24 * 60 * 60 * 1000);
        if (days < 0) {
            return "已过期";
        } else {
            return days + "天";
        }
    }

    /**
     * Finds the code for the current gift in the shared claimed-gift list by game name and gift
     * name; the last match wins, and no match leaves code unchanged. An empty list instead calls
     * initMyGift, which fills the list and the code asynchronously.
     */
    private void getCode() {
        if (CommonVars.myGiftsList.size() == 0) {
            initMyGift();
        } else {
            for (GiftEntity.UsergiftsBean b : CommonVars.myGiftsList) {
                if (bean.getGameName().equals(b.getGameName()) && bean.getName().equals(b.getGiftsName())) {
                    code = b.getCode();
                }
            }
        }
    }

    /**
     * Name-based mode: fetches every gift of the game for the current user (an empty user name
     * when logged out) and binds each one whose name equals giftName, so the last match is what
     * stays on screen. An empty or missing result binds nothing, and failures are ignored.
     */
    private void initData() {
        String currUsername = XYSDKConfig.isLogin ? XYSDKConfig.currUsername : "";
        RequestUtil.getGameAllGift(currUsername, gameName, new RequestCallback<GameGiftDetails>() {
            @Override
            public void onSuccess(GameGiftDetails response) {
                if (response != null) {
                    if (response.getName() == null || response.getName().size() == 0) {
                        return;
                    }
                    for (GameGiftDetails.NameBean b : response.getName()) {
                        if (b.getName().equals(giftName)) {
                            bean = b;
                            bindData(b);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });

    }

    /**
     * Fetches the user's claimed gifts only when logged in and while the shared list is still
     * empty. It replaces the list with the response and writes the matching code straight into
     * tv_code_show, because bindData has already run by the time the reply arrives.
     */
    private void initMyGift() {
        if (XYSDKConfig.isLogin && CommonVars.myGiftsList.size() == 0) {
            RequestUtil.getMyGifts(mContext, XYSDKConfig.currUsername, new RequestCallback<GiftEntity>() {
                @Override
                public void onSuccess(GiftEntity response) {
                    if (response.getUsergifts() == null) {
                        return;
                    }
                    CommonVars.myGiftsList.clear();
                    CommonVars.myGiftsList.addAll(response.getUsergifts());
                    for (GiftEntity.UsergiftsBean b : CommonVars.myGiftsList) {
                        if (bean.getGameName().equals(b.getGameName()) && bean.getName().equals(b.getGiftsName())) {
                            code = b.getCode();
                            tv_code_show.setText(code);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {

                }
            });
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        search = (ImageView) findViewById(R.id.iv_search);
        search.setOnClickListener(this);
        download = (ImageView) findViewById(R.id.iv_download);
        download.setOnClickListener(this);
        sdv_icon = (SimpleDraweeView) findViewById(R.id.sdv_gift_game_icon);
        ll_get = (LinearLayout) findViewById(R.id.ll_gift_get);
        tv_get = (TextView) findViewById(R.id.tv_gift_get);
        tv_title = (TextView) findViewById(R.id.tv_gift_title);
        tv_left = (TextView) findViewById(R.id.tv_gift_count);
        tv_days = (TextView) findViewById(R.id.tv_gift_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_deadline = (TextView) findViewById(R.id.tv_deadline_date);
        tv_method = (TextView) findViewById(R.id.tv_method);
        rl_show_code = (RelativeLayout) findViewById(R.id.rl_show_code);
        ll_gift_copy = (LinearLayout) findViewById(R.id.ll_gift_copy);
        ll_gift_copy.setOnClickListener(this);
        tv_code_show = (TextView) findViewById(R.id.tv_code_show);
    }

    /**
     * Binding here rather than in onCreate refreshes the screen whenever the user returns to it;
     * in the name-based mode this repeats the network fetch each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (type == 0) {
            bindData(bean);
        } else {
            initData();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) { // 点击返回键
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The back key and the back icon both call finish, so the caller gets result code 17 with
     * isGet and position on both paths.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        i.putExtra("isGet", isGet);
        i.putExtra("position", position);
        setResult(17, i);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.iv_search == id) {
            intent = new Intent(mContext, SearchGiftActivity.class);
            intent.putExtra("parent", parent + "-gift_detail");
            intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        } else if (R.id.iv_download == id) {
            intent = new Intent(mContext, ManagerActivity.class);
            intent.putExtra("parent", parent + "-gift_detail");
            startActivity(intent);
        } else if (R.id.ll_gift_get == id) {
            // The click is logged before the login check, so it is counted even when the user is
            // only sent to log in.
            XYStatistics.clickStatistics(mContext, parent + "-gift_detail", "3", gameName, "", "", "", "");
            if (!XYSDKConfig.isLogin) {
                XYSDK.showLoginView(mContext);
            } else {
                // Claims the gift for the logged-in user; a response whose code list is null
                // changes nothing on screen.
                RequestUtil.getResultCode(bean.getName(), bean.getGameName(), XYSDKConfig.currUsername, new RequestCallback<GiftResultCode>() {
                    @Override
                    public void onSuccess(final GiftResultCode response) {
                        if (response.getCode() != null) {
                            Toast.makeText(mContext, response.getCode().get(0).getCode(), Toast.LENGTH_SHORT).show();
                            XYStatistics.giftStatistics(mContext, parent + "-gift_detail", position + "", bean.getGameName(), "", bean.getSource(), "", bean.getName(), "1");
                            // The first returned code is kept for copying, and the bean is marked
                            // claimed so the next bindData keeps the button in the got state.
                            code = response.getCode().get(0).getCode();
                            // 跳转到查看激活码Dialog界面
                            bean.setStatus(1);
                            ll_get.setBackground(mContext.getResources().getDrawable(R.drawable.xysc_install_button_shape));
                            ll_get.setClickable(false);
                            tv_get.setTextColor(mContext.getResources().getColor(R.color.xy_front_color_gray));
                            tv_get.setText(R.string.got);
                            tv_code_show.setText(code);
                            rl_show_code.setVisibility(View.VISIBLE);
                            isGet = true;
                            GiftCodeDialog dialog = new GiftCodeDialog(mContext, code, parent + "-gift_detail");
                            dialog.setDialogClickListener(new GiftCodeDialog.DialogClickListener() {
                                @Override
                                public void clickListener(View v) {
                                }
                            });
                            dialog.show();

                            // Refreshes the shared claimed-gift list so a later getCode lookup
                            // finds the new code without another empty-list fetch.
                            RequestUtil.getMyGifts(mContext, XYSDKConfig.currUsername, new RequestCallback<GiftEntity>() {
                                @Override
                                public void onSuccess(GiftEntity response) {
                                    if (response.getUsergifts() == null) {
                                        return;
                                    }
                                    CommonVars.myGiftsList.clear();
                                    CommonVars.myGiftsList.addAll(response.getUsergifts());
                                }

                                @Override
                                public void onFailure(int errorCode, String message) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // A failed claim is logged with status "0" under the detail_gift module,
                        // while a success uses the parent-based module with "1".
                        XYStatistics.giftStatistics(mContext, "detail_gift", position + "", bean.getGameName(), "", bean.getSource(), "", bean.getName(), "0");

                    }
                });
            }
        } else  if (R.id.ll_gift_copy == id) {
            // Nothing to copy while no code is known, for example before a claimed gift's code has
            // been loaded.
            if (code == null || code.equals("") || code.length() == 0) {
                return;
            }
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(code);
            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();

        }
    }
}
