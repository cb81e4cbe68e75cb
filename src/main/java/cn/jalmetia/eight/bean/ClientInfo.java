/*
 * Holds the clientInfo element of a server answer or of config.xml, filled by Simple XML through
 * the field annotations. Every element is optional, so a field whose tag is missing stays null,
 * and the getters only read the fields.
 */
package cn.jalmetia.eight.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 客户信息
 */
@Root(name = "clientInfo")
public class ClientInfo {

	@Element(required = false)
	private String id;

	@Element(required = false)
	private String siteId;

	@Element(required = false)
	private String templateId;

	/** 客户名称，config.xml中写作name */
	@Element(name = "name", required = false)
	private String keyword;

	@Element(required = false)
	private String aboutUs;

	@Element(required = false)
	private String phone;

	@Element(required = false)
	private String copyright;

	@Element(required = false)
	private String clientVersionNo;

	@Element(required = false)
	private String contentVersionNo;

	/**
	 * This and startPicUrlM are the two fields that JalmetiaUtilsTest leaves out when it compares
	 * the server answer with the saved config field by field.
	 */
	@Element(required = false)
	private String logoUrl;

	@Element(required = false)
	private String startPicUrlM;

	public String getId() {
		return id;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getAboutUs() {
		return aboutUs;
	}

	public String getPhone() {
		return phone;
	}

	public String getCopyright() {
		return copyright;
	}

	public String getClientVersionNo() {
		return clientVersionNo;
	}

	public String getContentVersionNo() {
		return contentVersionNo;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getStartPicUrlM() {
		return startPicUrlM;
	}
}
