/*
 * Stores the SDK's small settings in SharedPreferences, split across several private files:
 * general flags, counters and the conversion id in "XYPreferences"; per-game booster settings in
 * "XY_booster_Preferences"; the search history as one delimited string in "search_history"; and
 * the download task list as JSON in "download task". Each typed getter returns the given default
 * when the context is null, and each typed setter then skips the write. Those setters save through
 * SharedPreferencesCompat.apply. The two ad-shown methods read the context kept by initAllSp, so
 * they see only the empty default and store nothing until initAllSp has run. Daily popup counts
 * are kept as a "date:count" string under a caller-chosen key.
 */
package com.lorretra.xysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorretra.xymarket.mobile.data.bean.AppBean;
import com.lorretra.xysdk.config.XYSDKConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpUtils {
    /**
     * Keeps the application context for the calls that take none (hasAdShown/setAdHasShown).
     * Called once when the market starts.
     */
    public static void initAllSp(Context context) {
        // A null context leaves any earlier stored context in place.
        if (context == null) return;
        // The application context is kept rather than the passed one, so the static field does not
        // hold on to an activity.
        appContext = context.getApplicationContext();
    }

    /** 用户协议是否已同意 **/
    public static boolean isAgreement(Context context) { return getBoolean(context, KEY_AGREEMENT, false); }
    /**
     * isAgreement defaults to false, so the agreement counts as accepted only after this has
     * stored true.
     */
    public static void setAgreementSure(Context context) { setBoolean(context, KEY_AGREEMENT, true); }

    /** 是否首次打开，setFirstOpen之后返回false **/
    public static boolean getFirstOpen(Context context) { return getBoolean(context, KEY_FIRST_OPEN, true); }
    /**
     * getFirstOpen defaults to true when the key is absent, so only this write of false changes
     * its answer.
     */
    public static void setFirstOpen(Context context) { setBoolean(context, KEY_FIRST_OPEN, false); }

    /** 广告（按图片地址）是否已经展示过 **/
    public static boolean hasAdShown(String url) {
        // Before initAllSp, appContext is null, getStringSet hands back the fresh empty default,
        // and every url reads as not shown.
        return getStringSet(appContext, KEY_AD_SHOWN, new HashSet<String>()).contains(url);
    }
    public static void setAdHasShown(String url) {
        // A copy is written back, because the set SharedPreferences returns must not be changed.
        Set<String> shown = new HashSet<>(getStringSet(appContext, KEY_AD_SHOWN, new HashSet<String>()));
        // Adding a url already in the set leaves it unchanged.
        shown.add(url);
        // With appContext still null, setStringSet returns without writing, so the mark is lost.
        setStringSet(appContext, KEY_AD_SHOWN, shown);
    }

    /** 设备的conversion_id，登录、注册时由服务器下发 **/
    public static String getConversionId(Context context) { return getString(context, KEY_CONVERSION_ID, ""); }
    /**
     * Stored as given in the default file; the getter falls back to "" when nothing is saved.
     */
    public static void setConversionId(Context context, String conversionId) { setString(context, KEY_CONVERSION_ID, conversionId); }

    /**
     * 根据当前game设置是否代理，false-不代理，true-代理
     * @param gamePackage   game包名
     * @param isEnable      默认值
     */
    public static boolean getBoosterEnable(Context context, String gamePackage, Boolean isEnable) {
        // The key is the package plus "_booster_enable", so package "a.b" reads
        // "a.b_booster_enable"; isEnable is unboxed for SharedPreferences and must not be null.
        return getBoolean(context, BOOSTER_FILE, gamePackage + BOOSTER_ENABLE_SUFFIX, isEnable);
    }

    public static void setBoosterEnable(Context context, String gamePackage, Boolean isBooster) {
        // isBooster is unboxed by putBoolean, so it must not be null either.
        setBoolean(context, BOOSTER_FILE, gamePackage + BOOSTER_ENABLE_SUFFIX, isBooster);
    }

    /**
     * 获取当前代理game设置的代理节点
     * @param gamePackage   game包名
     * @param region        默认代理节点名
     */
    public static String getBoosterRegion(Context context, String gamePackage, String region) {
        // Same per-package scheme with "_booster_region"; region is returned when that package has
        // no saved node.
        return getString(context, BOOSTER_FILE, gamePackage + BOOSTER_REGION_SUFFIX, region);
    }

    public static void setBoosterRegion(Context context, String gamePackage, String region) {
        setString(context, BOOSTER_FILE, gamePackage + BOOSTER_REGION_SUFFIX, region);
    }

    /**
     * The key is "bindTips" with the current username appended, so each user has a separate flag
     * in the default file.
     */
    public static Boolean getBindTips(Context context, Boolean isShow) { return getBooleanWithUser(context, BIND_TIPS_AGAIN, isShow); }
    public static void setBindTips(Context context, Boolean show) { setBooleanWithUser(context, BIND_TIPS_AGAIN, show); }

    /** 二维码显示次数 **/
    public static int showQrCodeCount(Context context) { return getInt(context, KEY_QR_CODE, 0); }
    /**
     * A plain int with no date attached, so unlike the popup counts it never resets by itself.
     */
    public static void setShowQrCodeCount(Context context, int count) { setInt(context, KEY_QR_CODE, count); }

    /**
     * 获得当天
     */
    private static String getDateToday() {
        // A new formatter each call, in the default time zone, so "today" changes at local
        // midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * 获得当天显示弹窗的次数，未知的话返回-1
     */
    public static final int NOT_SHOW_POPUP_WINDOW = -1;
    /**
     * A null context is the only case that yields -1; every other path returns zero or more.
     */
    public static int getShowPopupWindowCountToday(Context context, String key_id) {
        if (context == null) return NOT_SHOW_POPUP_WINDOW;
        // The stored value has the form "<yyyy-MM-dd>:<count>", as written by
        // setShowPopupWindowCountToday.
        String countInfo = getString(context, key_id, "");
        String today = getDateToday();
        // The colon keeps a date prefix from matching anything but a full "date:" head.
        today += ":";
        // 之前有保存过信息，并且为当天的
        if (countInfo.startsWith(today)) {
            // Stripping today's prefix leaves the number, so "<today>:3" gives "3" and then 3.
            String countStr = countInfo.replace(today, "");
            int count = 0;
            try {
                // Text that is not a number leaves count at 0.
                count = Integer.parseInt(countStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return count;
        }
        // A missing key or a date from an earlier day both give 0, so the count resets each day
        // without clearing the entry.
        return 0;
    }
    /** 设置显示次数 **/
    public static void setShowPopupWindowCountToday(Context context, String key_id, int count) {
        String today = getDateToday();
        today += ":";
        today += count;
        // Overwrites the whole entry, dropping any older date.
        setString(context, key_id, today);
    }
    /** 次数+1 **/
    public static void addShowPopupWindowCountToday(Context context, String key_id) {
        // Read, add one and write are separate steps, so two concurrent calls can both write the
        // same value.
        int count = getShowPopupWindowCountToday(context, key_id);
        // With a null context the read gives -1, this makes 0, and the write is skipped anyway.
        count += 1;
        setShowPopupWindowCountToday(context, key_id, count);
    }
    /** 是否应该弹窗 **/
    public static boolean needShowPopupWindowToday(Context context, String key_id, int max) {
        int count = getShowPopupWindowCountToday(context, key_id);
        // 至少知道次数
        if (count == NOT_SHOW_POPUP_WINDOW) return false;
        // Strictly greater: with max 3, a count of 2 allows a popup and a count of 3 does not.
        return max > count;
    }


    /****************************************************************************************************/
    private static final String DEF_FILE = "XYPreferences";
    //游戏加速配置文件
    private static final String BOOSTER_FILE = "XY_booster_Preferences";
    /**
     * Booster keys are the game package followed by one of these suffixes.
     */
    private static final String BOOSTER_ENABLE_SUFFIX = "_booster_enable";
    private static final String BOOSTER_REGION_SUFFIX = "_booster_region";
    private static final String KEY_QR_CODE = "qrCode";
    private static final String KEY_AGREEMENT = "agreement";
    private static final String KEY_FIRST_OPEN = "firstOpen";
    private static final String KEY_AD_SHOWN = "adShown";
    private static final String KEY_CONVERSION_ID = "conversion_id";
    /**
     * Set only by initAllSp and read only by the ad-shown methods.
     */
    private static Context appContext;

    /**
     * defValue is unboxed for SharedPreferences.getBoolean, so a null default throws when a
     * context is given.
     */
    public static Boolean getBoolean(Context context, String fileName, String key, Boolean defValue) {
        if (context == null) return defValue;
        SharedPreferences sp = getSharedPreferences(context, fileName);
        return sp.getBoolean(key, defValue);
    }
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        return getBoolean(context, DEF_FILE, key, defValue);
    }
    //读取与当前用户名关联的值
    public static Boolean getBooleanWithUser(Context context, String key, Boolean defValue) {
        // A null username is appended as the text "null", so all calls without a user share one
        // key.
        return getBoolean(context, key + XYSDKConfig.currUsername, defValue);
    }
    public static Boolean getBooleanWithGame(Context context, String key, Boolean defValue) {
        // The same scheme keyed by the game name instead of the username.
        return getBoolean(context, key + XYSDKConfig.gameName, defValue);
    }

    public static void setBoolean(Context context, String fileName, String key, Boolean value) {
        if (context == null) return;
        SharedPreferences sp = getSharedPreferences(context, fileName);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // All typed setters end here, so the write is asynchronous whenever apply can be found.
        SharedPreferencesCompat.apply(editor);
    }
    public static void setBoolean(Context context, String key, Boolean value) {
        setBoolean(context, DEF_FILE, key, value);
    }
    //保存与当前用户名关联的值
    public static void setBooleanWithUser(Context context, String key, Boolean value) {
        setBoolean(context, key + XYSDKConfig.currUsername, value);
    }
    public static void setBooleanWithGame(Context context, String key, Boolean value) {
        setBoolean(context, key + XYSDKConfig.gameName, value);
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        if (context == null) return defValue;
        SharedPreferences sp = getSharedPreferences(context, fileName);
        // A value stored under this key with another type makes SharedPreferences throw a
        // ClassCastException.
        return sp.getString(key, defValue);
    }
    public static String getString(Context context, String key, String defValue) {
        return getString(context, DEF_FILE, key, defValue);
    }
    public static void setString(Context context, String fileName, String key, String value) {
        if (context == null) return;
        SharedPreferences sp = getSharedPreferences(context, fileName);
        Editor editor = sp.edit();
        editor.putString(key, value);
        SharedPreferencesCompat.apply(editor);
    }
    public static void setString(Context context, String key, String value) {
        setString(context, DEF_FILE, key, value);
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        if (context == null) return defValue;
        SharedPreferences sp = getSharedPreferences(context, fileName);
        return sp.getInt(key, defValue);
    }
    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, DEF_FILE, key, defValue);
    }
    public static void setInt(Context context, String fileName, String key, int value) {
        if (context == null) return;
        SharedPreferences sp = getSharedPreferences(context, fileName);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.apply(editor);
    }
    public static void setInt(Context context, String key, int value) {
        setInt(context, DEF_FILE, key, value);
    }

    public static Set<String> getStringSet(Context context, String fileName, String key, Set<String> defValue) {
        if (context == null) return defValue;
        SharedPreferences sp = getSharedPreferences(context, fileName);
        // The returned set belongs to SharedPreferences, which is why setAdHasShown copies it
        // before adding.
        return sp.getStringSet(key, defValue);
    }
    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        return getStringSet(context, DEF_FILE, key, defValue);
    }
    public static void setStringSet(Context context, String fileName, String key, Set<String> value) {
        if (context == null) return;
        SharedPreferences sp = getSharedPreferences(context, fileName);
        Editor editor = sp.edit();
        editor.putStringSet(key, value);
        SharedPreferencesCompat.apply(editor);
    }
    public static void setStringSet(Context context, String key, Set<String> value) {
        setStringSet(context, DEF_FILE, key, value);
    }

    /**
     * 获取保存的数据
     *
     * @param context 上下文
     * @param key     key
     * @param object  默认object
     * @return Object
     */
    private static Object get(Context context, String fileName, String key, Object object) {
        // No null check on context here, unlike the typed getters.
        SharedPreferences sp = getSharedPreferences(context, fileName);

        // The default's runtime type picks the read; a null default or any other type yields null.
        if (object instanceof String) {
            return sp.getString(key, (String) object);
        } else if (object instanceof Integer) {
            return sp.getInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            return sp.getFloat(key, (Float) object);
        } else if (object instanceof Long) {
            return sp.getLong(key, (Long) object);
        } else {
            return null;
        }
    }

    /**
     * 保存在私有文件中
     * put()
     *
     * @param context 上下文
     * @param key     key
     * @param object  数据
     */
    private static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences sp = getSharedPreferences(context, fileName);
        Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types are stored as their toString text and can then be read back only as a
            // String.
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 移除指定sp文件指定key数据
     *
     * @param context 上下文
     * @param key     key
     */
    public static void remove(Context context, String fileName, String key) {
        // The context must not be null; this method has no guard like the typed setters.
        SharedPreferences sp = getSharedPreferences(context, fileName);
        Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除指定sp文件所有数据
     *
     * @param context 上下文
     */
    private static void clear(Context context, String fileName) {
        SharedPreferences sp = getSharedPreferences(context, fileName);
        Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查看指定sp文件是否包含指定key的属性
     *
     * @param context 上下文
     * @param key     key
     * @return boolean
     */
    private static boolean contains(Context context, String fileName, String key) {
        SharedPreferences sp = getSharedPreferences(context, fileName);
        return sp.contains(key);
    }

    /**
     * 获取所有数据
     *
     * @param context 上下文
     * @return Map<String       ,       ?>
     */
    private static Map<String, ?> getAll(Context context, String fileName) {
        SharedPreferences sp = getSharedPreferences(context, fileName);
        return sp.getAll();
    }

    /**
     * 获取SharedPreferences
     *
     * @param context 上下文
     * @return SharedPreferences
     */
    private static SharedPreferences getSharedPreferences(Context context, String fileName) {
        // MODE_PRIVATE keeps each file readable only by this app.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /****************************************************************************************************/

    /**
     * 反射来调用SharedPreferencesCompat.apply方法 <br>
     * 优化类：APPLY提交 <br>
     */

    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used, and reused for every later save.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<Editor> cls = Editor.class;
                // Null is returned below when Editor has no apply method.
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
                unused.printStackTrace();
            }
            return null;
        }

        /**
         * apply queues the write to disk and returns at once; commit writes synchronously and
         * blocks.
         */
        public static void apply(Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            // Reached when apply was not found or its call threw, so the edit is still saved.
            editor.commit();
        }
    }


    /*********************************************************************************/

    private static final String searchHistorySpName = "search_history";
    private static final String HISTORY_KEY = "xyhistory";
    //搜索历史 格式： recomxxx#3#3#recomxxxx#3#3#fuziyyyy#3#3#fuzziyyxxfuzziyyxxfuzziyyxx
    private static final String SPLIT_STR = "#3#3#";
    /**
     * Prefixes that mark an entry as a recommended or a fuzzy search, as replaceHistory matches
     * them.
     */
    public static final String SPLIT_RECOMMAND = "$recom$";
    public static final String SPLIT_FUZZY = "$fuzzy$";

    /**
     * The key is appended as given, with no prefix added here and no check for an existing equal
     * entry, so repeats are stored again.
     */
    public static void saveHistory(final Context context, String key, boolean isFuzzy) {
        SharedPreferences sp = context.getSharedPreferences(searchHistorySpName, Context.MODE_PRIVATE);
        String result = sp.getString(HISTORY_KEY, "");
        StringBuilder sb = new StringBuilder();
        sb.append(result);
        sb.append(key);
        sb.append(SPLIT_STR);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(HISTORY_KEY, sb.toString());
        // commit writes synchronously, unlike the typed setters above.
        edit.commit();
    }

    public static void removeAllHistory(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(searchHistorySpName,Context.MODE_PRIVATE);
        sp.edit().putString(HISTORY_KEY, "").commit();
    }


    /**
     * The list comes from Arrays.asList, so it is fixed-size: add or remove on it throws.
     */
    public static List<String> getHistory(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(searchHistorySpName,Context.MODE_PRIVATE);
        String result = sp.getString(HISTORY_KEY, "");

        if (TextUtils.isEmpty(result)) {
            return new ArrayList<>();
        } else {
            // split drops trailing empty strings, so "a#3#3#b#3#3#" gives exactly ["a", "b"].
            String[] split = result.split(SPLIT_STR);
            return Arrays.asList(split);
        }
    }

    /**
     * 替换历史记录
     *
     * @param context
     * @param oldKey
     * @param newKey
     * @param isFuzzy 是否是关键字，用于区分，有相同的关键字
     */
    public static void replaceHistory(final Context context, String oldKey, String newKey, boolean isFuzzy) {
        SharedPreferences sp = context.getSharedPreferences(searchHistorySpName,Context.MODE_PRIVATE);
        String result = sp.getString(HISTORY_KEY, "");
        List<String> h = new ArrayList<>();
        // An empty stored string splits into one empty entry.
        String[] result1 = result.split(SPLIT_STR);
        if(result1!=null&&result1.length>0){
            for(String s: result1) h.add(s);
        }

        // The match is the prefix plus oldKey, so the same word saved as recommended and as fuzzy
        // are separate entries.
        String old = isFuzzy ? SPLIT_FUZZY+oldKey: SPLIT_RECOMMAND+oldKey;
        for (int i=0;i<h.size();i++){
            String v = h.get(i);
            if (v.trim().equals(old.trim())){
                // remove(Object) drops the first equal element; no earlier element matched even
                // after trimming, so this is the one at index i.
                h.remove(v);

                // A blank newKey only deletes the old entry; otherwise the new one takes its
                // place. newKey must not be null.
                if (!TextUtils.isEmpty(newKey.trim())) h.add(i, isFuzzy?SPLIT_FUZZY+newKey:SPLIT_RECOMMAND+newKey);


                // Only the first matching entry is replaced.
                break;

            }
        }

        StringBuilder sb = new StringBuilder();
        // Rebuilt in the same separator-terminated format that saveHistory writes and getHistory
        // splits.
        for (String v:h) sb.append(v).append(SPLIT_STR);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(HISTORY_KEY, sb.toString());

        edit.commit();
    }

    // 正在下载的应用
    public static final String DOWNLOAD_TASKS = "download task";
    private static final String KEY_TASKS = "tasks";

    public static void saveDownloadTasks(final Context context, List<AppBean.AppInfo> downloadingApplications) {
        SharedPreferences sp =
                context.getSharedPreferences(DOWNLOAD_TASKS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        Gson gson = new Gson();
        // The whole list is saved as one JSON string, replacing the previous list.
        edit.putString(KEY_TASKS, gson.toJson(downloadingApplications));
        edit.apply();
    }

    public static List<AppBean.AppInfo> loadDownloadTasks(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(DOWNLOAD_TASKS, Context.MODE_PRIVATE);
        String downloadingJson = sp.getString(KEY_TASKS, null);
        if (downloadingJson == null) {
            // Null means nothing was ever saved, which callers can tell from a saved empty list.
            return null;
        }
        Gson gson = new Gson();
        // The TypeToken subclass keeps the List element type, so Gson builds AppInfo objects
        // rather than maps.
        return gson.fromJson(downloadingJson, new TypeToken<List<AppBean.AppInfo>>() {}.getType());
    }

    /****************************************************************************************************/
    //绑定弹框提示
    public static final String BIND_TIPS_AGAIN = "bindTips";
}
