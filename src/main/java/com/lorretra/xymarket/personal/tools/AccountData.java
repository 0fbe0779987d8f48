/*
 * Process-wide static state for a recharge being composed (amount, pay channel, points, coupon and
 * prerogative choices); initAccountData resets only some of it and leaves the points and coupon
 * fields untouched.
 */
package com.lorretra.xymarket.personal.tools;

import com.lorretra.xysdk.config.XYSDKConfig;

public class AccountData {
	public static String category = "";
	public static int payChannelIndex;
	public static String rechargeAmount = "0";
	public static String accountPoints = "0";
	public static String pointsConvert ="0";
	public static boolean selectPrerogative = false;
	public static boolean isCouponsSeleced = false;
	public static int couponsRate = -1;
	public static int reduceamount = -1;
	public static String couponsTitle="";
	public static String couponsDiscountId = "0";
	public static String customPayValue = "";
	public static void initAccountData() {
		customPayValue = "";
        // Index 0 when lorretraGles is "1", else 2.
        payChannelIndex = XYSDKConfig.lorretraGles.equals("1") ? 0
                : 2;
        rechargeAmount = "2000";
        selectPrerogative =false;
	}
}
