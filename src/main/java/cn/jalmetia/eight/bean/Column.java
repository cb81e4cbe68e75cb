/*
 * Maps one column element, used both for the top-level columns of a response and, through
 * secondColumns, for the columns nested inside one. Every field is optional and stays null when
 * its tag is absent.
 */
package cn.jalmetia.eight.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 栏目，一级栏目下含二级栏目
 */
@Root(name = "column")
public class Column {

	@Element(required = false)
	private String id;

	@Element(name = "columnid", required = false)
	private String columnId;

	@Element(required = false)
	private String siteId;

	@Element(required = false)
	private String name;

	/**
	 * In the config saved by buildClientResource this holds the saved image's name, e.g. 101 for
	 * images/101.pngg.
	 */
	@Element(required = false)
	private String picUrl;

	@Element(required = false)
	private String dataType;

	/**
	 * With inline = true, nested column tags sit directly inside this one with no wrapper tag. A
	 * column with none leaves the list null, not empty.
	 */
	@ElementList(entry = "column", inline = true, required = false)
	private List<Column> secondColumns;

	public String getId() {
		return id;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getDataType() {
		return dataType;
	}

	public List<Column> getSecondColumns() {
		return secondColumns;
	}
}
