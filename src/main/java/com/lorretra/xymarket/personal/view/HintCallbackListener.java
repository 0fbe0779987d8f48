/*
 * Adapts TipsCallbackListener so subclasses implement onHintFinished, which onTipsFinished
 * forwards to.
 */
package com.lorretra.xymarket.personal.view;

import com.lorretra.xysdk.listener.TipsCallbackListener;

public abstract class HintCallbackListener extends TipsCallbackListener {

	public abstract void onHintFinished();

	@Override
	public void onTipsFinished() {
		onHintFinished();
	}
}
