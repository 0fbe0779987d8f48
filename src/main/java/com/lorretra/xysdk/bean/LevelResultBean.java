/*
 * Wraps a level info block in a result that extends BaseResultBean. Info holds id, experience,
 * next-level experience, level and monthly recharge rebate, each an int that defaults to -1 so an
 * unset value stays distinct from 0. levelinfo itself is null until setLevelinfo or a response
 * fills it.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;

public class LevelResultBean extends BaseResultBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private Info levelinfo;

	public Info getLevelinfo() {
		return levelinfo;
	}

	public void setLevelinfo(Info levelinfo) {
		this.levelinfo = levelinfo;
	}

	/**
	 * Static nested and Serializable, so it is written along with the parent result without a
	 * reference to an outer instance.
	 */
	public static class Info implements Serializable{
		private static final long serialVersionUID = 1L;
		private int id = -1;
		private int experience = -1;
		private int nextlevelexperience = -1;
		private int level = -1;
		private int monthrechargerebate = -1;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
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

		public int getMonthrechargerebate() {
			return monthrechargerebate;
		}

		public void setMonthrechargerebate(int monthrechargerebate) {
			this.monthrechargerebate = monthrechargerebate;
		}

	}
	
}
