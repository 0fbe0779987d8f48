/*
 * Supplies stateless string, number, date and size helpers for display and file naming. Every date
 * helper builds a new SimpleDateFormat on each call, except currentTimeString, which reuses the
 * shared DATE_FORMAT_PART. All of them use the device's default time zone except formatGMTDate.
 * Two notions of emptiness sit side by side: isEmpty treats strings made only of spaces, tabs, CR
 * and LF as empty, while isBlank is true only for null or zero length; GetTextWidth, findString
 * and substring rely on isEmpty. findString and substring both extract text between two markers
 * and differ only in what they return when a marker is missing.
 */
package com.lorretra.xymarket.utils;

import android.text.TextPaint;
import android.text.TextUtils;

import com.lorretra.xymarket.downloader.DownloadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 字符串处理工具类
 */
public class StringUtils {
    /**
     * 默认日期型
     */
    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
    /**
     * 默认日期时间型
     */
    private static final String DEFAULT_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 文件名日期型
     */
    private static final String DEFAULT_FILE_PATTERN = "yyyy-MM-dd-HH-mm-ss";
    /**
     * 时:分
     **/
    public static final SimpleDateFormat DATE_FORMAT_PART = new SimpleDateFormat("HH:mm");

    /**
     * 空字符串
     */
    public static final String EMPTY = "";

    /**
     * 1KB的字节数
     */
    private static final double KB = 1024;

    /**
     * 1MB的字节数
     */
    private static final double MB = 1024 * 1024;

    /**
     * 1GB的字节数
     */
    private static final double GB = 1024 * 1024 * 1024;

    /**
     * 电子邮箱格式
     */
    private static final Pattern emailer =
            Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * 获取文本的宽度
     */
    public static float GetTextWidth(String text, float TextSize) {
        // Null or whitespace-only text measures as zero without creating a paint.
        if (isEmpty(text)) {
            return 0;
        }
        TextPaint FontPaint = new TextPaint();
        FontPaint.setTextSize(TextSize);
        // Trims before measuring and pads by a tenth of the text size, truncated to an int; with
        // size 30 and a measured width of 100 the result is 103.
        return FontPaint.measureText(text.trim()) + (int) (TextSize * 0.1);
    }

    /**
     * 将数值换算为万或亿
     */
    public static String calcNum(String str) {
        // Parses as int, so a decimal or out-of-range string throws NumberFormatException.
        int num = Integer.parseInt(str);
        String number = "";
        // The test is strictly greater, so exactly 10000 still yields "<1万"; 25000 gives 2.5,
        // truncated to "2万".
        if (num > 10000) {
            double temp = num / 10000.0;

            // Above 10000 of the 万 unit it switches to 亿, e.g. 150000000 → 15000 → 1.5 → "1亿";
            // both branches truncate rather than round.
            if (temp > 10000) {
                number = (int) (temp / 10000) + "亿";
            } else {
                number = (int) temp + "万";
            }
        } else {
            number = "<1万";
        }

        return number;
    }

    /**
     * 将字节数换算为M
     */
    public static String calcSize(String str) {
        // Divides bytes by 1024 twice and truncates, so 5242880 gives "5M" and anything under
        // 1048576 gives "0M".
        double num = Double.parseDouble(str);
        String size = "";
        double temp = num / 1024;
        size = (int) (temp / 1024) + "M";

        return size;
    }

    /**
     * 获取指定位置字符
     */
    public static char chatAt(String msg, int index) {
        // Only null or empty input returns a space; an index outside a non-empty string still
        // throws.
        if (msg != null && msg.length() > 0) {
            return msg.charAt(index);
        }
        return ' ';
    }

