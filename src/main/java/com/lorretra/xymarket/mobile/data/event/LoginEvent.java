package com.lorretra.xymarket.mobile.data.event;

/**
 * Posted on the EventBus when the account logs in (loginOrOut true, with its user name) or out.
 */
public class LoginEvent {
    private String userName;
    private boolean loginOrOut;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isLoginOrOut() {
        return loginOrOut;
    }

    public void setLoginOrOut(boolean loginOrOut) {
        this.loginOrOut = loginOrOut;
    }
}
