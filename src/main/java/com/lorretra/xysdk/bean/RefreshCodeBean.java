package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the pay QR code refresh request; data.code is the new content of the order's QR
 * code.
 */
public class RefreshCodeBean extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;
        private String code;

        public String getCode() {
            return code;
        }
    }
}
