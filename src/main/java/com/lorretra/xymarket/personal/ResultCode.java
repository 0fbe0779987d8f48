/*
 * Integer result codes for SDK callbacks: 200 success, 201 failure, 202 payment finished, 203
 * payment unfinished.
 */
package com.lorretra.xymarket.personal;

// 回调结果代码
public class ResultCode {

    public static final int SUCCESS = 200; // 成功
    public static final int FAILURE = 201; // 操作失败
    public static final int PAY_FINISH = 202; // 充值完成
    public static final int PAY_UNFINISH = 203; // 充值未完成

}
