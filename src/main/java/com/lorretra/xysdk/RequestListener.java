package com.lorretra.xysdk;

/**
 * Result callback for a request. T is the payload type handed to onSuccess.
 */
public interface RequestListener<T> {
    /**
     * 错误回调接口，用于处理错误情况
     * 说明：错误调用
     *
     * @param errorType 错误码
     * @param errorMsg  错误信息
     */
    void onFailure(int errorType, String errorMsg);

    /**
     * 成功回调接口，用于处理成功情况
     *
     * @param data 返回数据
     */
    void onSuccess(T data);
}
