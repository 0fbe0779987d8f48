package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the ticket (coupon) claim requests; msg is the text to show the user.
 */
public class TicketResult extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
