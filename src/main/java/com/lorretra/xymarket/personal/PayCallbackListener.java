package com.lorretra.xymarket.personal;

public abstract class PayCallbackListener {

    public abstract void onPayFinished(int nCode);

}
