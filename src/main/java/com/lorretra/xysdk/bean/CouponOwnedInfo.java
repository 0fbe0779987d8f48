/*
 * Lists the coupons a user owns next to a count. The count starts at -1, has package visibility
 * and has no setter, so it stays -1 unless outside code assigns it.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class CouponOwnedInfo extends BaseResultBean implements Serializable {

	private static final long serialVersionUID = 1L;
	int count = -1;
	private List<CouponBaseBean> tickets;
	public int getCount() {
		return count;
	}
	public List<CouponBaseBean> getTickets() {
		return tickets;
	}
	public void setTickets(List<CouponBaseBean> tickets) {
		this.tickets = tickets;
	}
	
	
}
