/*
 * Plain data holder for one check-in record: an integer done value plus task date and category
 * strings, each with a getter and setter, and a toString that prints all three.
 */
package com.lorretra.xymarket.personal;

public class CheckinInfo {
    private int done;
    private String taskdate;
    private String category;

    public String getCategory() {
        return category;
    }

    public int getDone() {
        return done;
    }

    public String getTaskdate() {
        return taskdate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setTaskdate(String taskdate) {
        this.taskdate = taskdate;
    }

    public String toString() {
        return "CheckinInfo [done=" + done + ", taskdate=" + taskdate + ", category=" + category + "]";
    }

}
