package com.lorretra.xymarket.personal.tools;

/**
 * A download task the server reports as finished (DownloadAPKActivity): task id, package, date.
 */
public class FinishMission {

	private int id;
	private String packageName;
	private int finishTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(int finishTime) {
		this.finishTime = finishTime;
	}
}
