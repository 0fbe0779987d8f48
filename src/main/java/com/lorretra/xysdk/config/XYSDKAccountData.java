/*
 * Keeps the signed-in user's account state in static fields: balances, points, experience, level,
 * the check-in calendar, daily tasks, rebate, token and coupon data, and level and privilege
 * lists. handle* methods parse raw JSON responses into these fields, and update* methods copy
 * typed result beans into them. The needUpdate* and is*Invalid predicates tell callers whether to
 * fetch again, using -1 or null as "not loaded" and the update flags as forced refreshes. init()
 * puts almost every field back to those values. The two check-in result handlers also show a toast
 * and dialogs before they change the cached totals.
 */
package com.lorretra.xysdk.config;

import android.app.Activity;

import com.lorretra.xymarket.personal.LevelInfo;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.DrawTaskBean;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.PointsConvertResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.tools.CheckinInfo;
import com.lorretra.xysdk.tools.XYSDKBill;
import com.lorretra.xysdk.ui.view.PushCouponsDialog;
import com.lorretra.xysdk.view.common.ViewHelper;
import com.lorretra.xysdk.view.common.XYToast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYSDKAccountData {
	/**
	 * Each flag makes its needUpdate* predicate return true even when cached data exists. In this
	 * class init sets them all to true, and only updateAccountInfo clears one (updateAccountFlag).
	 */
	public static boolean updateAccountFlag = true; // 是否更新账号信息(包括乐币,积分,经验 等)
	public static boolean updateAttendanceFlag = true; // 是否更新签到信息
	public static boolean updateEverydayTaskFlag = true; // 是否更新乐游戏每日任务
	public static boolean updateTokenListFlag = true; // 是否更新可使用的充值币信息
	public static boolean updateEffectiveCouponsCountFlag = true; // 是否更新可用劵的数量
	public static boolean updateCouponsFromAppCountFlag = true; // 是否更新可用劵的数量
	/**
	 * -1 means "not loaded yet". needUpdateAccount tests these values with < 0, so any negative
	 * value forces a reload.
	 */
	public static int xybAmount = -1;
	public static int points = -1; // int
	public static int experience = -1; // int
	public static int nextlevelexperience = -1; // int
	public static int lastyearPoints = -1; // int
	public static int pointsOverdueDate = -1; // int
	public static String userLevel = null;

	// stage 充值返利
	public static List<RebateResultBean.Stage> lstRebateStage;
	public static List<RebateResultBean.RechargePriceInfo> lstPriceInfo;
	/**
	 * Filled only by the bean-based update methods. A null or empty list reports "invalid" through
	 * the is*Invalid predicates.
	 */
	private static List<LevelListResultBean.LevelInfo> lstLevelInfo;
	private static List<LevelListResultBean.WeekpayrechargeInfo> weekpayrechargeInfos;
	private static List<LevelListResultBean.PrivilegesInfo> lstPrivilegesInfo;
	private static List<CouponBaseBean> lstCouponsInfo;
	private static List<DrawTaskBean.Info> lstDrawTask;
	// for everyday
	public static ArrayList<String[]> everydayTaskList = null;

	// for checkin
	public static ArrayList<CheckinInfo> checkinInfoList = null;
	/**
	 * 1-based position of today in checkinInfoList, so today's entry is at index currCheckinDay -
	 * 1.
	 */
	public static int currCheckinDay = -1; // int
	/**
	 * Local date (yyyy-MM-dd) of the last calendar load. needUpdateAttendance compares it with
	 * today.
	 */
	public static String attendanceLastUpdateDate = null;

	// for retroactive
	public static int[] retroactiveXyb = null;
	/**
	 * points兑换乐币信息
	 */
	// 积分有效结束时间
	public static String validitytime = null; // String
	// 积分兑换乐币比率
	public static int pointsRatio = -1; // int

	/**
	 * reblate
	 */
	public static String rebateType = null;
	public static int rebateRandomMax = -1;
	/**
	 * Maps with string keys minmoney, maxmoney and rebateratio. Built only when the JSON rebate
	 * type is "stage".
	 */
	public static ArrayList<Map<String, String>> rebateStageList = null;

	// 特权充值返利比例
	public static int previlegeRebateUsed = -1; // int
	/**
	 * Loaded from monthrechargerebate. needUpdateLevelInfo checks for exactly -1, so other
	 * negative values do not force a reload.
	 */
	public static int previlegeRebateProportion = -1;// int

	/**
	 * for token
	 */
	public static int sumXyMoney = -1;
	/**
	 * Entry 0 is the long-term balance; the entries after it are one per timed record.
	 */
	public static ArrayList<Map<String, String>> tokenList = null;

	public static int rebateAmount = -1;
	public static String rebateExpiration = null;
	public static String rebateCategory = null;

	// 可用劵数量
	public static int totalvalidFromAppCount = -1;

	// For the older account centre (com.lorretra.xymarket.personal and PersonalCenterActivity).
	public static int chosen_coupons_index;
	public static String adUrl = null; //最新活动链接;
	public static String adTitle = null; //最新活动标题;
	public static String adDesc = null; // 最新活动描述;
	public static ArrayList<LevelInfo> levelInfoList = null; //等级特权列表
	/**
	 * Set from the count field. Only a negative value makes needUpdateEffectiveCouponsCount true.
	 */
	public static int totalvalidcount = -1; // 有效点券

	/**
	 * Looks only at the count. updateEffectiveCouponsCountFlag is not consulted.
	 */
	public static boolean needUpdateEffectiveCouponsCount() {
		return (totalvalidcount < 0);
	}

	public static boolean needUpdateAdUrl() {
		// A URL made only of whitespace counts as missing.
		return (adUrl == null || adUrl.trim().equals(""));
	}

	/**
	 * Without an activity object the previous values stay. optString gives "" for a missing key,
	 * so a missing url keeps needUpdateAdUrl true.
	 */
	public static void handleActivityResult(JSONObject json) {
		JSONObject activityObj = json.optJSONObject("activity");
		if (activityObj == null) return;
		adUrl = activityObj.optString("url");
		adTitle = activityObj.optString("title");
		adDesc = activityObj.optString("description");
	}

	public static void handlerLevelListResult(JSONObject json) {
		// The list is replaced before parsing, so a response without levellist leaves an empty
		// list rather than the old one.
		levelInfoList = new ArrayList<>();
		JSONArray levelList = json.optJSONArray("levellist");
		for (int i = 0; levelList != null && i < levelList.length(); i++) {
			JSONObject levelinfo = levelList.optJSONObject(i);
			LevelInfo level = new LevelInfo();
			// The id is the 1-based position in the response, so the third entry gets "3" whatever
			// the server calls it.
			level.setLevelId("" + (i + 1));
			level.setLevelName(levelinfo.optString("level"));
			level.setLevelExperience(levelinfo.optString("experience"));
			level.setLevelMonthrechargerebate(levelinfo.optString("monthrechargerebate"));
			level.setTicketName(levelinfo.optString("ticketname"));
			level.setTicketCount(levelinfo.optString("ticketcount"));
			levelInfoList.add(level);
		}
	}

	public static void handleEffectiveCouponsCount(JSONObject json) {
		// optInt returns 0 for a missing key, so a response without count still stops
		// needUpdateEffectiveCouponsCount from asking again.
		totalvalidcount = json.optInt("count");
	}

	/**
	 * 阶段性满返信息是否无效
	 * @return
	 */
	public static boolean isFestivalRebateInvalid() {
		return lstRebateStage == null || lstRebateStage.isEmpty();
	}

	/**
	 * 升级并奖励信息
	 * @return
	 */
	public static boolean isLevelListInvalid() {
		return lstLevelInfo == null || lstLevelInfo.isEmpty();
	}

	/**
	 * 特权信息是否无效
	 * @return
	 */
	public static boolean isPrivilegesListInvalid() {
		return lstPrivilegesInfo == null || lstPrivilegesInfo.isEmpty();
	}

	// 缓存的查看充值币记录是否过期
	private static boolean reloadBill;

	/**
	 * Puts every cached value back to -1, null or true. reloadBill, chosen_coupons_index and
	 * lstPriceInfo are left as they are.
	 */
	public static void init() {
		updateAccountFlag = true;
		updateAttendanceFlag = true;
		updateEverydayTaskFlag = true;
		updateTokenListFlag = true;
		updateEffectiveCouponsCountFlag = true;
		updateCouponsFromAppCountFlag = true;

		xybAmount = -1;
		points = -1; // int
		experience = -1; // int
		nextlevelexperience = -1; // int
		lastyearPoints = -1; // int
		pointsOverdueDate = -1; // int
		userLevel = null;
		// for everyday
		everydayTaskList = null;

		checkinInfoList = null;
		currCheckinDay = -1; // int
		attendanceLastUpdateDate = null;

		// for retroactive
		retroactiveXyb = null;

		/**
		 * points兑换乐币信息
		 */
		// 积分有效结束时间
		validitytime = null; // String
		// 积分兑换乐币比率
		pointsRatio = -1; // int

		/**
		 * reblate
		 */
		rebateType = null;
		rebateRandomMax = -1;
		rebateStageList = null;

		// 特权充值返利比例
		previlegeRebateUsed = -1; // int
		previlegeRebateProportion = -1;// int

		/**
		 * for token
		 */
		sumXyMoney = -1;
		tokenList = null;

		rebateAmount = -1;
		rebateExpiration = null;
		rebateCategory = null;
		totalvalidFromAppCount = -1;
		adUrl = null;
		adTitle = null;
		adDesc = null;
		levelInfoList = null;
		totalvalidcount = -1;

		lstRebateStage = null;
		lstLevelInfo = null;
		weekpayrechargeInfos = null;
		lstPrivilegesInfo = null;
		lstCouponsInfo = null;
		lstDrawTask = null;
	}

	public static boolean needUpdateCouponsFromAppCount() {
		// True while the flag is set, even after a count has been loaded.
		return totalvalidFromAppCount < 0 || updateCouponsFromAppCountFlag;
	}

	public static boolean needUpdateTokenList() {
		// The list is also refetched if sumXyMoney is negative, because handleTokenListResult
		// fills both from one response.
		return tokenList == null || tokenList.size() == 0
				|| updateTokenListFlag || sumXyMoney < 0;
	}

	public static boolean needUpdateLevelInfo() {
		return experience < 0 || userLevel == null
				|| previlegeRebateProportion == -1;
	}

	public static boolean needUpdateAccount() {
		return xybAmount < 0 || points < 0 || experience < 0
				|| nextlevelexperience < 0 || userLevel == null
				|| updateAccountFlag;
	}

	public static boolean needUpdateAttendance() {
		// Uses the default time zone, so crossing local midnight makes the stored date differ from
		// today and forces a reload.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String currDate = formatter.format(new Date());

		// The date comparison comes last, so it runs only when the list is non-empty. In this
		// class that list is built only together with setting attendanceLastUpdateDate.
		return checkinInfoList == null || checkinInfoList.size() == 0
				|| updateAttendanceFlag
				|| attendanceLastUpdateDate.compareTo(currDate) != 0;
	}

	public static boolean needUpdateEverydayTask() {
		return everydayTaskList == null || everydayTaskList.size() == 0
				|| updateEverydayTaskFlag;
	}

	public static boolean needUpdateRetroactiveXyb() {
		return retroactiveXyb == null;
	}

	public static boolean needUpdateConvertInfo() {
		return validitytime == null || pointsRatio < 0;
	}

	public static boolean needUpdateRebateInfo() {
		return rebateType == null || previlegeRebateUsed < 0;
	}

	/**
	 * everydayTaskList must be non-null, because its size is read first. Uses the first
	 * "allattendance" row: column 1 for points, column 2 for experience. For example, the row
	 * {"allattendance","30","50","7"} with WELFARE_ATTENDANCE_EXPERIENCE gives 50. A non-numeric
	 * cell throws NumberFormatException, and -1 also stands for "not found".
	 */
	public static int getAllAttendanceTaskWelfare(int welfareTaskTypeID) {
		if (everydayTaskList.size() == 0) {
			return -1;
		}
		for (int ii = 0; ii < everydayTaskList.size(); ++ii) {
			if (everydayTaskList.get(ii)[0].compareTo("allattendance") != 0) {
				continue;

			} else {
				if (welfareTaskTypeID == WELFARE_ATTENDANCE_POINTS) {
					return (Integer.parseInt(everydayTaskList.get(ii)[1]));

				} else if (welfareTaskTypeID == WELFARE_ATTENDANCE_EXPERIENCE) {
					return (Integer.parseInt(everydayTaskList.get(ii)[2]));

				} else {
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * These ids select the column read from a task row: 0 reads column 1 (points) and 1 reads
	 * column 2 (experience).
	 */
	public static final int WELFARE_ATTENDANCE_POINTS = 0;
	public static final int WELFARE_ATTENDANCE_EXPERIENCE = 1;

	/**
	 * return welfare of attendance task.
	 * 
	 * @param welfareTaskTypeID
	 *            Welfare task type id. WELFARE_ATTENDANCE_POINTS or
	 *            WELFARE_ATTENDANCE_EXPERIENCE
	 * @param times
	 *            Indicate which times you attended. First time should be
	 *            0,second time should be 1,etc.
	 * @return If your parameter is wrong, it will return -1; else return right
	 *         result.
	 */
	public static int getAttendanceTaskWelfare(int welfareTaskTypeID, int times) {
		if (everydayTaskList.size() == 0) {
			return -1;
		}

		// Counts only "attendance" rows, so times indexes among those rows and ignores other
		// categories.
		int numAttTime = 0;

		for (int ii = 0; ii < everydayTaskList.size(); ++ii) {
			if (everydayTaskList.get(ii)[0].compareTo("attendance") != 0) {
				continue;

			} else {
				// The count is compared before it is incremented. With rows [attendance,
				// allattendance, attendance] and times = 1, the first row only raises the count to
				// 1, and the match is the row at index 2.
				if (numAttTime++ != times) {
					continue;
				}
			}
			if (welfareTaskTypeID == WELFARE_ATTENDANCE_POINTS) {
				return (Integer.parseInt(everydayTaskList.get(ii)[1]));

			} else if (welfareTaskTypeID == WELFARE_ATTENDANCE_EXPERIENCE) {
				return (Integer.parseInt(everydayTaskList.get(ii)[2]));

			} else {
				return -1;
			}
		}
		return -1;
	}

	// 获取连续1到n天签到天数
	public static int getContCheckinDays() {
		int contDays = 0;

		if (checkinInfoList == null || checkinInfoList.size() == 0) {
			return 0;
		}

		// currCheckinDay is 1-based, so today's entry is at index currCheckinDay - 1. When today
		// is not done, today's slot is left out of the range. Done days are counted backwards
		// from the end of the range and the count stops at the first missed day. For example,
		// currCheckinDay = 5 with done flags [1,1,0,1,0] gives maxContDays = 4 and a result of 1.
		int maxContDays = currCheckinDay;

		if (checkinInfoList.get(currCheckinDay - 1).getDone() == 0) {
			--maxContDays;
		}

		for (int ii = maxContDays - 1; ii >= 0; --ii) {
			// Only a done value of exactly 1 continues the run; any other value ends it.
			if (checkinInfoList.get(ii).getDone() != 1) {
				break;
			}
			++contDays;
		}
		return contDays;
	}

	/**
	 * 签到成功后弹出的Toast
	 * 
	 * @param ctx
	 *            上下文
	 * @param data
	 *            接口返回的数据
	 */
	public static void handleDoAttendanceResult(Activity ctx, JSONObject data) {
		// The response carries the new totals. The toast shows their difference from the cached
		// totals, so points and experience must be updated only after the toast. For example,
		// cached points 120 and a response of 150 show 30.
		int param_points = data.optInt("points");
		int param_experience = data.optInt("experience");
		int param_continueawardpoints = data.optInt("continueawardpoints");
		int param_continueawardexperience = data
				.optInt("continueawardexperience");
		ArrayList<Map<String, String>> couponsList = XYSDKConfig
				.getCouponsList(data);

		XYToast.XYToast(ctx, "今日签到", param_points - points,
				param_experience - experience, couponsList.size());
		if (couponsList.size() > 0) {
			PushCouponsDialog pushCouponsDialog = new PushCouponsDialog(ctx);
			pushCouponsDialog.show();
			pushCouponsDialog.updateData(couponsList);
		}

		// The continuous-award dialog appears only when both the points and the experience award
		// are non-zero.
		if (param_continueawardpoints != 0
				&& param_continueawardexperience != 0) {
			ViewHelper.showDialog(ctx, param_continueawardpoints,
					param_continueawardexperience);
		}
		points = param_points;
		experience = param_experience;
		// update checkin info
		XYSDKAccountData.checkinInfoList.get(XYSDKAccountData.currCheckinDay - 1).setDone(1);
	}

	/**
	 * 补签到成功后弹出的Toast
	 * 
	 * @param ctx
	 *            上下文
	 * @param data
	 *            接口返回的数据
	 */
	public static void handleDoRetroactiveResult(Activity ctx, JSONObject data) {
		// 1-based calendar day being made up. It selects the entry marked done at the end.
		int prepareToAttendanceDay = data.optInt("day");
		int param_points = data.optInt("points");
		int param_experience = data.optInt("experience");
		int param_continueawardpoints = data.optInt("continueawardpoints");
		int param_continueawardexperience = data
				.optInt("continueawardexperience");
		ArrayList<Map<String, String>> couponsList = XYSDKConfig
				.getCouponsList(data);

		XYToast.XYToast(ctx, "补签到", param_points - points,
				param_experience - experience, couponsList.size());
		if (couponsList.size() > 0) {
			PushCouponsDialog pushCouponsDialog = new PushCouponsDialog(ctx);
			pushCouponsDialog.show();
			pushCouponsDialog.updateData(couponsList);
		}
		if (param_continueawardpoints != 0
				&& param_continueawardexperience != 0) {
			ViewHelper.showDialog(ctx, param_continueawardpoints,
					param_continueawardexperience);
		}
		points = param_points;
		experience = param_experience;
		// update checkin info
		XYSDKAccountData.checkinInfoList.get(prepareToAttendanceDay - 1).setDone(1);
	}

	/**
	 * 签到日历
	 * 
	 * @param data
	 *            接口返回的数据
	 */
	public static void handleAttendanceResult(JSONObject data) {
		// current is stored even when the attendance array is missing. The list and the date are
		// replaced only when the array has entries, so an empty response keeps the old calendar.
		currCheckinDay = data.optInt("current");
		JSONArray attendanceList = null;
		try {
			attendanceList = data.getJSONArray("attendance");
		} catch (JSONException e) {
			attendanceList = null;
		}
		if (attendanceList != null && attendanceList.length() > 0) {
			checkinInfoList = new ArrayList<CheckinInfo>();
			for (int ii = 0; ii < attendanceList.length(); ii++) {
				CheckinInfo item = new CheckinInfo();
				JSONObject tem = attendanceList.optJSONObject(ii);
				item.setDone(tem.optInt("done"));
				item.setTaskdate(tem.optString("taskdate"));
				if (tem.optString("category") != null) {
					item.setCategory(tem.optString("category"));
				} else {
					item.setCategory("null");
				}
				checkinInfoList.add(item);
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Stamped with the local date, so a load on the same day passes the date check in
			// needUpdateAttendance.
			attendanceLastUpdateDate = formatter.format(new Date());
		}
	}

	/**
	 * 获取帐号信息
	 * 
	 * @param data
	 *            接口返回的数据
	 */
	public static void handleAccountInfoResult(JSONObject data) {
		// Missing integer keys become 0 through optInt. This path does not clear
		// updateAccountFlag, so needUpdateAccount stays true while the flag is set.
		xybAmount = data.optInt("xymoney");
		userLevel = data.optString("level");
		points = data.optInt("points");
		experience = data.optInt("experience");

		// Keeps the previous value when the key is absent, instead of 0.
		nextlevelexperience = data.optInt("nextlevelexperience",
				nextlevelexperience);

		lastyearPoints = data.optInt("lastyearpoints");
		pointsOverdueDate = data.optInt("points_overdue_date");
	}

	/**
	 * 签到的奖励
	 * 
	 * @param data
	 *            接口返回的数据
	 */
	public static void handleEverydayTaskResult(JSONObject data) {
		JSONArray tasks = null;
		try {
			tasks = data.getJSONArray("tasks");
		} catch (JSONException e) {
			tasks = null;
		}
		// A missing tasks array keeps the old list. Otherwise the list is rebuilt in full.
		if (tasks == null) {
			return;
		}
		everydayTaskList = new ArrayList<String[]>();
		for (int ii = 0; ii < tasks.length(); ii++) {
			JSONObject tem = (JSONObject) tasks.opt(ii);

			String[] element = new String[4];
			element[0] = tem.optString("category");
			element[1] = tem.optString("points");
			element[2] = tem.optString("experience");
			element[3] = tem.optString("continuousday");

			everydayTaskList.add(element);
		}

	}

	/**
	 * 补签到金币
	 * 
	 * @param data
	 *            接口返回的数据
	 */
	public static void handleRetroactiveInfoResult(JSONObject data) {
		JSONArray prices = null;
		try {
			prices = data.getJSONArray("retroactivexybs");
		} catch (JSONException e) {
			prices = null;
		}
		// A missing or empty array keeps the previous costs.
		if (prices != null && prices.length() > 0) {
			retroactiveXyb = new int[prices.length()];
			for (int ii = 0; ii < prices.length(); ii++) {
				JSONObject tem = prices.optJSONObject(ii);
				retroactiveXyb[ii] = tem.optInt("costxyb");
			}
		}
	}

	/**
	 * 积分兑换比例
	 * 
	 * @param data
	 *            接口返回的数据
	 */
	public static void handleConvertInfoResult(JSONObject data) {
		// A missing ratio becomes 0, which satisfies the pointsRatio < 0 test in
		// needUpdateConvertInfo.
		pointsRatio = data.optInt("ratio");
		validitytime = data.optString("validitytime");
	}

	/**
	 * 获取等级信息
	 * 
	 * @param data
	 *            接口返回的数据
	 */
	public static void handleLevelInfoResult(JSONObject data) {
		try {
			// Without a levelinfo object getJSONObject throws, and none of the four fields change.
			JSONObject json = data.getJSONObject("levelinfo");
			userLevel = json.optString("level");
			experience = json.optInt("experience");
			// Unlike the other three values, this one is read from the top-level object and keeps
			// its old value when absent.
			nextlevelexperience = data.optInt("nextlevelexperience",
					nextlevelexperience);
			previlegeRebateProportion = json.optInt("monthrechargerebate");
		} catch (JSONException e) {
		}
	}

	/**
	 * 获取返利信息
	 * 
	 * @param data
	 *            接口返回的数据
	 */
	public static void handleRebateInfoResult(JSONObject data) {
		previlegeRebateUsed = data.optInt("privilegeused");
		rebateType = data.optString("rebatetype");

		// Only the field for the current type is written. Data from an earlier response of the
		// other type stays in place.
		if ("random".equals(rebateType)) {
			rebateRandomMax = data.optInt("maxrebate");

		} else if ("stage".equals(rebateType)) {
			JSONArray rebates = null;
			try {
				// If rebates is missing, the exception is thrown before the list is replaced, so
				// the old stage list stays.
				rebates = data.getJSONArray("rebates");
				rebateStageList = new ArrayList<Map<String, String>>();
				for (int i = 0; i < rebates.length(); i++) {
					JSONObject tem = (JSONObject) rebates.opt(i);
					Map<String, String> item = new HashMap<String, String>();
					item.put("minmoney", tem.optString("minmoney"));
					item.put("maxmoney", tem.optString("maxmoney"));
					item.put("rebateratio", tem.optString("rebateratio"));
					rebateStageList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取充值币信息
	 * 
	 * @param data
	 *            接口返回的数据
	 */
	public static void handleTokenListResult(JSONObject data) {
		// The list is replaced first. A later JSONException leaves a partial list, holding at
		// least the long-term entry.
		tokenList = new ArrayList<Map<String, String>>();
		try {
			DecimalFormat df = new DecimalFormat("######0.00");
			// Unlike the displayed long-term amount below, this sum includes token.
			int xyb = data.optInt("token") + data.optInt("rebate")
					+ data.optInt("recharge");
			XYSDKAccountData.sumXyMoney = xyb;

			Map<String, String> items = new HashMap<String, String>();
			int rebate = data.optInt("rebate");
			int recharge = data.optInt("recharge");
			int sum = rebate + recharge;
			// Values are in hundredths. For example, rebate 150 and recharge 2350 format as
			// "25.00".
			items.put("amount", "" + df.format(sum / 100.0));
			items.put("enddate", "");
			items.put("fromcategory", "逍遥币（长期有效）");
			tokenList.add(items);

			JSONArray chargeTokens = data.getJSONArray("recorders");
			// getInt throws when count is missing, which ends parsing before any timed record is
			// added.
			XYSDKConfig.maxCountToTokenList = data.getInt("count");
			for (int i = 0; i < chargeTokens.length(); i++) {
				JSONObject tem = (JSONObject) chargeTokens.opt(i);
				Map<String, String> item = new HashMap<String, String>();

				// For example, token 1999 becomes 19.99 and is formatted as "19.99".
				double token = tem.optInt("token") / 100.0;
				String enddate = tem.getString("enddate").toString();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// enddate is in epoch seconds. Taking off one second moves an end time that falls
				// exactly at midnight onto the previous day. A non-numeric value throws
				// NumberFormatException, which is not caught here.
				String expire = sdf.format(new Date(
						(Long.parseLong(enddate) - 1) * 1000L));
				item.put("fromcategory", "");
				item.put("enddate", expire);
				item.put("amount", df.format(token));
				tokenList.add(item);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 获取乐币账单
	 * 
	 * @param data
	 *            接口返回的数据
	 */
	public static ArrayList<XYSDKBill> handleXYBBillResult(JSONObject data) {
		// Returns a new list each call. On a JSONException it returns the bills parsed up to that
		// point.
		ArrayList<XYSDKBill> ret = new ArrayList<XYSDKBill>();

		try {
			JSONArray prices = data.getJSONArray("recorders");
			for (int i = 0; i < prices.length(); i++) {
				JSONObject json = (JSONObject) prices.opt(i);
				XYSDKBill item = new XYSDKBill();
				item.setEventid(json.optString("eventid"));
				item.setAppname(json.optString("appname"));
				item.setAmount(json.optInt("amount"));
				item.setXybno(json.optString("xybno"));
				item.setBillno(json.optString("billno"));
				item.setCategory(json.optString("billcategory"));

				String d = json.getString("createtime").toString();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String createtime = sdf
						.format(new Date(Long.parseLong(d) * 1000L));
				item.setCreatetime(createtime);
				// A non-empty subject is shown with the "购买" prefix; otherwise the bill category
				// is shown instead.
				if (!"".equals(json.optString("subject"))) {
					item.setSubject("购买" + json.optString("subject"));
				} else {
					item.setSubject(json.optString("billcategory"));
				}

				ret.add(item);
			}
		} catch (JSONException e) {
		}
		return ret;
	}

	public static void handleRebateResult(JSONObject data) {
		JSONArray array = null;
		try {
			array = data.getJSONArray("rebates");
			if (array.length() <= 0)
				return;
			// Only the first rebate entry is read.
			JSONObject json = (JSONObject) array.get(0);
			String enddate = json.optString("enddate");
			// "-1" is stored as an empty expiration. Any other value is treated as epoch seconds
			// and, as in the token list, moved back one second.
			if ("-1".equals(enddate)) {
				rebateExpiration = "";
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				rebateExpiration = sdf.format(new Date(
						(Long.parseLong(enddate) - 1) * 1000L));
			}
			rebateAmount = json.optInt("amount");
			// category is read from the top-level object, not from the rebate entry.
			rebateCategory = data.optString("category");
			// 月充值奖励
			if ("month_recharge_rebate".equals(rebateCategory)) {
				// Marks the privilege rebate as used, without waiting for the next rebate info
				// load.
				previlegeRebateUsed = 1;
			}

		} catch (JSONException e) {
		}
	}

	// 获取可用劵数量
	public static void hanldeEffectiveCouponsFromAppsCount(JSONObject data) {
		// A missing count becomes 0, which ends needUpdateCouponsFromAppCount's count check.
		totalvalidFromAppCount = data.optInt("count");
	}

	public static void updateAccountInfo(AccountResultBean data) {
		if (data == null) {
			return;
		}

		// A negative bean value leaves the cached field as it is. The level number is stored as
		// text in userLevel.
		if (data.getXymoney() >= 0) {
			xybAmount = data.getXymoney();
		}

		if (data.getPoints() >= 0) {
			points = data.getPoints();
		}
		if (data.getLastyearpoints() >= 0) {
			lastyearPoints = data.getLastyearpoints();
		}
		if (data.getPoints_overdue_date() >= 0) {
			pointsOverdueDate = data.getPoints_overdue_date();
		}
		if (data.getExperience() >= 0) {
			experience = data.getExperience();
		}
		if (data.getNextlevelexperience() >= 0) {
			nextlevelexperience = data.getNextlevelexperience();
		}
		if (data.getLevel() >= 0) {
			userLevel = String.valueOf(data.getLevel());
		}

		// Cleared even if every bean value was negative and nothing was copied.
		XYSDKAccountData.updateAccountFlag = false;
	}

	public static void updateRebateInfo(RebateResultBean data) {
		if (data == null) {
			return;
		}

		previlegeRebateUsed = data.getPrivilegeused();
		rebateType = data.getRebatetype();
		// Both type-specific fields are reset before the new type's field is applied, so no data
		// from a previous type survives. rebateStageList from the JSON path is not touched.
		rebateRandomMax = -1;
		lstRebateStage = null;
		// The price info is taken whatever the rebate type.
		lstPriceInfo = data.getRechargestage();
		if ("random".equals(rebateType)) {
			rebateRandomMax = data.getMaxrebate();
		} else if ("stage".equals(rebateType)) {
			lstRebateStage = data.getRebates();
		}

	}

	public static void updatePointsConvertInfo(PointsConvertResultBean data) {
		if (data == null) {
			return;
		}
		// A negative ratio or a null validity time keeps the cached value.
		if (data.getRatio() >= 0) {
			pointsRatio = data.getRatio();
		}
		if (data.getValiditytime() != null) {
			validitytime = data.getValiditytime();
		}
	}

	public static void updateLevelInfo(LevelResultBean data) {
		if (data == null) {
			return;
		}
		LevelResultBean.Info infoResult = data.getLevelinfo();
		if (infoResult == null) {
			return;
		}

		// Each negative bean value keeps the cached field, so a partial bean updates only what it
		// carries.
		if (infoResult.getExperience() >= 0) {
			experience = infoResult.getExperience();
		}
		if (infoResult.getNextlevelexperience() >= 0) {
			nextlevelexperience = infoResult.getNextlevelexperience();
		}
		if (infoResult.getLevel() >= 0) {
			userLevel = String.valueOf(infoResult.getLevel());
		}
		if (infoResult.getMonthrechargerebate() >= 0) {
			previlegeRebateProportion = infoResult.getMonthrechargerebate();
		}
	}

	@SuppressWarnings("unchecked")
	public static void updateLevelList(LevelListResultBean data) {
		if (data == null) {
			return;
		}
		if (data.getLevellist() != null) {
			lstLevelInfo = data.getLevellist();
			// Inside this branch the week-pay list is assigned even when it is null. The check
			// below applies it again when a level list is absent.
			weekpayrechargeInfos = data.getWeekpayrecharge();
		}
		if (data.getWeekpayrecharge() != null) {
			weekpayrechargeInfos = data.getWeekpayrecharge();
		}

		if (data.getPrivileges() != null) {
			lstPrivilegesInfo = data.getPrivileges();
			// 移除 feature 为 64 的特权
			Iterator iterator = lstPrivilegesInfo.iterator();
			while (iterator.hasNext()) {
				LevelListResultBean.PrivilegesInfo info = (LevelListResultBean.PrivilegesInfo) iterator
						.next();
				if (info.getFeature() == 64) {
					iterator.remove();
				}
			}
		}
	}

	public static boolean needUpdateLevelList() {
		return isLevelListInvalid();
	}

	public static List<LevelListResultBean.LevelInfo> getLevelList() {
		// Returns the cached list itself, so changes made by the caller change the cache.
		return lstLevelInfo;
	}

	public static List<LevelListResultBean.WeekpayrechargeInfo> getWeekpayrechargeInfos() {
		return weekpayrechargeInfos;
	}

	public static boolean needUpdatePrivilegesList() {
		return isPrivilegesListInvalid();
	}

	public static List<LevelListResultBean.PrivilegesInfo> getPrivilegesList() {
		return lstPrivilegesInfo;
	}

	public static void updateCouponsList(CouponOwnedInfo data) {
		// A null bean or null tickets keeps the previous coupon list.
		if (data == null || data.getTickets() == null) {
			return;
		}
		lstCouponsInfo = data.getTickets();
	}

	public static List<CouponBaseBean> getCouponsList() {
		return lstCouponsInfo;
	}

	public static boolean isReloadBill() {
		return reloadBill;
	}

	public static void setReloadBill(boolean reloadBill) {
		XYSDKAccountData.reloadBill = reloadBill;
	}

	public static boolean isDrawTaskExist() {
		// False for both null and empty, so an empty list set through setLstDrawTask counts as
		// having no task.
		return lstDrawTask != null && !lstDrawTask.isEmpty();
	}

	public static void clearAllDrawTask() {
		lstDrawTask = null;
	}

	public static List<DrawTaskBean.Info> getLstDrawTask() {
		return lstDrawTask;
	}

	public static void setLstDrawTask(List<DrawTaskBean.Info> lstDrawTask) {
		XYSDKAccountData.lstDrawTask = lstDrawTask;
	}
}
