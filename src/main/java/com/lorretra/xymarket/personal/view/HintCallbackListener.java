package com.lorretra.xymarket.personal.view;

public abstract class HintCallbackListener {

	public abstract void onHintFinished();

}
