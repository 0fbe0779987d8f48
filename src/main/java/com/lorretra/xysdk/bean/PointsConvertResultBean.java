/*
 * Holds a points conversion result, a ratio and a validity time string, both with setters.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;

public class PointsConvertResultBean extends BaseResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts at -1, so a caller can tell a ratio that was never set from a real 0.
     */
    private int ratio = -1;

    private String validitytime;

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getValiditytime() {
        return validitytime;
    }

    public void setValiditytime(String validitytime) {
        this.validitytime = validitytime;
    }
}
