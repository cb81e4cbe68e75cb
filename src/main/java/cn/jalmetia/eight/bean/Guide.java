/*
 * Maps one guide element holding up to five optional image paths for a site. Each missing tag
 * leaves its field null.
 */
package cn.jalmetia.eight.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 引导页图片
 */
@Root(name = "guide")
public class Guide {

	@Element(required = false)
	private String id;

	@Element(required = false)
	private String siteId;

	@Element(required = false)
	private String imgPath1;

	@Element(required = false)
	private String imgPath2;

	/**
	 * The values are server paths, e.g. /uploads/images/guide.png in the test data, which stays
	 * unchanged in the config saved by buildClientResource.
	 */
	@Element(required = false)
	private String imgPath3;

	@Element(required = false)
	private String imgPath4;

	@Element(required = false)
	private String imgPath5;

	public String getId() {
		return id;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getImgPath1() {
		return imgPath1;
	}

	public String getImgPath2() {
		return imgPath2;
	}

	public String getImgPath3() {
		return imgPath3;
	}

	public String getImgPath4() {
		return imgPath4;
	}

	public String getImgPath5() {
		return imgPath5;
	}
}
