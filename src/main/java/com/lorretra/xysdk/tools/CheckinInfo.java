/*
 * A plain holder for one check-in record: a done value kept as an int, the task date as a string,
 * and a category. Its toString lists all three fields, and nothing in the class checks their
 * values.
 */
package com.lorretra.xysdk.tools;

public class CheckinInfo {
	private int done;
	private String taskdate;
	private String category;
	
	@Override
	public String toString() {
		return "CheckinInfo [done=" + done + ", taskdate=" + taskdate
				+ ", category=" + category + "]";
	}

	public int getDone() {
		return done;
	}

	public void setDone(int done) {
		this.done = done;
	}

	public String getTaskdate() {
		return taskdate;
	}

	public void setTaskdate(String taskdate) {
		this.taskdate = taskdate;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
