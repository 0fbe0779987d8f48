/*
 * Carries an app detail response: a booking flag, an rc code, lists of gifts and tickets that
 * reuse GiftListResult.GiftBean and TicketListResult.TicketBean, and an Info block with two ints.
 * The class has getters only, so the shown code never assigns any of these fields.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class AppDetailResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private int booking;
	private List<GiftListResult.GiftBean> gifts;
	private List<TicketListResult.TicketBean> tickets;
	private int rc;
	private Info info;
	
	public int getBooking() {
		return booking;
	}
	public List<TicketListResult.TicketBean> getTickets() {
		return tickets;
	}
	public List<GiftListResult.GiftBean> getGifts() {
		return gifts;
	}
	public int getRc() {
		return rc;
	}
	public Info getInfo() {
		return info;
	}

	/**
	 * Info is an inner, non-static class, so each instance holds a hidden reference to its
	 * enclosing AppDetailResult. Serializing an Info therefore writes that outer object as well.
	 */
	public class Info implements Serializable{
		private static final long serialVersionUID = 1L;
		int premium;
		int xypoint;
		public int getPremium() {
			return premium;
		}
		public int getXypoint() {
			return xypoint;
		}
		
	}
}
