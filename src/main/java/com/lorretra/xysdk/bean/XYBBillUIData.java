package com.lorretra.xysdk.bean;

import java.util.LinkedList;
import java.util.List;

/**
 * One row of the XY coin bill list: a run of records of the same event and category, with
 * their sum in totalAmount and one Details entry per record. showDetails is the row's expanded
 * state.
 */
public class XYBBillUIData {

    private String subject;
    private String info;
    private String date;
    private String billCategory;
    private String totalAmount;
    private boolean showDetails;
    private final List<Details> lstDetails = new LinkedList<>();

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public String getBillCategory() {
        return billCategory;
    }

    public void setBillCategory(String billCategory) {
        this.billCategory = billCategory;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isShowDetails() {
        return showDetails;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    public List<Details> getLstDetails() {
        return lstDetails;
    }

    /**
     * One record of the row: its bill number, XY coin id and formatted amount.
     */
    public static class Details {

        private final String orderNumber;
        private final String xybId;
        private final String amount;

        public Details(String orderNumber, String xybId, String amount) {
            this.orderNumber = orderNumber;
            this.xybId = xybId;
            this.amount = amount;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getXybId() {
            return xybId;
        }

        public String getAmount() {
            return amount;
        }
    }
}
