/*
 * Caches a user's account, check-in, level, rebate, token and coupon data in static fields, so
 * every caller shares one copy. Each handle...Result method parses one server JSON response and
 * overwrites its matching fields. Each needUpdate... predicate reports whether the data is still
 * unloaded, meaning a -1 or null sentinel or an empty list, or whether its update flag is set, so
 * a caller can decide whether to query the API again. init puts all of these flags back to true
 * and all of these cached values back to their sentinels. The check-in handlers also show a toast
 * and dialogs on the given Activity and then mark a day done in checkinInfoList, so
 * handleAttendanceResult must have filled that list first.
 */
package com.lorretra.xymarket.personal.config;

import android.app.Activity;

import com.lorretra.xymarket.personal.CheckinInfo;
import com.lorretra.xymarket.personal.LevelInfo;
import com.lorretra.xysdk.tools.XYSDKBill;
import com.lorretra.xymarket.personal.common.ViewHelper;
import com.lorretra.xymarket.personal.common.XYToast;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xymarket.personal.view.CouponsDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the state is shared by the whole process and read and written
 * directly by the handlers and predicates below.
 */
public class XYSDKAccountData {
    ///api缓存
    public static boolean updateAccountFlag = true;

    public static boolean updateAttendanceFlag = true;

    public static boolean updateEverydayTaskFlag = true;
    public static boolean updateTokenListFlag = true;
    public static boolean updateEffectiveCouponsCountFlag = true;

    public static boolean updateCouponsFromAppCountFlag = true;

    public static int chosen_coupons_index;

    /**
     * Restores the same state a fresh start has: each flag becomes true, each int cache -1 and
     * each reference cache null, so the next needUpdate... check asks for a reload.
     */
    public static void init(){
        updateAccountFlag = true;
        updateAttendanceFlag = true;
        updateEverydayTaskFlag = true;
        updateTokenListFlag = true;
        updateEffectiveCouponsCountFlag = true;
        updateCouponsFromAppCountFlag = true;

        // The value -1 is the "not loaded" sentinel that the needUpdate... predicates test with <
        // 0 or == -1.
        xybAmount = -1;
        points = -1;
        experience = -1;
        lastyearPoints = -1;
        pointsOverdueDate = -1;
        userLevel = null;
        everydayTaskList = null;
        checkinInfoList = null;
        currCheckinDay = -1;
        attendanceLastUpdateDate = null;
        adUrl = null;
        adTitle = null;
        adDesc = null;
        levelInfoList = null;
        retroactiveXyb = null;
        validitytime = null;
        pointsRatio = -1;
        rebateType = null;
        rebateRandomMax = -1;
        rebateStageList = null;
        previlegeRebateUsed = -1;
        previlegeRebateProportion = -1;
        sumXyMoney = -1;
        tokenList = null;
        rebateAmount = -1;
        rebateExpiration = null;
        rebateCategory = null;
        totalvalidcount = -1;
        totalvalidFromAppCount = -1;
    }
    /// get请求之后更新的数据
    public static int xybAmount = -1; //喜游币
    public static int points = -1; //丝豆
    public static int experience = -1; //经验
    public static int lastyearPoints = -1; // 上一年的丝豆积分
    public static int  pointsOverdueDate = -1; //丝豆积分过期时间
    public static String userLevel = null; //用户等级

    /// 签到任务
    public static ArrayList<String[]> everydayTaskList = null;//  0:category,1:points 2:experience 3:continuousday
    /**
     * The list is indexed by day - 1, because currCheckinDay and the retroactive "day" value count
     * from 1.
     */
    public static ArrayList<CheckinInfo> checkinInfoList = null; //array(0:taskdate，1:已签到;0:未签到 2：category)
    public static int currCheckinDay = -1; //当前签到

    // the last update attendance list date
    public static String attendanceLastUpdateDate = null; //map_key_date

    ///activity广告更新
    public static String adUrl = null; //最新活动链接;
    public static String adTitle = null; //最新活动标题;
    public static String adDesc = null; // 最新活动描述;

