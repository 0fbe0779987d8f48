/*
 * Declares the fetch of subject details by action, name and position, with the result delivered
 * through a RequestCallback.
 */
package com.lorretra.xymarket.module;

import com.lorretra.xymarket.callbacks.RequestCallback;

/**
 * @describe 专题详情
 */
public interface IXYSubjectDetailModule {
    void getSubjcetDetail(String action, String name, String position, RequestCallback callback);
}
