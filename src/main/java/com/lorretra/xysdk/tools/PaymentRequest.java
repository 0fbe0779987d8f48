/*
 * Builds the signed JSON bodies that the SDK posts to its payment servers. A PaymentRequest
 * instance holds one order's values. getJsonData rebuilds a key-sorted map from those values,
 * chooses a signing secret, signs the map with FunctionHelper.getSign and returns the map as JSON.
 * initPaymentRequest fills an instance from a PaymentInfo plus global XYSDKConfig values.
 * initXYPaymentRequest skips the instance and returns a smaller signed JSON string directly. The
 * account password is read from AccountManage at construction and read again on each getJsonData
 * call.
 */
package com.lorretra.xysdk.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.config.XYSDKConfig;
import com.lorretra.xysdk.config.XYSDKInterface;
import com.lorretra.xysdk.ui.fragment.SdkMonthlyCardFragment;

import java.util.TreeMap;

/**
 * The fields are package-private and not transient, so serialising the object itself with Gson (as
 * PaymentTask.doInBackground does) emits every non-null field. The sign field is only filled once
 * getJsonData has run.
 */
public class PaymentRequest {
    String paytype, subject, username, body, appid, channel, hostchannel,
            custom, roleid, rolelevel, rolename, serverid, servername,
            viplevel, extorderno, password, sign, discountid, secret;
    /**
     * These three are ints on the object and are turned into strings with String.valueOf when
     * placed in a map.
     */
    int amount, balance, clientversion;

    /**
     * Leaves discountid and secret null; only the twenty-argument constructor sets them, after
     * delegating here.
     */
    public PaymentRequest(String paytype, String subject, int amount,
                          String username, String body, String appid, String channel,
                          String hostchannel, String custom, int balance,
                          String roleid, String rolelevel, String rolename,
                          String serverid, String servername, String viplevel,
                          String extorderno, int clientversion) {
        this.paytype = paytype;
        this.subject = subject;
        this.amount = amount;
        this.username = username;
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
        // Captures the password at construction time; getJsonData reads AccountManage again, so
        // the signed body can carry a newer value than this field.
        password = AccountManage.getPassword();
        TreeMap<String, String> map = XYSDKInterface.getBaseMap();
        map.put("paytype", paytype);
        map.put("subject", subject);
        map.put("amount", String.valueOf(amount));
        map.put("username", username);
        map.put("body", body);
        map.put("appid", appid);
        map.put("channel", channel);
        map.put("hostchannel", hostchannel);
        map.put("custom", custom);
        map.put("balance", String.valueOf(balance));
        map.put("roleid", roleid);
        map.put("rolelevel", rolelevel);
        map.put("rolename", rolename);
        map.put("serverid", serverid);
        map.put("servername", servername);
        map.put("viplevel", viplevel);
        map.put("extorderno", extorderno);
        map.put("clientversion", String.valueOf(clientversion));
        map.put("password", AccountManage.getPassword());
        map.put("discountid", discountid);
    }

    /**
     * Delegates the shared assignments, then sets discountid and secret. A non-empty secret takes
     * priority over the game's app secret in getJsonData.
     */
    public PaymentRequest(String paytype, String subject, int amount,
                          String username, String body, String appid, String channel,
                          String hostchannel, String custom, int balance,
                          String roleid, String rolelevel, String rolename,
                          String serverid, String servername, String viplevel,
                          String extorderno, int clientversion, String discountid,
                          String secret) {
        this(paytype, subject, amount, username, body, appid, channel,
                hostchannel, custom, balance, roleid, rolelevel, rolename,
                serverid, servername, viplevel, extorderno, clientversion);
        this.discountid = discountid;
        this.secret = secret;
    }

