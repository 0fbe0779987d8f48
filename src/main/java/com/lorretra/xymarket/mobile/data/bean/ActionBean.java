/*
 * Carries an int operation code plus two optional string extras. The constants give codes 1001 to
 * 1004 for show-all, hide-all, start-all and pause-all download operations.
 */
package com.lorretra.xymarket.mobile.data.bean;

public class ActionBean {
    public static final int ACTION_DOWNLOAD_SHOW_ALL_OP = 1001;
    public static final int ACTION_DOWNLOAD_HIDE_ALL_OP = 1002;
    public static final int ACTION_DOWNLOAD_START_ALL_OP = 1003;
    public static final int ACTION_DOWNLOAD_PAUSE_ALL_OP = 1004;

    private int op;
    private String extras;
    private String extras2;

    /**
     * Leaves extras and extras2 null, so any receiver that reads them must handle null.
     */
    public ActionBean(int op) {
        this.op = op;
    }

    public ActionBean(int op, String extras, String extras2) {
        this.op = op;
        this.extras = extras;
        this.extras2 = extras2;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtras2() {
        return extras2;
    }

    public void setExtras2(String extras2) {
        this.extras2 = extras2;
    }
}