    public static ArrayList<LevelInfo> levelInfoList = null; //等级特权列表
    /// 补签xybs
    public static int[] retroactiveXyb = null; //补签所需喜游币
    /// 积分兑换
    public static String validitytime = null; //过期时间
    public static int pointsRatio = -1; //兑换比率
    ///返利
    public static String rebateType = null;
    public static int rebateRandomMax = -1;
    public static ArrayList<Map<String,String>> rebateStageList = null;
    public static int previlegeRebateUsed = -1;
    public static int previlegeRebateProportion = -1;
    // token list
    public static int sumXyMoney = -1; // 总的游币
    /**
     * handleTokenListResult always puts the combined long-term entry first, then one entry per
     * expiring record.
     */
    public static ArrayList<Map<String, String>> tokenList = null; //逾期币列表
    // 用户获得返利
    public static int rebateAmount = -1; // 返利
    public static String rebateExpiration = null;// 返利到期日期，长期有效时为空
    public static String rebateCategory = null;

    /// effective cupons count
    public static int totalvalidcount = -1; // 有效点券
    public static int totalvalidFromAppCount = -1; // 有效app点券
    /**
     * Only the -1 sentinel is checked here, so updateEffectiveCouponsCountFlag has no effect on
     * this predicate.
     */
    public static boolean needUpdateEffectiveCouponsCount() {
        return (totalvalidcount < 0);
    }

    /**
     * The URL counts as missing when it is null or only whitespace; the two checks after the null
     * test both match a trimmed empty string.
     */
    public static boolean needUpdateAdUrl() {
        return (XYSDKAccountData.adUrl == null || XYSDKAccountData.adUrl.trim().equals("") || XYSDKAccountData.adUrl
                .trim().length() == 0);
    }

    /**
     * Any one of four conditions forces a reload: no list, an empty list, the flag set, or an
     * unloaded total.
     */
    public static boolean needUpdateTokenList() {
        return (XYSDKAccountData.tokenList == null || XYSDKAccountData.tokenList.size() == 0 || XYSDKAccountData.updateTokenListFlag || XYSDKAccountData.sumXyMoney < 0);
    }

    public static boolean needUpdateEverydayTask() {
        return (XYSDKAccountData.everydayTaskList == null || XYSDKAccountData.everydayTaskList.size() == 0 || XYSDKAccountData.updateEverydayTaskFlag);
    }
    
