package com.lorretra.xysdk.bean;

/**
 * Reply of the SMS requests: success tells whether the code was sent; errorcode names the
 * reason when it was not (for example the sending limit).
 */
public class SmsInfoBean {

    private boolean success;
    private String errorcode;

    public boolean getSuccess() {
        return success;
    }

    public String getErrorcode() {
        return errorcode;
    }
}
