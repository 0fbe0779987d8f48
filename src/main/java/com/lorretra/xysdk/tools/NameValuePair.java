package com.lorretra.xysdk.tools;

public interface NameValuePair {
	/**
	 * 获取request参数名
	 * @return String
	 */
    String getName();
    /**
     * 获取request参数值
     * @return String
     */
    String getValue();
}