    /**
     * 字符串连接
     */
    public static String concat(String... arr) {
        StringBuffer buffer = new StringBuffer();
        if (arr != null) {
            for (int i = 0, len = arr.length; i < len; i++) {
                // A null array and null elements are skipped, so concat("a", null, "b") is "ab".
                if (arr[i] != null) {
                    buffer.append(arr[i]);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 以当前时间创建文件名
     */
    public static String createFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The pattern has only digits and hyphens, so the result can serve directly as a file
        // name.
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_FILE_PATTERN);
        return format.format(date);
    }

    /**
     * 返回当前时间 只到分
     */
    public static String currentTimeString() {

        // Reuses the static DATE_FORMAT_PART rather than a fresh instance, giving hours and
        // minutes in the default zone.
        return DATE_FORMAT_PART.format(Calendar.getInstance().getTime());
    }

    /**
     * 获取两个字符串之间的内容，找不到返回空串
     */
    public static String findString(String sourceStr, String beginStr, String endStr) {

        int beginIndex, endIndex;
        beginIndex = 0;
        endIndex = -1;
        // An empty or whitespace-only beginStr leaves the start at 0, so the search begins at the
        // front of the string.
        if (!isEmpty(beginStr)) {
            beginIndex = sourceStr.indexOf(beginStr);
        }
        if (beginIndex > -1) {
            if (!isEmpty(endStr)) {
                // The end search starts after the begin marker, so the begin marker's own text
                // cannot be matched as the end.
                endIndex = sourceStr.indexOf(endStr, beginIndex + beginStr.length());
            }
            if (endIndex > -1) {
                // Both markers must be found; findString("a[b]c", "[", "]") returns "b", while a
                // missing "]" yields EMPTY rather than the rest of the string.
                return sourceStr.substring(beginIndex + beginStr.length(), endIndex);
            }
        }
        return EMPTY;
    }

    /**
     * 格式化日期
     */
    public static String formatDate(long date) {
        // formatDate(long) and both formatDateTime overloads wrap their argument in a Date if
        // needed and delegate to formatDate(Date, String).
        return formatDate(new Date(date), DEFAULT_DATE_PATTERN);
    }

    /**
     * 格式化日期
     */
    public static String formatDate(long date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(new Date(date));
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_DATE_PATTERN);
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, DEFAULT_DATETIME_PATTERN);
    }

    public static String formatDateTime(long date) {
        return formatDate(new Date(date), DEFAULT_DATETIME_PATTERN);
    }

