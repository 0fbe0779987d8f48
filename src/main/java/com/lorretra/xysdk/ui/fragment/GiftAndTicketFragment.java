/*
 * A full-screen dialog fragment that shows one of four claim views: claim all tickets for a game,
 * claim all gifts for a game, one gift, or one ticket. A static factory packs its inputs into an
 * argument Bundle and shows the dialog. getParameter then reads the mode flags and copies only
 * that mode's values into fields. initData uses those fields to set up the widgets that initView
 * bound, and wires the button to an XYSDKInterface request. Request callbacks switch to the UI
 * thread, make the button clickable again, show a tip and notify an optional listener. The shared
 * session field ties the captcha image loaded by resetCaptcha to the captcha the user types and
 * submits.
 */
package com.lorretra.xysdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GameTicketEntity;
import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.bean.TicketResult;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.listener.BaseRequestListener;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.MResource;
import com.lorretra.xysdk.utils.StringUtils;
import com.lorretra.xysdk.utils.TipsUtils;
import com.lorretra.xysdk.utils.ViewUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Random;

/**
 * The mode is chosen by precedence: the get-all-ticket flag first, then the get-all-gift flag,
 * then a gift id, then the ticket fields. A Bundle that sets neither flag and has no gift id is
 * treated as a single ticket.
 */
public class GiftAndTicketFragment extends BaseDialogFragment {
    /**
     * Every factory shows the dialog under this tag.
     */
    private static final String GIFT_CODE_FRAGMENT = "gift_code";
    private static final String GAME_ICON_URL = "game_icon_url";
    /**
     * Bundle key for the gift name in single-gift mode. Its odd value is only used as a key and is
     * read back by the same constant.
     */
    private static final String GIFT_NAME = "namonCreateSuccesse";
    /**
     * This one key carries a gift id in single-gift mode and a game id in get-all-gift mode. In
     * the second case getParameter copies it into both giftId and gameId.
     */
    private static final String GIFT_ID = "game_id";
    private static final String GAME_FORM = "game_form";
    private static final String APP_ID = "appid";
    private static final String GIFT_GAME_NAME = "game_name";
    private static final String GIFT_DATE = "date";
    private static final String GIFT_CONTENT = "content";
    private static final String GIFT_METHOD = "method";
    private static final String GIFT_CODE = "giftCODE";
    /**
     * Not a Bundle key; initModule appends it after the opening module name.
     */
    private static final String GIFT_DETAIL_CODE = "gift_detail_code";
    /**
     * Bundle.getBoolean returns false for a missing key, so factories that never put a flag leave
     * it false.
     */
    private static final String IS_DOWNLOADED = "is_downloaded";
    private static final String IS_TICKET_GET_ALL = "is_game_ticket_get_all";
    private static final String IS_GAME_GET_ALL = "is_game_gift_get_all";
    /**
     * Shared by both ticket modes: it is the total count in get-all-ticket mode and the ticket's
     * own count in single-ticket mode.
     */
    private static final String TICKET_COUNT = "ticket_count";

    /**
     * Ticket fields are filled only in single-ticket mode, except ticketCount, which
     * get-all-ticket mode also reads.
     */
    private String ticketAction;
    private String ticketDemand;
    private String ticketCount;
    private String ticketGot;
    private String ticketAppcondition;
    private String ticketStartdate;
    /**
     * Parsed as whole seconds since the epoch when the ticket's end date is shown.
     */
    private String ticketEnddate;
    private String iconUrl;
    private String ticketName;
    private String ticketId;
    private String strContent;
    private String strGiftName;
    /**
     * Last captcha key made by resetCaptcha. It is sent with the typed captcha in both gift
     * requests, and each reset replaces it, so the value sent always matches the image most
     * recently requested.
     */
    private String session;

    private String strGameName;
    private String strDate;
    private String strMethod;
    /**
     * Left null unless GIFT_ID was put. In initData a non-null value selects the single-gift view.
     */
    private String giftId;
    /**
     * A non-empty code skips the captcha and opens the view in copy-only form.
     */
    private String giftCode;
    private String appid;

    /**
     * Checked before claiming in single-gift and single-ticket modes; the two get-all paths do not
     * check it.
     */
    private boolean isDownloaded;
    private boolean isGetAllTicket;
    private boolean isGetAllGift;
    private String gameForm;
    private String gameId;

    private String giftCount;
    private String openFromModule;
    /**
     * Read once in initData, so it must be set before the view is built; the factories set it
     * before show().
     */
    private boolean isWhiteMode = false;

    private static final String OPEN_FROM_MODULE = "open_from_module";
    private static final String TICKET_NAME ="ticket_name"  ;
    private static final String TICKET_ID ="ticket_id"  ;
    private static final String TICKET_ACTION ="ticket_action"  ;
    private static final String TICKET_DEMAND ="ticket_demand"  ;
    private static final String TICKET_GOT ="ticket_got"  ;
    private static final String TICKET_APP_CONDITION ="ticket_app_condition"  ;
    private static final String TICKET_START_DATE ="ticket_start_date"  ;
    private static final String TICKET_END_DATE ="ticket_end_date"  ;
    private static final String TICKET_IC_URL = "ticket_icurl";
    private static final String GAME_GIFT_COUNT = "game_gift_count";


