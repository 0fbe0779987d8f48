package com.lorretra.xymarket.personal;

public abstract class InitCallbackListener {

    public abstract void onSDKInitFinished(int nCode, String msg);
}
