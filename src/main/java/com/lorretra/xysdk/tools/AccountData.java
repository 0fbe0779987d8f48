/*
 * Holds billing and payment choices as process-wide static fields shared by the pay screens, with
 * no synchronization. initAccountData resets a subset of these fields to their defaults.
 */
package com.lorretra.xysdk.tools;

/**
 * 
 * 账单信息
 * 
 */
public class AccountData {

	public static boolean selectPrerogative = false;
	public static boolean selectFirstMonth = false;

	public static boolean isCouponsSeleced = false;

	public static String couponsTitle = "";
	public static String couponsDiscountId = "0";
	public static int couponsRate = -1;
	public static int reduceamount = -1;

	public static String accountPoints = "0";
	public static String pointsConvert = "0";

	public static String rechargeAmount = "0";
	
	public static int customPayAppId = -1;
	public static String customPayValue = "";
	
	public static String category = "";

	// pay channel chosen on the older pay screen (personal.view.PayActivity)
	public static int payChannelIndex;

	public static void initAccountData() {
		// The channel index is 0 when lorretraGles equals "1" and 2 otherwise. Only the channel,
		// custom value, recharge amount and prerogative flag are reset; the coupon and points
		// fields keep their values.
		payChannelIndex = com.lorretra.xysdk.config.XYSDKConfig.lorretraGles.equals("1") ? 0 : 2;
		customPayValue = "";
		rechargeAmount = "2000";
		selectPrerogative = false;
	}
}
