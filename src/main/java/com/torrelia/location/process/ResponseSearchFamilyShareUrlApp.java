/*
 * Holder for the share-URL response; every field has a setter, but only status can be read back
 * through this class.
 */
package com.torrelia.location.process;

/**
 * 查询分享地址的应答
 */
public class ResponseSearchFamilyShareUrlApp {
	private String status;
	private String describe;
	private String url;
	private String title;
	private String detail;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
