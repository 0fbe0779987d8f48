/*
 * Holds a rebate response made of a first-paid flag, a privilege counter, a rebate type, a maximum
 * rebate, a list of Stage bands and a list of recharge price entries. Each Stage pairs a money
 * range with a float rebate ratio. isUserFirstPaid is the only derived value; every other member
 * returns or stores its field unchanged.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class RebateResultBean extends BaseResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int userfirstpaid;

    private List<RechargePriceInfo> rechargestage;

    public List<RechargePriceInfo> getRechargestage() {
        return rechargestage;
    }

    private int privilegeused;

    public int getPrivilegeused() {
        return privilegeused;
    }

    /**
     * True exactly when userfirstpaid is 0, which includes the default when the field was never
     * set; any non-zero value, such as 1 or -1, gives false.
     */
    public boolean isUserFirstPaid() {
        return userfirstpaid == 0;
    }

    public void setPrivilegeused(int privilegeused) {
        this.privilegeused = privilegeused;
    }

    private String rebatetype;

    public String getRebatetype() {
        return rebatetype;
    }

    public void setRebatetype(String rebatetype) {
        this.rebatetype = rebatetype;
    }


    private int maxrebate;

    public int getMaxrebate() {
        return maxrebate;
    }

    public void setMaxrebate(int maxrebate) {
        this.maxrebate = maxrebate;
    }

    private List<Stage> rebates;

    public List<Stage> getRebates() {
        return rebates;
    }

    public void setRebates(List<Stage> rebates) {
        this.rebates = rebates;
    }


    /**
     * A band from minmoney to maxmoney with a float ratio. Nothing here checks that bands are
     * ordered or non-overlapping, that min is at most max, or whether the bounds are inclusive.
     */
    public static class Stage implements Serializable {
        private static final long serialVersionUID = 1L;

        private int minmoney;
        private int maxmoney;
        private float rebateratio;

        public int getMinmoney() {
            return minmoney;
        }

        public void setMinmoney(int minmoney) {
            this.minmoney = minmoney;
        }

        public int getMaxmoney() {
            return maxmoney;
        }

        public void setMaxmoney(int maxmoney) {
            this.maxmoney = maxmoney;
        }

        public float getRebateratio() {
            return rebateratio;
        }

        public void setRebateratio(float rebateratio) {
            this.rebateratio = rebateratio;
        }
    }

    /**
     * The fields are package-private with no setters, so only same-package code can assign them
     * directly.
     */
    public static class RechargePriceInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        String type;

        int showmoney;

        public String getType() {
            return type;
        }

        public int getShowmoney() {
            return showmoney;
        }
    }
}
