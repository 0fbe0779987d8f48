/*
 * An abstract callback with one no-argument method that subclasses implement.
 */
package com.lorretra.xysdk;

/**
 * 签约状态改变回调接口
 */
public abstract class SignStateChangeListener {

    public abstract void onSignStateChange();
}
