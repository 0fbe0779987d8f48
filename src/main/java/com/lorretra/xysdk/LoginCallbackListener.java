/*
 * Abstract callback for login results with user info, and for logout results with a message.
 */
package com.lorretra.xysdk;

public abstract class LoginCallbackListener {

    public abstract void onLogin(int nCode, GameUserInfo userInfo);

    public abstract void onLogout(int nCode, String strMessage);

}
