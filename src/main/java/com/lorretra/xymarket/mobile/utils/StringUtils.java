/*
 * Formats server values as display text: Unix-second timestamps become Chinese or dotted dates,
 * and byte counts, download counts and transfer speeds get units. It also builds coloured text
 * spans and download file names. Timestamp strings are parsed as seconds, scaled to milliseconds
 * and read through Calendar in the default time zone. The year-optional forms drop the year by
 * checking the date against the current year through isThisTime. All methods are static and keep
 * no state.
 */
package com.lorretra.xymarket.mobile.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.lorretra.xymarket.mobile.data.bean.AppBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StringUtils {

    public static final String PREFIX_LAUNCHER = "com.lorretra.launcher" ;

    /**
     * Null and empty input come back unchanged; otherwise only leading and trailing whitespace is
     * removed.
     */
    public static String getValidUrl(String url){
        if (TextUtils.isEmpty(url)){
            return url ;
        }
        return url.trim();
    }

    /**
     * unitTimes is seconds, and a non-numeric string makes Long.parseLong throw
     * NumberFormatException. An empty value or a non-positive time returns onlineElseTime. The
     * year with 年 is written only outside the current year, so March 5 of this year gives 3月5日, or
     * 3月5日上线 when isOnline is true.
     */
    public static String getDownloadTimeNoIncludeYear(String unitTimes ,String onlineElseTime ,boolean isOnline){
        long result = TextUtils.isEmpty(unitTimes) ? 0 : Long.parseLong(unitTimes) * 1000;
        if (result > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(result);
            StringBuilder builder = new StringBuilder();
            if(!isThisYear(new Date(result))){
                builder.append(c.get(Calendar.YEAR)+"年");
            }
            builder.append((c.get(Calendar.MONTH) + 1)+"月");
            builder.append(c.get(Calendar.DAY_OF_MONTH)+"日");

            if (isOnline) {
               builder.append("上线") ;
            }
            return builder.toString();
        } else {
            return onlineElseTime;
        }
    }

    /**
     * 判断给定时间与当前时间按指定格式格式化后是否相同
     *
     * @param date
     * @param match
     * @return
     */
    private static boolean isThisTime(Date date, String match) {
        // Both the given date and now go through the same pattern in the default time zone, so
        // with yyyy any two instants in the same calendar year match.
        SimpleDateFormat sdf = new SimpleDateFormat(match);
        String param = sdf.format(date);

        String now = sdf.format(new Date());
        if (param.equals(now)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是今年
     *
     * @param date
     * @return boolean
     */
    public static boolean isThisYear(Date date) {
        return isThisTime(date, "yyyy");
    }


    /**
     * result is milliseconds, and zero or negative returns defaultStr. Month and day are not
     * zero-padded, and the year is always written.
     */
    public static String getDownloadTime(long result, String defaultStr, boolean isOnline) {
        if (result > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(result);

            String time = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日" ;

            if (isOnline) {
                return time + "上线";
            } else {
                return time ;
            }

        } else {
            return defaultStr;
        }
    }

    public static String getDownloadTime(String unitTime,String defaultStr,boolean isOnline){
        return getDownloadTime(unitTime ,defaultStr ,isOnline ,false);
    }

    /**
     * unitTime is seconds and is multiplied by 1000 before either formatter. Empty input becomes
     * 0, which makes both formatters return defaultStr.
     */
    public static String getDownloadTime(String unitTime,String defaultStr,boolean isOnline,boolean shortForm){
        // shortForm selects the short dotted form; otherwise the full year-month-day form is used.
        long result = TextUtils.isEmpty(unitTime) ? 0 : Long.parseLong(unitTime) * 1000;
        if (!shortForm){
            return getDownloadTime(result ,defaultStr ,isOnline) ;
        }else{
            return getDownloadTimeStr(result ,defaultStr) ;
        }
    }

    /**
     * Month and day are padded to two digits. Month 3 becomes "3." (length 2) and then "03.", and
     * day 5 becomes "05", giving 03.05. Outside the current year the year and a dot are prepended.
     */
    public static String getDownloadTimeStr(long result, String defaultStr) {
        if (result > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(result);

            StringBuilder builder = new StringBuilder();
            if(!isThisYear(new Date(result))){
                builder.append(c.get(Calendar.YEAR)+".");
            }
            String month = c.get(Calendar.MONTH) + 1+"." ;
            String day = c.get(Calendar.DAY_OF_MONTH)+"" ;

            builder.append(month.length()==2 ? "0"+month : month) ;
            builder.append(day.length()==1 ? "0"+day : day) ;

            return builder.toString() ;

        } else {
            return defaultStr;
        }
    }

    /**
     * Int数值转为带单位KB、MB
     *
     * @param i
     * @return
     */
    public static String intToSizeString(int i) {
        // i is read as KB. From 1024 up it is divided by 1024 with two decimals, so 1536 gives
        // 1.50 MB, and the decimal mark follows the default locale.
        if (i >= 1024) {
            return String.format("%.2f MB", i / (1024 * 1.0));
        } else {
            return i + " KB";
        }
    }

    /**
     * 解析以逗号分隔的截图地址
     * @param urls
     * @return
     */
    public static  List<String> parseScreenShotUrl(String urls) {
        // split drops trailing empty strings, so "a,b," gives two items. The list is fixed-size,
        // so add or remove throws UnsupportedOperationException.
        return Arrays.asList(urls.split(",")) ;
    }

    public static SpannableStringBuilder getSpannableColorString(int color ,String text
            ,int start ,int length ,Context context){
        // color is a colour resource id resolved through context. The span covers start to
        // start+length and must lie inside text. Exclusive flags leave text inserted at either
        // edge uncoloured.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat .getColor(context ,color));
        builder.setSpan(span ,start ,start+length ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;
        return builder ;
    }

    /**
     * 格式化传入的文件大小，sec不可以为0
     *
     * @param size 文件大小，Byte数
     * @param sec  用时，单位：毫秒
     * @return
     */
    public static String formatSize(long size, long sec) {
        // The unit is chosen by size, not by the resulting rate: 512000 bytes over 2000 ms is
        // under 1 MB, so 512000/1024/2.0 gives 250 KB. The MB branch rounds half-up to one
        // decimal, the GB branch is not rounded, and sizes of 1024 GB or more return an empty
        // string.
        if (size < 1024 * 1024) {
            return (int) (size / 1024 / (sec / 1000.0)) + " KB";
        } else if (size < 1024 * 1024 * 1024) {
            return new BigDecimal((size / (1024.0 * 1024)) / (sec / 1000.0)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + " MB";
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            return size / (1024.0 * 1024 * 1024) / (sec / 1000.0) + " GB";
        }
        return "";
    }

    /**
     * 根据应用大小，算出单位是MB 还是 GB ,小于1MB返回<1MB
     * @param appSize
     * @return
     */
    public static String getAppSize(String appSize){
        // appSize is bytes. 1572864 bytes is 1.5 MB and truncates to 1MB, while 2147483648 bytes
        // is 2048 MB, over 1024, so it gives 2.0GB. An empty string or a size of at most 1 MB
        // gives <1MB.
        String result = "<1" ;
        String unit = "MB" ;
        if(TextUtils.isEmpty(appSize)){
            return result + unit ;
        }
        double sizeNum = Double.parseDouble(appSize)/(1024 *1024) ;
        if(sizeNum>1024){
            result = new DecimalFormat("#.0").format(sizeNum/1024) ;
            unit = "GB" ;
        }else if(sizeNum >1 ){
            result = (int)sizeNum + "" ;
            unit = "MB" ;
        }

        return result + unit ;
    }


    /**
     * 获取app下载次数 ,以万次为单位，超过1亿次以亿次为单位
     * @param downloadTimeStr
     * @return
     */
    public static String getAppDownloadTimes(String downloadTimeStr){
        // Integer division by 10000 truncates, so 123456789 becomes 12345 万. Above 10000 万 it is
        // divided again and shown with one decimal, giving 1.2-亿次. Empty input gives <1-万次, and a
        // hyphen always sits between number and unit.
        String result = TextUtils.isEmpty(downloadTimeStr)  ? "<1" : Long.parseLong(downloadTimeStr)/10000 + "" ;
        String unit = "万次" ;
        if(TextUtils.isEmpty(downloadTimeStr)){
            return result +"-" + unit;
        }

        long timeNum = Long.parseLong(downloadTimeStr) /10000;
        if(timeNum> 10000){
            result = new DecimalFormat("#.0").format(timeNum /10000f) ;
            unit = "亿次" ;
        }else {
            result = (int)timeNum + "" ;
            unit = "万次" ;
        }

        return result +"-" + unit ;
    }

    /**
     * 格式化传入的文件大小，sec不可以为0
     *
     * @param size 文件大小，Byte数
     * @param sec  用时，单位：毫秒
     * @return
     */
    public static String formatSpeed(long size, long sec) {
        // Uses the same unit choice as formatSize plus /s, so 250 KB becomes 250 KB/s.
        return formatSize(size, sec) + "/s";
    }

    public static String getFileName(AppBean.AppInfo appInfo) {
        // A download URL ending in .xapk yields package-versionCode.xapk. Any other URL, including
        // an empty one, yields package-versionName-from.apk.
        if(!TextUtils.isEmpty(appInfo.getDownloadUrl()) && appInfo.getDownloadUrl().endsWith(".xapk")) {
            // XAPK
            return appInfo.getPackageName() + "-" + appInfo.getVersionCode() + ".xapk";
        }
        // APK
        return appInfo.getPackageName() + "-" + appInfo.getVersionName() + "-" + appInfo.getFrom() + ".apk";
    }

}
