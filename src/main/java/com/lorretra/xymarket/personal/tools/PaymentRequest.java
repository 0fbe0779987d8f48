/*
 * Holds the fields of a charge request that Gson serialises into the JSON body posted to the
 * billing server. Because the field names become the JSON keys, renaming a field changes the
 * request format. The three constructors fill the same core fields and differ only in extras: a
 * discount id, or a password and sign. initPaymentRequest builds the request for the ordinary
 * channels from a PaymentInfo and the global XYSDKConfig state. initXYPaymentRequest builds the
 * xypay form, whose sign comes from UploadMD5.
 */
package com.lorretra.xymarket.personal.tools;

import com.lorretra.xymarket.personal.PaymentInfo;
import com.lorretra.xysdk.config.XYSDKConfig;

/**
 * 
 * 支付请求体，用于充值向计费中心发送支付请求
 *
 */
public class PaymentRequest {
	int amount;
	String appid;
	String body;
	String channel;
	/**
	 * Both factory methods pass 500 here.
	 */
	int clientversion;
	String custom;
	String hostchannel;
	/**
	 * Set only by the twenty-argument constructor used for xypay; otherwise it stays null, and
	 * Gson's default settings leave null fields out of the JSON.
	 */
	String password;
	String paytype;
	String roleid;
	String rolelevel;
	String rolename;
	String serverid;
	String servername;
	String sign;
	String subject;
	String username;
	String viplevel;
	int balance;
	/**
	 * Set only by the nineteen-argument constructor, so requests built any other way carry no
	 * discount id in the body.
	 */
	String discountid;
	String extorderno;
	
	/**
	 * 设置请求体参数
	 * @param paytype_
	 * @param subject_
	 * @param amount_
	 * @param username_
	 * @param body_
	 * @param appid_
	 * @param channel_
	 * @param hostchannel_
	 * @param custom_
	 * @param balance_
	 * @param roleid_
	 * @param rolelevel_
	 * @param rolename_
	 * @param serverid_
	 * @param servername_
	 * @param viplevel_
	 * @param extorderno_
	 * @param clientversion_
	 */
	public PaymentRequest(String paytype_, String subject_, int amount_,
			String username_, String body_, String appid_, String channel_,
			String hostchannel_, String custom_, int balance_, String roleid_,
			String rolelevel_, String rolename_, String serverid_,
			String servername_, String viplevel_, String extorderno_,
			int clientversion_) {
		super();
		paytype = paytype_;
		subject = subject_;
		amount = amount_;
		username = username_;
		body = body_;
		appid = appid_;
		channel = channel_;
		hostchannel = hostchannel_;
		custom = custom_;
		balance = balance_;
		roleid = roleid_;
		rolelevel = rolelevel_;
		rolename = rolename_;
		serverid = serverid_;
		servername = servername_;
		viplevel = viplevel_;
		extorderno = extorderno_;
		clientversion = clientversion_;
	}
	
	/**
	 * Same as the eighteen-argument form plus the coupon discount id, and it is the form used by
	 * initPaymentRequest.
	 */
	public PaymentRequest(String paytype_, String subject_, int amount_,
			String username_, String body_, String appid_, String channel_,
			String hostchannel_, String custom_, int balance_, String roleid_,
			String rolelevel_, String rolename_, String serverid_,
			String servername_, String viplevel_, String extorderno_,
			int clientversion_, String discountId_) {
		super();
		paytype = paytype_;
		subject = subject_;
		amount = amount_;
		username = username_;
		body = body_;
		appid = appid_;
		channel = channel_;
		hostchannel = hostchannel_;
		custom = custom_;
		balance = balance_;
		roleid = roleid_;
		rolelevel = rolelevel_;
		rolename = rolename_;
		serverid = serverid_;
		servername = servername_;
		viplevel = viplevel_;
		extorderno = extorderno_;
		clientversion = clientversion_;
		discountid = discountId_;
	}
	
	/**
	 * The argument order differs from the other constructors: password comes after username and
	 * sign before clientversion. Swapping two String arguments here still compiles.
	 */
	public PaymentRequest(String paytype_, String subject_, int amount_,
			String username_, String password_, String body_, String appid_,
			String channel_, String hostchannel_, String custom_,
			int balance_, String roleid_, String rolelevel_, String rolename_,
			String serverid_, String servername_, String viplevel_,
			String extorderno_, String sign_, int clientversion_) {
		super();
		paytype = paytype_;
		subject = subject_;
		amount = amount_;
		username = username_;
		password = password_;
		body = body_;
		appid = appid_;
		channel = channel_;
		hostchannel = hostchannel_;
		custom = custom_;
		balance = balance_;
		roleid = roleid_;
		rolelevel = rolelevel_;
		rolename = rolename_;
		serverid = serverid_;
		servername = servername_;
		viplevel = viplevel_;
		extorderno = extorderno_;
		sign = sign_;
		clientversion = clientversion_;
	}

	/**
	 * 初始化支付请求体
	 * @param pay_type 支付类型
	 * @param info 支付参数
	 * @return 返回支付请求体
	 */
	public static PaymentRequest initPaymentRequest(String pay_type, PaymentInfo info){
		// channel gets XYSDKConfig.Channel and hostchannel gets lorretraChannel, and the trade
		// number becomes extorderno. AccountData.couponsDiscountId is read now, so whatever coupon
		// it holds at this moment is sent.
		PaymentRequest req = new PaymentRequest(pay_type, info.getProductName(), info.getAmount(), 
				XYSDKConfig.currUsername, info.getProductBody(), XYSDKConfig.gameParamInfo.getAppid(), 
				XYSDKConfig.Channel, XYSDKConfig.lorretraChannel, info.getCustomInfo(), info.getBalance(), 
				info.getRoleId(), info.getRoleLevel(), info.getRoleName(), info.getServerId(), info.getServerName(), 
				info.getVipLevel(), info.getTradeno(), 500, AccountData.couponsDiscountId);
		return req;
	}
	
	public static PaymentRequest initXYPaymentRequest(PaymentInfo info){
		// Built from the same arguments as the request below, minus the sign, and its getUploadMD5
		// result becomes that sign. Keep the two argument lists in step. The password comes from
		// the "UserPassWordM1" preference, or "" if it is absent.
		UploadMD5 md = new UploadMD5(PaymentTask.CHANNEL_XYPAY, info.getProductName(), info.getAmount(), 
				XYSDKConfig.currUsername, XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""),
				info.getProductBody(), XYSDKConfig.gameParamInfo.getAppid(), XYSDKConfig.Channel, 
				XYSDKConfig.lorretraChannel, info.getCustomInfo(), info.getBalance(), 
				info.getRoleId(), info.getRoleLevel(), info.getRoleName(), info.getServerId(), info.getServerName(), 
				info.getVipLevel(), info.getTradeno(), 500);
		PaymentRequest req = new PaymentRequest(PaymentTask.CHANNEL_XYPAY, info.getProductName(), info.getAmount(), 
				XYSDKConfig.currUsername, XYSDKConfig.sharedPreferences.getString("UserPassWordM1", ""),
				info.getProductBody(), XYSDKConfig.gameParamInfo.getAppid(), XYSDKConfig.Channel, 
				XYSDKConfig.lorretraChannel, info.getCustomInfo(), info.getBalance(), 
				info.getRoleId(), info.getRoleLevel(), info.getRoleName(), info.getServerId(), info.getServerName(), 
				info.getVipLevel(), info.getTradeno(), md.getUploadMD5(), 500);
		return req;
	}
}
