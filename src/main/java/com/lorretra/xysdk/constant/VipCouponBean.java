package com.lorretra.xysdk.constant;

/**
 * One coupon of a VIP level's fixed coupon set in ViewConstant.VIP_COUPONS_DATA, for example
 * ("无门槛", "立减券", "元", "每周1张", "2"): the use condition, the coupon kind, the unit of the
 * amount, how often it is issued, and the amount.
 */
public class VipCouponBean {

    private final String condition;
    private final String name;
    private final String unit;
    private final String frequency;
    private final String amount;

    public VipCouponBean(String condition, String name, String unit, String frequency, String amount) {
        this.condition = condition;
        this.name = name;
        this.unit = unit;
        this.frequency = frequency;
        this.amount = amount;
    }
}
