package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the game booking request; bookingcount is the game's number of bookings.
 */
public class BookResultBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private int bookingcount;

    public int getBookingcount() {
        return bookingcount;
    }
}