    /**
     * 获取当前日期
     */
    public static String formatGMTDate(String timeZoneId) {
        // TimeZone.getTimeZone falls back to GMT for unknown ids; the formatter is set to that
        // zone, so the current date is rendered there rather than in the device zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_DATE_PATTERN);
        dateFormat.setTimeZone(calendar.getTimeZone());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 格式化数值为万,保留一位小数
     */
    public static String formatNum(long src) {
        // Values below 10000, including negatives, are returned as plain digits.
        if (src < 10000) {
            return src + "";
        }

        // Formats one decimal with the default locale; 12345 becomes 12346 / 10000 = 1.2346 →
        // "1.2万".
        return String.format("%.1f万", (src + 1f) / 10000f);
    }

    /**
     * 格式化数值为万,保留一位小数
     */
    @Deprecated
    public static String formatNum(String str) {
        // Parsing as float accepts decimals; below 10000 the original string is returned
        // untouched, so "99.50" stays "99.50", while "12345.9" is cut to 12345 before formatting.
        float src = Float.parseFloat(str);
        return src >= 10000 ? formatNum((long) src) : str;
    }

    /**
     * 生成用于显示的文件大小字符串
     */
    public static String generateFileSize(long size) {
        // Each threshold is strict, so 1023 gives "1023B", 1024 gives "1.0KB" and 1536 gives
        // "1.5KB".
        if (size < KB) {
            return String.valueOf(size) + "B";
        }

        if (size < MB) {
            return String.format("%.1f", size / KB) + "KB";
        }

        if (size < GB) {
            return String.format("%.1f", size / MB) + "MB";
        }

        // Anything from 1 GB up stays in GB; no larger unit is produced.
        return String.format("%.1f", size / GB) + "GB";
    }

    /**
     * 将毫秒数格式化为时:分:秒
     */
    public static String generateTime(long time) {
        // Milliseconds are cut to whole seconds first; 3725000 gives 3725 s, which is 1 h 2 min 5
        // s.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Hours appear only when non-zero, so the example prints "01:02:05" and 125000 ms prints
        // "02:05".
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 将秒数格式化为分:秒
     */
    public static String gennerTime(int time) {
        int totalSeconds = time;
        // Minutes wrap at 60 and hours are dropped, so 3725 seconds prints "02:05".
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        return String.format("%02d:%02d", minutes, seconds);

    }

    /**
     * 返回字节长度
     */
    public static int getCharacterNum(String content) {
        // Counts each character once and each non-ASCII one a second time, so "a中" gives 3.
        if ("".equals(content) || content == null) {
            return 0;
        } else {

            return content.length() + getChineseNum(content);
        }
    }

    /**
     * 返回非单字节字符的个数
     */
    public static int getChineseNum(String s) {
        int num = 0;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Narrowing to byte and widening back sign-extends, so the round trip preserves only
            // values 0 to 127; every other char, including Latin-1 ones such as 'é', is counted.
            if ((char) (byte) chars[i] != chars[i])
                num++;
        }
        return num;
    }

    /**
     * 获取当前日期
     */
    public static String getDate() {
        return formatDate(new Date(), DEFAULT_DATE_PATTERN);
    }

    /**
     * 获取当前日期时间
     */
    public static String getDateTime() {
        return formatDate(new Date(), DEFAULT_DATETIME_PATTERN);
    }

    /**
     * 下载文件名
     */
    public static String getFileName(DownloadTask task) {
        // Produces "package-XXXX-from.apk", where XXXX is the four characters starting ten from
        // the end of the URL; a URL ending in "abcd12.apk" contributes "abcd". The URL must be at
        // least ten characters long or substring throws.
        return task.getPackageName() + "-"
                + task.getUrl().substring(task.getUrl().length() - 10, task.getUrl().length() - 6) + "-"
                + task.getFrom() + ".apk";
    }

    /**
     * 是否为空字符串
     */
    public static boolean isBlank(String str) {

        // Unlike isEmpty, a string of spaces is not blank here; only null or length zero returns
        // true.
        return TextUtils.isEmpty(str);
    }

    /**
     * 是不是合法的电子邮箱
     */
    public static boolean isEmail(String Email) {
        // Trimming is used only for the emptiness check; matches() needs the whole untrimmed
        // string to fit the pattern, so leading or trailing spaces make it false.
        if (Email == null || (Email.trim().length() == 0))
            return false;
        return emailer.matcher(Email).matches();
    }

    public static boolean isEmpty(String str) {
        // Whitespace here means only space, tab, CR and LF; other characters such as U+3000 count
        // as content.
        if (null == str || "".equals(str)) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            char cr = str.charAt(i);
            if (!(cr == ' ' || cr == '\t' || cr == '\r' || cr == '\n')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否不为空字符串
     */
    public static boolean isNotEmpty(String str) {

        return !isEmpty(str);
    }

    /**
     * 将集合转换为字符串
     */
    public static String join(ArrayList<String> list, String string) {

        // A null or empty list returns "". A null separator is appended as "null", and the
        // trailing removal subtracts String.valueOf(null)'s length of 4, so the two stay
        // consistent.
        StringBuffer buffer = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (String str : list) {
                buffer.append(str);
                buffer.append(string);
            }
            // Removes the trailing separator, so [a, b] with "," gives "a,b".
            buffer.setLength(buffer.length() - String.valueOf(string).length());
        }
        return buffer.toString();
    }

    public static String join(Iterator<String> list, String string) {

        StringBuffer buffer = new StringBuffer();
        if (list != null) {
            while (list.hasNext()) {
                String str = list.next();
                buffer.append(str);
                buffer.append(string);
            }
            if (buffer.length() > 0) {
                // Removes one character after the loop, which for a one-character separator such
                // as "," turns "a,b," into "a,b"; an empty iterator leaves the buffer empty and
                // the removal is skipped.
                buffer.delete(buffer.length() - 1, buffer.length());
            }
        }
        return buffer.toString();
    }

    /**
     * 确保字符串的正确性
     */
    public static String makeSafe(String s) {

        return (s == null) ? "" : s;
    }


    // 字符串过滤，目前原样返回
    public static String stringFilter(String str) throws PatternSyntaxException {
        return str;
    }

    /**
     * 获取字串
     */
    public static String substring(String sourceStr, String beginStr, String endStr) {

        return substring(sourceStr, beginStr, endStr, EMPTY);
    }

    /**
     * 获取字串， 如果获取不到， 返回指定的默认值
     */
    public static String substring(String sourceStr, String beginStr, String endStr, String defaultStr) {
        int beginIndex, endIndex;
        beginIndex = 0;
        endIndex = -1;
        // Uses the same marker search as findString, but an unfound endStr only keeps endIndex at
        // -1 instead of ending the extraction.
        if (!isEmpty(beginStr)) {
            beginIndex = sourceStr.indexOf(beginStr);
        }
        if (beginIndex > -1) {
            if (!isEmpty(endStr)) {
                endIndex = sourceStr.indexOf(endStr, beginIndex + beginStr.length());
            }
            // The index moves past beginStr before the branch, so both returns start after the
            // marker; substring("k=v;x", "k=", ";") is "v", and with no ";" it returns everything
            // after "k=".
            beginIndex += beginStr.length();
            if (endIndex > -1) {

                return sourceStr.substring(beginIndex, endIndex);
            }
            return sourceStr.substring(beginIndex);
        }

        // Returned only when a non-empty beginStr is absent from sourceStr.
        return defaultStr;
    }

    /**
     * 全角字符转半角
     */
    public static String toDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 becomes an ordinary space; full-width forms U+FF01 to U+FF5E shift down by
            // 65248 (0xFEE0) onto ASCII '!' to '~', so 'Ａ' (U+FF21) becomes 'A'.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        return new String(c);
    }

    /**
     * 去掉两边的空格
     */
    public static String trim(String tmp) {
        // Null maps to "", so callers can chain string calls without a null check.
        return (tmp == null) ? "" : tmp.trim();
    }
}
