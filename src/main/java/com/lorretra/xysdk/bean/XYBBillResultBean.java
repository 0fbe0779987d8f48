/*
 * Holds a bill listing as a count and a list of Record entries. Each record carries event and bill
 * identifiers, category and number strings, an int amount, an app name, a subject and a finalxyb
 * string. Every field has a plain getter and setter, and nothing is derived or checked.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class XYBBillResultBean extends BaseResultBean implements Serializable {
    /**
     * Fixed at 1L, so a serialized instance can still be read after recompiling as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set independently of recorders; nothing here keeps it equal to the list's size, and
     * setRecorders does not update it.
     */
    private int count;

    private List<Record> recorders;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Record> getRecorders() {
        return recorders;
    }

    public void setRecorders(List<Record> recorders) {
        this.recorders = recorders;
    }


    /**
     * A plain holder with public setters on every field, so any caller holding a record can change
     * any value after the list is built.
     */
    public static class Record implements Serializable {
        private static final long serialVersionUID = 1L;

        private String eventid;
        private String billno;
        /**
         * A string here, whereas PointBillResultBean.Record keeps createtime as a long, so the two
         * record types store times in different forms.
         */
        private String createtime;
        private String billcategory;

        private String xybcategory;
        private String xybno;
        /**
         * The only numeric field; finalxyb below stays a string, so any arithmetic between the two
         * needs parsing first.
         */
        private int amount;
        private String appname;
        private String subject;
        private String finalxyb;

        public String getEventid() {
            return eventid;
        }

        public void setEventid(String eventid) {
            this.eventid = eventid;
        }

        public String getBillno() {
            return billno;
        }

        public void setBillno(String billno) {
            this.billno = billno;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getBillcategory() {
            return billcategory;
        }

        public void setBillcategory(String billcategory) {
            this.billcategory = billcategory;
        }

        public String getXybcategory() {
            return xybcategory;
        }

        public void setXybcategory(String xybcategory) {
            this.xybcategory = xybcategory;
        }

        public String getXybno() {
            return xybno;
        }

        public void setXybno(String xybno) {
            this.xybno = xybno;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getFinalxyb() {
            return finalxyb;
        }

        public void setFinalxyb(String finalxyb) {
            this.finalxyb = finalxyb;
        }


    }

}
