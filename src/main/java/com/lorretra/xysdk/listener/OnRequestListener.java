/*
 * Generic request callback: onSuccess receives the result, and onFailure receives an error code
 * and a reason.
 */
package com.lorretra.xysdk.listener;

public interface OnRequestListener<T> {
	void onSuccess(T t);

	void onFailure(int errorCode, String errorReason);
}
