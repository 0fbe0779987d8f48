/*
 * Abstract callback that receives a single result code when a payment ends.
 */
package com.lorretra.xysdk;

public abstract class PayCallbackListener {

    public abstract void onPayFinished(int nCode);

}
