/*
 * Holds an immutable request parameter whose name and value are fixed at construction and returned
 * unchanged, null included.
 */
package com.lorretra.xysdk.tools;

/**
 * 一个请求参数: 参数名与参数值
 */
public class BasicNameValuePair implements NameValuePair {
	private final String name;
	private final String value;

	public BasicNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
