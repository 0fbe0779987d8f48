package com.lorretra.xysdk.bean;

import java.io.Serializable;

/**
 * Reply of the gift code requests. The listener is handed code: the gift code got, or an empty
 * code and the reason in msg.
 */
public class GiftResultCode extends BaseResultBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private CodeBean code;

    public CodeBean getCode() {
        return code;
    }

    public static class CodeBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
