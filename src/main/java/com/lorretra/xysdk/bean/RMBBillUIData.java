/*
 * A mutable row model that holds only strings, so the int amount and the timestamp of a record
 * must be turned into text before they are set.
 */
package com.lorretra.xysdk.bean;

/**
 * One row of the RMB bill list, built from an RMBBillResultBean.Record. showDetails is the
 * row's expanded state.
 */
public class RMBBillUIData {

    private String title;
    private String info;
    private String date;
    private String amount;
    private String channel;
    private String orderNumber;
    /**
     * Starts false, so every new row shows collapsed until setShowDetails(true) is called. The
     * flag lives in the row object, so it stays set when that same object is shown again.
     */
    private boolean showDetails;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public boolean isShowDetails() {
        return showDetails;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }
}