    /**
     * Recomputes the whole body on each call from the current field values. It also overwrites the
     * sign field as a side effect and returns the sorted map plus sign as a JSON string.
     */
    public String getJsonData() {
        TreeMap<String, String> map = XYSDKInterface.getBaseMap();
        // Secret precedence runs from lowest to highest. It starts with the game app secret, is
        // replaced by this.secret when that is non-empty, and is replaced by the monthly-card
        // secret when appid matches, even if a request secret was set.
        String secret = XYSDKConfig.gameParamInfo.getAppsecret();
        if (!TextUtils.isEmpty(this.secret))
            secret = this.secret;
        // appid must be non-null here, since equals is called on it.
        if (appid.equals(SdkMonthlyCardFragment.MONTHLY_CARD_APP_ID))
            secret = XYSDKConfig.MONTHLY_CARD_APP_SECRET;
        map.put("paytype", paytype);
        map.put("subject", subject);
        map.put("amount", String.valueOf(amount));
        map.put("username", username);
        map.put("body", body);
        map.put("appid", appid);
        map.put("channel", channel);
        map.put("hostchannel", hostchannel);
        map.put("custom", custom);
        map.put("balance", String.valueOf(balance));
        map.put("roleid", roleid);
        map.put("rolelevel", rolelevel);
        map.put("rolename", rolename);
        map.put("serverid", serverid);
        map.put("servername", servername);
        map.put("viplevel", viplevel);
        map.put("extorderno", extorderno);
        map.put("clientversion", String.valueOf(clientversion));
        // Re-read rather than taken from the password field, so the current account's value is
        // signed.
        map.put("password", AccountManage.getPassword());
        map.put("discountid", discountid);
        // The sign is computed before the "sign" key is added, so the signature never covers
        // itself. TreeMap hands getSign the keys in sorted order.
        sign = FunctionHelper.getSign(map, secret);
        map.put("sign", sign);
        return new Gson().toJson(map);
    }

    /**
     * Maps a PaymentInfo onto the constructor arguments. The channel argument becomes paytype,
     * getTradeno becomes extorderno, strTicketId becomes discountid and clientversion is fixed at
     * 577. Username and the two channel fields come from static XYSDKConfig state, so they must be
     * set before this is called.
     */
    public static PaymentRequest initPaymentRequest(final String channel, final PaymentInfo paymentInfo, final String strAppId, final String strTicketId) {
        PaymentRequest request = new PaymentRequest(channel,
                paymentInfo.getProductName(), paymentInfo.getAmount(),
                XYSDKConfig.currUsername, paymentInfo.getProductBody(),
                strAppId, XYSDKConfig.Channel,
                XYSDKConfig.lorretraChannel,
                paymentInfo.getCustomInfo(), paymentInfo.getBalance(),
                paymentInfo.getRoleId(), paymentInfo.getRoleLevel(),
                paymentInfo.getRoleName(), paymentInfo.getServerId(),
                paymentInfo.getServerName(), paymentInfo.getVipLevel(),
                paymentInfo.getTradeno(), 577, strTicketId, paymentInfo.getSecret());
        return request;
    }

    /**
     * Builds the body for the xypay endpoint without a PaymentRequest instance. paytype is fixed
     * to "xypay", and no username, appid, channel, password or discountid is added beyond whatever
     * the base map holds.
     */
    public static String initXYPaymentRequest(final PaymentInfo paymentInfo) {

        TreeMap<String, String> map = XYSDKInterface.getBaseMap();
        String paytype = "xypay";
        map.put("paytype", paytype);
        map.put("amount", String.valueOf(paymentInfo.getAmount()));
        map.put("balance", String.valueOf(paymentInfo.getBalance()));
        map.put("body", paymentInfo.getProductBody());
        map.put("custom", paymentInfo.getCustomInfo());
        map.put("extorderno", paymentInfo.getTradeno());
        map.put("roleid", paymentInfo.getRoleId());
        map.put("rolelevel", paymentInfo.getRoleLevel());
        map.put("rolename", paymentInfo.getRoleName());
        map.put("serverid", paymentInfo.getServerId());
        map.put("servername", paymentInfo.getServerName());
        map.put("subject", paymentInfo.getProductName());
        map.put("viplevel", paymentInfo.getVipLevel());
        // Always signs with the game app secret; a per-payment secret or the monthly-card secret
        // is never used on this path.
        String secret = XYSDKConfig.gameParamInfo.getAppsecret();
        String sign = FunctionHelper.getSign(map, secret);
        map.put("sign", sign);

        return new Gson().toJson(map);

    }

}
