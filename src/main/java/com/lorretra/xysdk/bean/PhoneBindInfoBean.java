/*
 * Holds the rewards reported for binding a phone, namely experience, points and a count of
 * presented tickets, grouped in an Info object.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;

public class PhoneBindInfoBean extends BaseResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Info idcard;

    /**
     * Three int counters with plain getters and setters. Each stays 0 when never set, so a
     * reported 0 cannot be told apart from an absent value.
     */
    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;
        private int bindphoneexperience;
        private int bindphonepoints;
        private int presentticketcount;

        public int getBindphonepoints() {
            return bindphonepoints;
        }

        public void setBindphonepoints(int bindphonepoints) {
            this.bindphonepoints = bindphonepoints;
        }

        public int getBindphoneexperience() {
            return bindphoneexperience;
        }

        public void setBindphoneexperience(int bindphoneexperience) {
            this.bindphoneexperience = bindphoneexperience;
        }

        public int getPresentticketcount() {
            return presentticketcount;
        }

        public void setPresentticketcount(int presentticketcount) {
            this.presentticketcount = presentticketcount;
        }
    }
}
