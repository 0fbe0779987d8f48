package com.lorretra.xymarket.entity;

import java.util.List;

/**
 * The answer to claiming a gift: the code given, if any.
 */
public class GiftResultCode {

    private List<CodeBean> code;

    public List<CodeBean> getCode() {
        return code;
    }

    public void setCode(List<CodeBean> code) {
        this.code = code;
    }

    /** One gift code. */
    public static class CodeBean {

        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
