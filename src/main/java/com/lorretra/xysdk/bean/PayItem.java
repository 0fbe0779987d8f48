package com.lorretra.xysdk.bean;

public class PayItem  {
    private   int resId;
    private  String desc;
    private boolean isChecked;
    /**
     * Where the pay mode is offered: 0 everywhere, 1 only on phones, 2 only on emulators.
     */
    private int where;

    public String getDesc() {
        return desc;
    }

    public int getResId() {
        return resId;
    }

    public int getWhere() {
        return where;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * The id goes into resId, which Constant.list fills with drawable ids. Every item starts
     * unchecked.
     */
    public PayItem(int imageViewId, String str) {
        resId = imageViewId;
        desc = str;
        isChecked = false;
    }

    /**
     * Same as the two-argument constructor; device is the paylist's "device" value, kept in
     * where.
     */
    public PayItem(int imageViewId, String str, int device) {
        this(imageViewId, str);
        where = device;
    }
}