    /**
     * A 62-character alphabet of lowercase letters, uppercase letters and digits. getRandomString
     * indexes the same characters written inline.
     */
    private static final String RANDOM_KEY = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Set in onCreate; resetCaptcha depends on it.
     */
    private ImageLoaderManager imageLoader;

    /**
     * Gets the claimed code when a single gift succeeds, and an empty string after a failed
     * request in the get-all and single-gift paths.
     */
    public interface   OnBtnClickListener{
        void onBtnClick(String cdkey);
    }

    /**
     * Called after a get-all-gift request returns a non-null response; the dialog is then
     * dismissed.
     */
    public   interface OnGetAllGiftListener{
        void onGetAll();
    }
    /**
     * Called after a ticket request succeeds, in both ticket modes.
     */
    public  interface OnTicketGetListener{
        void onTicketGet();
    }
    /**
     * Every listener is optional and is null-checked at callback time, so it can be set after the
     * factory has returned.
     */
    private OnBtnClickListener onBtnClickListener;
    private OnTicketGetListener onTicketGetListener;

    private LinearLayout llContent;
    private TextView tvContent;
    private TextView tvDate;
    private TextView tvName;
    private TextView tvAction;
    private TextView tvTitle;
    private TextView tvContentTitle;
    private TextView tvActionTitle;
    /**
     * A TextView used as the action button. setClickable(false) before each request blocks repeat
     * taps until a callback turns it back on.
     */
    private TextView btn;
    /**
     * Serves as the captcha input while claiming, and as a read-only display of the gift code once
     * one is known.
     */
    private EditText etCode;
    /**
     * Tapping it loads a fresh captcha under a new session key.
     */
    private ImageView captchaImage;
    private ImageView ivIcon;
    private ImageView closeBtn;
    /**
     * Row holding the code input; hidden in both ticket modes.
     */
    private RelativeLayout rlCode;
    private LinearLayout llAction;
    private View rlBar;
    private OnGetAllGiftListener onGetAllGiftListener;


