package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * The sources (from) in the order the market prefers them.
 */
public class ChannelOrder {

    private List<OrderBean> order;

    public List<OrderBean> getOrder() {
        return order;
    }

    public void setOrder(List<OrderBean> order) {
        this.order = order;
    }

    /** One source. */
    public static class OrderBean {

        private String from;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }
    }
}
