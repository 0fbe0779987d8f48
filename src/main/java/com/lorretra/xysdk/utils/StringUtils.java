/*
 * Formats values for display in the SDK: money amounts, dates from timestamps, masked phone
 * numbers, coupon scope text, colored spans, URL query values and a JSON string of login data. The
 * methods keep no state of their own. The second-based date methods all go through getDateBy,
 * which multiplies by 1000 and formats with the default locale and time zone. isToday builds on
 * compareWithToday, and getAmount builds on getUnsignedAmount.
 */
package com.lorretra.xysdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.AccountManage;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String helpers of the SDK. Unless a method says otherwise, timestamps are epoch seconds, as the
 * server sends them, and dates use the device's time zone.
 */
public class StringUtils {

    /**
     * 根据名称获取字符串资源，在应用包名下查找
     */
    public static String getString(Context context, String name) {
        // getIdentifier returns 0 when the app package has no string of that name, and
        // getString(0) then throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getResources().getString(id);
    }

    /**
     * 金额，最多两位小数，正数不带符号，例如12.5
     */
    public static String getUnsignedAmount(double amount) {
        // US symbols keep the decimal point a dot, so callers can parse the text with BigDecimal.
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        // The "#" digits drop trailing zeros and HALF_UP rounds the third decimal, so 0.125 gives
        // "0.13" and 3.0 gives "3".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(amount);
    }

    /**
     * 带符号的金额，例如+12.5、-3
     */
    public static String getAmount(double amount) {
        // Only a strictly positive amount gets "+", so 0.001 prints as "+0". Negative amounts keep
        // the formatter's own "-", and 0 prints as "0".
        return amount > 0 ? "+" + getUnsignedAmount(amount) : getUnsignedAmount(amount);
    }

    /**
     * 秒级时间戳按指定格式输出
     */
    public static String getDateBy(long seconds, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Each call builds its own formatter. The pattern must be valid for SimpleDateFormat, or
        // the constructor throws.
        return sdf.format(new Date(seconds * 1000));
    }

    /** 年-月-日 **/
    public static String getDate(long seconds) {
        return getDateBy(seconds, "yyyy-MM-dd");
    }

    /** 年-月-日 时:分 **/
    public static String getDateMin(long seconds) {
        return getDateBy(seconds, "yyyy-MM-dd HH:mm");
    }

    /** 年-月-日 时:分:秒 **/
    public static String getDateTime(long seconds) {
        return getDateBy(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 毫秒级时间戳转成年-月-日
     */
    public static String convertTimestampToDateString(long millis) {
        // This takes milliseconds, unlike getDate, so nothing is multiplied here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(millis));
    }

    public static boolean isToday(long seconds) {
        return compareWithToday(seconds) == 0;
    }

    public static boolean isThisYear(long seconds) {
        Calendar c = Calendar.getInstance();
        // Both calendars use the default time zone, so the year is judged by the device's local
        // clock.
        c.setTimeInMillis(seconds * 1000);
        return c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 与今天按日期比较：之前的日期返回-1，今天返回0，之后的日期返回1
     */
    public static int compareWithToday(long seconds) {
        // "yyyyMMdd" strings compare in date order.
        int result = getDateBy(seconds, "yyyyMMdd").compareTo(
                new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // String compareTo returns the character difference at the first mismatch, which may be 2
        // or -5. signum folds it to -1, 0 or 1.
        return Integer.signum(result);
    }

    /**
     * 手机号中间四位替换为*，例如138****5678
     */
    public static String getMaskPhoneNumber(String phone) {
        // Null, empty and inputs under seven characters come back unchanged. A 7-character input
        // still shows every digit, e.g. "1234567" becomes "123****4567".
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 优惠券适用范围：full所有游戏，whitelist列出的游戏，blacklist列出的游戏以外
     */
    public static String getCouponsInfo(Context context, String limittype, List<CouponBaseBean.Name> apps) {
        if ("full".equals(limittype)) {
            return "适用于所有游戏";
        }
        // Names are joined with "、" and each is wrapped in curly quotes, e.g. apps A and B give
        // “A”、“B”. A null list leaves the names empty.
        StringBuilder names = new StringBuilder();
        if (apps != null) {
            for (CouponBaseBean.Name app : apps) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append("“").append(app.getName()).append("”");
            }
        }
        if ("whitelist".equals(limittype)) {
            return "适用于" + names;
        } else if ("blacklist".equals(limittype)) {
            return "适用于除" + names + "以外的游戏";
        }
        // Any other limittype, null included, gives an empty string.
        return "";
    }

    /**
     * text中从start开始length个字符设为颜色资源color
     */
    public static SpannableStringBuilder getSpannableColorString(int color, String text
            , int start, int length, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, color));
        // color is a resource id resolved through ContextCompat. start + length must not exceed
        // the text length, or setSpan throws.
        builder.setSpan(span, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 链接参数id
     */
    public static String parseId(String url) {
        // Returns null when the URL has no id parameter.
        return Uri.parse(url).getQueryParameter("id");
    }

    /**
     * 链接参数from
     */
    public static String parseFrom(String url) {
        return Uri.parse(url).getQueryParameter("from");
    }

    /**
     * 网页获取的用户信息（JSON）：渠道、用户名、密码；未登录时返回空字符串
     */
    public static String getUserInfo() {
        // When no user is logged in, this returns an empty string rather than an empty JSON
        // object.
        if (!XYSDK.checkLoginStatus()) {
            return "";
        }
        JSONObject data = new JSONObject();
        try {
            data.put("channel", XYSDKConfig.Channel);
            data.put("username", XYSDK.getUserName());
            data.put("password", AccountManage.getPassword());
        } catch (JSONException e) {
            // On a JSONException the fields put so far are still returned.
            e.printStackTrace();
        }
        return data.toString();
    }
}
