package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the price calculation for a payment. Amounts are in fen: amount is the order amount,
 * payAmount what is left to pay after the coupon (ticket) and the internal rebate (rebate).
 * requestTime is not sent by the server; it is set to the time of the request so that the page
 * can tell the latest reply apart.
 */
public class CalPriceResult extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int amount;
    private int payAmount;
    private Ticket ticket;
    private Rebate rebate;
    private long requestTime;

    public int getAmount() {
        return amount;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public Rebate getRebate() {
        return rebate;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * The coupon applied; deduct is the amount it takes off, in fen.
     */
    public static class Ticket implements Serializable {

        private static final long serialVersionUID = 1L;
        private int deduct;

        public int getDeduct() {
            return deduct;
        }
    }

    /**
     * The internal rebate applied; rate is its text as shown, deduct the amount it takes off, in
     * fen.
     */
    public static class Rebate implements Serializable {

        private static final long serialVersionUID = 1L;
        private String rate;
        private int deduct;

        public String getRate() {
            return rate;
        }

        public int getDeduct() {
            return deduct;
        }
    }
}
