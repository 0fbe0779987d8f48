package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of RMB payment records. maxcount is the page size the server uses, so a page with
 * fewer records is the last one.
 */
public class RMBBillResultBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int maxcount;
    private List<Record> record;

    public int getMaxcount() {
        return maxcount;
    }

    public List<Record> getRecord() {
        return record;
    }

    /**
     * One payment. amount is in fen; createdtime is a decimal timestamp string.
     */
    public static class Record implements Serializable {

        private static final long serialVersionUID = 1L;
        private String appname;
        private String subject;
        private String createdtime;
        private int amount;
        private String channel;
        private String orderno;

        public String getAppname() {
            return appname;
        }

        public String getSubject() {
            return subject;
        }

        public String getCreatedtime() {
            return createdtime;
        }

        public int getAmount() {
            return amount;
        }

        public String getChannel() {
            return channel;
        }

        public String getOrderno() {
            return orderno;
        }
    }
}