    /**
     * A cached list counts as stale once the local date changes, so a list loaded yesterday gives
     * true today even when the flag is false. The date comparison is reached only when the list is
     * non-null and non-empty.
     */
    public static boolean needUpdateAttendance() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(new Date());
        return (XYSDKAccountData.checkinInfoList == null || XYSDKAccountData.checkinInfoList.size() == 0 || XYSDKAccountData.updateAttendanceFlag || XYSDKAccountData.attendanceLastUpdateDate
                .compareTo(today) != 0);
    }

    /**
     * This returns true while the count is unloaded or the flag is set.
     */
    public static boolean needUpdateCouponsFromAppCount() {
        return (XYSDKAccountData.totalvalidFromAppCount < 0 || XYSDKAccountData.updateCouponsFromAppCountFlag);
    }
    
    /**
     * Any of the four account values still unloaded, or the flag set, makes this true.
     */
    public static boolean needUpdateAccount() {
        return (XYSDKAccountData.xybAmount < 0 || XYSDKAccountData.points < 0 || XYSDKAccountData.experience < 0 || XYSDKAccountData.userLevel == null || XYSDKAccountData.updateAccountFlag);
    }

    /**
     * An empty list also means reload, which covers handlerLevelListResult leaving an empty list
     * after a failed parse.
     */
    public static boolean needUpdateLevelList() {
        return levelInfoList == null || levelInfoList.size() == 0;
    }

    public static boolean needUpdateRetroactiveXyb() {
        return (retroactiveXyb == null);
    }

    /**
     * Both the validity time and the ratio come from handleConvertInfoResult, so either one
     * missing forces a new request.
     */
    public static boolean needUpdateConvertInfo() {
        return (validitytime == null || pointsRatio < 0);
    }

    /**
     * This is true while handleRebateInfoResult has not yet stored a rebate type or the
     * used-privilege value.
     */
    public static boolean needUpdateRebateInfo() {
        return rebateType == null || previlegeRebateUsed < 0;
    }

    /**
     * The proportion is tested against exactly -1, its init sentinel, unlike the < 0 tests used
     * elsewhere.
     */
    public static boolean needUpdateLevelInfo() {
        return experience<0||userLevel == null||previlegeRebateProportion == -1;
    }

    /**
     * Returns the current check-in streak. currCheckinDay is 1-based, so the entry for today is at
     * index currCheckinDay - 1. Example: flags 1,1,0 with currCheckinDay 3. Today is not done, so
     * lastDay becomes 2, and the loop counts indexes 1 and 0, giving 2.
     */
    public static int getContCheckinDays(){
        if(checkinInfoList == null || checkinInfoList.size() == 0){
            return 0;
        }
        int lastDay = currCheckinDay;
        // 今天尚未签到时只统计到昨天
        if(checkinInfoList.get(lastDay - 1).getDone() == 0){
            lastDay--;
        }
        int contCheckin = 0;
        // Counts done entries backwards from lastDay and stops at the first missed day.
        // Flags 1,0,1 at day 3 give 1.
        for (int i = lastDay - 1; i >= 0; i--) {
            if(checkinInfoList.get(i).getDone() == 1){
                contCheckin += 1;
            }else{
                break;
            }
        }
        return contCheckin;
    }

    // 有效签到
    public final static int WELFARE_ATTENDANCE_POINTS = 0;
    public final static int WELFARE_ATTENDANCE_EXPERIENCE = 1;

    /**
     * The index counts only rows whose category is "attendance", from 0. Example: categories
     * share, attendance, attendance with index 1 match the third row and return its points or
     * experience. The method returns -1 for an empty list, an index past the last attendance row,
     * or an unknown welfareType.
     */
    public static int getAttendanceTaskWelfare(int welfareType,int index){
        ///-1 meaning not found
        if(everydayTaskList.size() == 0){
            return -1;
        }
        int attendanceIndex = 0;
        for (int i = 0; i < everydayTaskList.size(); i++) {
            if(everydayTaskList.get(i)[0].compareTo("attendance") == 0){
                attendanceIndex++;
                if(attendanceIndex - 1 == index){
                    switch (welfareType){
                        case WELFARE_ATTENDANCE_POINTS:
                            return Integer.parseInt(everydayTaskList.get(i)[1]);
                        case WELFARE_ATTENDANCE_EXPERIENCE:
                            return Integer.parseInt(everydayTaskList.get(i)[2]);
                        default:return -1;
                    }
                }
            }
        }
        return -1;
    }

    //////////////////////API数据处理函数
    /*
     * 账户信息处理函数
     */
    public static void handleAccountInfoResult(JSONObject obj){
        // optString returns an empty string for a missing key, so userLevel becomes non-null after
        // any call and needUpdateAccount no longer reports it as missing.
        xybAmount = obj.optInt("xymoney");
        userLevel = obj.optString("level");
        points = obj.optInt("points");
        experience = obj.optInt("experience");
        lastyearPoints = obj.optInt("lastyearpoints");
        pointsOverdueDate = obj.optInt("points_overdue_date");
    }

    /**
     * A response without "tasks" leaves the previous list in place; otherwise the list is replaced
     * as a whole, in server order.
     */
    public static void handleEverydayTaskResult(JSONObject json) {
        JSONArray tasksArray = null;
        try {
            tasksArray = json.getJSONArray("tasks");
        } catch (JSONException e) {
        }
        if (tasksArray == null) {
            return;
        }
        everydayTaskList = new ArrayList<String[]>();
        for (int i = 0; i < tasksArray.length(); i++) {
            JSONObject obj = (JSONObject) tasksArray.opt(i);
            String[] taskInfo = new String[4];
            taskInfo[0] = obj.optString("category");
            taskInfo[1] = obj.optString("points");
            taskInfo[2] = obj.optString("experience");
            taskInfo[3] = obj.optString("continuousday");
            everydayTaskList.add(taskInfo);
        }
    }
    
    /*
     * 重置签到列表
     */
    public static void handleAttendanceResult(JSONObject json) {
        // The current day is stored even when the attendance array is missing or empty, so it can
        // move ahead of the list it indexes.
        currCheckinDay = json.optInt("current");
        JSONArray jsonArray = null;
        try {
            jsonArray = json.getJSONArray("attendance");
        } catch (JSONException e) {
        }
        // An absent or empty array keeps both the old list and the old update date, so
        // needUpdateAttendance can still report the data as stale.
        if (jsonArray != null && jsonArray.length() > 0) {
            checkinInfoList = new ArrayList<CheckinInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                CheckinInfo checkinInfo = new CheckinInfo();
                JSONObject obj = jsonArray.optJSONObject(i);
                checkinInfo.setDone(obj.optInt("done"));
                checkinInfo.setTaskdate(obj.optString("taskdate"));
                String category = obj.optString("category");
                if(category!=null){
                    checkinInfo.setCategory(obj.optString("category"));
                }else{
                    checkinInfo.setCategory("null");
                }
                checkinInfoList.add(checkinInfo);
            }

            // The date is stamped only after a successful rebuild, and this is what lets
            // needUpdateAttendance return false for the rest of the day.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
            attendanceLastUpdateDate = time.format(new Date());

        }
    }

    /*
     * 更新活动广告信息
     */

    public static void handleActivityResult(JSONObject json) {
        JSONObject activityObj = null;
        try {
            activityObj = json.getJSONObject("activity");
        } catch (JSONException e) {
        }
        // Without an "activity" object the previous ad fields stay as they are.
        if (activityObj == null) return;
        XYSDKAccountData.adUrl = activityObj.optString("url");
        XYSDKAccountData.adTitle = activityObj.optString("title");
        XYSDKAccountData.adDesc = activityObj.optString("description");
    }

    /**
     * getJSONObject throws when "levelinfo" is absent, so the three fields are then left unchanged
     * rather than reset.
     */
    public static void handleLevelInfoResult(JSONObject json) {
        JSONObject levelinfo = null;
        try {
            levelinfo = json.getJSONObject("levelinfo");
            XYSDKAccountData.userLevel = levelinfo.optString("level");
            XYSDKAccountData.experience = levelinfo.optInt("experience");
            XYSDKAccountData.previlegeRebateProportion = levelinfo.optInt("monthrechargerebate");
        } catch (JSONException e) {
        }
    }

    public static void handlerLevelListResult(JSONObject json) {
        // The list is replaced before parsing, so a missing "levellist" leaves it empty and
        // needUpdateLevelList returns true again.
        levelInfoList = new ArrayList<>();
        try {
            JSONArray levelList = json.getJSONArray("levellist");
            for (int i = 0; i < levelList.length(); i++) {
                JSONObject levelinfo = (JSONObject) levelList.opt(i);
                LevelInfo level = new LevelInfo();
                // Level ids are positions counted from 1 in the server order, not values read from
                // the response.
                level.setLevelId("" + (i + 1));
                level.setLevelName(levelinfo.optString("level"));
                level.setLevelExperience(levelinfo.optString("experience"));
                level.setLevelMonthrechargerebate(levelinfo.optString("monthrechargerebate"));
                level.setTicketName(levelinfo.optString("ticketname"));
                level.setTicketCount(levelinfo.optString("ticketcount"));
                levelInfoList.add(level);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleRetroactiveInfoResult(JSONObject json) {
        JSONArray retroactiveinfo = null;
        try {
            retroactiveinfo = json.getJSONArray("retroactivexybs");
        } catch (JSONException e) {
        }
        // An absent or empty array keeps the previous costs, so needUpdateRetroactiveXyb stays
        // false once any costs have been loaded.
        if (retroactiveinfo == null || retroactiveinfo.length() <= 0) {
            return;
        }
        retroactiveXyb = new int[retroactiveinfo.length()];
        for (int i = 0; i < retroactiveinfo.length(); i++) {
            JSONObject object = retroactiveinfo.optJSONObject(i);
            int costxyb = object.optInt("costxyb");
            retroactiveXyb[i] = costxyb;
        }
    }

    public static void handleConvertInfoResult(JSONObject json) {
        // optInt stores 0 when "ratio" is missing, and that passes needUpdateConvertInfo's < 0
        // test.
        pointsRatio = json.optInt("ratio");
        validitytime = json.optString("validitytime");
    }

    /**
     * The response carries the new totals, and the toast shows the gain as the difference from the
     * cached values, so the cache is updated only after the toast. Example: cached points 100 and
     * response points 110 give a toast of 10.
     */
    public static void handleDoAttendanceResult(Activity context,JSONObject json) {
        try {
            int points0 = json.optInt("points");
            int experience0 = json.optInt("experience");
            int continueawardpoints = json.optInt("continueawardpoints");
            int continueawardexperience = json.optInt("continueawardexperience");

            ArrayList<HashMap<String, String>> postList = new ArrayList<HashMap<String, String>>();
            postList.clear();
            // getJSONArray throws when "presenttickets" is missing, which skips the toast, the
            // dialogs and the cache update together.
            JSONArray mCouponsArray = json.getJSONArray("presenttickets");
            for (int i = 0; i < mCouponsArray.length(); i++) {
                int count = mCouponsArray.getJSONObject(i).optInt("count");
                JSONObject mCoupons = mCouponsArray.getJSONObject(i).optJSONObject("ticket");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("overamount", mCoupons.optInt("overamount") + "");
                map.put("reduceamount", mCoupons.optInt("reduceamount") + "");
                map.put("category", mCoupons.optString("category"));
                map.put("rate", mCoupons.optInt("rate") + "");
                map.put("name", mCoupons.optString("name"));
                map.put("enddate", mCoupons.optLong("enddate") + "");
                map.put("ticketid", mCoupons.optInt("id") + "");

                // The same map is added count times. With count 3 there are three references to
                // one map, and postList.size() is the ticket total shown in the toast.
                for (int j = 0; j < count; j++) {
                    postList.add(map);
                }
            }

            XYToast.XYToast(context, "今日签到", points0 - XYSDKAccountData.points, experience0 - XYSDKAccountData.experience, postList.size());

            // The dialog is shown before initData receives the tickets, and the dialog opens only
            // when at least one ticket was granted.
            if (postList.size() > 0) {
                CouponsDialog couponsDialog = new CouponsDialog(context);
                couponsDialog.show();
                couponsDialog.initData(postList);
            }

            // The streak bonus dialog appears only when both the points bonus and the experience
            // bonus are non-zero.
            if (continueawardpoints != 0 && continueawardexperience != 0) {
                ViewHelper.showDialog(context, continueawardpoints, continueawardexperience);
            }

            XYSDKAccountData.points = points0;
            XYSDKAccountData.experience = experience0;
            // Today's entry, at currCheckinDay - 1, is marked done, which changes the result of
            // getContCheckinDays.
            XYSDKAccountData.checkinInfoList.get(XYSDKAccountData.currCheckinDay - 1).setDone(1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * This follows the same flow as handleDoAttendanceResult, but the day to mark comes from the
     * response's 1-based "day", and the scalar values are read before the try block.
     */
    public static void handleDoRetroactiveResult(Activity context,JSONObject json) {
        int doRetroactiveDay = json.optInt("day");
        int points0 = json.optInt("points");
        int experience0 = json.optInt("experience");
        int continueawardpoints = json.optInt("continueawardpoints");
        int continueawardexperience = json.optInt("continueawardexperience");

        ArrayList<HashMap<String, String>> postList = new ArrayList<HashMap<String, String>>();
        postList.clear();
        try {
            JSONArray mCouponsArray = json.getJSONArray("presenttickets");
            for (int i = 0; i < mCouponsArray.length(); i++) {
                int count = mCouponsArray.getJSONObject(i).optInt("count");

                JSONObject mCoupons = mCouponsArray.getJSONObject(i).optJSONObject("ticket");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("overamount", mCoupons.optInt("overamount") + "");
                map.put("reduceamount", mCoupons.optInt("reduceamount") + "");
                map.put("category", mCoupons.optString("category"));
                map.put("rate", mCoupons.optInt("rate") + "");
                map.put("name", mCoupons.optString("name"));
                map.put("enddate", mCoupons.optLong("enddate") + "");
                map.put("ticketid", mCoupons.optInt("id") + "");

                for (int j = 0; j < count; j++) {
                    postList.add(map);
                }
            }

            XYToast.XYToast(context, "补签到", points0 - XYSDKAccountData.points, experience0 - XYSDKAccountData.experience, postList.size());

            if (postList.size() > 0) {
                CouponsDialog couponsDialog = new CouponsDialog(context);
                couponsDialog.show();
                couponsDialog.initData(postList);
            }

            if (continueawardpoints != 0 && continueawardexperience != 0) {
                ViewHelper.showDialog(context, continueawardpoints, continueawardexperience);
            }

            XYSDKAccountData.points = points0;
            XYSDKAccountData.experience = experience0;
            // The retroactively signed day is marked done, which can join two streaks in
            // getContCheckinDays.
            XYSDKAccountData.checkinInfoList.get(doRetroactiveDay - 1).setDone(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The used-privilege value is always stored. rebateRandomMax is set only for "random" and
     * rebateStageList only for "stage", so any other type keeps the old values of both.
     */
    public static void handleRebateInfoResult(JSONObject json) {
        XYSDKAccountData.previlegeRebateUsed = json.optInt("privilegeused");

        XYSDKAccountData.rebateType = json.optString("rebatetype");
        if (XYSDKAccountData.rebateType.equals("random")) {
            XYSDKAccountData.rebateRandomMax = json.optInt("maxrebate");
        } else if (XYSDKAccountData.rebateType.equals("stage")) {
            try {
                JSONArray rebates = json.getJSONArray("rebates");
                // The stage list is replaced only once the "rebates" array has been found; stage
                // bounds and ratios are kept as strings.
                XYSDKAccountData.rebateStageList = new ArrayList<>();
                for (int i = 0; i < rebates.length(); i++) {
                    JSONObject rebate = (JSONObject) rebates.opt(i);
                    Map<String, String> item = new HashMap<>();
                    item.put("minmoney", rebate.optString("minmoney"));
                    item.put("maxmoney", rebate.optString("maxmoney"));
                    item.put("rebateratio", rebate.optString("rebateratio"));
                    XYSDKAccountData.rebateStageList.add(item);
                }
            } catch (JSONException e) {
            }

        }
    }

    /**
     * 处理服务器返回的返利结果
     * @param json
     */
    public static void handleRebateResult(JSONObject json) {
        // Only the first rebate in the array is used. An empty array returns early and keeps the
        // previous amount, expiration and category.
        JSONArray rebates = null;
        try {
            rebates = json.getJSONArray("rebates");
            if (rebates.length() <= 0) {
                return;
            }
            JSONObject firstRebate = (JSONObject) rebates.get(0);
            String enddate = firstRebate.optString("enddate");
            // The value "-1" means the rebate never expires, which is stored as an empty string.
            if (enddate.equals("-1")) {
                XYSDKAccountData.rebateExpiration = "";
            } else {
                // enddate is in seconds. One second is taken off before converting to
                // milliseconds, so an end instant at local midnight formats as the day before.
                long date = Long.parseLong(enddate) - 1;
                date = date * 1000;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                enddate = dateFormat.format(new Date(date));
                XYSDKAccountData.rebateExpiration = enddate;
            }
            XYSDKAccountData.rebateAmount = firstRebate.optInt("amount");

            // The category is read from the top-level object, not from the rebate entry.
            XYSDKAccountData.rebateCategory = json.optString("category");
            if (XYSDKAccountData.rebateCategory.equals("month_recharge_rebate")) {
                //如果是返利，则表明用户已经使用完了每月返利
                XYSDKAccountData.previlegeRebateUsed = 1;
            }

        } catch (JSONException e) {
        }
    }

    public static void handleTokenListResult(JSONObject json) {
        // The list is replaced first, so a parse failure later in this method leaves only the
        // entries added before it.
        XYSDKAccountData.tokenList = new ArrayList<>();
        try {
            DecimalFormat df = new DecimalFormat("######0.00");
            int rechargexyb = json.optInt("recharge");
            int rebatexyb = json.optInt("rebate");
            // rebatexyb becomes the sum of rebate and recharge. Example: recharge 300, rebate 200
            // and token 1000 give sumXyMoney 1500 and a first entry with amount "5.00".
            rebatexyb = rebatexyb + rechargexyb;
            XYSDKAccountData.sumXyMoney = json.optInt("token") + rebatexyb;
            Map<String, String> item1 = new HashMap<>();
            // Amounts are in hundredths. The pattern "######0.00" keeps at least one integer digit
            // and exactly two decimals, so 5 formats as "0.05".
            item1.put("amount", df.format(rebatexyb / 100.0) + "");
            item1.put("enddate", "");
            item1.put("fromcategory", "逍遥币（长期有效）");
            XYSDKAccountData.tokenList.add(item1);

            JSONArray recorderslist = json.getJSONArray("recorders");
            // getInt throws when "count" is missing, which ends parsing after the long-term entry
            // has already been added.
            XYSDKConfig.maxCountToTokenList = json.getInt("count");

            for (int i = 0; i < recorderslist.length(); i++) {
                JSONObject obj = (JSONObject) recorderslist.opt(i);
                Map<String, String> item = new HashMap<>();
                int tokencount = obj.optInt("token");
                // Each record's end time is in seconds and goes through the same minus-one-second
                // conversion as the rebate expiration.
                String enddate = obj.getString("enddate").toString();
                long date = Long.parseLong(enddate) - 1;
                date = date * 1000;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                enddate = dateFormat.format(new Date(date));
                item.put("fromcategory", "");
                item.put("enddate", enddate);
                item.put("amount", df.format(tokencount / 100.0));
                XYSDKAccountData.tokenList.add(item);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * optInt stores 0 when "count" is missing, which counts as loaded.
     */
    public static void handleEffectiveCouponsCount(JSONObject json) {
        totalvalidcount = json.optInt("count");
    }

    /**
     * The result is stored for needUpdateCouponsFromAppCount, and it is 0 when "count" is missing.
     */
    public static void hanldeEffectiveCouponsFromAppsCount(JSONObject json) {
        totalvalidFromAppCount = json.optInt("count");
    }

    /**
     * The bills are returned to the caller rather than cached. A JSONException ends the loop and
     * returns the bills parsed before the failure.
     */
    public static ArrayList<XYSDKBill> handleXYBBillResult(JSONObject json) {
        ArrayList<XYSDKBill> xybBillList = new ArrayList<>();
        try {
            JSONArray billList = json.getJSONArray("recorders");
            for (int i = 0; i < billList.length(); i++) {
                JSONObject obj = (JSONObject) billList.opt(i);
                XYSDKBill bill = new XYSDKBill();
                bill.setEventid(obj.optString("eventid"));
                bill.setAppname(obj.optString("appname"));
                bill.setAmount(obj.optInt("amount"));
                bill.setXybno(obj.optString("xybno"));
                bill.setBillno(obj.optString("billno"));
                bill.setCategory(obj.optString("billcategory"));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // createtime is in seconds and is formatted to the second in the device's default
                // time zone.
                String enddate = dateFormat.format(new Date(Long.parseLong(obj.getString("createtime").toString()) * 1000));

                bill.setCreatetime(enddate);
                String subject = obj.optString("subject");
                // A non-empty subject is shown prefixed with 购买; otherwise the bill category is
                // used as the subject.
                if (!subject.equals("")) {
                    subject = "购买" + obj.optString("subject");
                } else {
                    subject = obj.optString("billcategory");
                }
                bill.setSubject(subject);
                xybBillList.add(bill);
            }
        } catch (JSONException e) {
        }
        return xybBillList;
    }
}
