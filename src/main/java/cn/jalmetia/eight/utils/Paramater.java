/*
 * Key/value pair with no setters, which JalmetiaUtils.buildParamaters and buildXML turn into
 * request text or XML elements.
 */
package cn.jalmetia.eight.utils;

/**
 * 请求参数
 */
public class Paramater {
	private String key;
	private String value;

	public Paramater(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
