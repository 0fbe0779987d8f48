/*
 * Observer interface with one no-argument login callback.
 */
package com.lorretra.xymarket.callbacks;

public interface LoginObserver {

    void onLogin();

}
