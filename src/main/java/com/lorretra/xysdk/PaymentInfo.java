/*
 * A mutable holder for one payment request: product text, amounts, app and signing fields, the
 * player's role and server, and a trade number. Every field is set and read through a plain
 * accessor with no validation. A field left unset is null, or 0 for the two int amounts.
 */
package com.lorretra.xysdk;

/**
 * 支付信息, 由游戏(或SDK自身的充值页面)填写后传给 showPayView. amount 与 balance 以分为单位;
 * customAppId 为空时按当前游戏下单, secret 为该应用的签名密钥.
 */
public class PaymentInfo {
    private String productName;
    private String productBody;
    /**
     * In fen, so 600 means 6.00 yuan.
     */
    private int amount;
    /**
     * Uses the same fen unit as amount, so the two compare directly: 600 and 450 differ by 150
     * fen, that is 1.50 yuan.
     */
    private int balance;
    private String customInfo;
    private String customAppId;
    private String secret;
    /**
     * The role and server fields, including roleLevel and vipLevel, are Strings, so numeric levels
     * are passed as text such as "12".
     */
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String tradeno;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBody() {
        return productBody;
    }

    public void setProductBody(String productBody) {
        this.productBody = productBody;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getCustomAppId() {
        return customAppId;
    }

    public void setCustomAppId(String customAppId) {
        this.customAppId = customAppId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }
}
