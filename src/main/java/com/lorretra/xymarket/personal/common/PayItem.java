package com.lorretra.xymarket.personal.common;

public class PayItem  {
    private   int resId;
    private  String desc;
    private boolean isChecked;

    public String getDesc() {
        return desc;
    }

    public int getResId() {
        return resId;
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
}
