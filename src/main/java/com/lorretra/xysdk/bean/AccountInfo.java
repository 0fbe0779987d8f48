package com.lorretra.xysdk.bean;

import android.text.TextUtils;

/**
 * One saved account: a user name and its stored password.
 */
public class AccountInfo {

    private String name;
    private String password;

    public AccountInfo() {
    }

    public AccountInfo(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * A slot that was never saved reads back with an empty name and password, so an account
     * counts as valid only when both are present.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(password);
    }
}
