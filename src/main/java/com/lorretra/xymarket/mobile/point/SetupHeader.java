package com.lorretra.xymarket.mobile.point;

/**
 * type 只有install 和 uninstall
 * <p>
 * uninstall时，卸载成功
 * install时，安装开始/安装成功
 *
 */

public class SetupHeader extends CommonHeader {
    /**
     * op is fixed; result carries the success value given to getSetupHeader.
     */
    String op = "setup";
    String type; //这里是来源，不是action
    String packageAppName;
    String result;
}