    /**
     * Sets both mode flags explicitly. Only the count, game name, icon, app id and opening module
     * are passed, because this view shows just a summary and a claim-all button.
     */
    public static GiftAndTicketFragment newGetAllTicketInstance(FragmentActivity context, String gameName, String ticketcont, String iconUrl, String appId, String openModule) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_TICKET_GET_ALL, true);
        bundle.putBoolean(IS_GAME_GET_ALL, false);
        bundle.putString(APP_ID, appId);
        bundle.putString(TICKET_COUNT, ticketcont);
        bundle.putString(GIFT_GAME_NAME, gameName);
        bundle.putString(TICKET_IC_URL, iconUrl);
        bundle.putString(OPEN_FROM_MODULE, openModule);
        GiftAndTicketFragment giftDialog = new GiftAndTicketFragment();
        giftDialog.setArguments(bundle);
        // show() commits a fragment transaction. Listeners set on the returned instance are still
        // read later, when the user taps.
        giftDialog.show(context.getSupportFragmentManager(),GIFT_CODE_FRAGMENT);
        return giftDialog;
    }

    /**
     * No mode flags are put, so both read false. GIFT_ID is absent, so getParameter falls through
     * to the ticket branch. ticketGot and ticketEndDate must be non-null: initData calls equals on
     * the first and parses the second as a number.
     */
    public static GiftAndTicketFragment newTicketInstance(FragmentActivity context, String ticketName, String ticketId, String gameName, String ticketAction, String ticketStartDate, String ticketEndDate, String ticketDemand, String ticketGot, String ticketAppCondition, String ticketCount, String iconUrl, String appId, boolean isDownloaded, String openModule) {
        Bundle bundle = new Bundle();
        bundle.putString(APP_ID, appId);
        bundle.putString(TICKET_ID, ticketId);
        bundle.putString(TICKET_NAME, ticketName);
        bundle.putString(TICKET_ACTION, ticketAction);
        bundle.putString(TICKET_DEMAND, ticketDemand);
        bundle.putString(TICKET_COUNT, ticketCount);
        bundle.putString(TICKET_GOT, ticketGot);
        bundle.putString(TICKET_APP_CONDITION, ticketAppCondition);
        bundle.putString(TICKET_START_DATE, ticketStartDate);
        bundle.putString(TICKET_END_DATE, ticketEndDate);
        bundle.putString(TICKET_IC_URL, iconUrl);
        bundle.putBoolean(IS_DOWNLOADED, isDownloaded);
        bundle.putString(OPEN_FROM_MODULE, openModule);
        GiftAndTicketFragment giftDialog = new GiftAndTicketFragment();
        giftDialog.setArguments(bundle);
        giftDialog.show(context.getSupportFragmentManager(),GIFT_CODE_FRAGMENT);
        return giftDialog;
    }

    /**
     * Shared body of both newGetAllGiftInstance overloads. White mode is set on the instance
     * before show() so that initData sees it.
     */
    public static GiftAndTicketFragment newBundleGetAllGiftInstance(FragmentActivity context, String gameName, String iconUrl, String giftId, String game_form, String giftCount, String appId, String openModule, boolean isWhite) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_GAME_GET_ALL, true);
        bundle.putBoolean(IS_TICKET_GET_ALL, false);
        bundle.putString(GIFT_ID, giftId);
        bundle.putString(GAME_FORM, game_form);
        bundle.putString(GIFT_GAME_NAME, gameName);
        bundle.putString(GAME_GIFT_COUNT, giftCount);
        bundle.putString(GAME_ICON_URL, iconUrl);
        bundle.putString(OPEN_FROM_MODULE, openModule);
        bundle.putString(APP_ID, appId);
        GiftAndTicketFragment giftDialog = new GiftAndTicketFragment();
        if (isWhite) {
            giftDialog.setWhiteMode();
        }
        giftDialog.setArguments(bundle);
        giftDialog.show(context.getSupportFragmentManager(),GIFT_CODE_FRAGMENT);
        return giftDialog;
    }


    /**
     * Single gift in the default colors. Passing a non-empty giftCode opens the copy-only view
     * instead of the captcha claim flow.
     */
    public static GiftAndTicketFragment newGiftInstance(FragmentActivity context, String giftName, String giftId, String gameName, String date, String content, String method, String iconUrl, String appId, String giftCode, boolean isDownloaded, String openModule) {
        Bundle bundle = new Bundle();
        bundle.putString(GIFT_NAME, giftName);
        bundle.putString(APP_ID,appId);
        bundle.putString(GIFT_ID, giftId);
        bundle.putString(GIFT_GAME_NAME, gameName);
        bundle.putString(GIFT_DATE, date);
        bundle.putString(GIFT_CONTENT, content);
        bundle.putString(GIFT_METHOD, method);
        bundle.putString(GAME_ICON_URL, iconUrl);
        bundle.putString(GIFT_CODE, giftCode);
        bundle.putBoolean(IS_DOWNLOADED, isDownloaded);
        bundle.putString(OPEN_FROM_MODULE, openModule);
        GiftAndTicketFragment giftDialog = new GiftAndTicketFragment();
        giftDialog.setArguments(bundle);
        giftDialog.show(context.getSupportFragmentManager(),GIFT_CODE_FRAGMENT);
        return giftDialog;
    }


    /**
     * Same as the overload above, plus a white-mode switch applied before show().
     */
    public static GiftAndTicketFragment newGiftInstance(FragmentActivity context, String giftName, String giftId, String gameName, String date, String content, String method, String iconUrl, String appId, String giftCode, boolean isDownloaded, String openModule, boolean isWhite) {
        Bundle bundle = new Bundle();
        bundle.putString(GIFT_NAME, giftName);
        bundle.putString(APP_ID,appId);
        bundle.putString(GIFT_ID, giftId);
        bundle.putString(GIFT_GAME_NAME, gameName);
        bundle.putString(GIFT_DATE, date);
        bundle.putString(GIFT_CONTENT, content);
        bundle.putString(GIFT_METHOD, method);
        bundle.putString(GAME_ICON_URL, iconUrl);
        bundle.putString(GIFT_CODE, giftCode);
        bundle.putBoolean(IS_DOWNLOADED, isDownloaded);
        bundle.putString(OPEN_FROM_MODULE, openModule);
        GiftAndTicketFragment giftDialog = new GiftAndTicketFragment();
        if (isWhite) {
            giftDialog.setWhiteMode();
        }
        giftDialog.setArguments(bundle);
        giftDialog.show(context.getSupportFragmentManager(),GIFT_CODE_FRAGMENT);
        return giftDialog;
    }

    /**
     * Unpacks a NameBean into the string overload. The bean's code decides whether the captcha
     * flow or the copy-only view is used.
     */
    public static GiftAndTicketFragment newGiftInstance(FragmentActivity context, GameGiftEntity.NameBean content, String appId, boolean isDownloaded, String openModule) {
        return newGiftInstance(context, content.getName(), content.getGiftId(), content.getGame_name(), content.getDate(), content.getContent(), content.getMethod(), content.getIcon(), appId, content.getCode(), isDownloaded, openModule);

    }

    /**
     * The NameBean form of the white-mode overload.
     */
    public static GiftAndTicketFragment newGiftInstance(FragmentActivity context, GameGiftEntity.NameBean content, String appId, boolean isDownloaded, String openModule, boolean isWhite) {
        return newGiftInstance(context, content.getName(), content.getGiftId(), content.getGame_name(), content.getDate(), content.getContent(), content.getMethod(), content.getIcon(), appId, content.getCode(), isDownloaded, openModule, isWhite);

    }

    /**
     * Always uses the default colors by passing false for white mode.
     */
    public static GiftAndTicketFragment newGetAllGiftInstance(FragmentActivity context, String gameName, String giftId, String game_form, String giftCount, String iconUrl, String appId, String openModule) {
        return newBundleGetAllGiftInstance(context, gameName, iconUrl, giftId, game_form, giftCount, appId, openModule, false);
    }


    /**
     * Reorders the arguments to match newBundleGetAllGiftInstance: that method takes iconUrl
     * before giftId.
     */
    public static GiftAndTicketFragment newGetAllGiftInstance(FragmentActivity context, String gameName, String giftId, String game_form, String giftCount, String iconUrl, String appId, String openModule, boolean isWhite) {
        return newBundleGetAllGiftInstance(context, gameName, iconUrl, giftId, game_form, giftCount, appId, openModule, isWhite);
    }


    /**
     * Unpacks a ticket bean. getIcUrl is stored under the ticket icon key that the ticket branch
     * of getParameter reads.
     */
    public static GiftAndTicketFragment newTicketInstance(FragmentActivity context, GameTicketEntity.Bean bean, String appId, boolean isDownloaded, String openModule) {
        return newTicketInstance(context, bean.getName(), bean.getTicketid(), bean.getGameName(), bean.getAction(), bean.getStartdate(), bean.getEnddate(), bean.getDemand(), bean.getGot(), bean.getAppcondition(), bean.getCount(), bean.getIcUrl(), appId, isDownloaded, openModule);
    }

    /**
     * Swaps the icon and count positions to match newGetAllTicketInstance, which takes the count
     * before the icon URL.
     */
    public static GiftAndTicketFragment newTicketGetAllInstance(FragmentActivity context, String gameName, String iconUrl, String ticketCount, String appId, String openModule) {
        return newGetAllTicketInstance(context, gameName, ticketCount, iconUrl, appId, openModule);
    }

    @Override
    protected int layoutId() {
        // The layout is looked up by resource name at run time through MResource, not through a
        // generated R constant.
        return MResource.getLayId(getContext(), "xy_fragment_gift_and_ticket");
    }


    @Override
    protected void getParameter(Bundle bundle) {
        isGetAllTicket = bundle.getBoolean(IS_TICKET_GET_ALL);
        isGetAllGift = bundle.getBoolean(IS_GAME_GET_ALL);
        giftId = bundle.getString(GIFT_ID);
        appid = bundle.getString(APP_ID);
        isDownloaded = bundle.getBoolean(IS_DOWNLOADED);
        // This order must match initData, which tests the same conditions in the same order to
        // choose the view.
        if (isGetAllTicket) {
            ticketCount = bundle.getString(TICKET_COUNT);
            strGameName = bundle.getString(GIFT_GAME_NAME);
            iconUrl = bundle.getString(TICKET_IC_URL);
            openFromModule = bundle.getString(OPEN_FROM_MODULE);
        } else if (isGetAllGift) {
            // gameId comes from GIFT_ID, the same key as giftId; newBundleGetAllGiftInstance
            // stores its giftId argument there.
            gameForm = bundle.getString(GAME_FORM);
            gameId = bundle.getString(GIFT_ID);
            strGameName = bundle.getString(GIFT_GAME_NAME);
            iconUrl = bundle.getString(GAME_ICON_URL);
            giftCount = bundle.getString(GAME_GIFT_COUNT);
        } else if (giftId != null && !giftId.isEmpty()) {
            strGiftName = bundle.getString(GIFT_NAME);
            strGameName = bundle.getString(GIFT_GAME_NAME);
            strDate = bundle.getString(GIFT_DATE);
            strContent = bundle.getString(GIFT_CONTENT);
            strMethod = bundle.getString(GIFT_METHOD);
            giftCode = bundle.getString(GIFT_CODE);
            openFromModule = bundle.getString(OPEN_FROM_MODULE);
            iconUrl = bundle.getString(GAME_ICON_URL);
        } else {
            // The final fallback. Bundles from newTicketInstance land here because they have no
            // flags and no gift id.
            ticketId = bundle.getString(TICKET_ID);
            ticketName = bundle.getString(TICKET_NAME);
            ticketAction = bundle.getString(TICKET_ACTION);
            ticketDemand = bundle.getString(TICKET_DEMAND);
            ticketCount = bundle.getString(TICKET_COUNT);
            ticketGot = bundle.getString(TICKET_GOT);
            ticketAppcondition = bundle.getString(TICKET_APP_CONDITION);
            ticketStartdate = bundle.getString(TICKET_START_DATE);
            ticketEnddate = bundle.getString(TICKET_END_DATE);
            iconUrl = bundle.getString(TICKET_IC_URL);
        }
    }


    @Override
    protected String initModule() {
        // Only the get-all-ticket and single-gift branches read openFromModule. In the other modes
        // the field stays null, and string concatenation writes it as the text null.
        return openFromModule + "-" + GIFT_DETAIL_CODE;
    }

    @Override
    protected View initView() {
        // Each widget is found by its resource name through MResource. The base class fills view
        // before this runs.
        rlBar = view.findViewById(MResource.getWidgetId(getContext(), "rl_bar"));
        tvTitle = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_title"));
        tvName = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_name"));
        closeBtn = (ImageView) view.findViewById(MResource.getWidgetId(getContext(), "iv_close"));
        tvTitle = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_title"));
        llContent = (LinearLayout) view.findViewById(MResource.getWidgetId(getContext(), "ll_content"));
        tvContent = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_content"));
        tvContentTitle = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_content_title"));
        tvDate = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_date"));
        llAction = (LinearLayout) view.findViewById(MResource.getWidgetId(getContext(), "ll_action"));
        tvAction = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_action"));
        tvActionTitle = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "tv_action_title"));
        etCode = (EditText) view.findViewById(MResource.getWidgetId(getContext(), "et_code"));
        captchaImage = (ImageView) view.findViewById(MResource.getWidgetId(getContext(), "iv_captcha"));
        ivIcon = (ImageView) view.findViewById(MResource.getWidgetId(getContext(), "iv_icon"));
        btn = (TextView) view.findViewById(MResource.getWidgetId(getContext(), "btn_submit"));
        rlCode = (RelativeLayout) view.findViewById(MResource.getWidgetId(getContext(), "rl_code"));
        // Scales the inner container so the dialog fits the screen.
        ViewUtils.adjustViewScaleToFitScreen(view.findViewById(MResource.getWidgetId(getContext(), "ll_view")));
        return view;
    }

    @Override
    protected void initData() {

        // Close and captcha taps are wired before the mode branches, so they work in every mode.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GiftAndTicketFragment.this.dismiss();
            }
        });
        captchaImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GiftAndTicketFragment.this.resetCaptcha();
            }
        });
        // White mode only swaps backgrounds and text colors; the per-mode code below may still
        // override the button's background and color.
        if (isWhiteMode) {
            view.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_common_dialog_bg_radius_shape_white"));
            rlBar.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_common_dialog_bg_top_bar_shape_white"));
            etCode.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_common_dialog_bg_radius_edittext_white"));
            tvTitle.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xysdk_title_color")));
            tvName.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xysdk_title_color")));
            tvDate.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xy_coupons_text_gray")));
            tvContentTitle.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xy_coupons_text_gray")));
            tvContent.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xysdk_title_color")));
            tvActionTitle.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xy_coupons_text_gray")));
            tvAction.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xysdk_title_color")));

            etCode.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xysdk_title_color")));
            btn.setTextColor(getResources().getColor(MResource.getColorID(getContext(), "xysdk_white")));
        }
        // Get-all-ticket view: the code input, content and action rows are hidden, leaving the
        // name, a count line and the claim button.
        if (isGetAllTicket) {
            tvName.setText(strGameName + StringUtils.getString(getContext(), "xy_ticket"));
            rlCode.setVisibility(View.GONE);
            llContent.setVisibility(View.GONE);
            llAction.setVisibility(View.GONE);
            tvTitle.setText(StringUtils.getString(getContext(), "xy_ticket_get_all_dialog_title"));
            btn.setText(StringUtils.getString(getContext(), "xy_ticket_get_all_dialog_title"));
            // The count is inserted into a formatted resource string, and the span colors
            // length-of-count characters from index 5. For example, count "12" colors indices 5
            // and 6. This assumes the resource text puts the count at index 5, and setSpan throws
            // if index 5 plus the count's length runs past the text.
            tvDate.setText(getSpannableColorString(MResource.getColorId(getContext(), "btn_download_detail_normal_solid"), btn.getContext().getString(MResource.getStringID(getContext(), "xy_ticket_get_all_content"), new Object[]{ticketCount}), 5, String.valueOf(ticketCount).length(), getContext()));
            btn.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_orange_btn_selector"));
            btn.setTextColor(getContext().getResources().getColor(MResource.getColorID(getContext(), "xy_white")));
            ImageLoaderManager.getInstance(getContext()).displayImage(ivIcon, iconUrl);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Set on the shared field, not on v, so the callbacks below re-enable the same
                    // view.
                    GiftAndTicketFragment.this.btn.setClickable(false);
                    XYSDKInterface.requestAllTicket(appid, new BaseRequestListener<TicketResult>() {
                        public void onSuccess(final TicketResult response) {
                            // The callback can arrive after the fragment has been detached; with
                            // no activity there is no UI thread to post to, so the result is
                            // dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    String error = StringUtils.getString(getContext(), "xy_tips_captcha_error");
                                    // A null response is treated like a captcha error: a fresh
                                    // captcha is loaded and the button is re-enabled, even though
                                    // the code row is hidden in this mode.
                                    if (response == null) {
                                        resetCaptcha();
                                        enableBtnAndTips(error);
                                        return;
                                    }
                                    String msg = response.getMsg();
                                    // A server message is shown whenever one is present, including
                                    // on success.
                                    if (!TextUtils.isEmpty(msg)) {
                                        enableBtnAndTips(msg);
                                    }
                                    // The dialog is dismissed only when a listener is set; without
                                    // one it stays open, and its button is re-enabled on the next
                                    // line.
                                    if (GiftAndTicketFragment.this.onTicketGetListener != null) {
                                        GiftAndTicketFragment.this.onTicketGetListener.onTicketGet();
                                        GiftAndTicketFragment.this.dismiss();
                                    }
                                    btn.setClickable(true);
                                }
                            });
                        }

                        // The server text s is not shown; the tip comes from getErrorStrByRc
                        // instead.
                        public void onFailure(int rc, final String s) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    btn.setClickable(true);
                                    // enableBtnAndTips also re-enables the button, so the line
                                    // above repeats that step.
                                    enableBtnAndTips(getErrorStrByRc(rc));
                                    if (onBtnClickListener != null) {
                                        onBtnClickListener.onBtnClick("");
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } else if (isGetAllGift) {
            // Get-all-gift view: the content and action rows are hidden, but the code row stays
            // visible for the captcha.
            tvName.setText(strGameName + StringUtils.getString(getContext(), "xy_gift_get_dialog_btn"));
            llContent.setVisibility(View.GONE);
            llAction.setVisibility(View.GONE);
            tvTitle.setText(StringUtils.getString(getContext(), "xy_gift_get_all_dialog_title"));
            btn.setText(StringUtils.getString(getContext(), "xy_gift_get_all_dialog_title"));
            // Same coloring rule as the ticket count: with giftCount "3", only index 5 is colored.
            tvDate.setText(getSpannableColorString(MResource.getColorId(getContext(), "btn_download_detail_normal_solid"), btn.getContext().getString(MResource.getStringID(getContext(), "xy_gift_get_all_content"), new Object[]{giftCount}), 5, String.valueOf(giftCount).length(), getContext()));
            // Loads the first captcha and sets session before any tap, so the first request
            // carries a key that matches the image.
            resetCaptcha();
            ImageLoaderManager.getInstance(getContext()).displayImage(ivIcon, iconUrl);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GiftAndTicketFragment.this.btn.setClickable(false);
                    // Sends the typed captcha with the session key. There is no login, empty-input
                    // or download check in this mode.
                    XYSDKInterface.requestAllGiftCode(gameId, etCode.getText().toString(), GiftAndTicketFragment.this.session, GiftAndTicketFragment.this.gameForm, appid, new BaseRequestListener<GiftResultCode.CodeBean>() {
                        public void onSuccess(final GiftResultCode.CodeBean response) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    String error = StringUtils.getString(getContext(), "xy_tips_captcha_error");
                                    if (response == null) {
                                        resetCaptcha();
                                        enableBtnAndTips(error);
                                        return;
                                    }
                                    String msg = response.getMsg();
                                    if (!TextUtils.isEmpty(msg)) {
                                        enableBtnAndTips(msg);
                                    }
                                    // Same rule as the ticket path: dismissal happens only when a
                                    // listener is set.
                                    if (GiftAndTicketFragment.this.onGetAllGiftListener != null) {
                                        GiftAndTicketFragment.this.onGetAllGiftListener.onGetAll();
                                        GiftAndTicketFragment.this.dismiss();
                                    }
                                    GiftAndTicketFragment.this.btn.setClickable(true);
                                }
                            });
                        }

                        public void onFailure(int rc, final String s) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    btn.setClickable(true);
                                    // A failed request uses up the captcha, so a new image and key
                                    // are loaded before the user retries.
                                    resetCaptcha();
                                    enableBtnAndTips(getErrorStrByRc(rc));
                                    if (GiftAndTicketFragment.this.onBtnClickListener != null) {
                                        GiftAndTicketFragment.this.onBtnClickListener.onBtnClick("");
                                    }
                                }
                            });
                        }
                    });
                }
            });
            // Ends initData so the branches below cannot run.
            return;
        } else if (giftId != null) {
            // The heading joins the game name and the gift name with a dash.
            tvName.setText(strGameName + " — " + strGiftName);
            tvContentTitle.setText(StringUtils.getString(getContext(), "xy_gift_dialog_content_title"));
            tvActionTitle.setText(StringUtils.getString(getContext(), "xy_gift_dialog_action_title"));
            tvTitle.setText(StringUtils.getString(getContext(), "xy_gift_dialog_title"));
            btn.setText(StringUtils.getString(getContext(), "xy_gift_get_dialog_btn"));

            tvContent.setText(strContent);
            // This end-date text is replaced further down when a code is already known.
            tvDate.setText(strDate + StringUtils.getString(getContext(), "xy_ticket_end_date"));
            ImageLoaderManager.getInstance(getContext()).displayImage(ivIcon, iconUrl);
            tvAction.setText(strMethod);
            // No known code: the user must pass a captcha to claim one. Null and empty codes are
            // handled alike.
            if (giftCode == null || giftCode.isEmpty()) {
                resetCaptcha();
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // One listener serves two states, told apart by the button's current
                        // label: the copy label copies the input text, and the get-gift label
                        // submits a claim. Any other label does nothing.
                        if (StringUtils.getString(getContext(), "xy_btn_copy_gift_code").equals(btn.getText().toString())) {
                            ((ClipboardManager) GiftAndTicketFragment.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(etCode.getText().toString());
                            TipsUtils.showCenterTips(getContext(), StringUtils.getString(getContext(), "xy_tips_copy_success"));
                        } else if (StringUtils.getString(getContext(), "xy_btn_get_gift").equals(btn.getText().toString())) {
                            // Checks run in order: login, then a non-empty captcha, then download
                            // state. Only the first failing check shows its tip.
                            if (!XYSDK.checkLoginStatus()) {
                                TipsUtils.showCenterTips(getContext(), StringUtils.getString(getContext(), "xy_tips_pls_login"));
                            } else if (etCode.getText().toString().isEmpty()) {
                                TipsUtils.showCenterTips(getContext(), StringUtils.getString(getContext(), "xy_input_hint_captcha"));
                            } else if (!isDownloaded) {
                                TipsUtils.showCenterTips(getContext(), StringUtils.getString(getContext(), "xy_toast_download_game"));
                            } else {
                                // Disabled only after every check passes, so a failed check leaves
                                // the button usable.
                                btn.setClickable(false);
                                // session must be the key of the image now shown; resetCaptcha
                                // keeps the two together.
                                XYSDKInterface.requestGiftCode(giftId, etCode.getText().toString(), GiftAndTicketFragment.this.session, GiftAndTicketFragment.this.appid, new BaseRequestListener<GiftResultCode.CodeBean>() {
                                    public void onSuccess(final GiftResultCode.CodeBean response) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                String error = StringUtils.getString(getContext(), "xy_tips_captcha_error");
                                                if (response == null) {
                                                    resetCaptcha();
                                                    enableBtnAndTips(error);
                                                    return;
                                                }
                                                // An empty code shows msg, or the captcha error
                                                // when msg is empty, and asks for a new captcha.
                                                if (TextUtils.isEmpty(response.getCode())) {
                                                    resetCaptcha();
                                                    String msg = response.getMsg();
                                                    enableBtnAndTips(TextUtils.isEmpty(msg) ? error : msg);
                                                    return;
                                                }
                                                // On success the captcha is hidden and the input
                                                // becomes a read-only code field. Switching the
                                                // label to copy makes the next tap take the copy
                                                // branch above.
                                                captchaImage.setVisibility(View.GONE);
                                                etCode.setText(response.getCode());
                                                etCode.setEnabled(false);
                                                btn.setText(StringUtils.getString(getContext(), "xy_btn_copy_gift_code"));
                                                if (onBtnClickListener != null) {
                                                    onBtnClickListener.onBtnClick(response.getCode());
                                                }
                                                btn.setClickable(true);
                                            }
                                        });
                                    }

                                    // Each failure reloads the captcha and tells the listener with
                                    // an empty code.
                                    public void onFailure(int rc, final String s) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                btn.setClickable(true);
                                                resetCaptcha();
                                                enableBtnAndTips(getErrorStrByRc(rc));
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
                return;
            }
            // Known code: the view is copy-only, with no captcha and no request.
            captchaImage.setVisibility(View.GONE);
            etCode.setText(giftCode);
            etCode.setEnabled(false);
            btn.setText(StringUtils.getString(getContext(), "xy_btn_copy_gift_code"));
            // Replaces the end-date text set earlier with a use-date prefix followed by the same
            // date.
            tvDate.setText(StringUtils.getString(getContext(), "xy_ticket_use_date") + strDate);
            // The label is never checked here because this button only ever copies.
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((ClipboardManager) GiftAndTicketFragment.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(etCode.getText().toString());
                    TipsUtils.showCenterTips(getContext(), StringUtils.getString(getContext(), "xy_tips_copy_success"));
                }
            });
            return;
        } else if (ticketId != null) {
            // Ticket view: the code row is always hidden because tickets need no captcha.
            rlCode.setVisibility(View.GONE);
            // A dash splits the name into heading and content: "A-B" shows A and B, "A-B-C" shows
            // A and B and drops C, and "A" shows only A, leaving the content text unchanged. A
            // null ticketName throws here.
            String[] strArrName = ticketName.split("-");
            if (strArrName.length > 1) {
                tvName.setText(strArrName[0]);
                tvContent.setText(strArrName[1]);
            } else {
                tvName.setText(ticketName);
            }
            tvContentTitle.setText(StringUtils.getString(getContext(), "xy_ticket_dialog_content_title"));
            tvActionTitle.setText(StringUtils.getString(getContext(), "xy_ticket_dialog_action_title"));
            tvTitle.setText(StringUtils.getString(getContext(), "xy_ticket_get_dialog_btn"));
            btn.setText(StringUtils.getString(getContext(), "xy_ticket_get_dialog_btn"));

            // ticketEnddate is taken as whole seconds and multiplied by 1000 to get the
            // milliseconds SimpleDateFormat expects. It is formatted in the default time zone and
            // locale. Long.parseLong throws NumberFormatException on null or non-numeric text.
            tvDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm ").format(Long.valueOf(Long.parseLong(ticketEnddate) * 1000L)) + StringUtils.getString(getContext(), "xy_ticket_end_date"));
            tvAction.setText(ticketAppcondition);
            ImageLoaderManager.getInstance(getContext()).displayImage(ivIcon, iconUrl);
            // Only the exact string "0" counts as not yet claimed; any other value shows the
            // claimed state. ticketGot must be non-null.
            if (ticketGot.equals("0")) {
                btn.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_orange_btn_selector"));
                btn.setTextColor(getContext().getResources().getColor(MResource.getColorID(getContext(), "xy_white")));
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The download check runs before the button is disabled, so the user can
                        // tap again after installing.
                        if (!isDownloaded) {
                            TipsUtils.showCenterTips(getContext(), StringUtils.getString(getContext(), "xy_toast_download_game"));
                            return;
                        }
                        btn.setClickable(false);
                        // No captcha or session is sent for a single ticket; only the ticket id
                        // and app id are sent.
                        XYSDKInterface.requestTicket(ticketId, appid, new BaseRequestListener<TicketResult>() {
                            public void onSuccess(final TicketResult response) {
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Shows the server message without checking response for
                                        // null.
                                        TipsUtils.showCenterTips(getContext(), response.getMsg());
                                        // Dismisses before notifying the listener, the reverse of
                                        // the get-all order. The button is not re-enabled because
                                        // the dialog closes.
                                        GiftAndTicketFragment.this.dismiss();
                                        if (onTicketGetListener != null) {
                                            onTicketGetListener.onTicketGet();
                                        }
                                    }
                                });
                            }

                            // Re-enables the button and shows a tip, but does not call
                            // onBtnClickListener, unlike the gift paths.
                            public void onFailure(int rc, final String s) {
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        btn.setClickable(true);
                                        enableBtnAndTips(getErrorStrByRc(rc));
                                    }
                                });
                            }
                        });
                    }
                });
                return;
            }
            // Claimed ticket: a gray, inert button with the claimed label and no click listener.
            rlCode.setVisibility(View.GONE);
            btn.setBackgroundResource(MResource.getDrawableId(getContext(), "xy_btn_un_enable_gray_shape"));
            btn.setTextColor(getContext().getResources().getColor(MResource.getColorID(getContext(), "xy_divider_line_2")));
            btn.setText(StringUtils.getString(getContext(), "xy_ticket_got"));
            return;
        } else {
            // Reached when no gift id and no ticket id were read; the view keeps its layout
            // defaults.
            return;
        }
    }

    /**
     * Returns the captcha-error tip text whatever rc is, so every failure path shows that same
     * message.
     */
    private String getErrorStrByRc(int rc) {
        if (rc != -8) {
            return StringUtils.getString(getContext(), "xy_tips_captcha_error");
        }
        return StringUtils.getString(getContext(), "xy_tips_captcha_error");
    }


    /**
     * Shared by success and failure paths: it re-enables the button and shows the given text as a
     * centered tip.
     */
    private void enableBtnAndTips(String error) {
        btn.setClickable(true);
        TipsUtils.showCenterTips(getContext(), error);
    }

    /**
     * Does nothing before initView has bound captchaImage. Otherwise it makes a new key first, so
     * the image URL and the session sent later match.
     */
    private void resetCaptcha() {
        if (captchaImage != null) {
            // Eight characters from a 62-symbol alphabet give 62^8 = 218,340,105,584,896 possible
            // keys.
            session = getRandomString(8);
            // getImageCaptcha builds the image address from the key, and imageLoader, set in
            // onCreate, loads it into the view.
            imageLoader.displayImage(captchaImage, XYSDKInterface.getImageCaptcha(session));
        }
    }

    // Builds a random alphanumeric session key for the captcha request.
    private String getRandomString(int length) {
        // SecureRandom.nextInt(62) returns 0 to 61, so every index is inside the alphabet.
        Random random = new SecureRandom();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each pass appends one character, so the result has exactly length characters; length
            // 0 gives an empty string.
            result.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length())));
        }
        return result.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window mode is set in onStart, when the dialog window exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window resizes when the keyboard opens.
            // getDialog() is null when the fragment is not shown as a dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view is built, so resetCaptcha can use it during initData.
        imageLoader = ImageLoaderManager.getInstance(getContext());

    }

    /**
     * Has an effect only if called before initData runs.
     */
    public void setWhiteMode() {
        isWhiteMode = true;
    }


    /**
     * Only the last listener set is kept; passing null turns callbacks off.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        onBtnClickListener = listener;
    }


    /**
     * Only the last listener set is kept; the ticket paths read it when a request succeeds.
     */
    public void setOnTicketGetListener(OnTicketGetListener listener) {
        onTicketGetListener = listener;
    }

    /**
     * Read only in the get-all-gift success path, where setting it also makes that path dismiss
     * the dialog.
     */
    public void setOnGetAllGiftListener(OnGetAllGiftListener listener) {
        onGetAllGiftListener = listener;
    }

    /**
     * color is a color resource id resolved through ContextCompat. start and length are character
     * offsets into text, so start plus length must not exceed the text's length or setSpan throws
     * IndexOutOfBoundsException.
     */
    public static SpannableStringBuilder getSpannableColorString(int color, String text, int start, int length, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Text inserted at either edge of the range does
        // not take the color.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    protected int initWindowHeight() {
        // -1 equals the platform's MATCH_PARENT constant.
        return -1;
    }

    @Override
    protected int initWindowWidth() {
        // -1 equals MATCH_PARENT, matching the height above.
        return -1;
    }


}
