/*
 * Abstract callback that receives the SDK initialization result code and a message.
 */
package com.lorretra.xysdk;

public abstract class InitCallbackListener {

    public abstract void onSDKInitFinished(int nCode, String msg);
}
