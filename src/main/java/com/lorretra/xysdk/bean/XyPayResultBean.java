/*
 * Holds a payment result whose Data reports experience, paid and points as ints, plus a list of
 * CouponBaseBean tickets.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class XyPayResultBean extends BaseResultBean implements Serializable {
    Data data;

    public Data getData() {
        return data;
    }

    /**
     * A non-static inner class, so each Data holds a hidden reference to its enclosing
     * XyPayResultBean, and serializing a Data also serializes that outer object.
     */
    public class Data implements Serializable {
        int experience, paid, points;
        List<CouponBaseBean> tickets;

        public List<CouponBaseBean> getTickets() {
            return tickets;
        }

        public int getExperience() {
            return experience;
        }

        public int getPaid() {
            return paid;
        }

        public int getPoints() {
            return points;
        }
    }
}
