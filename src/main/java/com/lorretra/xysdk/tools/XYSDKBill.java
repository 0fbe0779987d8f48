/*
 * Holds one bill record: string identifiers, subject, category, creation time, event id and app
 * name, an integer amount, a visibility flag and a list of string maps. Every field has a plain
 * getter and setter, and addList appends one map to the current list.
 */
package com.lorretra.xysdk.tools;

import java.util.ArrayList;
import java.util.Map;

public class XYSDKBill {
	private String billno;
	private int amount;
	private String xybno;
	private String subject;
	private String category;
	private String createtime;
	private String eventid;
	private String appname;
	private boolean isVisible;
	/**
	 * Starts as an empty list, so addList works on a new bill. setList replaces it, and after
	 * setList(null) addList throws NullPointerException.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	public void addList(Map<String, String> m){
		list.add(m);
	}
	
	public int getAmount() {
		return amount;
	}
	public String getAppname() {
		return appname;
	}
	public String getBillno() {
		return billno;
	}

	public String getCategory() {
		return category;
	}
	public String getCreatetime() {
		return createtime;
	}

	public String getEventid() {
		return eventid;
	}
	/**
	 * Returns the live list rather than a copy, so changes made through it alter this bill.
	 */
	public ArrayList<Map<String, String>> getList() {
		return list;
	}
	public String getSubject() {
		return subject;
	}
	public String getXybno() {
		return xybno;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public void setBillno(String billno) {
		this.billno = billno;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}


	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it show up here.
	 */
	public void setList(ArrayList<Map<String, String>> list) {
		this.list = list;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setXybno(String xybno) {
		this.xybno = xybno;
	}


}
