/*
 * Generic result callback: onSuccess gets typed data, and onFailure gets an error code and
 * message.
 */
package com.lorretra.xymarket.callbacks;

public interface RequestCallback<T> {

    void onSuccess(T data);
    void onFailure(int code, String error);
}
