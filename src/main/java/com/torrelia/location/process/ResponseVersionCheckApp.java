/*
 * Holder for the version-check response; version, uploadUrl and content are stored as received,
 * nothing here compares versions, and only status has a getter.
 */
package com.torrelia.location.process;

/**
 * 版本检查的应答
 */
public class ResponseVersionCheckApp {
	private String status;
	private String describe;
	private String version;
	private String uploadUrl;
	private String content;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
