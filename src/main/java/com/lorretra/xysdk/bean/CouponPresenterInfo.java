/*
 * Holds a list of gifted coupon entries, each pairing an int count with a full CouponBaseBean. The
 * list stays null until setPresenttickets or a response fills it.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class CouponPresenterInfo extends BaseResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Info> presenttickets;

    public List<Info> getPresenttickets() {
        return presenttickets;
    }

    public void setPresenttickets(List<Info> presenttickets) {
        this.presenttickets = presenttickets;
    }

    /**
     * Static nested, so an Info can be created and serialized without an enclosing
     * CouponPresenterInfo. Its count defaults to 0 and its ticket to null.
     */
    public static class Info implements Serializable{
        private static final long serialVersionUID = 1L;
        private int count;
        private CouponBaseBean ticket;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public CouponBaseBean getTicket() {
            return ticket;
        }

        public void setTicket(CouponBaseBean ticket) {
            this.ticket = ticket;
        }

    }
}
