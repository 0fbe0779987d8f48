/*
 * Holds a points ledger response as a count and a list of Record entries, each with a creation
 * time, the points changed, an event type and the resulting points total.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class PointBillResultBean extends BaseResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stored separately from data; nothing here ties it to the list's size.
     */
    private int count;
    private List<Record> data;

    public int getCount() {
        return count;
    }

    public List<Record> getData() {
        return data;
    }

    public static class Record implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * These fields are package-private, so other classes in this package can read or write
         * them directly, not only through the getters.
         */
        long createtime;
        /**
         * Point values are strings, and only changepoints has a setter for replacing its value
         * after construction.
         */
        String changepoints;
        String eventtype;
        String finalpoints;

        public long getCreatetime() {
            return createtime;
        }

        public String getChangepoints() {
            return changepoints;
        }

        public void setChangepoints(String changepoints) {
            this.changepoints = changepoints;
        }

        public String getEventtype() {
            return eventtype;
        }

        public String getFinalpoints() {
            return finalpoints;
        }

    }
}
