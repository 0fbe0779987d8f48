/*
 * Plain data holder for one level: its id, name, experience, monthly recharge rebate, and exchange
 * ticket count and name. All six values are stored as strings, and each has a plain getter and
 * setter.
 */
package com.lorretra.xymarket.personal;

public class LevelInfo {
    private String levelId;//等级Id
    private String levelName;//等级名称
    private String levelExperience;//等级经验
    private String levelMonthrechargerebate;//月充值返利
    private String ticketCount;//等级兑换券数量。
    private String ticketName;//等级兑换券名称

    public String getLevelExperience() {
        return levelExperience;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelMonthrechargerebate() {
        return levelMonthrechargerebate;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getTicketCount() {
        return ticketCount;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setLevelExperience(String levelExperience) {
        this.levelExperience = levelExperience;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setLevelMonthrechargerebate(String levelMonthrechargerebate) {
        this.levelMonthrechargerebate = levelMonthrechargerebate;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setTicketCount(String ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    /**
     * toString prints four of the six fields; ticketCount and ticketName are not included.
     */
    public String toString() {
        return "LevelInfo [levelId=" + levelId + ", levelName=" + levelName + ", levelExperience=" + levelExperience
                + ", levelMonthrechargerebate=" + levelMonthrechargerebate + "]";
    }

}
