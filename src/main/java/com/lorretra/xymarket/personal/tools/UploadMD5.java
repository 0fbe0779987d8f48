/*
 * Holds payment or query parameters and computes request signatures from them. Each signing method
 * packs a fixed set of fields into name/value pairs and passes them, with the game's app secret,
 * to the shared content-signature helper. The constructors fill different sets of fields, so
 * callers must use the one that matches the signing method they call. Fields a constructor skips
 * stay null or zero but still go into the pair list. The sign field changes only through its
 * setter, and neither signing method writes it.
 */
package com.lorretra.xymarket.personal.tools;

import com.lorretra.xysdk.tools.BasicNameValuePair;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.tools.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class UploadMD5 {
	String sign;
	String extorderno;
	int amount;
	String username;
	String body;
	String appid;
	String channel;
	String hostchannel;
	String custom;
	String password;
	String paytype;
	String subject;
	String roleid;
	String rolelevel;
	String rolename;
	String serverid;
	String servername;
	String viplevel;
	int balance;
	int clientversion;
	String start;

	public UploadMD5() {

	}

	/**
	 * This is the full payment form: it sets every field that getUploadMD5 signs and leaves start
	 * and sign unset.
	 */
	public UploadMD5(String paytype, String subject, int amount,
			String username, String password, String body, String appid,
			String channel, String hostchannel, String custom, int balance,
			String roleid, String rolelevel, String rolename, String serverid,
			String servername, String viplevel, String extorderno,
			int clientversion) {
		this.paytype = paytype;
		this.subject = subject;
		this.amount = amount;
		this.username = username;
		this.password = password;
		this.body = body;
		this.appid = appid;
		this.channel = channel;
		this.hostchannel = hostchannel;
		this.custom = custom;
		this.balance = balance;
		this.roleid = roleid;
		this.rolelevel = rolelevel;
		this.rolename = rolename;
		this.serverid = serverid;
		this.servername = servername;
		this.viplevel = viplevel;
		this.extorderno = extorderno;
		this.clientversion = clientversion;
	}

	/**
	 * Same as the full constructor but without paytype and clientversion, so getUploadMD5 signs
	 * those as null and 0.
	 */
	public UploadMD5(String subject, int amount, String username,
			String password, String body, String appid, String channel,
			String hostchannel, String custom, int balance, String roleid,
			String rolelevel, String rolename, String serverid,
			String servername, String viplevel, String extorderno) {
		this.subject = subject;
		this.amount = amount;
		this.username = username;
		this.password = password;
		this.body = body;
		this.appid = appid;
		this.channel = channel;
		this.hostchannel = hostchannel;
		this.custom = custom;
		this.balance = balance;
		this.roleid = roleid;
		this.rolelevel = rolelevel;
		this.rolename = rolename;
		this.serverid = serverid;
		this.servername = servername;
		this.viplevel = viplevel;
		this.extorderno = extorderno;
	}

	/**
	 * Sets only the credentials; every other field keeps its default.
	 */
	public UploadMD5(String username, String password) {
		this.username = username;
		this.password = password;

	}

	/**
	 * Fills exactly the six fields that getRechargeRecordMD5 reads.
	 */
	public UploadMD5(String appid, String channel, String hostchannel,
			String password, String start, String username) {
		this.appid = appid;
		this.channel = channel;
		this.hostchannel = hostchannel;
		this.password = password;
		this.start = start;
		this.username = username;

	}

	public String getUploadMD5() {
		// Builds nineteen pairs in this order, covering every data field except start and sign.
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		// Numeric fields become decimal strings, so an unset amount is signed as "0".
		formparams.add(new BasicNameValuePair("amount", amount + ""));
		formparams.add(new BasicNameValuePair("appid", appid));
		formparams.add(new BasicNameValuePair("balance", balance + ""));
		formparams.add(new BasicNameValuePair("body", body));
		formparams.add(new BasicNameValuePair("channel", channel));
		formparams.add(new BasicNameValuePair("hostchannel", hostchannel));
		formparams.add(new BasicNameValuePair("clientversion", clientversion
				+ ""));
		formparams.add(new BasicNameValuePair("custom", custom));
		formparams.add(new BasicNameValuePair("extorderno", extorderno));
		formparams.add(new BasicNameValuePair("password", password));
		formparams.add(new BasicNameValuePair("paytype", paytype));
		formparams.add(new BasicNameValuePair("roleid", roleid));
		formparams.add(new BasicNameValuePair("rolelevel", rolelevel));
		formparams.add(new BasicNameValuePair("rolename", rolename));
		formparams.add(new BasicNameValuePair("serverid", serverid));
		formparams.add(new BasicNameValuePair("servername", servername));
		formparams.add(new BasicNameValuePair("subject", subject));
		formparams.add(new BasicNameValuePair("username", username));
		formparams.add(new BasicNameValuePair("viplevel", viplevel));
		// The app secret comes from the global game configuration, so gameParamInfo must be set
		// before this runs or the call throws.
		String sign = FunctionHelper.getContentSignature(formparams,
				XYSDKConfig.gameParamInfo.getAppsecret());
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Signs only the six query fields for a recharge-record lookup; none of the payment fields
	 * take part.
	 */
	public String getRechargeRecordMD5() {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("appid", appid));
		formparams.add(new BasicNameValuePair("channel", channel));
		formparams.add(new BasicNameValuePair("hostchannel", hostchannel));
		formparams.add(new BasicNameValuePair("password", password));
		// The start field is sent under the parameter name position.
		formparams.add(new BasicNameValuePair("position", start));
		formparams.add(new BasicNameValuePair("username", username));
		String sign = FunctionHelper.getContentSignature(formparams,
				XYSDKConfig.gameParamInfo.getAppsecret());
		return sign;
	}

}
