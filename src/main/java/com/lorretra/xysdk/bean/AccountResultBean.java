/*
 * Holds account figures for a result that extends BaseResultBean: money balances, expiry-related
 * values, points, experience and level, each stored as an int. Every field starts at -1, so a
 * reader can tell a value that was never filled in from a real zero. Each field has a getter, and
 * all but maxconvertpoints also have a setter, so that one field changes only through code outside
 * this class and otherwise stays at -1.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;

public class AccountResultBean extends BaseResultBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * All of these ints use -1 to mean "not set". Code that adds these values up or shows them
	 * should check for -1 first, or it will use a negative amount.
	 */
	private int xymoney = -1;
	private int recentoverduexymoney = -1;
	private int recentoverduetime = -1;
	private int points = -1;
	private int lastyearpoints = -1;
	private int points_overdue_date = -1;
	private int experience = -1;
	private int nextlevelexperience = -1;
	private int level = -1;
	private int maxconvertpoints = -1;
	/**
	 * No setter pairs with this getter, so it returns -1 unless outside code writes the field.
	 */
	public int getMaxconvertpoints() {
		return maxconvertpoints;
	}
	public int getXymoney() {
		return xymoney;
	}
	public void setXymoney(int xymoney) {
		this.xymoney = xymoney;
	}
	public int getRecentoverduexymoney() {
		return recentoverduexymoney;
	}
	public void setRecentoverduexymoney(int recentoverduexymoney) {
		this.recentoverduexymoney = recentoverduexymoney;
	}
	public int getRecentoverduetime() {
		return recentoverduetime;
	}
	public void setRecentoverduetime(int recentoverduetime) {
		this.recentoverduetime = recentoverduetime;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public int getLastyearpoints() {
		return lastyearpoints;
	}
	public void setLastyearpoints(int lastyearpoints) {
		this.lastyearpoints = lastyearpoints;
	}
	public int getPoints_overdue_date() {
		return points_overdue_date;
	}
	public void setPoints_overdue_date(int points_overdue_date) {
		this.points_overdue_date = points_overdue_date;
	}
	public int getExperience() {
		return experience;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
	public int getNextlevelexperience() {
		return nextlevelexperience;
	}
	public void setNextlevelexperience(int nextlevelexperience) {
		this.nextlevelexperience = nextlevelexperience;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
}
