/*
 * Maps one menu element with an optional name and config string, e.g. config home in the test
 * data.
 */
package cn.jalmetia.eight.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 菜单
 */
@Root(name = "menu")
public class Menu {

	@Element(required = false)
	private String name;

	@Element(required = false)
	private String config;

	public String getName() {
		return name;
	}

	public String getConfig() {
		return config;
	}
}
