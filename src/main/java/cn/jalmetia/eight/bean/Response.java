/*
 * Root of the server's client answer. Simple XML fills clientInfo from one element and collects
 * the repeated menu, column and guide tags directly under the root into three lists. Config
 * extends this class, so config.xml is read with the same mapping.
 */
package cn.jalmetia.eight.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 服务器返回的客户端数据
 */
@Root(name = "response")
public class Response {

	@Element(required = false)
	private ClientInfo clientInfo;

	@ElementList(entry = "menu", inline = true, required = false)
	private List<Menu> menus;

	/**
	 * Only top-level column tags land here; nested ones go to each Column's own list. Absent tags
	 * leave a list null.
	 */
	@ElementList(entry = "column", inline = true, required = false)
	private List<Column> firstColumns;

	@ElementList(entry = "guide", inline = true, required = false)
	private List<Guide> guides;

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public List<Menu> getMenus() {
		return menus;
	}

	public List<Column> getFirstColumns() {
		return firstColumns;
	}

	public List<Guide> getGuides() {
		return guides;
	}
}
